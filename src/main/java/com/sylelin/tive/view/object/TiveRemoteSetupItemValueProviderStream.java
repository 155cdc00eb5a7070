/*
 * Provides the choices and current value of one stream setting for stream mNumStream, chosen by
 * mSetupIndex: 0 for codec, 1 for profile, 2 for resolution and 6 for fps. Each native call gets
 * mNumStream along with the device fields loaded by the base class, so the same setting can list
 * different choices for each stream. The base class's loadData calls getAllString, then getJni,
 * and maps the indices to labels.
 */
package com.sylelin.tive.view.object;

import android.content.Context;

import com.sylelin.tive.R;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.util.TiveLog;

import exam.aview.jniRTSP;

public class TiveRemoteSetupItemValueProviderStream extends TiveRemoteSetupItemValueProviderSuper
{
	/**
	 * Stream number passed to every native list call. It is set after super, so it is in place
	 * before loadData runs.
	 */
	private int mNumStream = 0;

	public TiveRemoteSetupItemValueProviderStream(Context context, String deviceIndex, int numStream, int setupIndex, TiveData in_data)
	{
		super(context, deviceIndex, setupIndex, in_data);
		mNumStream = numStream;
	}

	@Override
	protected boolean getJni()
	{
		switch(mSetupIndex)
		{
		case 0: // Codec
			mIndices = jniRTSP.getInstance().GetSetupStreamCodecList(mJniIndex, mBrand, mModelType, mModel, mMedia, mNumStream);
			break;

		case 1: // Profile
			// The profile query takes one more argument than the other stream queries, the
			// constant 2.
			mIndices = jniRTSP.getInstance().GetSetupStreamProfileList(mJniIndex, mBrand, mModelType, mModel, mMedia, mNumStream, 2);
			break;

		case 2: // Resolution
			mIndices = jniRTSP.getInstance().GetSetupStreamResolutionList(mJniIndex, mBrand, mModelType, mModel, mMedia, mNumStream);
			break;

		case 6: // FPS
			mIndices = jniRTSP.getInstance().GetSetupStreamFpsList(mJniIndex, mBrand, mModelType, mModel, mMedia, mNumStream);
			break;
		}
		int[] current_Indices = jniRTSP.getInstance().GetSetupStreamCurrentList(mJniIndex, mBrand, mModelType, mModel, mMedia, mNumStream);
		// For fps (6) the current-values list needs at least seven entries, else false is
		// returned.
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
		case 2: // Resolution
			mAllString = mContext.getResources().getStringArray(R.array.remote_setup_stream_resolution_list);
			break;

		case 6: // FPS
			mAllString = mContext.getResources().getStringArray(R.array.remote_setup_stream_fps_list);
			break;

		case 1: // Profile
			mAllString = mContext.getResources().getStringArray(R.array.remote_setup_stream_profile_list);
			break;

		case 0: // Codec
			mAllString = mContext.getResources().getStringArray(R.array.remote_setup_stream_codec_list);
			break;

		// Unlisted setting indices load the integer labels but return false, so loadData stops
		// there.
		default:
			// TODO: Change the list temporarily. Change the list to correct string
			mAllString = mContext.getResources().getStringArray(R.array.remote_setup_intarray_list);
			return false;
		}

		return true;
	}
}
