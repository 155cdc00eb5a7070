package com.sylelin.tive.remotesearch;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylelin.tive.R;
import com.sylelin.tive.database.TiveDateTime;
import com.sylelin.tive.util.Tive;
import com.sylelin.tive.util.TiveUtil;

import exam.aview.jniRTSP;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Event tab of RemoteSearchActivity: lists the events the camera recorded on its current day, up
 * to its current time, newest first. Its search session stays open until Play, like the calendar
 * tab's, since the tabs share its index; the parent closes every search when it goes. GetEventSearch answers, for one event type, the first event at
 * or after a start time and not after an end time (as the minute of the day, hour*60+minute, or
 * less than 0 for none), so the list is read one event at a time. Play hands the chosen event's
 * time to the parent as result 9; Filter opens RemoteEventSearchFilterActivity.
 */
public class RemoteEventSearchActivity extends RemoteSearchTabSuper implements View.OnClickListener, AdapterView.OnItemClickListener {

	private final int TASK_LOADING = 0;
	private final int TASK_PLAY = 1;

	/** Event types GetEventSearch is asked for, and the names shown for them. */
	private static final int[] EVENT_TYPES = { 1, 2, 3, 4 };
	private static final int[] EVENT_TYPE_NAMES = {
		R.string.text_motion,
		R.string.text_alarm_in,
		R.string.text_video_loss,
		R.string.text_trigger
	};

	private ListView mListView = null;
	private TextView mTextView = null;

	/** The camera's clock, read on loading: the events of its day up to this time are listed. */
	private TiveDateTime mDateTime = null;
	/** The events found, newest first: minute of the day and position in EVENT_TYPES. */
	private ArrayList<int[]> mEventList = new ArrayList<int[]>();
	private int mSelectPosition = -1;
	/** The event chosen for Play and its time index. */
	private TiveDateTime mPlayDateTime = null;
	private int mTimeIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mDateTime = new TiveDateTime();
		mPlayDateTime = new TiveDateTime();

		initLayout();

