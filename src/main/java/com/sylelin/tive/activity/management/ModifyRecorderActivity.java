/*
 * Lets the user edit one stored recorder entry, chosen by the "_index" intent extra. onCreate
 * checks the index, builds the layout and starts a TiveTask; its doInBackground loads the row, and
 * onCompleted copies that row into the info and option views. Save, connection check and send-link
 * each first pass isValidData, then rebuild mTiveData from the views through makeTiveData. Save
 * then starts a second task that writes the row and ends the activity with RESULT_CODE_UPDATE. A
 * missing or blank index skips the layout and shows a dialog whose button closes the activity.
 */
package com.sylelin.tive.activity.management;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sylelin.tive.R;
import com.sylelin.tive.TiveBranding;
import com.sylelin.tive.TiveConstant;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.RecorderData;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.listener.OnTiveClickListener;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.listener.OnTiveEventListener;
import com.sylelin.tive.listener.OnTiveFuncListener;
import com.sylelin.tive.listener.OnTiveNaviListener;
import com.sylelin.tive.listener.OnTiveTaskListener;
import com.sylelin.tive.task.TiveTask;
import com.sylelin.tive.view.TiveNavigationBar;
import com.sylelin.tive.view.TiveRecorderFuncView;
import com.sylelin.tive.view.TiveRecorderInfoView;
import com.sylelin.tive.view.TiveRecorderOptionView;

/**
 * 레코더 수정
 */
