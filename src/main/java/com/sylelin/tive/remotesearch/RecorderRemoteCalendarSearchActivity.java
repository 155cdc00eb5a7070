/*
 * Shows which moments a recorder has recordings for, as a month calendar plus hour and minute
 * grids, and returns the picked moment for playback. onCreate reads the recorder index and stream
 * index from the intent and, if the index passes Tive.ERROR, starts the loading task.
 * doInBackground branches on the task id to load the recorder from the database, open the native
 * search, fetch day, hour and minute arrays through jniRTSP and fill the shared mDateTime.
 * onCompleted then pushes those into the views. Calendar, grid and search-bar callbacks start more
 * tasks, and the play button closes the search and hands date, time and mTimeIndex to the parent
 * activity.
 */
package com.sylelin.tive.remotesearch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.sylelin.tive.R;
import com.sylelin.tive.TiveConstant;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.RecorderData;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.database.TiveDateTime;
import com.sylelin.tive.listener.OnTiveClickListener;
import com.sylelin.tive.listener.OnTiveEventListener;
import com.sylelin.tive.listener.OnTiveGridListener;
import com.sylelin.tive.listener.OnTiveSceneListener;
import com.sylelin.tive.listener.OnTiveTaskListener;
import com.sylelin.tive.task.TiveTask;
import com.sylelin.tive.util.Tive;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.view.TiveCalendar;
import com.sylelin.tive.view.TiveGridHour;
import com.sylelin.tive.view.TiveGridMinute;
import com.sylelin.tive.view.TiveRemoteSearchBar;

import exam.aview.jniRTSP;

public class RecorderRemoteCalendarSearchActivity extends Activity implements OnTiveTaskListener, OnTiveEventListener, OnTiveClickListener, OnTiveGridListener {

	public Context mContext = null;
	private TiveCalendar mCalendar = null;
	private TiveGridHour mGridHour = null;
	private TiveGridMinute mGridMinute = null;
	private TiveRemoteSearchBar mSearchBar = null;
	private OnTiveSceneListener mSceneListener = null;
	/**
	 * Current selection (year, month, day, hour, minute), written by the task branches and read by
	 * onCompleted and the play button.
	 */
	private TiveDateTime mDateTime = null;
	/**
	 * Indexed from 0 for day 1 of the month; a positive entry marks a day with recordings, as the
	 * "+1" in the date-change branch shows.
	 */
	private int[] mDayList = null;
	/**
	 * Indexed by hour; the play button treats a zero entry as no recording in that hour.
	 */
	private int[] mHourList = null;
	/**
	 * Indexed by minute of the selected hour; the entry at the chosen minute becomes mTimeIndex.
	 */
	private int[] mMinuteList = null;
	/** Protocol Setup. */
	private String mRecorderIndex = null;
	private int mStreamIndex = 0;
	private int mIndex = 0;
	/**
	 * Value taken from mMinuteList at the selected minute and sent to the parent as "_timeindex".
	 */
	private int mTimeIndex = 1;	
	private int bRecorder = 1;
	/**
	 * Filled by getChannelMask from the recorder's channel count and passed to every native call.
	 */
	private int mChannelMask = 0x00;
	
	
	/**
	 * Task ids handed to TiveTask; doInBackground and onCompleted pick their branch by these
	 * values.
	 */
	private final int TASK_LOADING = 0;
	private final int TASK_CHANGE_DATE = 1;
	private final int TASK_MONTH_CLICK = 2;
	private final int TASK_HOUR_CLICK = 3;
	private final int TASK_MIN_CLICK = 4;
	
	
	/** Recorder Info. */
	protected RecorderData mRecorderData = null;
	/**
	 * Day number from the last calendar event, read by the month-click task.
	 */
	private int mClickDay = 0;
	/**
	 * Shared by both grids: the task id decides whether it is used as an hour or as a minute.
	 */
	private int mClickHourMINValue = 0;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		Intent intent = getIntent();
		mRecorderIndex = intent.getStringExtra("_index");
		mStreamIndex = intent.getIntExtra("STREAM_INDEX", 0);
		
