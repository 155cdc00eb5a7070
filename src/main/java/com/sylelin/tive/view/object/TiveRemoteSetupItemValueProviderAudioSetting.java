/*
 * Provides the choices and current value of one audio setting, chosen by mSetupIndex: 0 for
 * enable, 1 for codec and 7 for duplex. getAllString picks the label array, and getJni fetches the
 * allowed indices and the current value from the native library. The base class's loadData calls
 * them in that order, then maps the indices to labels.
 */
package com.sylelin.tive.view.object;

import android.content.Context;

import com.sylelin.tive.R;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.util.TiveLog;

import exam.aview.jniRTSP;

public class TiveRemoteSetupItemValueProviderAudioSetting extends TiveRemoteSetupItemValueProviderSuper
{
	public TiveRemoteSetupItemValueProviderAudioSetting(Context context, String deviceIndex, int setupIndex, TiveData in_data)
	{
		super(context, deviceIndex, setupIndex, in_data);
	}

	@Override
	protected boolean getJni()
    {
        switch(mSetupIndex)
		{
		case 0: // Enable
			mIndices = jniRTSP.getInstance().GetSetupAudioEnableList(mJniIndex, mBrand, mModelType, mModel, mMedia);
			break;

		case 1: // Codec
			mIndices = jniRTSP.getInstance().GetSetupAudioCodecList(mJniIndex, mBrand, mModelType, mModel, mMedia);
			break;
			
		case 7: // Duplex
			mIndices = jniRTSP.getInstance().GetSetupAudioDuplexList(mJniIndex, mBrand, mModelType, mModel, mMedia);
			break;
		}
		// The current-values list holds one entry per setting, looked up by mSetupIndex, so for
		// duplex (7) it needs at least eight entries or false is returned.
		int[] current_Indices = jniRTSP.getInstance().GetSetupAudioCurrentList(mJniIndex, mBrand, mModelType, mModel, mMedia);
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
		case 0: // Enable
			mAllString = mContext.getResources().getStringArray(R.array.remote_setup_onoff_list);
			break;
			
		case 1: // Codec
			mAllString = mContext.getResources().getStringArray(R.array.remote_setup_audio_codec_list);
			break;

		// Duplex reuses the on/off labels of Enable.
		case 7: // Duplex
			mAllString = mContext.getResources().getStringArray(R.array.remote_setup_onoff_list);
			break;

		// Any other setting index still gets the on/off labels but returns false, which makes
		// loadData stop before getJni runs.
		default:
			// TODO: Change the list temporarily. Change the list to correct string
			mAllString = mContext.getResources().getStringArray(R.array.remote_setup_onoff_list);
			return false;
		}

		return true;
	}
}
