package com.sylelin.tive.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylelin.tive.R;
import com.sylelin.tive.view.object.TiveDay;

import java.util.ArrayList;

/**
 * The day cells of TiveCalendar's month grid. It keeps the list TiveCalendar hands it, which
 * TiveCalendar clears and refills in place on every month change. Cells outside the month are
 * blank; days with recordings get the calendar_bg colour and the selected day calendar_bg_pressed.
 */
public class TiveCalendarAdapter extends BaseAdapter {

	private Context mContext = null;
	private LayoutInflater mInflater = null;
	private ArrayList<TiveDay> mDayList = null;
	/**
	 * Day of month of the selected cell; 0 selects none.
	 */
	private int mSelectDay = 0;

	public TiveCalendarAdapter(Context context, ArrayList<TiveDay> dayList) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mDayList = dayList;
	}

	public void selectDay(int day) {
		mSelectDay = day;
	}

	@Override
	public int getCount() {
		return (mDayList == null) ? 0 : mDayList.size();
	}

	@Override
	public TiveDay getItem(int position) {
		return (mDayList == null) ? null : mDayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView = null;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.tive_calendar_cell, parent, false);
		}
		textView = (TextView) convertView.findViewById(R.id.calendar_cell_text);

		TiveDay day = getItem(position);

		if (day == null || !day.isThisMonth()) {
			textView.setText("");
			convertView.setBackgroundColor(Color.TRANSPARENT);
			return convertView;
		}

		textView.setText(String.valueOf(day.getDay()));

		if (day.getDay() == mSelectDay) {
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.calendar_bg_pressed));
			textView.setTextColor(Color.WHITE);
		} else if (day.isExistData()) {
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.calendar_bg));
			textView.setTextColor(Color.BLACK);
		} else {
			convertView.setBackgroundColor(Color.TRANSPARENT);
			textView.setTextColor(Color.GRAY);
		}

		return convertView;
	}
}
