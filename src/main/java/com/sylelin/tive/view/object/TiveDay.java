package com.sylelin.tive.view.object;

/**
 * One cell of the month grid: a day of the shown month, or a blank cell of the week before or
 * after it (day 0), and whether recordings exist on that day.
 */
public class TiveDay
{
	private boolean mIsThisMonth = false;
	private int mDay = 0;
	private boolean mIsExistData = false;

	public TiveDay(boolean isThisMonth, int day)
	{
		mIsThisMonth = isThisMonth;
		mDay = day;
	}

	public boolean isThisMonth()
	{
		return mIsThisMonth;
	}

	public int getDay()
	{
		return mDay;
	}

	public void setExistData()
	{
		mIsExistData = true;
	}

	public boolean isExistData()
	{
		return mIsExistData;
	}
}
