/*
 * A month-calendar view that fills a grid with day cells for the month held in mCalendar and
 * reports taps to two optional listeners. setDayList rebuilds mDayList in place, and the adapter
 * shares that list, so changes only show after notifyDataSetChanged. The navigation methods shift
 * the month and rebuild the cells but do not redraw or relabel, so callers follow them with
 * drawCalendar or drawCalendarWithInfo and setStringOfYearMonth. Arrow buttons go to the click
 * listener by view id, and grid taps go to the event listener as a day number or -1.
 */
package com.sylelin.tive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylelin.tive.R;
import com.sylelin.tive.adapter.TiveCalendarAdapter;
import com.sylelin.tive.listener.OnTiveClickListener;
import com.sylelin.tive.listener.OnTiveEventListener;
import com.sylelin.tive.util.TiveUtil;
import com.sylelin.tive.view.object.TiveDay;

import java.util.ArrayList;
import java.util.Calendar;

public class TiveCalendar extends LinearLayout implements AdapterView.OnItemClickListener, View.OnClickListener {
	private Context mContext = null;

	private GridView mGridView = null;
	private TextView mTextView = null;

	private Calendar mCalendar = null;
	private ArrayList<TiveDay> mDayList = null;

	private TiveCalendarAdapter mAdapter = null;

	private OnTiveEventListener mEventListener = null;
	private OnTiveClickListener mClickListener = null;

	public TiveCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;
		
		mCalendar = Calendar.getInstance();
		mDayList = new ArrayList<TiveDay>();
		
		// The list is filled before initialize so the adapter starts with the current month's
		// cells.
		setDayList();
		
		initialize();
	}

	private void initialize() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.tive_calendar, this, true);
	
		mTextView = (TextView) findViewById(R.id.calendar_text);
		mGridView = (GridView) findViewById(R.id.calendar_view);

		// Each arrow only forwards its id through onClick; the listener decides whether to call
		// prevMonth and the others.
		TiveUtil.setViewWithClickListener(this, this, R.id.calendar_prev_month);
		TiveUtil.setViewWithClickListener(this, this, R.id.calendar_next_month);
		TiveUtil.setViewWithClickListener(this, this, R.id.calendar_prev_year);
		TiveUtil.setViewWithClickListener(this, this, R.id.calendar_next_year);
	
		mAdapter = new TiveCalendarAdapter(mContext, mDayList);
		
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(this);
	}

	public void drawCalendar() {
		if (mAdapter != null) {			
			// Selecting 0 matches no real day, since cells for this month count from 1.
			mAdapter.selectDay(0);
			mAdapter.notifyDataSetChanged();
		}
	}

	public void drawCalendarWithInfo(int[] dateInfo, int today) {
		if (dateInfo == null) {
			drawCalendar();
		} else {
			int size = mDayList.size();
			for (int i = 0; i < size; ++i) {
				TiveDay day = mDayList.get(i);
				
				if (day.isThisMonth()) {
					int key = day.getDay();
					
					// dateInfo is indexed by day minus one, so it needs at least as many entries
					// as the month has days. A count above zero marks that day's cell.
					if (dateInfo[key-1] > 0) {
						day.setExistData();
					}
				}
			}
			
			if (mAdapter != null) {			
				mAdapter.selectDay(today);
				mAdapter.notifyDataSetChanged();
			}
		}
	}
	
	public void setStringOfYearMonth(int year, int month) {
		mTextView.setText(year+"."+month);
	}
	
	public void prevMonth() {
		mCalendar.add(Calendar.MONTH, -1);
		
		setDayList();
	}
	
	public void nextMonth() {
		mCalendar.add(Calendar.MONTH, 1);
		
		setDayList();
	}
	
	public void prevYear() {
		mCalendar.add(Calendar.YEAR, -1);
		
		setDayList();
	}
	
	public void nextYear() {
		mCalendar.add(Calendar.YEAR, 1);
		
		setDayList();
	}
	
	public int getYear() {
		return mCalendar.get(Calendar.YEAR);
	}
	
	public int getMonth() {
		// Calendar.MONTH counts from 0, so adding 1 gives 1 to 12.
		return mCalendar.get(Calendar.MONTH)+1;
	}
	
	// Fills the grid with the current month's days, padded by blank cells
	// before the first day and after the last day to complete the weeks.
	private void setDayList() {
		mCalendar.set(Calendar.DAY_OF_MONTH, 1);
		int maxDay = mCalendar.getActualMaximum(Calendar.DATE);
		
		// DAY_OF_WEEK runs from Sunday as 1 to Saturday as 7, and weeks start on Sunday. For a
		// month starting on Tuesday (3), this gives 2 blank cells before day 1.
		int prevDay = mCalendar.get(Calendar.DAY_OF_WEEK);
		if (prevDay == 1) {
			prevDay = 0;
		} else {
			prevDay--;
		}
		
		mCalendar.add(Calendar.MONTH, 1);
		// The next month's first weekday gives the trailing padding as 8 minus its value. If it
		// starts on Wednesday (4), 4 blanks fill Wednesday to Saturday; if it starts on Sunday, no
		// blanks are added.
		int nextDay = mCalendar.get(Calendar.DAY_OF_WEEK);
		if (nextDay == 1) {
			nextDay = 0;
		} else {
			nextDay = 7-nextDay+1;
		}
		
		if (mDayList != null && mDayList.size() > 0) {
			// The list is cleared rather than replaced because the adapter holds this same
			// instance.
			mDayList.clear();
		}
		
		if (prevDay > 0) {
			for (int i = 0; i < prevDay; ++i) {
				mDayList.add(new TiveDay(false, 0));
			}
		}
		
		for (int i = 1; i <= maxDay; ++i) {
			mDayList.add(new TiveDay(true, i));
		}
		
		if (nextDay > 0) {
			for (int i = 0; i < nextDay; ++i) {
				mDayList.add(new TiveDay(false, 0));
			}
		}
		
		// Moving back restores the shown month, which stays on day 1.
		mCalendar.add(Calendar.MONTH, -1);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Without an event listener, a tap neither selects a cell nor reports anything.
		if (mEventListener != null) {
			// Grid positions match list indexes, blank padding cells included.
			TiveDay day = mDayList.get(position);
			if (day.isExistData()) {
				if (mAdapter != null) {
					mAdapter.selectDay(day.getDay());
					mAdapter.notifyDataSetChanged();
				}
				mEventListener.onTiveEvent(day.getDay());
			} else {
				mEventListener.onTiveEvent(-1);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (mClickListener != null) { 
			mClickListener.onTiveClick(v.getId(), -1);
		}
	}

	public void setOnTiveClickListener(OnTiveClickListener listener) {
		mClickListener = listener;
	}

	public void setOnTiveEventListener(OnTiveEventListener listener) {
		mEventListener = listener;
	}
}
