package com.sylelin.tive.remotesearch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;
import android.widget.Toast;

import com.sylelin.tive.R;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.database.TiveDateTime;
import com.sylelin.tive.database.TiveDevice;
import com.sylelin.tive.listener.OnTiveSceneListener;
import com.sylelin.tive.listener.OnTiveTaskListener;
import com.sylelin.tive.task.TiveTask;
import com.sylelin.tive.util.Tive;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveUtil;

import exam.aview.jniRTSP;

/**
 * Date/Time tab of RemoteSearchActivity: the user picks a date and a time; Check asks the camera
 * whether a recording is there (GetTimeIndex), Play does the same and, when there is one, hands
 * the time to the parent as result 9.
 */
public class RemoteDateTimeSearchActivity extends Activity implements OnTiveTaskListener, View.OnClickListener {

	private final int TASK_LOADING = 0;
	private final int TASK_CHECK = 1;
	private final int TASK_PLAY = 2;

	public Context mContext = null;
	private OnTiveSceneListener mSceneListener = null;
	private DatePicker mDatePicker = null;
	private TimePicker mTimePicker = null;

	/** Protocol Setup. */
	private String mDeviceIndex = null;
	private int mStreamIndex = 0;
	private int bRecorder = 0;
	protected TiveDevice mTiveDevice = null;

	/** The camera's clock, read on loading; the pickers start there. */
	private TiveDateTime mCameraDateTime = null;
	/** The picked time, copied from the pickers on the UI thread before a task starts. */
	private TiveDateTime mDateTime = null;
	/** GetTimeIndex's answer for mDateTime; 0 or less means nothing recorded there. */
	private int mTimeIndex = 0;
	/**
	 * The search session stays open until Play, like the calendar tab's, since the tabs share its
	 * index; the parent closes every search when it goes.
	 */
	private boolean mIsSearchOpen = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;

		Intent intent = getIntent();
		mDeviceIndex = intent.getStringExtra("_index");
		mStreamIndex = intent.getIntExtra("STREAM_INDEX", 0);

		if (getParent() instanceof OnTiveSceneListener) {
			mSceneListener = (OnTiveSceneListener) getParent();
		}
		mCameraDateTime = new TiveDateTime();
		mDateTime = new TiveDateTime();

		initLayout();

