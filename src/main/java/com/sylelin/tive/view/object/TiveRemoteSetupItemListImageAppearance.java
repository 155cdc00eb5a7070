/*
 * Supplies the image appearance setup item list for one device. getJni asks the native library for
 * the item indices that fit the device's brand, model type, model and media. getAllString loads
 * the full label array that those indices select from.
 */
package com.sylelin.tive.view.object;

import android.content.Context;

import com.sylelin.tive.R;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.util.TiveLog;

import exam.aview.jniRTSP;

public class TiveRemoteSetupItemListImageAppearance extends TiveRemoteSetupItemList
{
	public TiveRemoteSetupItemListImageAppearance(Context context, String deviceIndex, TiveData in_data)
	{
		super(context, deviceIndex, in_data);
	}

	@Override
	protected boolean getJni()
	{
		mGetIndices = jniRTSP.getInstance().GetSetupAppearItemList(mJniIndex, mBrand, mModelType, mModel, mMedia);
		// A null list means the library returned nothing for this device, so false is returned.
		if (mGetIndices == null)
		{
			TiveLog.error("GetSetupAppearItemList():: null");
			return false;
		}
		else
		{
		    TiveLog.print("GetSetupAppearItemList::mDeviceIndex: " +  mDeviceIndex);
			return true;
		}
	}

	@Override
	protected boolean getAllString()
	{
		mStringAllStreamList = mContext.getResources().getStringArray(R.array.remote_setup_imageappear_item_list);
		return true;
	}
}
