package com.sylelin.tive.view.object;

/**
 * The choices of a spinner taken from a fixed string array, and the chosen position. Subclasses
 * fill mAllStrings and then call defaultInit().
 */
public abstract class TiveSpinnerData
{
	protected String[] mAllStrings = null;
	protected int mPosition = 0;

	public TiveSpinnerData()
	{
	}

	/**
	 * Chooses the first entry.
	 */
	protected void defaultInit()
	{
		mPosition = 0;
	}

	/**
	 * Chooses position; false when it is out of range or already chosen.
	 */
	public boolean setPosition(int position)
	{
		if (position >= 0 && position < mAllStrings.length && position != mPosition)
		{
			mPosition = position;
			return true;
		}
		return false;
	}

	public int getPosition()
	{
		return mPosition;
	}

	public String[] getArray()
	{
		return mAllStrings;
	}
}
