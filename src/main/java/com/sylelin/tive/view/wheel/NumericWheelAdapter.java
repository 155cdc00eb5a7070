package com.sylelin.tive.view.wheel;

/**
 * Items of a WheelView: the integers min..max, each shown with the given format (e.g. "%03d"), or
 * as a plain number when the format is null.
 */
public class NumericWheelAdapter
{
	private int mMinValue = 0;
	private int mMaxValue = 0;
	private String mFormat = null;

	public NumericWheelAdapter(int minValue, int maxValue, String format)
	{
		mMinValue = minValue;
		mMaxValue = maxValue;
		mFormat = format;
	}

	public int getItemsCount()
	{
		return Math.max(0, mMaxValue - mMinValue + 1);
	}

	/**
	 * Text of the item at a zero-based index, or null when the index is outside the items.
	 */
	public String getItem(int index)
	{
		if(index < 0 || index >= getItemsCount())
			return null;

		int value = mMinValue + index;
		return (mFormat != null) ? String.format(mFormat, value) : Integer.toString(value);
	}

	/**
	 * The longest text an item can have, for sizing the wheel.
	 */
	public int getMaximumLength()
	{
		int length = Math.max(getLength(mMinValue), getLength(mMaxValue));
		return length;
	}

	private int getLength(int value)
	{
		return (mFormat != null) ? String.format(mFormat, value).length() : Integer.toString(value).length();
	}
}
