package com.sylelin.tive;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.sylelin.tive.activity.management.ManageActivity;
import com.sylelin.tive.activity.management.TiveLayoutForm;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.dialog.TiveSpinner;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.listener.OnTiveSceneListener;
import com.sylelin.tive.listener.OnTiveSpinnerListener;
import com.sylelin.tive.listener.OnTiveTaskListener;
import com.sylelin.tive.task.TiveTask;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveUtil;

/**
 * Layout tab of ManageActivity: adds a layout, a named grid of cameras. Its type is an entry of
 * R.array.multiview_list, whose first number is the layout's number of views (its _channels).
 * Each view position gets a camera through MultipleSelectDeviceActivity (the form's type and rows
 * are a TiveLayoutForm, shared with ModifyLayoutActivity). save(), called by the host's Save,
 * inserts the layout with its cameras (position to camera index) and reports onTiveActivityResult(1).
 */
public class ManageMultiViewActivity extends Activity implements View.OnClickListener, OnTiveSpinnerListener, OnTiveTaskListener, OnTiveDialogListener {

	private final int                   TASK_INSERT = 1;
	private final int                   SPINNER_CHANNEL = 1;
	/**
	 * A new layout starts with the type of this many views.
	 */
	private final int                   MAX_CHANNEL_GROUP = 4;

	private final int                   DIALOG_EMPTY_NAME = 1;
	private final int                   DIALOG_EMPTY_CHANNEL = 2;
	private final int                   DIALOG_FAIL_INSERT = 3;

	private Context                     mContext = null;
	private OnTiveSceneListener         mSceneListener = null;

	private EditText                    mEditTextName = null;
	private TiveLayoutForm              mLayoutForm = null;

	private TiveData                    mLayoutData = null;
	private TiveData                    mDeviceReference = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set before initLayout so any view lookups there find their views.
		setContentView(R.layout.manage_multiview);
		
		mContext = this;

		if (getParent() instanceof ManageActivity) {
			mSceneListener = (ManageActivity) getParent();
		}

		initLayout();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		mSceneListener = null;
		mLayoutData = null;
		mDeviceReference = null;
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (mSceneListener != null) {
			mSceneListener.onChangeScene(TiveConstant.SCENE_LAYOUT);
		}
	}

	private void initLayout() {
		mEditTextName = (EditText) findViewById(R.id.manage_layout_edit_name);
		mLayoutForm = new TiveLayoutForm(this, this);

		int type = 0;
		for (int i = 0; i < mLayoutForm.getLayoutArray().length; i++) {
			if (mLayoutForm.getViewCount(i) == MAX_CHANNEL_GROUP) {
				type = i;
				break;
			}
		}
		mLayoutForm.setType(type);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		mLayoutForm.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Validates the form (an empty name or no camera shows a dialog), then inserts the layout.
	 */
	public void save() {
		String name = mEditTextName.getText().toString();

		if (TiveUtil.isEmptyEditText(mContext, mEditTextName)) {
			showTiveDialog(DIALOG_EMPTY_NAME);
			return;
		}

		mDeviceReference = mLayoutForm.getDeviceReference();
		if (mDeviceReference.getKeySet().length == 0) {
			showTiveDialog(DIALOG_EMPTY_CHANNEL);
			return;
		}

		mLayoutData = new TiveData();
		mLayoutData.set("_name", name);
		mLayoutData.set("_type", mLayoutForm.getType());
		mLayoutData.set("_channels", mLayoutForm.getChannels());
		mLayoutData.print();

		TiveTask task = new TiveTask(TASK_INSERT, mContext, this);
		task.execute();
	}

	private void showTiveDialog(int dialogId) {
		TiveDialog dlg = new TiveDialog(mContext, dialogId);
		dlg.setTitle(getResources().getString(R.string.dialog_title_normal));

		if (dialogId == DIALOG_EMPTY_NAME) {
			dlg.setMessage(getResources().getString(R.string.dialog_message_empty_group_name));
		} else if (dialogId == DIALOG_EMPTY_CHANNEL) {
			dlg.setMessage(getResources().getString(R.string.dialog_message_empty_group_channel));
		} else if (dialogId == DIALOG_FAIL_INSERT) {
			// Layout names are unique, so a refused insert means the name is taken.
			dlg.setMessage(getResources().getString(R.string.dialog_message_fail_already_in_use));
		} else {
			return;
		}

		dlg.setButton(TiveDialog.BUTTON_TYPE_POSITIVE, getResources().getString(R.string.dialog_button_ok));
		dlg.setDialogListener(this);
		dlg.show();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.manage_layout_btn_type:
			TiveSpinner tiveSpinner = new TiveSpinner(mContext, this, SPINNER_CHANNEL, mLayoutForm.getLayoutArray(), mLayoutForm.getType(), R.string.dialog_title_type);
			tiveSpinner.show();
			break;

		default:
			mLayoutForm.onClick(v);
			break;
		}
	}

	public boolean onTiveSpinnerSelectedItem(int spinnerId, int position) {
		if (spinnerId == SPINNER_CHANNEL && position != mLayoutForm.getType()) {
			mLayoutForm.setType(position);
		}
		return false;
	}

	public boolean onDialogButtonClick(int dialogId, int buttonType) {
		if (dialogId == DIALOG_EMPTY_NAME || dialogId == DIALOG_FAIL_INSERT) {
			mEditTextName.requestFocus();
		}
		return false;
	}

	/**
	 * TASK_INSERT returns 1 when the layout was stored, 0 when it was refused.
	 */
	public Integer doInBackground(int taskIndex) {
		Integer result = null;

		if (taskIndex == TASK_INSERT) {
			boolean inserted = DatabaseHandler.getInstance().insertLayoutInfo(mContext, mLayoutData, mDeviceReference);
			TiveLog.print("[ManageMultiViewActivity] (doInBackground) insertLayoutInfo=" + inserted);

			result = inserted ? 1 : 0;
		}

		return result;
	}

	public void onCompleted(int taskNum, Integer result) {
		if (taskNum == TASK_INSERT) {
			if (result != null && result == 1) {
				if (mSceneListener != null) {
					mSceneListener.onTiveActivityResult(TiveConstant.RESULT_CODE_INSERT, null);
				}
			} else {
				showTiveDialog(DIALOG_FAIL_INSERT);
			}
		}
	}
}