		if (!Tive.ERROR(mRecorderIndex)) {
			// Requires the activity to be hosted under a RecorderRemoteSearchActivity parent,
			// since the parent is cast to that type.
			mSceneListener = (RecorderRemoteSearchActivity) getParent();
			mDateTime = new TiveDateTime();
			TiveTask task = new TiveTask(TASK_LOADING, mContext, this);
			task.execute();
		}
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initLayout() {
		// The views exist only after this runs, and it is called from the loading branch of
		// onCompleted, after the data has been fetched.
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
    * Builds one set bit per channel, e.g. 4 channels gives 0x0f (bits 0 to 3) and 32 gives
    * 0xffffffff; a count not listed keeps 0x01. It also stores the mask in mChannelMask, which
    * InitLibrary reads, so it must run first, as loadRecorderInfo does.
    */
   protected final int getChannelMask()
	{
	   int in_channelMask = 0x01;
		switch( mRecorderData.mMaxChannel)
		{
			case 1 :
				in_channelMask = 0x01;
			break;

			case 2 :
				in_channelMask = 0x03;
			break;

			case 4 :
				in_channelMask = 0x0f;
			break;

			case 8 :
				in_channelMask = 0xff;
			break;

			case 16 :
					in_channelMask = 0xffff;
			break;

			case 32 :
					in_channelMask = 0xffffffff; // 32channel
			break;
		}
		mChannelMask = in_channelMask;
		return  in_channelMask;
	}	   
	/**
	 * Opens the native search session under mIndex with the recorder's connection data and mask;
	 * any nonzero result counts as success.
	 */
	private boolean InitLibrary() {
		int res = jniRTSP.getInstance().InitSearch(mRecorderData.mUrl, mRecorderData.mPort,
				mRecorderData.mId, mRecorderData.mPw, mIndex, mRecorderData.mBrand,
				mRecorderData.mModelType, mRecorderData.mModel, mRecorderData.mMedia,
				mChannelMask,mRecorderData.getIn_bDDVRLS(),mRecorderData.mDvrnsId,bRecorder);

		return (res == 0) ? false : true;
	}
	/**
	 * Closes the session opened by InitLibrary, using the same mIndex.
	 */
	private boolean DestroyLibrary() {
		int res = jniRTSP.getInstance().DestroySearch(mIndex, mRecorderData.mBrand,
				mRecorderData.mModelType, mRecorderData.mModel, mRecorderData.mMedia);

		return (res == 0) ? false : true;
	}


	/**
	 * Returns the index of the last positive entry, e.g. {0, 3, 0, 5, 0} gives 3; a null, empty or
	 * all-zero array gives 0.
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
	 * Reads the recorder row for mRecorderIndex, wraps it in RecorderData and computes the channel
	 * mask; it always reports 1.
	 */
	private final int loadRecorderInfo() {
		TiveData data = DatabaseHandler.getInstance().selectDVRInfo(mContext, mRecorderIndex);
		mRecorderData = new RecorderData();
		mRecorderData.setData(data);
		getChannelMask();
		return 1;
	}
	
	/**
	 * Handles a calendar day click: after a 100 ms pause it sets the day, fetches that day's hour
	 * list, picks the last hour with recordings, then fetches and picks from that hour's minute
	 * list.
	 */
	private Integer doInBackgroundTASK_MONTH_CLICK() {

		try {
			Thread.sleep(100);

		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		mDateTime.setDay(mClickDay);

		mHourList = jniRTSP.getInstance().GetCalendarDay(mRecorderData.mUrl,
														mRecorderData.mPort, 
														mRecorderData.mId, 
														mRecorderData.mPw, 
														mStreamIndex,
														mRecorderData.mBrand,
														mRecorderData.mModelType,
														mRecorderData.mModel,
														mRecorderData.mMedia,
														mChannelMask,
														mDateTime.getYear(), 
														mDateTime.getMonth(),
														mDateTime.getDay(),
														mRecorderData.getIn_bDDVRLS(),bRecorder);
		

		// Same choice as getSelectValue: the last positive hour, or 0 when none.
		int selValue = 0;

		for (int i = 0; i < mHourList.length; i++) {

			if (mHourList[i] > 0)
				selValue = i;
		}

		mDateTime.setHour(selValue);

		

		mMinuteList = jniRTSP.getInstance().GetCalendarHour(mRecorderData.mUrl,
															mRecorderData.mPort, 
															mRecorderData.mId, 
															mRecorderData.mPw, 
															mStreamIndex,
															mRecorderData.mBrand,
															mRecorderData.mModelType,
															mRecorderData.mModel,
															mRecorderData.mMedia,mChannelMask,
															mDateTime.getYear(),
															mDateTime.getMonth(), 
															mDateTime.getDay(),
														    mDateTime.getHour(),
														    mRecorderData.getIn_bDDVRLS(),bRecorder);

		selValue = 0;

		for (int i = 0; i < mMinuteList.length; i++) {
			if (mMinuteList[i] > 0)
				selValue = i;

		}

		mDateTime.setMinute(selValue);
		// Takes the minute entry for the chosen minute as the time index passed on at playback.
		mTimeIndex =  mMinuteList[selValue];

		return 1;
	}

	/**
	 * Handles an hour grid click: the clicked value becomes the hour, and the minute list is
	 * fetched again for it and its last positive minute selected.
	 */
	private Integer doInBackgroundTASK_HOUR_CLICK() {

		try {
			Thread.sleep(100);

		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// The hour is recorded, then that hour's minute list is fetched.
		mDateTime.setHour(mClickHourMINValue);

		mMinuteList = jniRTSP.getInstance().GetCalendarHour(mRecorderData.mUrl,
															mRecorderData.mPort, 
															mRecorderData.mId, 
															mRecorderData.mPw, 
															mStreamIndex,
															mRecorderData.mBrand,
															mRecorderData.mModelType,
															mRecorderData.mModel,
															mRecorderData.mMedia,mChannelMask,
															mDateTime.getYear(),
															mDateTime.getMonth(), 
															mDateTime.getDay(),
														    mDateTime.getHour(),
														    mRecorderData.getIn_bDDVRLS(),bRecorder);

		int selValue = 0;

		for (int i = 0; i < mMinuteList.length; i++) {
			if (mMinuteList[i] > 0)
				selValue = i;

		}

		mDateTime.setMinute(selValue);
		mTimeIndex =  mMinuteList[selValue];
		

		return 1;
	}

	/**
	 * Handles a minute grid click with no native call, reading the minute list already fetched for
	 * the current hour.
	 */
	private Integer doInBackgroundTASK_MIN_CLICK() {

		try {
			Thread.sleep(100);

		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		mDateTime.setMinute(mClickHourMINValue);
		mTimeIndex =  mMinuteList[mClickHourMINValue];
		

		return 1;
	}
	/**
	 * A day click leaves the month unchanged, so only the grids and the search bar are refreshed,
	 * not the calendar.
	 */
	private void onCompletedTASK_MONTH_CLICK(int id, Integer result) {
		if (!Tive.FAILED(result)) {
			mGridHour.setHourList(mHourList, mDateTime.getHour());
			mGridMinute.setMinuteList(mMinuteList, mDateTime.getMinute());

			mSearchBar.setDate(mDateTime.getYear(), mDateTime.getMonth(), mDateTime.getDay());
			mSearchBar.setTime(mDateTime.getHour(), mDateTime.getMinute());
		}
	}

	/**
	 * An hour click changes only the time and the minute list, so the hour grid and date are left
	 * as they are.
	 */
	private void onCompletedTASK_HOUR_CLICK(int id, Integer result) {
		if (!Tive.FAILED(result)) {
			

			mSearchBar.setTime(mDateTime.getHour(), mDateTime.getMinute());

			
			mGridMinute.setMinuteList(mMinuteList, mDateTime.getMinute());
		}
	}

	private void onCompletedTASK_MIN_CLICK(int id, Integer result) {
		if (!Tive.FAILED(result)) {
			

			mSearchBar.setTime(mDateTime.getHour(), mDateTime.getMinute());
		}
	}

	/**
	 * Returns 1 on success and null where loading stops early.
	 */
	@Override
	public Integer doInBackground(int id) {
		if (id == TASK_LOADING) {

			if (!Tive.SUCCEEDED(loadRecorderInfo())) {
				TiveLog.print("(doInBackground #) loadRecorderInfo Failed !!");
				return null;
			}
			boolean isInitlib = this.InitLibrary();
			if (isInitlib == false) {
				return null;
			}

			// The array from GetCalendar seeds mDateTime; when set rejects it the load stops and
			// the month lists stay unfetched.
			int[] day = jniRTSP.getInstance().GetCalendar(mRecorderData.mUrl,
														mRecorderData.mPort,
														mRecorderData.mId, 
														mRecorderData.mPw, 
														mStreamIndex,
														mRecorderData.mBrand,
														mRecorderData.mModelType,
														mRecorderData.mModel,
														mRecorderData.mMedia,
														mChannelMask,
														bRecorder);
			
			if(!mDateTime.set(day)){
				
				return null;
			}

			// Each later call narrows on the date fields just set: year and month give the day
			// list, adding the day gives the hour list, adding the hour gives the minute list.
			mDayList = jniRTSP.getInstance().GetCalendarMonth(mRecorderData.mUrl,
															mRecorderData.mPort,
															mRecorderData.mId, 
															mRecorderData.mPw, 
															mStreamIndex,
															mRecorderData.mBrand,
															mRecorderData.mModelType,
															mRecorderData.mModel,
															mRecorderData.mMedia, 
															mChannelMask,
															mDateTime.getYear(), 
															mDateTime.getMonth(),
															mRecorderData.getIn_bDDVRLS(),bRecorder);

			mHourList = jniRTSP.getInstance().GetCalendarDay(mRecorderData.mUrl,
															mRecorderData.mPort, 
															mRecorderData.mId,
															mRecorderData.mPw, 
															mStreamIndex,
															mRecorderData.mBrand,
															mRecorderData.mModelType,
															mRecorderData.mModel,
															mRecorderData.mMedia,
															mChannelMask,
															mDateTime.getYear(),
															mDateTime.getMonth(), 
															mDateTime.getDay(),
															mRecorderData.getIn_bDDVRLS(),bRecorder);

			mMinuteList = jniRTSP.getInstance().GetCalendarHour(mRecorderData.mUrl,
																mRecorderData.mPort, 
																mRecorderData.mId,
																mRecorderData.mPw, 
																mStreamIndex,
																mRecorderData.mBrand,
																mRecorderData.mModelType,
																mRecorderData.mModel,
																mRecorderData.mMedia, 
																mChannelMask,
																mDateTime.getYear(),
																mDateTime.getMonth(), 
																mDateTime.getDay(),
																mDateTime.getHour(),
																mRecorderData.getIn_bDDVRLS(),bRecorder);

			return 1;

		} else if (id == TASK_CHANGE_DATE) {
			
			// The calendar has already been moved by the click handler before this task runs, so
			// its year and month are copied here.
			mDateTime.setYear(mCalendar.getYear());
			mDateTime.setMonth(mCalendar.getMonth());

			mDayList = jniRTSP.getInstance().GetCalendarMonth(mRecorderData.mUrl,
															mRecorderData.mPort,
															mRecorderData.mId, 
															mRecorderData.mPw, 
															mStreamIndex,
															mRecorderData.mBrand,
															mRecorderData.mModelType,
															mRecorderData.mModel,
															mRecorderData.mMedia, 
															mChannelMask,
															mDateTime.getYear(), 
															mDateTime.getMonth(),
															mRecorderData.getIn_bDDVRLS(),bRecorder);
			
			// The list is indexed from 0, so 1 is added: {0, 0, 2, 0} selects index 2, which is
			// day 3.
			mDateTime.setDay(getSelectValue(mDayList)+1);

			mHourList = jniRTSP.getInstance().GetCalendarDay(mRecorderData.mUrl,
															mRecorderData.mPort, 
															mRecorderData.mId, 
															mRecorderData.mPw, 
															mStreamIndex,
															mRecorderData.mBrand,
															mRecorderData.mModelType,
															mRecorderData.mModel,
															mRecorderData.mMedia,
															mChannelMask,
															mDateTime.getYear(),
															mDateTime.getMonth(), 
															mDateTime.getDay(),
															mRecorderData.getIn_bDDVRLS(),bRecorder);

			mDateTime.setHour(getSelectValue(mHourList));

			mMinuteList = jniRTSP.getInstance().GetCalendarHour(mRecorderData.mUrl,
																mRecorderData.mPort, 
																mRecorderData.mId,
																mRecorderData.mPw, 
																mStreamIndex,
																mRecorderData.mBrand,
																mRecorderData.mModelType,
																mRecorderData.mModel,
																mRecorderData.mMedia, 
																mChannelMask,
																mDateTime.getYear(),
																mDateTime.getMonth(), 
																mDateTime.getDay(),
																mDateTime.getHour(),
																mRecorderData.getIn_bDDVRLS(),bRecorder);

			mDateTime.setMinute(getSelectValue(mMinuteList));
			// The time index is read only when the minute list has entries.
			if (mMinuteList != null && mMinuteList.length > 0)
				mTimeIndex = mMinuteList[mDateTime.getMinute()];
			
		} else if (id == TASK_MONTH_CLICK) {
			return doInBackgroundTASK_MONTH_CLICK();
		} else if (id == TASK_HOUR_CLICK) {
			return doInBackgroundTASK_HOUR_CLICK();
		} else if (id == TASK_MIN_CLICK) {
			return doInBackgroundTASK_MIN_CLICK();
		}

		return null;
	}

	@Override
	public void onCompleted(int id, Integer result) {
		if (id == TASK_LOADING) {
			
			// Layout must be set before any view is used, since the view fields stay null until
			// initLayout.
			initLayout();

			mCalendar.setStringOfYearMonth(mDateTime.getYear(), mDateTime.getMonth());

			// The calendar draw is skipped when the month list was never fetched, e.g. when
			// mDateTime.set rejected the array.
			if (mDayList != null)
				mCalendar.drawCalendarWithInfo(mDayList, mDateTime.getDay());

			mSearchBar.setDate(mDateTime.getYear(), mDateTime.getMonth(), mDateTime.getDay());
			mSearchBar.setTime(mDateTime.getHour(), mDateTime.getMinute());

			mGridHour.setHourList(mHourList, mDateTime.getHour());
			mGridMinute.setMinuteList(mMinuteList, mDateTime.getMinute());
		} else if (id == TASK_CHANGE_DATE) {
			mSearchBar.setDate(mDateTime.getYear(), mDateTime.getMonth(), mDateTime.getDay());
			mSearchBar.setTime(mDateTime.getHour(), mDateTime.getMinute());

			mCalendar.setStringOfYearMonth(mDateTime.getYear(), mDateTime.getMonth());

			mCalendar.drawCalendarWithInfo(mDayList, mDateTime.getDay());

			mGridHour.setHourList(mHourList, mDateTime.getHour());
			mGridMinute.setMinuteList(mMinuteList, mDateTime.getMinute());

			
		} else if (id == TASK_MONTH_CLICK) {
			onCompletedTASK_MONTH_CLICK(id, result);
		} else if (id == TASK_HOUR_CLICK) {
			onCompletedTASK_HOUR_CLICK(id, result);
		} else if (id == TASK_MIN_CLICK) {
			onCompletedTASK_MIN_CLICK(id, result);
		}
	}

	/**
	 * Returns true only for the play button, including when a toast rejects the selection;
	 * calendar navigation returns false.
	 */
	@Override
	public boolean onTiveClick(int id, int value) {
		boolean isNeedFlip = false;

		if (id == R.id.remote_search_control_btn_play) {
			isNeedFlip = true;
			int tmpHour = mDateTime.getHour();
			int tmpMinute = mDateTime.getMinute();

			// Any list missing means the load did not complete, so there is nothing to play.
			if (mDayList == null || mHourList == null || mMinuteList == null) {
				Toast.makeText(mContext, getResources().getString(R.string.toast_message_no_data_data_time), Toast.LENGTH_SHORT).show();
				return isNeedFlip;
			}

			// Both the hour and the minute need recordings, e.g. hour 14 with mHourList[14] == 0
			// shows the no-data toast.
			if (mHourList[tmpHour] == 0 || mMinuteList[tmpMinute] == 0) {
				Toast.makeText(mContext, getResources().getString(R.string.toast_message_no_data_time), Toast.LENGTH_SHORT).show();
				return isNeedFlip;
			}

			if (mSceneListener != null) {
				// The search session is closed before the chosen moment is handed to the parent.
				DestroyLibrary();

				Intent intent = new Intent();
				intent.putExtra("_year", mDateTime.getYear());
				intent.putExtra("_month", mDateTime.getMonth());
				intent.putExtra("_day", mDateTime.getDay());
				intent.putExtra("_hour", mDateTime.getHour());
				intent.putExtra("_minute", mDateTime.getMinute());
				intent.putExtra("_secode", mDateTime.getSecond());
				intent.putExtra("_timeindex",mTimeIndex);
				mSceneListener.onTiveActivityResult(TiveConstant.RESULT_CODE_REMOTE_SEARCH, intent);
			}
		} else if (id == R.id.calendar_prev_year) {
			// Each navigation button moves the calendar first, then reloads the lists through
			// TASK_CHANGE_DATE.
			mCalendar.prevYear();

			TiveTask task = new TiveTask(TASK_CHANGE_DATE, mContext, this);
			task.execute();
		} else if (id == R.id.calendar_next_year) {
			mCalendar.nextYear();

			TiveTask task = new TiveTask(TASK_CHANGE_DATE, mContext, this);
			task.execute();
		} else if (id == R.id.calendar_prev_month) {
			mCalendar.prevMonth();

			TiveTask task = new TiveTask(TASK_CHANGE_DATE, mContext, this);
			task.execute();
		} else if (id == R.id.calendar_next_month) {
			mCalendar.nextMonth();

			TiveTask task = new TiveTask(TASK_CHANGE_DATE, mContext, this);
			task.execute();
		}

		return isNeedFlip;
	}

	@Override
	public void onTiveEvent(int event) { 
		TiveLog.print("onTiveEvent");
		// A negative event means the tapped day has no data; otherwise the event is taken as the
		// day number.
		if (event < 0)
		{
			Toast.makeText(mContext, getResources().getString(R.string.toast_message_no_data_day), Toast.LENGTH_SHORT).show();
		}
		else 
		{
			mClickDay = event;

			TiveTask task = new TiveTask(TASK_MONTH_CLICK, mContext, this);
			task.execute();
		}
	}
	@Override
	public void onTiveGridItemClick(int gridId, int pos, int value) {
		TiveLog.print("GridItem click");
		// Grid id 2 runs the hour task and 3 the minute task; value is the hour or minute that was
		// clicked.
		if (gridId == 2) {
			mClickHourMINValue = value;

			TiveTask task = new TiveTask(TASK_HOUR_CLICK, mContext, this);
			task.execute();
		} else if (gridId == 3) {
			mClickHourMINValue = value;

			TiveTask task = new TiveTask(TASK_MIN_CLICK, mContext, this);
			task.execute();
		}
	}
}
