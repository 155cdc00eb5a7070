/*
 * Base for setup value providers. It turns a list of allowed value indices and a full label array
 * into the strings a picker shows, and it tracks the selected entry. Subclasses supply the labels
 * in getAllString and the indices plus current value in getJni. loadData reads the device fields,
 * calls those two in that order, builds mStrings and finds mPosition, and the getters then read
 * that state.
 */
package com.sylelin.tive.view.object;

import android.content.Context;

import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.util.TiveLog;

public abstract class TiveRemoteSetupItemValueProviderSuper implements TiveRemoteSetupItemValueProvider
{
	protected Context mContext = null;
    protected String mDeviceIndex = null;
	protected int mSetupIndex = 0;
	protected int[] mIndices = null;
	protected int mIndex = -1;
	protected String[] mAllString = null;

	private String[] mStrings = null;
	private int mPosition = 0;
	private TiveData mTiveData = null;

	protected int mJniIndex = 0;
	/**
	 * These defaults stay in use when no TiveData is given, because loadData ignores the result of
	 * loadDeviceInfo.
	 */
	protected int mBrand = 1;
	protected int mModelType = 1;
	protected int mModel = 0;
	protected int mMedia = 1;

    public TiveRemoteSetupItemValueProviderSuper(Context context, String deviceIndex, int setupIndex, TiveData in_data)
	{
		mContext = context;
        mDeviceIndex = deviceIndex;
		mSetupIndex = setupIndex;
        mTiveData = in_data;
	}

    protected boolean loadDeviceInfo()
    {
        if(mTiveData == null)
        {
            TiveLog.print("(loadDeviceInfo #) mTiveData == null, return false");
            return false;
        }
        else
        {
			mJniIndex = 0;
            mBrand = mTiveData.getInt("_brand");
            mModelType = mTiveData.getInt("_model_type");
            mModel = mTiveData.getInt("_model");
            mMedia = mTiveData.getInt("_media");
            return true;
        }
    }

	@Override
	public boolean loadData()
	{
        loadDeviceInfo();
		if(false == getAllString())
		{
			return false;
		}

		if(false == getJni() || mIndices == null)
		{
			return false;
		}

		mStrings = new String[mIndices.length];
		for(int i=0; i < mIndices.length; i++)
		{
			// Indices outside the label array show as "-". For example, with four labels, indices
			// {0, 2, 9} give labels 0, 2 and "-".
			if(mIndices[i] >= 0 && mIndices[i] < mAllString.length)
			{
				mStrings[i] = mAllString[mIndices[i]];
			}
			else
			{
				mStrings[i] = "-";
			}
		}

		// Select the position of the current index
		for(int i=0; i < mIndices.length; i++)
		{
			// There is no break, so the last match wins. If mIndex is absent, mPosition keeps its
			// earlier value, which is 0 at first.
			if(mIndices[i] == mIndex)
			{
				mPosition = i;
			}
		}

		return true;
	}

	@Override
	public boolean setIndex(int position)
	{
		// Reads mIndices, so it needs a successful loadData first. It returns true only when the
		// selection actually changes.
		if (position >= 0 && position < mIndices.length)
		{
			int newIndex = mIndices[position];
			if (mIndex != newIndex)
			{
				mIndex = newIndex;
				mPosition = position;
				return true;
			}
		}
		return false;
	}

	@Override
	public int getPosition()
	{
		return mPosition;
	}

	@Override
	public int getIndex()
	{
		return mIndex;
	}

	@Override
	public String[] getArray()
	{
		return mStrings;
	}

	@Override
	public String getName()
	{
		// Looks the label up by mIndex in the full array rather than through mStrings.
		if(mAllString == null || mIndex < 0 || mIndex >= mAllString.length)
		{
			return "-";
		}
		return mAllString[mIndex];
	}


	protected abstract boolean getAllString();
	protected abstract boolean getJni();
}
