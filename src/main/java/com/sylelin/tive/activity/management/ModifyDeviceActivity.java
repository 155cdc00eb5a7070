/*
 * Edits the existing device record named by the "_index" intent extra. onCreate checks the index
 * and then runs a TASK_SELECT task that loads the record into mTiveData, and onCompleted fills the
 * info and option views from it. The right navigation button calls save, which rebuilds mTiveData
 * from the views through getValidData and runs TASK_UPDATE; when that completes, the activity
 * finishes with RESULT_CODE_UPDATE. A missing or blank index shows a dialog whose button closes
 * the activity. The check and send buttons also pass getValidData's result, which is null when the
 * info view rejects its input.
 */
package com.sylelin.tive.activity.management;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sylelin.tive.R;
import com.sylelin.tive.TiveConstant;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.listener.OnTiveClickListener;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.listener.OnTiveEventListener;
import com.sylelin.tive.listener.OnTiveFuncListener;
import com.sylelin.tive.listener.OnTiveNaviListener;
import com.sylelin.tive.listener.OnTiveTaskListener;
import com.sylelin.tive.task.TiveTask;
import com.sylelin.tive.util.Tive;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.view.TiveDeviceFuncView;
import com.sylelin.tive.view.TiveDeviceInfoView;
import com.sylelin.tive.view.TiveDeviceOptionView;
import com.sylelin.tive.view.TiveNavigationBar;

