package com.sylelin.tive.activity.management;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.sylelin.tive.R;
import com.sylelin.tive.TiveBranding;
import com.sylelin.tive.TiveConstant;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.listener.OnTiveClickListener;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.listener.OnTiveEventListener;
import com.sylelin.tive.listener.OnTiveFuncListener;
import com.sylelin.tive.listener.OnTiveSceneListener;
import com.sylelin.tive.listener.OnTiveTaskListener;
import com.sylelin.tive.task.TiveTask;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.view.TiveDeviceFuncView;
import com.sylelin.tive.view.TiveDeviceInfoView;
import com.sylelin.tive.view.TiveDeviceOptionView;

/**
 * Camera tab of ManageActivity: the camera form (info, option and function views) in add mode.
 * save(), called by the host's Save, validates the form (the views show their own dialogs, e.g.
 * for an empty name), inserts the camera and reports onTiveActivityResult(1) to the host. A camera
 * that is already stored (same model type, address, port and channel) is not inserted.
 */
public class ManageDeviceActivity extends Activity implements OnTiveTaskListener,
		OnTiveEventListener, OnTiveClickListener, OnTiveFuncListener, OnTiveDialogListener {

	private final int TASK_SAVE = 1;

	private final int DIALOG_FAIL_SAVE = 1;

	private Context mContext = null;

	private TiveDeviceInfoView mInfoView = null;
	private TiveDeviceOptionView mOptionView = null;
	private TiveDeviceFuncView mFuncView = null;

	private TiveData mTiveData = null;
	private OnTiveSceneListener mSceneListener = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;

		if (getParent() instanceof ManageActivity) {
			mSceneListener = (ManageActivity) getParent();
		}

		initLayout();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (mInfoView != null) {
			mInfoView.release();
		}

		mContext = null;
		mInfoView = null;
		mOptionView = null;
		mFuncView = null;
		mTiveData = null;
		mSceneListener = null;
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (mSceneListener != null) {
			mSceneListener.onChangeScene(TiveBranding.getInstance().GetDeviceBasicSceneIndex());
		}
	}

	private void initLayout() {
		setContentView(R.layout.manage_camera);

		mInfoView = (TiveDeviceInfoView) findViewById(R.id.manage_device_info_view);
		mOptionView = (TiveDeviceOptionView) findViewById(R.id.manage_device_option_view);
		mFuncView = (TiveDeviceFuncView) findViewById(R.id.manage_device_function_view);

		mInfoView.setOnTiveEventListener(this);
		mInfoView.setOnTiveClickListener(this);
		mOptionView.setOnTiveClickListener(this);
		mFuncView.setOnTiveClickListener(this);

		// The info view picks the first brand, model type, model and media; the option view then
		// takes that choice's defaults.
		mInfoView.init();
		mOptionView.setDeviceInfo(mInfoView.getBrand(), mInfoView.getModelType(), mInfoView.getModel(),
				mInfoView.getMedia(), true, mInfoView.getDDVRLS());
	}

	/**
	 * The form as a camera row, or null when the info view finds a field empty (it then shows
	 * which one).
	 */
	private TiveData getValidData() {
		TiveData tiveData = null;

		if (mInfoView != null && mOptionView != null) {

			// With DDVRLS checked, the address comes from the name server by the user id and
			// password, and is then validated like a typed one.
			if (mInfoView.getDDVRLS()) {
				mInfoView.setAddressInfo(mOptionView.getUserId(), mOptionView.getUserPw());
			}

			if (mInfoView.isValidEditText()) {
				tiveData = new TiveData();

				tiveData.set("_brand", mInfoView.getBrand());
				tiveData.set("_model_type", mInfoView.getModelType());
				tiveData.set("_model", mInfoView.getModel());
				tiveData.set("_media", mInfoView.getMedia());
				tiveData.set("_name", mInfoView.getName());
				tiveData.set("_url", mInfoView.getUrl());
				tiveData.set("_port", mInfoView.getPort());
				tiveData.set("_userid", mOptionView.getUserId());
				tiveData.set("_userpw", mOptionView.getUserPw());
				tiveData.set("_fps", mOptionView.getFps());
				tiveData.set("_channel", mOptionView.getChannel());
				tiveData.set("_video_path", mOptionView.getVideoPath());
				tiveData.set("_image_path", mOptionView.getImagePath());

				// The web port is stored as the extra text.
				tiveData.set("_extra_text", mInfoView.getWebPort());

				tiveData.print();
			}
		}

		return tiveData;
	}

	public void save() {
		TiveLog.print("[ManageDeviceActivity] (save)");

		mTiveData = getValidData();

		if (mTiveData != null) {
			TiveTask task = new TiveTask(TASK_SAVE, mContext, this);
			task.execute();
		}
	}

	private void showTiveDialog(int dialogId) {
		TiveDialog dlg = new TiveDialog(mContext, dialogId);
		dlg.setTitle(getResources().getString(R.string.dialog_title_normal));

		if (dialogId == DIALOG_FAIL_SAVE) {
			dlg.setMessage(getResources().getString(R.string.dialog_message_failed_saving));
		} else {
			return;
		}

		dlg.setButton(TiveDialog.BUTTON_TYPE_POSITIVE, getResources().getString(R.string.dialog_button_ok));
		dlg.setDialogListener(this);
		dlg.show();
	}

	//========================================
	//* OnTiveTaskListener
	//========================================

	@Override
	public Integer doInBackground(int taskId) {
		Integer result = null;

		if (taskId == TASK_SAVE) {
			boolean inserted = DatabaseHandler.getInstance().insertDeviceInfo(mContext, mTiveData);
			TiveLog.print("[ManageDeviceActivity] (doInBackground) insertDeviceInfo=" + inserted);

			result = inserted ? 1 : 0;
		}

		return result;
	}

	@Override
	public void onCompleted(int taskId, Integer result) {
		if (taskId == TASK_SAVE) {
			if (result != null && result == 1) {
				if (mSceneListener != null) {
					mSceneListener.onTiveActivityResult(TiveConstant.RESULT_CODE_INSERT, null);
				}
			} else {
				// Kept on screen, so the user can change the camera and save again.
				showTiveDialog(DIALOG_FAIL_SAVE);
			}
		}
	}

	//========================================
	//* OnTiveDialogListener
	//========================================

	@Override
	public boolean onDialogButtonClick(int dialogId, int buttonType) {
		return false;
	}

	//========================================
	//* OnTiveEventListener
	//========================================

	@Override
	public void onTiveEvent(int event) {
		// 2: a picker of the info view changed, so the option view takes the new choice's defaults.
		if (event == 2) {
			mOptionView.setDeviceInfo(mInfoView.getBrand(), mInfoView.getModelType(), mInfoView.getModel(),
					mInfoView.getMedia(), true, mInfoView.getDDVRLS());
		}
	}

	//========================================
	//* OnTiveClickListener
	//========================================

	@Override
	public boolean onTiveClick(int btnIndex, int position) {
		boolean devidedEvent = false;

		switch (btnIndex) {
		case R.id.device_function_btn_check:
			if (mFuncView != null) {
				devidedEvent = true;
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
			// Also sent while the info view's init() runs, so the option view must be found first.
			if (mInfoView.getDDVRLS()) {
				mOptionView.setFpsText(Integer.toString(999), true);
			} else {
				mOptionView.setFpsText(getResources().getString(R.string.text_camera_defaultFPS), false);
			}
			break;

		case R.id.device_info_checkbox_ddns:
			if (mInfoView.getDDNS()) {
				mOptionView.setFpsText(Integer.toString(999), true);
			} else {
				mOptionView.setFpsText(getResources().getString(R.string.text_camera_defaultFPS), false);
			}
			break;
		}

		return devidedEvent;
	}

	//========================================
	//* OnTiveFuncListener
	//========================================

	@Override
	public void onCompletedChecking(int result) {
		TiveLog.print("[ManageDeviceActivity] (onCompletedChecking) result=" + result);
	}
}
