/*
 * Runs a listener's work on an AsyncTask background thread and reports each callback with the task
 * id, optionally covering the screen with a non-cancelable loading dialog. onPreExecute shows the
 * dialog according to the mode, then calls the listener. doInBackground delegates to the listener.
 * onPostExecute hides the dialog according to the mode, then forwards the result.
 * TASK_MODE_DEFAULT shows and hides the dialog, and TASK_MODE_NO_LOADING never shows it.
 * TASK_MODE_KEEP shows it and leaves it up after completion or cancellation, so the caller must
 * close it with forceHideLoadingDialog. Any other mode value neither shows nor hides.
 */
package com.sylelin.tive.applib.util;

import android.content.Context;
import android.os.AsyncTask;

import com.sylelin.tive.dialog.LoadingDialog;

public class AppLibTask extends AsyncTask<String, Integer, Integer> {
	public static final int TASK_MODE_DEFAULT = 0;
	public static final int TASK_MODE_NO_LOADING = 1;
	public static final int TASK_MODE_KEEP = 2;

	/**
	 * Passed back in every listener call so one listener can tell several tasks apart.
	 */
	private int mTaskId = -1;
	private int mMode = TASK_MODE_DEFAULT;

	private Context mContext = null;
	private OnAppLibTaskListener mListener = null;

	private LoadingDialog mLoadingDialog = null;

	public AppLibTask(int taskId, Context context, int mode, OnAppLibTaskListener onAppLibTaskListener) {
		mTaskId = taskId;
		mContext = context;
		mListener = onAppLibTaskListener;
		mMode = mode;
		initMemberObject();
	}

	private void initMemberObject() {

	}

	/**
	 * Dismisses the dialog whatever the mode. This is the only way a TASK_MODE_KEEP dialog is
	 * closed.
	 */
	public void forceHideLoadingDialog() {
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
			mLoadingDialog = null;
		}
	}

	@Override
	protected Integer doInBackground(String... params) {
		// Without a listener the result is null, and onPostExecute still runs with null.
		return (mListener != null) ? mListener.doInBackground(mTaskId) : null;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		showLoadingDialog();
		if (mListener != null) {
			mListener.onPreExecute(mTaskId);
		}
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		hideLoadingDialog();
		if (mListener != null) {
			mListener.onPostExecute(mTaskId, result);
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected void onCancelled() {
		// The listener is not told about cancellation. Only the dialog is handled, according to
		// the mode.
		super.onCancelled();
		hideLoadingDialog();
	}

	private void showLoadingDialog() {
		boolean isShow = false;
		switch (mMode) {
		case TASK_MODE_DEFAULT:
			isShow = true;
			break;
		case TASK_MODE_NO_LOADING:
			isShow = false;
			break;
		case TASK_MODE_KEEP:
			isShow = true;
			break;
		default:
			break;
		}

		if (isShow == true) {
			// Dismisses a dialog this task already holds before creating a new one. In
			// TASK_MODE_KEEP the hide step does nothing, so the old reference is simply replaced.
			hideLoadingDialog();
			mLoadingDialog = new LoadingDialog(mContext);
			// The back key cannot close the dialog. Only the hide paths remove it.
			mLoadingDialog.setCancelable(false);
			mLoadingDialog.show();
		}
	}

	private void hideLoadingDialog() {
		boolean isHide = false;
		switch (mMode) {
		case TASK_MODE_DEFAULT:
			isHide = true;
			break;
		case TASK_MODE_NO_LOADING:
			isHide = false;
			break;
		case TASK_MODE_KEEP:
			isHide = false;
			break;
		default:
			break;
		}

		if (isHide == true && mLoadingDialog != null) {
			mLoadingDialog.dismiss();
			mLoadingDialog = null;
		}
	}

	/**
	 * AsyncTask calls doInBackground on a worker thread and the other two methods on the UI
	 * thread.
	 */
	public interface OnAppLibTaskListener {
		public Integer doInBackground(int id);

		public void onPreExecute(int id);

		public void onPostExecute(int id, Integer result);
	}
}
