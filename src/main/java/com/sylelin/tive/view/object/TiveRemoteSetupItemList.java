package com.sylelin.tive.view.object;

import android.content.Context;

import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.util.TiveLog;

/**
 * The setup items (by item number) one remote setup page of a camera offers. Subclasses supply
 * the item name table and ask the library which items the camera has.
 */
public abstract class TiveRemoteSetupItemList
{
	protected Context mContext = null;
	protected String mDeviceIndex = null;
	protected int[] mGetIndices = null;
	protected String[] mStringAllStreamList = null;

	protected int mJniIndex = 0;
	protected int mBrand = 1;
	protected int mModelType = 1;
	protected int mModel = 0;
	protected int mMedia = 1;

	private TiveData mTiveData = null;
	private String[] mStrings = null;

	/**
	 * Only keeps its arguments; nothing is asked of the library until loadData().
	 */
	public TiveRemoteSetupItemList(Context context, String deviceIndex, TiveData in_data)
	{
		mContext = context;
		mDeviceIndex = deviceIndex;
		mTiveData = in_data;
	}

	/**
	 * Reads the camera's product from its record, loads the name table and the item numbers, and
	 * names each item; a number outside the table is named "-".
	 */
	public boolean loadData()
	{
		if (mTiveData == null)
		{
			TiveLog.print("(loadData #) mTiveData == null");
		}
		else
		{
			mJniIndex = 0;
			mBrand = mTiveData.getInt("_brand");
			mModelType = mTiveData.getInt("_model_type");
			mModel = mTiveData.getInt("_model");
			mMedia = mTiveData.getInt("_media");
		}

		if (false == getAllString())
		{
			return false;
		}

		if (false == getJni())
		{
			return false;
		}

		mStrings = new String[mGetIndices.length];
		for (int i = 0; i < mGetIndices.length; i++)
		{
			if (mGetIndices[i] >= 0 && mGetIndices[i] < mStringAllStreamList.length)
			{
				mStrings[i] = mStringAllStreamList[mGetIndices[i]];
			}
			else
			{
				mStrings[i] = "-";
			}
		}
		return true;
	}

	/**
	 * The item numbers the camera offers; null before loadData().
	 */
	public int[] getIndices()
	{
		return mGetIndices;
	}

	/**
	 * The names of the items of getIndices(), position for position; null before loadData().
	 */
	public String[] getArray()
	{
		return mStrings;
	}

	protected abstract boolean getJni();
	protected abstract boolean getAllString();
}
