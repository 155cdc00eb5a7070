/*
 * Lets the user pick one camera from the local database for a layout position. The position
 * arrives as the "channelKey" extra and is returned unchanged with the choice, so the caller knows
 * which slot it fills. onCreate starts a task that loads the devices, and onCompleted shows them
 * through a SelectCameraAdapter. The adapter tracks the checked row and filters by the typed text.
 * The right navigation button returns the choice, and the left one cancels.
 */
package com.sylelin.tive;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sylelin.tive.TiveConstant;
import com.sylelin.tive.adapter.SelectCameraAdapter;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.database.TiveDataSet;
import com.sylelin.tive.listener.OnTiveFuncBarListener;
import com.sylelin.tive.listener.OnTiveNaviListener;
import com.sylelin.tive.listener.OnTiveTaskListener;
import com.sylelin.tive.task.TiveTask;
import com.sylelin.tive.view.TiveFunctionBarLocal;
import com.sylelin.tive.view.TiveNavigationBar;

public class SelectDeviceActivity extends Activity
implements AdapterView.OnItemClickListener, OnTiveTaskListener, OnTiveNaviListener, OnTiveFuncBarListener {
	
	private final int                 TASK_SELECT_DEVICE = 0;

	private Context                   mContext = null;
	private ListView                  mListView = null;
	private SelectCameraAdapter       mAdapter = null;
	private TiveNavigationBar         mNavigationBar = null;
	private TiveFunctionBarLocal      mFunctionBar = null;
	private TiveDataSet               mTiveDataSet = null;
	/**
	 * Stays -1 when the "channelKey" extra is missing, and is passed back as is.
	 */
	private int                       mChannelIndex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_camera);

		mContext = this;
		Intent intent = getIntent();
		if(intent != null) {
			mChannelIndex = intent.getIntExtra("channelKey", -1);
		}

		initLayout();

		TiveTask mTiveTask = new TiveTask(TASK_SELECT_DEVICE, mContext, this);
		mTiveTask.execute(new String[0]);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		mListView = null;
		mAdapter = null;
		mNavigationBar = null;
		mFunctionBar = null;
		mTiveDataSet = null;
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onResume() {
		super.onResume();
	}

	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		if(mAdapter != null) {
			mAdapter.setCheck(position);
		}
	}

	private void initLayout() {
		mNavigationBar = (TiveNavigationBar)findViewById(R.id.navigationbar);
		mNavigationBar.setTitle(R.string.main_title);
		// 1: left button, 2: right button, 0: no image resource
		mNavigationBar.setButton(TiveNavigationBar.NAVI_BUTTON_LEFT, R.string.btn_back, 0);
		mNavigationBar.setButton(TiveNavigationBar.NAVI_BUTTON_RIGHT, R.string.btn_ok, 0);
		mNavigationBar.setClickListener(this);

		mFunctionBar = (TiveFunctionBarLocal)findViewById(R.id.functionbar);
		mFunctionBar.setOnTiveFuncBarListener(this);
		// The spinner is off, so only typed text narrows the list, through onTiveTextChanged.
		mFunctionBar.disableSpinner();

		mListView = (ListView)findViewById(R.id.select_camera_list);
		mListView.setOnItemClickListener(this);
	}

	public Integer doInBackground(int taskIndex) {
		if(taskIndex == TASK_SELECT_DEVICE) { // from Local DB
			// Only stores the loaded set; the adapter is built or refreshed in onCompleted.
			mTiveDataSet = DatabaseHandler.getInstance().selectObjectList(mContext, TiveConstant.OBJECT_TYPE_DEVICE);
		}
		return null;
	}

	public void onCompleted(int taskIndex, Integer result) {
		// onDestroy nulls mListView, so a load that completes after the activity is gone is
		// dropped. A later completion reuses the adapter with the new set.
		if(taskIndex == TASK_SELECT_DEVICE && mTiveDataSet != null && mListView != null) {
			if(mAdapter == null) {
				mAdapter = new SelectCameraAdapter(mContext, mTiveDataSet);
				mListView.setAdapter(mAdapter);
			} else {
				mAdapter.notifyDataSetChanged(mTiveDataSet);
			}
		}
	}

	public boolean onNaviButtonClick(int type) {
		if(TiveNavigationBar.NAVI_BUTTON_LEFT == type) {
			setResult(TiveConstant.RESULT_CODE_SELECT_CANCEL);
		} else if(TiveNavigationBar.NAVI_BUTTON_RIGHT == type) {
			// mAdapter is still null if OK is pressed before the load completes, and the caller
			// then gets RESULT_CODE_SELECT_FAILED with no intent.
			if(mAdapter == null) {
				setResult(TiveConstant.RESULT_CODE_SELECT_FAILED);
			} else {
				TiveData data = mAdapter.getSelectedData();
				Intent intent = new Intent();
				intent.putExtra("channelKey", mChannelIndex);
				// The camera's "_type_index" goes back under the "_index" key, next to its
				// "_name".
				intent.putExtra("_index", data.getInt("_type_index"));
				intent.putExtra("_name", data.get("_name"));
				setResult(TiveConstant.RESULT_CODE_SELECT_CAMERA, intent);
			}
		}
		// finish runs for every button type; a type matched by neither branch finishes with no
		// result set.
		finish();
		return false;
	}
	

	public void onTiveFilterChanged(int position) { }
	public void onTiveTextChanged(String text) {
		if(mAdapter != null) {
			mAdapter.onTextChanged(text);
		}
	}
	public void onTiveClearFilter() { }
}
