/*
 * Lists the devices of the object list at index 1 for multiple selection and returns the chosen
 * devices to the caller. onCreate reads the channel slot and the selection limit from the intent,
 * builds the layout and starts a TiveTask; its doInBackground loads the device set, and
 * onCompleted binds that set to a MultipleSelectCameraAdapter. Taps in onItemClick change the
 * check state, which the adapter keeps. OK packs the checked devices' "_type_index" values and
 * names into colon-joined strings, along with the count and the channel key. Back, an empty
 * selection or a missing adapter set a cancel or failure code instead, and every button press
 * finishes the activity.
 */
package com.sylelin.tive.activity.management;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sylelin.tive.R;
import com.sylelin.tive.TiveConstant;
import com.sylelin.tive.adapter.MultipleSelectCameraAdapter;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.database.TiveDataSet;
import com.sylelin.tive.listener.OnTiveFuncBarListener;
import com.sylelin.tive.listener.OnTiveNaviListener;
import com.sylelin.tive.listener.OnTiveTaskListener;
import com.sylelin.tive.task.TiveTask;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.view.TiveFunctionBarLocal;
import com.sylelin.tive.view.TiveNavigationBar;

public class MultipleSelectDeviceActivity extends Activity
	implements AdapterView.OnItemClickListener,
			   OnTiveTaskListener, OnTiveNaviListener, OnTiveFuncBarListener {
	private final int TASK_SELECT_DEVICE = 0x00;
	
	private Context mContext = null;
	private ListView mListView = null;
	private MultipleSelectCameraAdapter mAdapter = null;
	private TiveNavigationBar mNavigationBar = null;
	private TiveFunctionBarLocal mFunctionBar = null;
	private TiveDataSet mTiveDataSet = null;
	/**
	 * Checked rows taken from the adapter when OK is pressed; onDestroy clears this set and
	 * releases the full device set.
	 */
	private TiveDataSet mSelectedDataSet = null;
	/**
	 * Stays -1 when the intent has no "channelKey". On OK it is returned unchanged, so the caller
	 * can tell which slot the selection fills.
	 */
	private int mChannelIndex = -1;
	/**
	 * Defaults to 1 and is passed to the adapter when the adapter is created.
	 */
	private int mMaxSelectChannel = 1;
		
	/**
	 * activity life-cycle
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_camera);
		mContext = this;

		Intent intent = getIntent();
		if(intent != null) {
			mChannelIndex = intent.getIntExtra("channelKey", -1);			
			mMaxSelectChannel = intent.getIntExtra("maxSelectChannelKey", 1);
			TiveLog.print("[MultipleSelectDeviceActivity] (onCreate) mChannelIndex=" + mChannelIndex + ", mMaxSelectChannel=" + mMaxSelectChannel);
		}
			
		initLayout();
		TiveTask task = new TiveTask(TASK_SELECT_DEVICE, mContext, this);
		task.execute();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if(mSelectedDataSet != null) {
			mSelectedDataSet.clear();
			mSelectedDataSet = null;
		}
		
		if(mTiveDataSet != null) {
			mTiveDataSet.release();
			mTiveDataSet = null;
		}
		
		mListView = null;
		mAdapter = null;
		mNavigationBar = null;
		mFunctionBar = null;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * AdapterView.OnItemClickListener
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int index, long id) {
		if(mAdapter != null) {
			// Taps made before the device list finishes loading do nothing, because mAdapter is
			// still null until onCompleted creates it.
			mAdapter.setCheck(index);
		}
	}
	
	//=====================================================
	// Private methods
	//=====================================================
	/**
	 * init layout
	 */
	private void initLayout() {
		TiveLog.print("[MultipleSelectDeviceActivity] (initLayout)");
		mNavigationBar = (TiveNavigationBar)findViewById(R.id.navigationbar);
		mNavigationBar.setTitle(R.string.main_title);
		
		mNavigationBar.setButton(TiveNavigationBar.NAVI_BUTTON_LEFT, R.string.btn_back, View.VISIBLE);
		mNavigationBar.setButton(TiveNavigationBar.NAVI_BUTTON_RIGHT, R.string.btn_ok, View.VISIBLE);
		mNavigationBar.setClickListener(this);
		
		mFunctionBar = (TiveFunctionBarLocal)findViewById(R.id.functionbar);
		// The function bar is hidden, so this screen shows no filter input.
		mFunctionBar.setVisibility(View.GONE);
		
		mListView = (ListView)findViewById(R.id.select_camera_list);
		mListView.setOnItemClickListener(this);
	}
	
	
	//=====================================================
	// OnTiveTaskListener
	// OnTiveNaviListener
	// OnTiveFuncBarListener
	//=====================================================
	/**
	 * OnTiveTaskListener
	 */
	@Override
	public Integer doInBackground(int taskType) {
		if(taskType == TASK_SELECT_DEVICE) {
			mTiveDataSet = DatabaseHandler.getInstance().selectObjectList(mContext, 1/*RootIndex*/);
		}
		return null;
	}
	
	@Override
	public void onCompleted(int taskType, Integer result) {
		if(taskType == TASK_SELECT_DEVICE) {
			if(mTiveDataSet != null && mListView != null) {
				// The first completion creates the adapter and attaches it; any later completion
				// hands the new set to the existing adapter.
				if(mAdapter == null) {
					mAdapter = new MultipleSelectCameraAdapter(mContext, mTiveDataSet, mMaxSelectChannel);
					mListView.setAdapter(mAdapter);
				}
				else {
					mAdapter.notifyDataSetChanged(mTiveDataSet);
				}
			}
		}
	}
	
	/**
	 * OnTiveNaviListener
	 */
	@Override
	public boolean onNaviButtonClick(int buttonType) {
		//check type 1 (cancel), 2 (ok)
		switch (buttonType) {
		// Back sets only a cancel code with no intent; finish() after the switch closes the
		// activity.
		case TiveNavigationBar.NAVI_BUTTON_LEFT:
			setResult(TiveConstant.RESULT_CODE_SELECT_CANCEL);
			break;
				
		case TiveNavigationBar.NAVI_BUTTON_RIGHT:
			if(mAdapter != null) {
				mSelectedDataSet = mAdapter.getCheckedData();
				// A null or empty checked set falls through to RESULT_CODE_SELECT_FAILED with no
				// result intent.
				if(mSelectedDataSet != null && mSelectedDataSet.getDataCount() > 0) {
					
					mAdapter.getSelectedData();
				
					Intent intent = new Intent();
					intent.putExtra("channelKey", mChannelIndex);
					String deviceIdList = new String();
					String deviceNameList = new String();
					
					TiveData check_data = null;
					int device_id = 1;
					int deviceCount = mSelectedDataSet.getDataCount();
					// A colon goes before every item except the first, so the strings never start
					// or end with ':'. For example, two devices with indexes 7 and 9 named a and b
					// give "7:9" and "a:b", with a count of 2.
					for(int i = 0 ; i < deviceCount ; i++) {
						check_data = mSelectedDataSet.getData(i);
						
						if (i > 0) deviceIdList += ":";
						if (i > 0) deviceNameList += ":";
						
						// The starting value of device_id is overwritten on every pass, so only
						// the rows' "_type_index" values reach the list.
						device_id = check_data.getInt("_type_index");						
						deviceIdList += Integer.toString(device_id);
						deviceNameList += check_data.get("_name");
					}
					
					//ex: multiDeviceIdKey=3:4:5
					intent.putExtra("multiDeviceIdKey", deviceIdList);
					//ex: multiDeviceNameKey=name1:name2:name3
					intent.putExtra("multiDeviceNameKey", deviceNameList);
					intent.putExtra("multiDeviceCountKey", deviceCount);
					
					setResult(TiveConstant.RESULT_CODE_SELECT_CAMERA, intent);
				}
				else {
					setResult(TiveConstant.RESULT_CODE_SELECT_FAILED);
				}
			}
			else {
				setResult(TiveConstant.RESULT_CODE_SELECT_FAILED);
			}
			break;
		}
				
		// Reached for every button type, so the activity always closes and the caller reads
		// whichever result code was set above.
		finish();
		return false;
	}

	@Override
	public void onTiveFilterChanged(int filterType) {}	

	/**
	 * OnTiveFuncBarListener
	 */
	@Override
	public void onTiveTextChanged(String inputText) {
		// Typed filter text goes to the adapter only after it exists; earlier text is dropped.
		if (mAdapter != null) {
			mAdapter.onTextChanged(inputText);
		}
	}
	
	@Override
	public void onTiveClearFilter() {}

}