public class ModifyDeviceActivity extends Activity implements
		OnTiveDialogListener, OnTiveTaskListener, OnTiveNaviListener,
		OnTiveClickListener, OnTiveEventListener, OnTiveFuncListener {

	private TiveNavigationBar mNavigationBar;
	private Context mContext;
	
	private String mDeviceIndex;
	/**
	 * Shared by all steps: it holds the loaded record after TASK_SELECT, getValidData clears and
	 * refills it, and TASK_UPDATE writes it back.
	 */
	private TiveData mTiveData;

	private final int SPINNER_BRAND			= 1;
	private final int SPINNER_MODEL_TYPE	= 2;
	private final int SPINNER_MODEL			= 3;
	private final int SPINNER_MEDIA			= 4;

	private final int DIALOG_INVALID_INDEX	= 0;

	private final int TASK_SELECT 			= 0;
	private final int TASK_UPDATE 			= 1;

	private TiveDeviceInfoView mInfoView 	= null;
	private TiveDeviceOptionView mOptionView= null;
	private TiveDeviceFuncView mFuncView 	= null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_camera);

		mContext = this;

		// The index counts only when it is present and not blank after trimming, so a value of "
		// " is rejected just like a missing extra.
		boolean valid = false;
		Intent intent = getIntent();
		if (intent != null) {

			mDeviceIndex = intent.getStringExtra("_index");

			if (mDeviceIndex != null && !mDeviceIndex.trim().equals("")) {
				valid = true;
			}
		}

		if (valid) {

			// The layout must be bound before the select task starts, because onCompleted writes
			// into mInfoView and mOptionView.
			initLayout();

			TiveTask task = new TiveTask(TASK_SELECT, mContext, this);
			task.execute();

		} else {
			// In this path the views are never bound and no record is loaded; the dialog is the
			// only way out.
			showTiveDialog(DIALOG_INVALID_INDEX);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initLayout() {
		mNavigationBar = (TiveNavigationBar) findViewById(R.id.navigationbar);
		mNavigationBar.setTitle(R.string.edit_title);
		mNavigationBar.setButton(TiveNavigationBar.NAVI_BUTTON_LEFT, R.string.btn_back, View.VISIBLE);
		mNavigationBar.setButton(TiveNavigationBar.NAVI_BUTTON_RIGHT, R.string.btn_save, View.VISIBLE);
		mNavigationBar.setClickListener(this);

		mInfoView = (TiveDeviceInfoView) findViewById(R.id.manage_device_info_view);
		mOptionView = (TiveDeviceOptionView) findViewById(R.id.manage_device_option_view);
		mFuncView = (TiveDeviceFuncView) findViewById(R.id.manage_device_function_view);

		mInfoView.setOnTiveEventListener(this);
		mInfoView.setOnTiveClickListener(this);
		mOptionView.setOnTiveClickListener(this);
		mFuncView.setOnTiveClickListener(this);
	}
	
	public TiveData getValidData(){
		TiveData tiveData = null;

		if (mInfoView != null) {
			
			// When the DDVRLS box is checked, the option view's user id and password are pushed
			// into the info view before its input is validated.
			if(mInfoView.getDDVRLS()) {
				mInfoView.setAddressInfo(mOptionView.getUserId(), mOptionView.getUserPw());
			} 

			if(mInfoView.getDDNS()) {
				
			}

			if (mInfoView.isValidEditText()) {

				// The same object is reused, and clearing it drops every key from the loaded
				// record that is not rewritten below.
				if (mTiveData == null)
					mTiveData = new TiveData();
				else
					mTiveData.clear();

				mTiveData.set("_index", mDeviceIndex);
				mTiveData.set("_brand", mInfoView.getBrand());
				mTiveData.set("_model_type", mInfoView.getModelType());
				mTiveData.set("_model", mInfoView.getModel());
				mTiveData.set("_media", mInfoView.getMedia());
				mTiveData.set("_name", mInfoView.getName());
				mTiveData.set("_url", mInfoView.getUrl());
				mTiveData.set("_port", mInfoView.getPort());
				mTiveData.set("_userid", mOptionView.getUserId());
				mTiveData.set("_userpw", mOptionView.getUserPw());
				mTiveData.set("_fps", mOptionView.getFps());
				mTiveData.set("_channel", mOptionView.getChannel());
				mTiveData.set("_video_path", mOptionView.getVideoPath());
				mTiveData.set("_image_path", mOptionView.getImagePath());

				// Save extra text with web port.
				mTiveData.set("_extra_text", mInfoView.getWebPort() );

				mTiveData.print();
				tiveData = mTiveData;
			}
		}

		// Returns null when mInfoView is unset or its input is invalid; only the info view's
		// fields are checked here.
		return tiveData;
	}

	private void save() {

		TiveLog.print("[ModifyDeviceActivity] (save) ");

		// With invalid input this sets mTiveData to null, discarding the loaded record, and no
		// update runs.
		mTiveData = getValidData(); // set device data.

		if (mTiveData != null) {
			TiveTask task = new TiveTask(TASK_UPDATE, mContext, this);
			task.execute();
		}
	}

	private void showTiveDialog(int dialogId) {
		TiveDialog dlg = new TiveDialog(mContext, dialogId);
		dlg.setTitle(getResources().getString(R.string.dialog_title_normal));

		if (dialogId == DIALOG_INVALID_INDEX) {
			dlg.setMessage(getResources().getString(
					R.string.dialog_message_invalid_index));
			dlg.setButton(TiveDialog.BUTTON_TYPE_POSITIVE, getResources().getString(
					R.string.dialog_button_ok));
			dlg.setDialogListener(this);
			dlg.show();
		}

	}

	@Override
	public boolean onDialogButtonClick(int dialogId, int btnType) {
		// The invalid-index dialog closes the activity whichever button is pressed.
		if (dialogId == DIALOG_INVALID_INDEX) {
			finish();
		}
		return false;
	}

	@Override
	public Integer doInBackground(int taskId) {

		if (taskId == TASK_SELECT) {
			// The loaded record is kept in mTiveData so that onCompleted can read it for
			// TASK_SELECT.
			mTiveData = DatabaseHandler.getInstance().selectDeviceInfo(
					mContext, mDeviceIndex);
		} else if (taskId == TASK_UPDATE) {
			DatabaseHandler.getInstance().updateDeviceInfo(mContext, mTiveData);
		}

		// Both tasks return null, and onCompleted does not use the result.
		return null;
	}

	@Override
	public void onCompleted(int taskId, Integer result) {

		if (taskId == TASK_SELECT) {
			// The database values are strings, so they are converted with Tive.toInt before the
			// spinners are set.
			int brand = Tive.toInt(mTiveData.get("_brand"));
			int modelType = Tive.toInt(mTiveData.get("_model_type"));
			int modelName = Tive.toInt(mTiveData.get("_model"));

			int media = Tive.toInt(mTiveData.get("_media"));

			mInfoView.initWithSet(brand, modelType, modelName, media);
			mInfoView.setInfo(mTiveData.get("_name"), mTiveData.get("_url"),
					mTiveData.get("_port"), mTiveData.get("_extra_text"),
					mTiveData.getInt("_fps"), mTiveData.getInt("_fps"));
			// The option view is filled after the info view, so getDDVRLS already reflects the
			// loaded record.
			mOptionView.initWithSet(mTiveData, false, mInfoView.getDDVRLS());
			
		} else if (taskId == TASK_UPDATE) {

			setResult(TiveConstant.RESULT_CODE_UPDATE);
			finish();
		}
	}

	@Override
	public boolean onNaviButtonClick(int btnIndex) {
		
		// 1: back button, 2: save button
		if (btnIndex == TiveNavigationBar.NAVI_BUTTON_LEFT) {
			
			// Back leaves without saving and reports RESULT_CODE_CANCEL to the caller.
			setResult(TiveConstant.RESULT_CODE_CANCEL);
			finish();
			
		} else if (btnIndex == TiveNavigationBar.NAVI_BUTTON_RIGHT) {
			save();
		}

		return false;
	}

	@Override
	public boolean onTiveClick(int btnIndex, int position) {
		boolean devidedEvent = false;

		switch (btnIndex) {
		case R.id.device_function_btn_check:
			if (mFuncView != null) {
				devidedEvent = true;
				// getValidData may return null here, and that null is passed to the function view
				// as is.
				mFuncView.checkConnection(mContext, getValidData(), this);
			}
			break;

		case R.id.device_function_btn_sendlink:
			if (mFuncView != null) {
				devidedEvent = true;
				mFuncView.sendData(this, getValidData());
			}
			break;
			
		case R.id.device_info_checkbox_ddvrls:
			TiveLog.print("[ModifyDeviceActivity] (onTiveClick) bDDVRLS=" + mInfoView.getDDVRLS() );
			if(mInfoView.getDDVRLS()){
				// A checked DDVRLS box sets the FPS text to 999, and an unchecked one restores the
				// default FPS string; the DDNS case below does the same.
				mOptionView.setFpsText(Integer.toString(999), mInfoView.getDDVRLS());
			}else{
				mOptionView.setFpsText(getResources().getString(R.string.text_camera_defaultFPS), mInfoView.getDDVRLS());
			}
			break;
			
		case R.id.device_info_checkbox_ddns:
			if(mInfoView.getDDNS()){
				mOptionView.setFpsText(Integer.toString(999), mInfoView.getDDNS());
			}else{
				mOptionView.setFpsText(getResources().getString(R.string.text_camera_defaultFPS), mInfoView.getDDNS());
			}
			break;
		}
		return devidedEvent;
	}

	@Override
	public void onTiveEvent(int event) {
		
		if(event == 2){ 
			TiveLog.print("[MDA] (onTiveEvent #) event == TiveConstant.EVENT_CHANGE_SPINNER");
			// Unlike the recorder screen, this also passes the current DDVRLS state, so the option
			// view can follow the checkbox as well as the spinners.
			mOptionView.setDeviceInfo(mInfoView.getBrand(), mInfoView.getModelType(), mInfoView.getModel(), mInfoView.getMedia(), false, mInfoView.getDDVRLS());
			
		} 
	}

	@Override
	public void onCompletedChecking(int result) {

	}

}
