package com.sylelin.tive;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.sylelin.tive.listener.OnTiveSceneListener;
import com.sylelin.tive.listener.OnTiveSpinnerListener;
import com.sylelin.tive.listener.OnTiveTaskListener;

/**
 * Activity with empty lifecycle and listener bodies; the task and spinner callbacks do nothing and
 * report no result.
 */
public class ManageMultiViewActivity extends Activity implements View.OnClickListener, OnTiveSpinnerListener, OnTiveTaskListener {

	private final int                   TASK_INSERT = 1;
	private final int                   SPINNER_CHANNEL = 1;
	private final int                   MAX_CHANNEL_GROUP = 4;

	private Context                     mContext = null;
	private OnTiveSceneListener         mSceneListener = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set before initLayout so any view lookups there find their views.
		setContentView(R.layout.manage_multiview);
		
		mContext = this;

		initLayout();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initLayout() {
	}

	public void onClick(View v) {
	}

	public boolean onTiveSpinnerSelectedItem(int spinnerId, int position) {
		return false;
	}

	/**
	 * Returns no result, so onCompleted always receives null.
	 */
	public Integer doInBackground(int taskIndex) {
		return null;
	}

	public void onCompleted(int taskNum, Integer result) {
	}
}
