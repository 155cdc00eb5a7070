/*
 * Each load or tap stores its inputs in fields, then startTask runs doInBackground by task id off
 * the UI thread; that step fills mDateTime and the day, hour and minute lists from the native
 * library. onCompleted then draws them on the UI thread. mDateTime is the shared selection: every
 * native query reads its year, month, day or hour, so those fields must be set before the query
 * that needs them. The views exist only after TASK_LOADING completes with a device row, because
 * that is when initLayout runs.
 */
package com.sylelin.tive.remotesearch;

import android.os.Bundle;
import android.widget.Toast;

import com.sylelin.tive.R;
import com.sylelin.tive.database.TiveDateTime;
import com.sylelin.tive.listener.OnTiveClickListener;
import com.sylelin.tive.listener.OnTiveEventListener;
import com.sylelin.tive.listener.OnTiveGridListener;
import com.sylelin.tive.util.Tive;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.view.TiveCalendar;
import com.sylelin.tive.view.TiveGridHour;
import com.sylelin.tive.view.TiveGridMinute;
import com.sylelin.tive.view.TiveRemoteSearchBar;

import exam.aview.jniRTSP;

/**
 * Calendar tab of RemoteSearchActivity: the camera twin of RecorderRemoteCalendarSearchActivity.
 * Days of the month with recordings are marked, a day shows its hours and an hour its minutes.
 * Play hands the chosen time to the parent as result 9.
 */
public class RemoteCalendarSearchActivity extends RemoteSearchTabSuper implements OnTiveEventListener, OnTiveClickListener, OnTiveGridListener {

	private TiveCalendar mCalendar = null;
	private TiveGridHour mGridHour = null;
	private TiveGridMinute mGridMinute = null;
	private TiveRemoteSearchBar mSearchBar = null;
	private TiveDateTime mDateTime = null;
	/**
	 * Per day of the shown month; index 0 is day 1, and a positive entry means the day has data.
	 */
	private int[] mDayList = null;
	/**
	 * Per hour 0 to 23; a positive entry means that hour has data.
	 */
	private int[] mHourList = null;
	/**
	 * Per minute of the selected hour; the entry is that minute's time index, 0 or less when
	 * nothing is there.
	 */
	private int[] mMinuteList = null;
	private int mTimeIndex = 1;

	/**
	 * Task ids passed to startTask and handed back to doInBackground and onCompleted.
	 */
	private final int TASK_LOADING = 0;
	private final int TASK_CHANGE_DATE = 1;
	private final int TASK_MONTH_CLICK = 2;
	private final int TASK_HOUR_CLICK = 3;
	private final int TASK_MIN_CLICK = 4;