@Deprecated
public class ModifyRecorderActivity extends Activity
	implements OnTiveNaviListener, OnTiveTaskListener,
			   OnTiveEventListener, OnTiveDialogListener, OnTiveClickListener, OnTiveFuncListener
{
	/**
	 * DIALOG_INVALID_INDEX and TASK_SELECT are both 0, but they never collide: one is only
	 * compared with dialog ids and the other only with task types.
	 */
	private final int DIALOG_INVALID_INDEX = 0x00;
	/**
	 * Task type ids given to TiveTask; doInBackground and onCompleted compare against them to pick
	 * the load or the write step.
	 */
	private final int TASK_SELECT = 0x00;
	private final int TASK_UPDATE = 0x01;
	
	private Context mContext = null;
	private TiveNavigationBar mNavigationBar = null;
	private TiveRecorderInfoView mInfoView = null;
	private TiveRecorderOptionView mOptionView = null;
	private TiveRecorderFuncView mFuncView = null;
	/**
	 * Holds the row loaded by TASK_SELECT until makeTiveData replaces it with values read from the
	 * views, which the update task then writes.
	 */
	private TiveData mTiveData = null;
	/**
	 * Row key kept as a string: selectDVRInfo receives it as is, while makeTiveData runs it
	 * through Integer.parseInt.
	 */
	private String mDVRIndex = null;
	
	
	/**
	 * activity life-cycle
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mContext = this;
		
		boolean isValid = false;
		
		Intent intent = getIntent();
		if (intent != null) {
			mDVRIndex = intent.getStringExtra("_index");
			// Trimming makes an index of only spaces count as blank, so "  " leads to the
			// invalid-index dialog.
			if (mDVRIndex != null && !mDVRIndex.trim().equals("")) {
				isValid = true;
			}
		}
		
		if (isValid) {
			// The layout has to exist before the task starts, because onCompleted writes into
			// mInfoView and mOptionView, which initLayout looks up.
			initLayout();
			TiveTask task = new TiveTask(TASK_SELECT, mContext, this);
			task.execute();
		}
		else {
			// On this path setContentView never runs and every view field stays null, which the
			// null checks in onDestroy and isValidData allow for.
			showTiveDialog(DIALOG_INVALID_INDEX);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mNavigationBar != null) {
			mNavigationBar.release();
		}
		if (mInfoView != null) {
			mInfoView.release();
		}
		if (mOptionView != null) {
			mOptionView.release();
		}
		
		mContext = null;
		mNavigationBar = null;
		mInfoView = null;
		mOptionView = null;
		mTiveData = null;
		
		System.gc();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	//=====================================================
	// Private methods
	//=====================================================
	/**
	 * init layout
	 */
	private void initLayout() {
		setContentView(R.layout.modify_recorder);
		
		mNavigationBar = (TiveNavigationBar)findViewById(R.id.navigationbar);
		mNavigationBar.setTitle(R.string.management_title_recorder);
		// For brand index 2 this second setTitle overrides the recorder title set just above.
		if( TiveBranding.getInstance().GetDistBrandIndex() == 2 )
			mNavigationBar.setTitle(R.string.management_title_dvr);
		mNavigationBar.setButton(TiveNavigationBar.NAVI_BUTTON_LEFT, R.string.btn_back, View.VISIBLE);
		mNavigationBar.setButton(TiveNavigationBar.NAVI_BUTTON_RIGHT, R.string.btn_save, View.VISIBLE);	
		mNavigationBar.setClickListener(this);
	
		mInfoView = (TiveRecorderInfoView)findViewById(R.id.manage_recorder_info);
		mOptionView = (TiveRecorderOptionView)findViewById(R.id.manage_recorder_option);
		mFuncView = (TiveRecorderFuncView)findViewById(R.id.manage_recorder_function_view);
		
		mInfoView.setOnTiveEventListener(this);
		mFuncView.setOnTiveClickListener(this);
	}
	
	/**
	 * show dialog
	 * @param dialogId dialog-id
	 */
	private void showTiveDialog(int dialogId) {
		TiveDialog dlg = new TiveDialog(mContext, dialogId);
		dlg.setTitle(getResources().getString(R.string.dialog_title_normal));
		
		if (dialogId == DIALOG_INVALID_INDEX) {
			dlg.setMessage(getResources().getString(R.string.dialog_message_invalid_index));
			dlg.setButton(TiveDialog.BUTTON_TYPE_POSITIVE, getResources().getString(R.string.dialog_button_ok));
			dlg.setDialogListener(this);
			dlg.show();
		}
	}
	
	/**
	 * check data
	 * @return boolean true or false
	 */
	private boolean isValidData() {
		// Before the layout exists this returns false. Otherwise both views must accept their
		// text, and the option view's check depends on the address type chosen in the info view.
		if (mInfoView == null || mOptionView == null) return false;
		if (mInfoView.isValidEditText() &&
			mOptionView.isValidEditText(mInfoView.getAddressType())) {
			return true;
		}
		else {
			return false;
		}
	}
	
	/**
	 * make tivedata
	 */
	private void makeTiveData() {
		if (mTiveData == null) {
			mTiveData = new TiveData();
		}
		else {
			mTiveData.clear();
		}
		
		RecorderData recorderData = new RecorderData();
        // The index string passed the blank check in onCreate; here it must also parse as a whole
        // number.
        recorderData.mIndex = Integer.parseInt(mDVRIndex);
        
        recorderData.mBrand = mInfoView.getBrand();
        recorderData.mModelType = mInfoView.getModelType();
        recorderData.mModel = mInfoView.getModel();
        recorderData.mMedia = mInfoView.getMedia();
        recorderData.mAddressType = mInfoView.getAddressType();
        recorderData.mMaxChannel = mInfoView.getMaxChannel();
        
        recorderData.mStream = mInfoView.getStream();
        recorderData.mUrl = mInfoView.getUrl();
        recorderData.mPort = mInfoView.getPort();
        recorderData.mName = mInfoView.getName();
        recorderData.mPort = mInfoView.getPort();
		recorderData.mWebPort = mInfoView.getWebPort();
		
        recorderData.mId = mOptionView.getUserId();
        recorderData.mPw = mOptionView.getUserPw();
        // The FPS text is parsed as an int, so this step relies on isValidData having run first in
        // every caller.
        recorderData.mFPS = Integer.parseInt(mOptionView.getFps());
		recorderData.mDvrnsId = mOptionView.getDvrnsId();

		// The object built from the view values becomes mTiveData, and it is what the update task,
		// checkConnection and sendData receive.
		mTiveData = recorderData.getTiveData();

		/* debug */
		mTiveData.print();
	}
	
	private void save() {
		// If validation fails nothing happens and the activity stays open, so the user can correct
		// the fields.
		if (isValidData()) {
			makeTiveData();
			if (mTiveData != null) {
				TiveTask task = new TiveTask(TASK_UPDATE, mContext, this);
				task.execute();
			}
		}
	}

	
	//=====================================================
	// OnTiveNaviListener
	// OnTiveTaskListener
	// OnTiveEventListener
	// OnTiveDialogListener
	// OnTiveClickListener
	//=====================================================
	/**
	 * OnTiveNaviListener
	 */
	@Override
	public boolean onNaviButtonClick(int buttonType) {
		// Back finishes at once with RESULT_CANCELED. Save does not finish here; the activity
		// closes only once the update task reaches onCompleted.
		if (buttonType == TiveNavigationBar.NAVI_BUTTON_LEFT) {
			setResult(RESULT_CANCELED);
			finish();
		}
		else if (buttonType == TiveNavigationBar.NAVI_BUTTON_RIGHT) {
			save();
		}
		return false;
	}
	
	/**
	 * OnTiveTaskListener
	 */
	@Override
	public Integer doInBackground(int taskType) {
		if (taskType == TASK_SELECT) {
			mTiveData = DatabaseHandler.getInstance().selectDVRInfo(mContext, mDVRIndex);
			/* debug */
			mTiveData.print();
		}
		else if (taskType == TASK_UPDATE) {
			DatabaseHandler.getInstance().updateDVRInfo(mContext, mTiveData);
		}

		return null;
	}
	
	@Override
	public void onCompleted(int taskType, Integer result) {
		// The loaded row goes through RecorderData to get typed fields, which then fill both
		// views.
		if (taskType == TASK_SELECT) {
			RecorderData recorderData = new RecorderData();
			recorderData.setData(mTiveData);
			
			mInfoView.initWithSet(recorderData.mBrand, recorderData.mModelType, recorderData.mModel,
								  recorderData.mMedia, recorderData.mAddressType, recorderData.mMaxChannel,
								  recorderData.mStream, recorderData.mName, recorderData.mUrl,
								  recorderData.mPort, recorderData.mWebPort);
			mInfoView.setDDVRLS();
			
			mOptionView.initWithSet(recorderData.mId, recorderData.mPw, String.valueOf(recorderData.mFPS),recorderData.mDvrnsId);
			// The option view receives the address type separately, so that its later validation
			// matches the loaded address type.
			mOptionView.setDeviceInfoAddressType(recorderData.mAddressType);
		}
		else if (taskType == TASK_UPDATE) {
			// Finishing only after the write step means the caller gets RESULT_CODE_UPDATE once
			// updateDVRInfo has returned.
			setResult(TiveConstant.RESULT_CODE_UPDATE);
			finish();
		}
	}
	
	/**
	 * OnTiveEventListener
	 */
	@Override
	public void onTiveEvent(int eventType) {
		// On event type 2 the option view is given the info view's current brand, model type,
		// model, media and address type, keeping its fields in step with the device choice.
		if (eventType == 2) {
			mOptionView.setDeviceInfo(mInfoView.getBrand(), mInfoView.getModelType(),
									  mInfoView.getModel(), mInfoView.getMedia(), true);
			mOptionView.setDeviceInfoAddressType(mInfoView.getAddressType());
		}
	}
	
	/**
	 * OnTiveDialogListener
	 */
	@Override
	public boolean onDialogButtonClick(int dialogType, int buttonType) {
		// The only dialog this activity shows is the invalid-index one, and any of its buttons
		// closes the activity.
		if (dialogType == DIALOG_INVALID_INDEX) {
			finish();
		}
		return false;
	}
	
	/**
	 * OnTiveClickListener
	 */
	@Override
	public boolean onTiveClick(int viewId, int index) {
		switch (viewId) {
		
		// Both function buttons rebuild mTiveData from the current view values before passing it
		// on. They report the click as handled even when validation fails, and return false only
		// when there is no function view.
		case R.id.device_function_btn_check:
			if (mFuncView != null) {
				if (isValidData()) {
					makeTiveData();
					mFuncView.checkConnection(mContext, mTiveData, this);
				}
				return true;
			}
			else {
				return false;
			}
		case R.id.device_function_btn_sendlink:
			if (mFuncView != null) {
				if (isValidData()) {
					makeTiveData();
					mFuncView.sendData(this, mTiveData);
				}
				return true;
			}
			else {
				return false;
			}
		}
		
		return false;
	}
	
	/**
	 * OnTiveFuncListener
	 */
	@Override
	public void onCompletedChecking(int result) {
		
	}
}
