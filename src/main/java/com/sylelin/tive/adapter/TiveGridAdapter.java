/*
 * Binds each TiveGridData to a grid cell that shows its value as two digits. The cell is enabled
 * when the entry has data and selected when its value equals the one passed to select. The list is
 * held by reference. The text colour follows the same order of precedence as the states: selected
 * first, then having data, then neither.
 */
package com.sylelin.tive.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylelin.tive.R;
import com.sylelin.tive.view.object.TiveGridData;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The cells of TiveGridHour and TiveGridMinute: each shows its value as two digits, is enabled
 * when it has recordings and selected when its value is the one chosen.
 */
public class TiveGridAdapter extends BaseAdapter {

	private LayoutInflater mInflater = null;
	private ArrayList<TiveGridData> mDataList = null;
	/**
	 * Value (hour or minute) of the selected cell.
	 */
	private int mSelectValue = 0;

	public TiveGridAdapter(Context context, ArrayList<TiveGridData> dataList) {
		mInflater = LayoutInflater.from(context);
		mDataList = dataList;
	}

	/**
	 * This only stores the value, so the grid needs a redraw to show it. Until it is called, value
	 * 0 (shown as "00") counts as selected.
	 */
	public void select(int value) {
		mSelectValue = value;
	}

	@Override
	public int getCount() {
		return (mDataList == null) ? 0 : mDataList.size();
	}

	@Override
	public TiveGridData getItem(int position) {
		return (mDataList == null) ? null : mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.tive_grid_cell, parent, false);
		}
		View cellView = convertView.findViewById(R.id.tive_grid_cell_view);
		TextView textView = (TextView) convertView.findViewById(R.id.tive_grid_cell_text);

		TiveGridData data = getItem(position);
		if (data == null) {
			return convertView;
		}

		boolean isSelected = (data.getValue() == mSelectValue);
		boolean isExistData = data.isExistData();

		// Locale.US keeps ASCII digits, so for example 5 becomes "05".
		textView.setText(String.format(Locale.US, "%02d", data.getValue()));

		// The selector picks the look from the enabled and selected states set on the next lines.
		cellView.setBackgroundResource(R.drawable.selector_grid_cell_bg);
		cellView.setEnabled(isExistData);
		cellView.setSelected(isSelected);

		// Selected wins even for a cell without data, which is then both disabled and selected.
		if (isSelected) {
			textView.setTextColor(Color.WHITE);
		} else if (isExistData) {
			textView.setTextColor(Color.BLACK);
		} else {
			textView.setTextColor(Color.GRAY);
		}

		return convertView;
	}
}