	/**
	 * Set on the UI thread just before the task that reads them starts.
	 */
	private int mClickDay = 0;
	private int mClickHourMINValue = 0;
	/** The year and month the calendar moved to, for TASK_CHANGE_DATE. */
	private int mChangeYear = 0;
	private int mChangeMonth = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// When the index is missing no task starts and no content view is set.
		if (!Tive.ERROR(mDeviceIndex)) {
			mDateTime = new TiveDateTime();
			startTask(TASK_LOADING);
		}
	}

	/**
	 * Runs only from onCompleted of TASK_LOADING, so the view fields stay null until loading has
	 * found a device row.
	 */
	private void initLayout() {
		setContentView(R.layout.remote_calendar_search);
		mCalendar = (TiveCalendar) findViewById(R.id.remote_search_calendar);

		mGridHour = (TiveGridHour) findViewById(R.id.remote_search_hour);
		mGridMinute = (TiveGridMinute) findViewById(R.id.remote_search_minute);
		mSearchBar = (TiveRemoteSearchBar) findViewById(R.id.remote_search_control_bar);

		mCalendar.setOnTiveClickListener(this);
		mCalendar.setOnTiveEventListener(this);
		mGridHour.setOnTiveGridListener(this);
		mGridMinute.setOnTiveGridListener(this);

		mSearchBar.setOnTiveClickListener(this);
	}

	/**
	 * Reads mDateTime's year and month, so those must be set first; the day and hour queries below
	 * also read the day and then the hour.
	 */
	private int[] jniGetCalendarMonth() {
		return jniRTSP.getInstance().GetCalendarMonth(mTiveDevice.mUrl, mTiveDevice.mPort,
				mTiveDevice.mId, mTiveDevice.mPw, mStreamIndex,
				mTiveDevice.mBrand, mTiveDevice.mModelType, mTiveDevice.mModel, mTiveDevice.mMedia,
				mTiveDevice.mDeviceChannel,
				mDateTime.getYear(), mDateTime.getMonth(),
				mTiveDevice.mDDVRLS, bRecorder);
	}

	private int[] jniGetCalendarDay() {
		return jniRTSP.getInstance().GetCalendarDay(mTiveDevice.mUrl, mTiveDevice.mPort,
				mTiveDevice.mId, mTiveDevice.mPw, mStreamIndex,
				mTiveDevice.mBrand, mTiveDevice.mModelType, mTiveDevice.mModel, mTiveDevice.mMedia,
				mTiveDevice.mDeviceChannel,
				mDateTime.getYear(), mDateTime.getMonth(), mDateTime.getDay(),
				mTiveDevice.mDDVRLS, bRecorder);
	}

	private int[] jniGetCalendarHour() {
		return jniRTSP.getInstance().GetCalendarHour(mTiveDevice.mUrl, mTiveDevice.mPort,
				mTiveDevice.mId, mTiveDevice.mPw, mStreamIndex,
				mTiveDevice.mBrand, mTiveDevice.mModelType, mTiveDevice.mModel, mTiveDevice.mMedia,
				mTiveDevice.mDeviceChannel,
				mDateTime.getYear(), mDateTime.getMonth(), mDateTime.getDay(), mDateTime.getHour(),
				mTiveDevice.mDDVRLS, bRecorder);
	}

	/**
	 * Returns the index of the last positive entry, e.g. {0,3,0,5,0} gives 3. It returns 0 for
	 * null, empty or all-zero lists, the same as when only index 0 has data.
	 */
	private int getSelectValue(int[] iList) {
		int selValue = 0;
		if (iList == null || iList.length < 1)
			return selValue;

		for (int i = 0; i < iList.length; i++) {
			if (iList[i] > 0)
				selValue = i;
		}

		return selValue;
	}

	/**
	 * Fetches the minutes of mDateTime's hour, then picks the last minute with data and takes its
	 * time index. Returns null when the minutes can't be read.
	 */
	private Integer selectLastMinute() {
		mMinuteList = jniGetCalendarHour();
		if (mMinuteList == null) {
			return null;
		}
		int selValue = getSelectValue(mMinuteList);
		mDateTime.setMinute(selValue);
		// The picked minute's entry is the time index that Play hands on, e.g. minute 42 holding 7
		// gives mTimeIndex 7.
		mTimeIndex = mMinuteList[selValue];

		return 1;
	}

	/**
	 * The day is set first because GetCalendarDay reads it, then the last hour with data is
	 * chosen, and only then are that hour's minutes fetched.
	 */
	private Integer doInBackgroundTASK_MONTH_CLICK() {
		mDateTime.setDay(mClickDay);

		mHourList = jniGetCalendarDay();
		if (mHourList == null) {
			return null;
		}
		// The newest hour of the day with data becomes the selected hour.
		mDateTime.setHour(getSelectValue(mHourList));

		return selectLastMinute();
	}

	private Integer doInBackgroundTASK_HOUR_CLICK() {
		mDateTime.setHour(mClickHourMINValue);

		return selectLastMinute();
	}

	private Integer doInBackgroundTASK_MIN_CLICK() {
		// The clicked minute comes from the grid, so it is bounds-checked against the list before
		// being used as an index.
		if (mMinuteList == null || mClickHourMINValue >= mMinuteList.length) {
			return null;
		}
		mDateTime.setMinute(mClickHourMINValue);
		mTimeIndex = mMinuteList[mClickHourMINValue];

		return 1;
	}

	/**
	 * Loading order: device info, native init, the camera's current date, then the month, day and
	 * hour lists for that date. Returning null marks failure.
	 */
	private Integer doInBackgroundTASK_LOADING() {
		if (!openSearch()) {
			return null;
		}

		int[] day = jniGetCalendar();

		// set rejects a null or short array and leaves mDateTime unchanged, so the queries below
		// never run on an unset date.
		if (!mDateTime.set(day)) {
			return null;
		}

		// These three run in this order because each adds one more field of the date that set just
		// filled.
		mDayList = jniGetCalendarMonth();
		mHourList = jniGetCalendarDay();
		mMinuteList = jniGetCalendarHour();

		if (mDayList == null || mHourList == null || mMinuteList == null) {
			return null;
		}
		// The camera's current minute is the newest one recorded.
		if (mDateTime.getMinute() < mMinuteList.length) {
			mTimeIndex = mMinuteList[mDateTime.getMinute()];
		}

		return 1;
	}

	/**
	 * Reads the year and month that prevYear/nextYear/prevMonth/nextMonth just moved the calendar
	 * to, then picks the last day, hour and minute that have data.
	 */
	private Integer doInBackgroundTASK_CHANGE_DATE(int year, int month) {
		mDateTime.setYear(year);
		mDateTime.setMonth(month);

		mDayList = jniGetCalendarMonth();
		// Plus one because list index 0 is day 1: a last positive entry at index 14 selects day
		// 15. A null list gives index 0 and so day 1.
		mDateTime.setDay(getSelectValue(mDayList) + 1);

		mHourList = jniGetCalendarDay();
		// A null hour list gives hour 0 here rather than stopping the task.
		mDateTime.setHour(getSelectValue(mHourList));

		Integer result = selectLastMinute();
		if (result == null) {
			// When the minutes can't be read, the selection falls back to minute 0.
			mDateTime.setMinute(0);
		}
		return result;
	}

	private void startChangeDate() {
		// The calendar view is read here on the UI thread; the task only uses the copies.
		mChangeYear = mCalendar.getYear();
		mChangeMonth = mCalendar.getMonth();
		startTask(TASK_CHANGE_DATE);
	}

	@Override
	public Integer doInBackground(int id) {
		if (id == TASK_LOADING) {
			return doInBackgroundTASK_LOADING();
		} else if (id == TASK_CHANGE_DATE) {
			return doInBackgroundTASK_CHANGE_DATE(mChangeYear, mChangeMonth);
		} else if (id == TASK_MONTH_CLICK) {
			return doInBackgroundTASK_MONTH_CLICK();
		} else if (id == TASK_HOUR_CLICK) {
			return doInBackgroundTASK_HOUR_CLICK();
		} else if (id == TASK_MIN_CLICK) {
			return doInBackgroundTASK_MIN_CLICK();
		}

		// Unknown ids return null, which onCompleted treats as failure.
		return null;
	}

	private void showDateTime() {
		mSearchBar.setDate(mDateTime.getYear(), mDateTime.getMonth(), mDateTime.getDay());
		mSearchBar.setTime(mDateTime.getHour(), mDateTime.getMinute());
	}

	@Override
	public void onCompleted(int id, Integer result) {
		if (id == TASK_LOADING) {
			// A null device means openSearch failed at reading the row; returning here skips
			// initLayout, so no content view is set.
			if (mTiveDevice == null) {
				// No device row: nothing to show.
				Toast.makeText(mContext, getResources().getString(R.string.toast_message_no_data_data_time), Toast.LENGTH_SHORT).show();
				return;
			}

			initLayout();

			mCalendar.setStringOfYearMonth(mDateTime.getYear(), mDateTime.getMonth());

			// The day list can be null when loading stopped early; the hour and minute lists are
			// passed on as they are.
			if (mDayList != null)
				mCalendar.drawCalendarWithInfo(mDayList, mDateTime.getDay());

			showDateTime();

			mGridHour.setHourList(mHourList, mDateTime.getHour());
			mGridMinute.setMinuteList(mMinuteList, mDateTime.getMinute());

			// On failure the layout is still shown with what was loaded, together with the toast.
			if (result == null) {
				Toast.makeText(mContext, getResources().getString(R.string.toast_message_no_data_data_time), Toast.LENGTH_SHORT).show();
			}
		} else if (id == TASK_CHANGE_DATE) {
			// Redrawn whatever the result, so a failed minute fetch shows minute 0 from the
			// fallback.
			showDateTime();

			mCalendar.setStringOfYearMonth(mDateTime.getYear(), mDateTime.getMonth());
			mCalendar.drawCalendarWithInfo(mDayList, mDateTime.getDay());

			mGridHour.setHourList(mHourList, mDateTime.getHour());
			mGridMinute.setMinuteList(mMinuteList, mDateTime.getMinute());
		} else if (id == TASK_MONTH_CLICK || id == TASK_HOUR_CLICK) {
			// On null the grids and search bar keep what they showed before.
			if (result != null) {
				mGridHour.setHourList(mHourList, mDateTime.getHour());
				mGridMinute.setMinuteList(mMinuteList, mDateTime.getMinute());

				showDateTime();
			}
		} else if (id == TASK_MIN_CLICK) {
			if (result != null) {
				showDateTime();
			}
		}
	}

	@Override
	public boolean onTiveClick(int id, int value) {
		// Only the play button returns true, even when it shows a toast and plays nothing.
		boolean isNeedFlip = false;

		if (id == R.id.remote_search_control_btn_play) {
			isNeedFlip = true;
			int tmpHour = mDateTime.getHour();
			int tmpMinute = mDateTime.getMinute();

			if (mDayList == null || mHourList == null || mMinuteList == null) {
				Toast.makeText(mContext, getResources().getString(R.string.toast_message_no_data_data_time), Toast.LENGTH_SHORT).show();
				return isNeedFlip;
			}

			// Play goes ahead only when both the selected hour and minute hold data.
			if (mHourList[tmpHour] == 0 || mMinuteList[tmpMinute] == 0) {
				Toast.makeText(mContext, getResources().getString(R.string.toast_message_no_data_time), Toast.LENGTH_SHORT).show();
				return isNeedFlip;
			}

			setPlayResult(mDateTime, mTimeIndex);
		} else if (id == R.id.calendar_prev_year) {
			// The calendar is moved first so that startChangeDate copies the new year and month.
			mCalendar.prevYear();
			startChangeDate();
		} else if (id == R.id.calendar_next_year) {
			mCalendar.nextYear();
			startChangeDate();
		} else if (id == R.id.calendar_prev_month) {
			mCalendar.prevMonth();
			startChangeDate();
		} else if (id == R.id.calendar_next_month) {
			mCalendar.nextMonth();
			startChangeDate();
		}

		return isNeedFlip;
	}

	@Override
	public void onTiveEvent(int event) {
		TiveLog.print("onTiveEvent");
		// A negative event is a tapped day without data; otherwise the event is the day number
		// passed to TASK_MONTH_CLICK.
		if (event < 0) {
			Toast.makeText(mContext, getResources().getString(R.string.toast_message_no_data_day), Toast.LENGTH_SHORT).show();
		} else {
			mClickDay = event;
			startTask(TASK_MONTH_CLICK);
		}
	}

	@Override
	public void onTiveGridItemClick(int gridId, int pos, int value) {
		TiveLog.print("GridItem click");
		// Grid 2 is the hour grid and grid 3 the minute grid; value is the hour or minute that was
		// tapped.
		if (gridId == 2) {
			mClickHourMINValue = value;
			startTask(TASK_HOUR_CLICK);
		} else if (gridId == 3) {
			mClickHourMINValue = value;
			startTask(TASK_MIN_CLICK);
		}
	}
}