		if (!Tive.ERROR(mDeviceIndex)) {
			startTask(TASK_LOADING);
		}
	}

	private void initLayout() {
		setContentView(R.layout.remote_event_search);

		mListView = (ListView) findViewById(R.id.remote_event_search_list);
		mTextView = (TextView) findViewById(R.id.remote_event_search_text);

		mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mListView.setOnItemClickListener(this);

		TiveUtil.setViewWithClickListener(this, this, R.id.remote_event_search_btn_play);
		TiveUtil.setViewWithClickListener(this, this, R.id.remote_event_search_btn_filter);

		showEventList();
	}

	/**
	 * The first event of eventType from startMinute to endMinute (minutes of the day, both
	 * included) on mDateTime's day, as a minute of the day; less than 0 when there is none.
	 */
	private int jniGetEventSearch(int eventType, int startMinute, int endMinute) {
		return jniRTSP.getInstance().GetEventSearch(mTiveDevice.mUrl, mTiveDevice.mPort,
				mTiveDevice.mId, mTiveDevice.mPw, mStreamIndex,
				mTiveDevice.mBrand, mTiveDevice.mModelType, mTiveDevice.mModel, mTiveDevice.mMedia,
				mTiveDevice.mDeviceChannel,
				mDateTime.getYear(), mDateTime.getMonth(), mDateTime.getDay(),
				startMinute / 60, startMinute % 60,
				eventType,
				endMinute / 60, endMinute % 60,
				mTiveDevice.mDDVRLS);
	}

	/**
	 * Reads every event of the camera's current day up to its current minute, type by type, and
	 * sorts them newest first. Returns null when the camera can't be searched.
	 */
	private Integer doInBackgroundTASK_LOADING() {
		ArrayList<int[]> eventList = new ArrayList<int[]>();

		if (!openSearch()) {
			return null;
		}
		if (!mDateTime.set(jniGetCalendar())) {
			return null;
		}

		int endMinute = mDateTime.getHour() * 60 + mDateTime.getMinute();

		for (int type = 0; type < EVENT_TYPES.length; type++) {
			int startMinute = 0;
			while (startMinute <= endMinute) {
				int eventMinute = jniGetEventSearch(EVENT_TYPES[type], startMinute, endMinute);
				// The answer must move forward, else the search ends here.
				if (eventMinute < startMinute || eventMinute > endMinute) {
					break;
				}
				eventList.add(new int[] { eventMinute, type });
				startMinute = eventMinute + 1;
			}
		}

		// Newest first; events of the same minute keep the order of EVENT_TYPES.
		for (int i = 1; i < eventList.size(); i++) {
			int[] event = eventList.get(i);
			int j = i - 1;
			while (j >= 0 && eventList.get(j)[0] < event[0]) {
				eventList.set(j + 1, eventList.get(j));
				j--;
			}
			eventList.set(j + 1, event);
		}

		mEventList = eventList;
		return 1;
	}

	/**
	 * Asks the time index of the chosen event, which InitPB needs, on the session loading opened.
	 */
	private Integer doInBackgroundTASK_PLAY() {
		mTimeIndex = jniGetTimeIndex(mPlayDateTime);
		return mTimeIndex;
	}

	@Override
	public Integer doInBackground(int taskId) {
		if (taskId == TASK_LOADING) {
			return doInBackgroundTASK_LOADING();
		} else if (taskId == TASK_PLAY) {
			return doInBackgroundTASK_PLAY();
		}
		return null;
	}

	@Override
	public void onCompleted(int taskId, Integer result) {
		if (taskId == TASK_LOADING) {
			mSelectPosition = -1;
			showEventList();
		} else if (taskId == TASK_PLAY) {
			if (result == null || result <= 0) {
				Toast.makeText(mContext, getResources().getString(R.string.toast_message_no_data_time), Toast.LENGTH_SHORT).show();
				return;
			}

			setPlayResult(mPlayDateTime, mTimeIndex);
		}
	}

	/**
	 * One row per event, "yyyy/mm/dd hh:mm  Type"; the "no event data" text instead when there are
	 * none.
	 */
	private void showEventList() {
		ArrayList<String> rows = new ArrayList<String>();

		for (int[] event : mEventList) {
			rows.add(String.format(Locale.US, "%04d/%02d/%02d %02d:%02d  %s",
					mDateTime.getYear(), mDateTime.getMonth(), mDateTime.getDay(),
					event[0] / 60, event[0] % 60,
					getResources().getString(EVENT_TYPE_NAMES[event[1]])));
		}

		mListView.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_single_choice, rows));

		if (rows.isEmpty()) {
			mListView.setVisibility(View.GONE);
			mTextView.setVisibility(View.VISIBLE);
		} else {
			mListView.setVisibility(View.VISIBLE);
			mTextView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		mSelectPosition = position;
		mListView.setItemChecked(position, true);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();

		if (id == R.id.remote_event_search_btn_play) {
			if (mTiveDevice == null || mSelectPosition < 0 || mSelectPosition >= mEventList.size()) {
				Toast.makeText(mContext, getResources().getString(R.string.toast_message_no_data_time), Toast.LENGTH_SHORT).show();
				return;
			}

			int[] event = mEventList.get(mSelectPosition);
			mPlayDateTime.setYear(mDateTime.getYear());
			mPlayDateTime.setMonth(mDateTime.getMonth());
			mPlayDateTime.setDay(mDateTime.getDay());
			mPlayDateTime.setHour(event[0] / 60);
			mPlayDateTime.setMinute(event[0] % 60);
			mPlayDateTime.setSecond(0);

			startTask(TASK_PLAY);
		} else if (id == R.id.remote_event_search_btn_filter) {
			Intent intent = new Intent(mContext, RemoteEventSearchFilterActivity.class);
			startActivity(intent);
		}
	}
}
