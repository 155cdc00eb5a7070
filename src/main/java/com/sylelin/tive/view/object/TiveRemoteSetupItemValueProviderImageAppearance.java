/*
 * Provides the choices and current value of one image appearance setting, chosen by mSetupIndex: 1
 * for brightness, 3 for contrast, 4 for saturation and 5 for sharpness. All four take their labels
 * from the same integer label array. getJni gets both the allowed indices and the current value
 * from the native library, for the device loaded by the base class.
 */
package com.sylelin.tive.view.object;

import android.content.Context;

import com.sylelin.tive.R;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.util.TiveLog;

import exam.aview.jniRTSP;

public class TiveRemoteSetupItemValueProviderImageAppearance extends TiveRemoteSetupItemValueProviderSuper
{
	public TiveRemoteSetupItemValueProviderImageAppearance(Context context, String deviceIndex, int setupIndex, TiveData in_data)
	{
		super(context, deviceIndex, setupIndex, in_data);
	}

	@Override
	protected boolean getJni()
	{
		// Other setting indices leave mIndices as it was, which is null unless set earlier, so
		// loadData then returns false.
		switch(mSetupIndex)
		{
		case 1: // Brightness
			mIndices = jniRTSP.getInstance().GetSetupAppearBrightnessList(mJniIndex, mBrand, mModelType, mModel, mMedia);
			break;

		case 3: // Contrast
			mIndices = jniRTSP.getInstance().GetSetupAppearContrastList(mJniIndex, mBrand, mModelType, mModel, mMedia);
			break;

		case 4: // Saturation
			mIndices = jniRTSP.getInstance().GetSetupAppearSaturationList(mJniIndex, mBrand, mModelType, mModel, mMedia);
			break;

		case 5: // Sharpness
			mIndices = jniRTSP.getInstance().GetSetupAppearSharpnessList(mJniIndex, mBrand, mModelType, mModel, mMedia);
			break;
		}
		// The current value sits at position mSetupIndex of this list, so for sharpness (5) the
		// list needs six entries.
		int[] current_Indices = jniRTSP.getInstance().GetSetupAppearCurrentList(mJniIndex, mBrand, mModelType, mModel, mMedia);
		if (current_Indices == null || current_Indices.length <= mSetupIndex)
			return false;
		mIndex = current_Indices[mSetupIndex];
		TiveLog.print("[TiveRemoteSetupImageAppearanceItemValueProvider] (getJni) mIndex=" + mIndex);
		TiveLog.print("TiveRemoteSetupImageAppearanceItemValueProvider::mDeviceIndex: " +  mDeviceIndex);
		return true;
	}

	@Override
	protected boolean getAllString()
	{
		switch(mSetupIndex)
		{
		case 1:
		case 3:
		case 4:
		case 5:
			mAllString = mContext.getResources().getStringArray(R.array.remote_setup_intarray_list);
			break;

		// Returning false here stops loadData before getJni is called.
		default:
			// TODO: Change the list temporarily. Change the list to correct string
			mAllString = mContext.getResources().getStringArray(R.array.remote_setup_intarray_list);
			return false;
		}

		return true;
	}
}
