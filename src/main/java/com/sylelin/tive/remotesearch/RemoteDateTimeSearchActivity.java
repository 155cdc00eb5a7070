package com.sylelin.tive.remotesearch;

import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;
import android.widget.Toast;

import com.sylelin.tive.R;
import com.sylelin.tive.database.TiveDateTime;
import com.sylelin.tive.util.Tive;
import com.sylelin.tive.util.TiveUtil;

/**
 * Date/Time tab of RemoteSearchActivity: the user picks a date and a time; Check asks the camera
 * whether a recording is there (GetTimeIndex), Play does the same and, when there is one, hands
 * the time to the parent as result 9.
 */
public class RemoteDateTimeSearchActivity extends RemoteSearchTabSuper implements View.OnClickListener {

	private final int TASK_LOADING = 0;
	private final int TASK_CHECK = 1;
	private final int TASK_PLAY = 2;

	private DatePicker mDatePicker = null;
	private TimePicker mTimePicker = null;

	/** The camera's clock, read on loading; the pickers start there. */
	private TiveDateTime mCameraDateTime = null;
	/** The picked time, copied from the pickers on the UI thread before a task starts. */
	private TiveDateTime mDateTime = null;
	/** GetTimeIndex's answer for mDateTime; 0 or less means nothing recorded there. */
	private int mTimeIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mCameraDateTime = new TiveDateTime();
		mDateTime = new TiveDateTime();

		initLayout();

		if (!Tive.ERROR(mDeviceIndex)) {
			startTask(TASK_LOADING);
		}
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

	/**
	 * Asks for the time index of mDateTime. Returns null when the camera can't be searched.
	 */
	private Integer doInBackgroundTimeIndex() {
		mTimeIndex = 0;

		if (!openSearch()) {
			return null;
		}
		mTimeIndex = jniGetTimeIndex(mDateTime);

		return mTimeIndex;
	}

	@Override
	public Integer doInBackground(int taskId) {
		if (taskId == TASK_LOADING) {
			if (!openSearch()) {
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

			setPlayResult(mDateTime, mTimeIndex);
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
