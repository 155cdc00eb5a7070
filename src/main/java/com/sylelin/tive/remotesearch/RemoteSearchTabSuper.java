package com.sylelin.tive.remotesearch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sylelin.tive.TiveConstant;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.database.TiveDateTime;
import com.sylelin.tive.database.TiveDevice;
import com.sylelin.tive.listener.OnTiveSceneListener;
import com.sylelin.tive.listener.OnTiveTaskListener;
import com.sylelin.tive.task.TiveTask;
import com.sylelin.tive.util.TiveLog;

import exam.aview.jniRTSP;

/**
 * Shared base of the tabs of RemoteSearchActivity (calendar, event, date/time): the camera row
 * they search, the search session at the index the parent passes, the search calls they share and
 * the hand-over of the chosen time to the parent as result 9.
 */
public abstract class RemoteSearchTabSuper extends Activity implements OnTiveTaskListener {

	public Context mContext = null;
	private OnTiveSceneListener mSceneListener = null;

	/** Protocol Setup. */
	protected String mDeviceIndex = null;
	/**
	 * The native search session index, used by every search call of the tab.
	 */
	protected int mStreamIndex = 0;
	protected int bRecorder = 0;
	/** Device Info. */
	protected TiveDevice mTiveDevice = null;
	/**
	 * The search session stays open until Play, since the tabs share its index; the parent closes
	 * every search when it goes.
	 */
	private boolean mIsSearchOpen = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;

		Intent intent = getIntent();
		mDeviceIndex = intent.getStringExtra("_index");
		mStreamIndex = intent.getIntExtra("STREAM_INDEX", 0);

		// The parent is the RemoteSearchActivity that hosts this tab.
		if (getParent() instanceof OnTiveSceneListener) {
			mSceneListener = (OnTiveSceneListener) getParent();
		}
	}

	/**
	 * A tab's own window can't host a dialog inside an ActivityGroup, so the task's loading dialog
	 * is built on the parent.
	 */
	protected void startTask(int taskId) {
		Context dialogContext = (getParent() != null) ? getParent() : mContext;
		TiveTask task = new TiveTask(taskId, dialogContext, this);
		task.execute();
	}

	/** Reads the camera row of mDeviceIndex once; false when there is none. */
	protected boolean loadDeviceInfo() {
		if (mTiveDevice == null) {
			TiveData data = DatabaseHandler.getInstance().selectDeviceInfo(mContext, mDeviceIndex);
			if (data == null) {
				return false;
			}
			mTiveDevice = new TiveDevice(data);
		}
		return true;
	}

	/**
	 * Reads the camera row and opens the search session unless it is open; false when either
	 * fails.
	 */
	protected boolean openSearch() {
		if (!loadDeviceInfo()) {
			TiveLog.print("(doInBackground #) loadDeviceInfo Failed !!");
			return false;
		}
		if (!mIsSearchOpen) {
			mIsSearchOpen = jniInitSearch();
			if (!mIsSearchOpen) {
				TiveLog.print("(doInBackground #) InitSearch Failed !!");
			}
		}
		return mIsSearchOpen;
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

	/** The camera's clock: {year, month 1-12, day, hour, minute, second}. */
	protected int[] jniGetCalendar() {
		return jniRTSP.getInstance().GetCalendar(mTiveDevice.mUrl, mTiveDevice.mPort,
				mTiveDevice.mId, mTiveDevice.mPw, mStreamIndex,
				mTiveDevice.mBrand, mTiveDevice.mModelType, mTiveDevice.mModel, mTiveDevice.mMedia,
				mTiveDevice.mDeviceChannel, bRecorder);
	}

	/**
	 * The time index of the recording at dateTime; 0 or less when nothing is recorded there.
	 */
	protected int jniGetTimeIndex(TiveDateTime dateTime) {
		return jniRTSP.getInstance().GetTimeIndex(mTiveDevice.mUrl, mTiveDevice.mPort,
				mTiveDevice.mId, mTiveDevice.mPw, mStreamIndex,
				mTiveDevice.mBrand, mTiveDevice.mModelType, mTiveDevice.mModel, mTiveDevice.mMedia,
				mTiveDevice.mDeviceChannel,
				dateTime.getYear(), dateTime.getMonth(), dateTime.getDay(),
				dateTime.getHour(), dateTime.getMinute(), dateTime.getSecond(),
				mTiveDevice.mDDVRLS, bRecorder);
	}

	/**
	 * Hands dateTime and its time index to the parent as result 9. The search session is torn down
	 * before the chosen time is passed on. Returns false, doing nothing, when no parent listens.
	 */
	protected boolean setPlayResult(TiveDateTime dateTime, int timeIndex) {
		if (mSceneListener == null) {
			return false;
		}
		jniDestroySearch();
		mIsSearchOpen = false;

		Intent intent = new Intent();
		intent.putExtra("_year", dateTime.getYear());
		intent.putExtra("_month", dateTime.getMonth());
		intent.putExtra("_day", dateTime.getDay());
		intent.putExtra("_hour", dateTime.getHour());
		intent.putExtra("_minute", dateTime.getMinute());
		intent.putExtra("_secode", dateTime.getSecond());
		intent.putExtra("_timeindex", timeIndex);
		mSceneListener.onTiveActivityResult(TiveConstant.RESULT_CODE_REMOTE_SEARCH, intent);
		return true;
	}
}
