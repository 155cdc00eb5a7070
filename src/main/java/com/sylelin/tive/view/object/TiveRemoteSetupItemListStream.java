/*
 * Supplies the stream setup item list for one stream of a device. getJni asks the native library
 * for item indices using the device fields plus mNumStream. getAllString loads the full label
 * array that those indices select from.
 */
package com.sylelin.tive.view.object;

import android.content.Context;

import com.sylelin.tive.R;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.util.TiveLog;

import exam.aview.jniRTSP;

public class TiveRemoteSetupItemListStream extends TiveRemoteSetupItemList
{
	/**
	 * Stream number added to the native query, so each stream can get its own item list.
	 */
	private int mNumStream = 0;

	public TiveRemoteSetupItemListStream(Context context, String deviceIndex, int numStream, TiveData in_data)
	{
		super(context, deviceIndex, in_data);
		mNumStream = numStream;
	}

	@Override
	protected boolean getJni()
	{
		mGetIndices = jniRTSP.getInstance().GetSetupStreamItemList(mJniIndex, mBrand, mModelType, mModel, mMedia, mNumStream);
		if (mGetIndices == null)
		{
			// A null list makes getJni return false.
			TiveLog.error("GetSetupStreamItemList():: null");
			return false;
		}
		else
		{
		    TiveLog.print("GetSetupStreamItemList::mDeviceIndex: " +  mDeviceIndex);
			return true;
		}
	}

	@Override
	protected boolean getAllString()
	{
		mStringAllStreamList = mContext.getResources().getStringArray(R.array.remote_setup_stream_list);
		return true;
	}
}
