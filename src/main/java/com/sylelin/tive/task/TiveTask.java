package com.sylelin.tive.task;

import android.content.Context;
import android.os.AsyncTask;

import com.sylelin.tive.listener.OnTiveTaskListener;
import com.sylelin.tive.util.TiveUtil;

/**
 * Runs listener.doInBackground(taskId) on a worker thread and then
 * listener.onCompleted(taskId, result) on the UI thread; a null result is passed on as null.
 * Start it with execute() on the UI thread. The Context must be an Activity when a loading dialog
 * is shown.
 *
 * The loading dialog is the shared one of TiveUtil.showLoadingDialog, so that a screen can close
 * it with TiveUtil.hideLoadingDialog():
 * - TASK_MODE_DEFAULT (the three-argument constructor, and mode 0): shown while the task runs and
 *   closed before onCompleted;
 * - TASK_MODE_NO_LOADING (mode 1): none;
 * - TASK_MODE_KEEP (mode 2, and the boolean constructor with true): shown when the task starts
 *   and left open; the listener closes it with TiveUtil.hideLoadingDialog() once its screen is
 *   ready.
 */
public class TiveTask extends AsyncTask<String, Integer, Integer> {
	public static final int TASK_MODE_DEFAULT = 0;
	public static final int TASK_MODE_NO_LOADING = 1;
	public static final int TASK_MODE_KEEP = 2;

	private int mTaskId = -1;
	private int mMode = TASK_MODE_DEFAULT;
	private Context mContext = null;
	private OnTiveTaskListener mListener = null;

	public TiveTask(int taskId, Context context, OnTiveTaskListener listener) {
		this(taskId, context, TASK_MODE_DEFAULT, listener);
	}

	/**
	 * isKeepLoading true leaves the loading dialog open after the task (TASK_MODE_KEEP); false
	 * is TASK_MODE_DEFAULT.
	 */
	public TiveTask(int taskId, Context context, boolean isKeepLoading, OnTiveTaskListener listener) {
		this(taskId, context, isKeepLoading ? TASK_MODE_KEEP : TASK_MODE_DEFAULT, listener);
	}

	public TiveTask(int taskId, Context context, int mode, OnTiveTaskListener listener) {
		mTaskId = taskId;
		mContext = context;
		mMode = mode;
		mListener = listener;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (mMode == TASK_MODE_DEFAULT || mMode == TASK_MODE_KEEP) {
			TiveUtil.showLoadingDialog(mContext);
		}
	}

	@Override
	protected Integer doInBackground(String... params) {
		return (mListener != null) ? mListener.doInBackground(mTaskId) : null;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		// Closed before the listener runs, so a dialog that onCompleted opens (for example by
		// starting a keeping task) stays up.
		if (mMode == TASK_MODE_DEFAULT) {
			TiveUtil.hideLoadingDialog();
		}
		if (mListener != null) {
			mListener.onCompleted(mTaskId, result);
		}
	}
}
