/*
 * Builds each spinner row in code as a CheckedTextView instead of inflating a layout. Rows are
 * recycled through convertView, so text and check state are set again on every call. The checked
 * position is fixed when the adapter is made.
 */
package com.sylelin.tive.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.sylelin.tive.R;

/**
 * Rows of TiveSpinner's list: one checkable text row per item, each rowHeight pixels high, with a
 * radio mark; the row at checkedPosition starts checked. A null item array gives an empty list.
 */
public class TiveSpinnerAdapter extends BaseAdapter
{
	private static final int TEXT_SIZE_SP	= 18;
	private static final int PADDING_DP		= 16;

	private Context mContext = null;
	private String[] mItems = null;
	/**
	 * Any value outside 0 to count-1, such as this -1 default, leaves every row unchecked.
	 */
	private int mCheckedPosition = -1;
	private int mRowHeight = 0;

	public TiveSpinnerAdapter(Context context, String[] items, int checkedPosition, int rowHeight)
	{
		mContext = context;
		mItems = items;
		mCheckedPosition = checkedPosition;
		mRowHeight = rowHeight;
	}

	@Override
	public int getCount()
	{
		return (mItems == null) ? 0 : mItems.length;
	}

	@Override
	public Object getItem(int position)
	{
		return mItems[position];
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		CheckedTextView row = (CheckedTextView) convertView;

		if(row == null)
		{
			// Converts 16 dp to pixels for the display, for example 32 px at density 2.0.
			int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, PADDING_DP, mContext.getResources().getDisplayMetrics());

			row = new CheckedTextView(mContext);
			// rowHeight is used directly as pixels.
			row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mRowHeight));
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(padding, 0, padding, 0);
			// The size is in sp, so it follows the user's font scale.
			row.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP);
			row.setSingleLine(true);
			row.setCheckMarkDrawable(R.drawable.spinner_radio);
		}

		row.setText(mItems[position]);
		// This is set on every call because a recycled row still carries the previous position's
		// check.
		row.setChecked(position == mCheckedPosition);

		return row;
	}
}
