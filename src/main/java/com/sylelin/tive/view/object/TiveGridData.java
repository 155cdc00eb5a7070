package com.sylelin.tive.view.object;

/**
 * One cell of an hour or minute grid: its value and whether recordings exist in it. Which cell is
 * chosen is kept by the grid's adapter; the third constructor argument is only kept here.
 */
public class TiveGridData
{
	private int mValue = 0;
	private boolean mIsExistData = false;
	private boolean mIsSelected = false;

	public TiveGridData(int value, boolean existData, boolean selected)
	{
		mValue = value;
		mIsExistData = existData;
		mIsSelected = selected;
	}

	public int getValue()
	{
		return mValue;
	}

	public void setExistData(boolean existData)
	{
		mIsExistData = existData;
	}

	public boolean isExistData()
	{
		return mIsExistData;
	}
}