		if (!Tive.ERROR(mDeviceIndex)) {
			startTask(TASK_LOADING);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initLayout() {
		setContentView(R.layout.remote_datetime_search);

		mDatePicker = (DatePicker) findViewById(R.id.remote_datetime_search_date_picker);
		mTimePicker = (TimePicker) findViewById(R.id.remote_datetime_search_time_picker);
		mTimePicker.setIs24HourView(true);

		TiveUtil.setViewWithClickListener(this, this, R.id.remote_datetime_search_btn_check);
		TiveUtil.setViewWithClickListener(this, this, R.id.remote_datetime_search_btn_play);
	}

	/**
	 * A tab's own window can't host a dialog inside an ActivityGroup, so the task's loading dialog
	 * is built on the parent.
	 */
	private void startTask(int taskId) {
		Context dialogContext = (getParent() != null) ? getParent() : mContext;
		TiveTask task = new TiveTask(taskId, dialogContext, this);
		task.execute();
	}

	/**
	 * Copies the pickers into mDateTime; DatePicker months are 0-11, mDateTime's 1-12. The pickers
	 * have no seconds, so a picked time starts at second 0.
	 */
	private void readPickers() {
		mDatePicker.clearFocus();
		mTimePicker.clearFocus();

		mDateTime.setYear(mDatePicker.getYear());
		mDateTime.setMonth(mDatePicker.getMonth() + 1);
		mDateTime.setDay(mDatePicker.getDayOfMonth());
		mDateTime.setHour(mTimePicker.getCurrentHour());
		mDateTime.setMinute(mTimePicker.getCurrentMinute());
		mDateTime.setSecond(0);
	}

	private boolean loadDeviceInfo() {
		if (mTiveDevice == null) {
			TiveData data = DatabaseHandler.getInstance().selectDeviceInfo(mContext, mDeviceIndex);
			if (data == null) {
				return false;
			}
			mTiveDevice = new TiveDevice(data);
		}
		return true;
	}

	private boolean jniInitSearch() {
		return jniRTSP.getInstance().InitSearch(mTiveDevice.mUrl, mTiveDevice.mPort,
				mTiveDevice.mId, mTiveDevice.mPw, mStreamIndex, mTiveDevice.mBrand,
				mTiveDevice.mModelType, mTiveDevice.mModel, mTiveDevice.mMedia,
				mTiveDevice.mDeviceChannel, mTiveDevice.mDDVRLS, mTiveDevice.mId, bRecorder) != 0;
	}

	private boolean jniDestroySearch() {
		return jniRTSP.getInstance().DestroySearch(mStreamIndex, mTiveDevice.mBrand,
				mTiveDevice.mModelType, mTiveDevice.mModel, mTiveDevice.mMedia) != 0;
	}

	private int[] jniGetCalendar() {
		return jniRTSP.getInstance().GetCalendar(mTiveDevice.mUrl, mTiveDevice.mPort,
				mTiveDevice.mId, mTiveDevice.mPw, mStreamIndex,
				mTiveDevice.mBrand, mTiveDevice.mModelType, mTiveDevice.mModel, mTiveDevice.mMedia,
				mTiveDevice.mDeviceChannel, bRecorder);
	}

	/**
	 * The time index of the recording at dateTime; 0 or less when nothing is recorded there.
	 */
	private int jniGetTimeIndex(TiveDateTime dateTime) {
		return jniRTSP.getInstance().GetTimeIndex(mTiveDevice.mUrl, mTiveDevice.mPort,
				mTiveDevice.mId, mTiveDevice.mPw, mStreamIndex,
				mTiveDevice.mBrand, mTiveDevice.mModelType, mTiveDevice.mModel, mTiveDevice.mMedia,
				mTiveDevice.mDeviceChannel,
				dateTime.getYear(), dateTime.getMonth(), dateTime.getDay(),
				dateTime.getHour(), dateTime.getMinute(), dateTime.getSecond(),
				mTiveDevice.mDDVRLS, bRecorder);
	}

	/** Opens the search session unless it is open. */
	private boolean openSearch() {
		if (!mIsSearchOpen) {
			mIsSearchOpen = jniInitSearch();
			if (!mIsSearchOpen) {
				TiveLog.print("(doInBackground #) InitSearch Failed !!");
			}
		}
		return mIsSearchOpen;
	}

	/**
	 * Asks for the time index of mDateTime. Returns null when the camera can't be searched.
	 */
	private Integer doInBackgroundTimeIndex() {
		mTimeIndex = 0;

		if (!loadDeviceInfo() || !openSearch()) {
			return null;
		}
		mTimeIndex = jniGetTimeIndex(mDateTime);

		return mTimeIndex;
	}

	@Override
	public Integer doInBackground(int taskId) {
		if (taskId == TASK_LOADING) {
			if (!loadDeviceInfo() || !openSearch()) {
				return null;
			}
			return mCameraDateTime.set(jniGetCalendar()) ? 1 : null;
		} else if (taskId == TASK_CHECK || taskId == TASK_PLAY) {
			return doInBackgroundTimeIndex();
		}
		return null;
	}

	@Override
	public void onCompleted(int taskId, Integer result) {
		if (taskId == TASK_LOADING) {
			// The pickers start at the camera's clock; without it they keep the phone's.
			if (result != null) {
				mDatePicker.updateDate(mCameraDateTime.getYear(), mCameraDateTime.getMonth() - 1, mCameraDateTime.getDay());
				mTimePicker.setCurrentHour(mCameraDateTime.getHour());
				mTimePicker.setCurrentMinute(mCameraDateTime.getMinute());
			}
		} else if (taskId == TASK_CHECK) {
			if (result != null && result > 0) {
				Toast.makeText(mContext, getResources().getString(R.string.toast_remote_on_completed_click_play_btn), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(mContext, getResources().getString(R.string.toast_message_no_data_data_time), Toast.LENGTH_SHORT).show();
			}
		} else if (taskId == TASK_PLAY) {
			if (result == null || result <= 0) {
				Toast.makeText(mContext, getResources().getString(R.string.toast_message_no_data_data_time), Toast.LENGTH_SHORT).show();
				return;
			}

			if (mSceneListener != null) {
				// The search session is torn down before the chosen time is passed on.
				jniDestroySearch();
				mIsSearchOpen = false;

				Intent intent = new Intent();
				intent.putExtra("_year", mDateTime.getYear());
				intent.putExtra("_month", mDateTime.getMonth());
				intent.putExtra("_day", mDateTime.getDay());
				intent.putExtra("_hour", mDateTime.getHour());
				intent.putExtra("_minute", mDateTime.getMinute());
				intent.putExtra("_secode", mDateTime.getSecond());
				intent.putExtra("_timeindex", mTimeIndex);
				mSceneListener.onTiveActivityResult(9, intent);
			}
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();

		if (Tive.ERROR(mDeviceIndex)) {
			Toast.makeText(mContext, getResources().getString(R.string.toast_message_no_data_data_time), Toast.LENGTH_SHORT).show();
			return;
		}

		if (id == R.id.remote_datetime_search_btn_check) {
			readPickers();
			startTask(TASK_CHECK);
		} else if (id == R.id.remote_datetime_search_btn_play) {
			readPickers();
			startTask(TASK_PLAY);
		}
	}
}
