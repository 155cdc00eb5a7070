/*
 * Loads one stored layout and its cameras, lets the user edit them, and writes the result back.
 * onCreate reads the index and, if it is not blank, starts TASK_SELECT through TiveTask.
 * doInBackground fills mTiveData and mDeviceGroup, and onCompleted then either shows a closing
 * dialog or fills the form through setLayoutData. The save button runs save(), which checks the
 * form, copies its values into mTiveData, keeps the camera map in mDeviceReference and starts
 * TASK_UPDATE. The result of updateLayoutInfo decides whether the screen finishes or shows a
 * dialog.
 */
package com.sylelin.tive.activity.management;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.sylelin.tive.R;
import com.sylelin.tive.TiveConstant;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.database.TiveDataSet;
import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.dialog.TiveSpinner;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.listener.OnTiveNaviListener;
import com.sylelin.tive.listener.OnTiveSpinnerListener;
import com.sylelin.tive.listener.OnTiveTaskListener;
import com.sylelin.tive.task.TiveTask;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveUtil;
import com.sylelin.tive.view.TiveNavigationBar;

/**
 * Edits the layout whose index arrives as the "_index" extra: its name, its type (an entry of
 * R.array.multiview_list, whose first number is the number of views) and the camera of each view
 * position, picked with MultipleSelectDeviceActivity (the type and rows are a TiveLayoutForm, as in
 * ManageMultiViewActivity). Save stores it with updateLayoutInfo and
 * returns 2; a name another layout has shows a dialog and keeps the screen. Back returns 0.
 */
public class ModifyLayoutActivity extends Activity implements View.OnClickListener,
		OnTiveNaviListener, OnTiveSpinnerListener, OnTiveTaskListener, OnTiveDialogListener {

	/**
	 * Task ids go to TiveTask and come back to doInBackground and onCompleted, which pick their
	 * branch by them.
	 */
	private final int TASK_SELECT = 0;
	private final int TASK_UPDATE = 1;

	private final int SPINNER_TYPE = 1;

	/**
	 * These ids double as TiveDialog ids. onDialogButtonClick reads them back: the first two close
	 * the screen, and the empty-name and failed-update ids put the focus back on the name field.
	 */
	private final int DIALOG_INVALID_INDEX = 0;
	private final int DIALOG_NOT_EXIST_DATA = 1;
	private final int DIALOG_EMPTY_NAME = 2;
	private final int DIALOG_EMPTY_CHANNEL = 3;
	private final int DIALOG_FAIL_UPDATE = 4;

	private Context mContext = null;
	private TiveNavigationBar mNavigationBar = null;

	private EditText mEditTextName = null;
	private TiveLayoutForm mLayoutForm = null;

	/**
	 * Key for both selects and for the update. It is written again into the record before saving.
	 */
	private String mLayoutIndex = null;
	private TiveData mTiveData = null;
	private TiveDataSet mDeviceGroup = null;
	/**
	 * Taken in save from the form, so the update task writes exactly the map that passed the empty
	 * check.
	 */
	private TiveData mDeviceReference = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_layout);

		mContext = this;

		Intent intent = getIntent();
		if (intent != null) {
			mLayoutIndex = intent.getStringExtra("_index");
		}

		// A missing, empty or whitespace-only index skips initLayout and the select. The dialog's
		// button then finishes the screen.
		if (mLayoutIndex != null && !mLayoutIndex.trim().equals("")) {
			initLayout();

			TiveTask task = new TiveTask(TASK_SELECT, mContext, this);
			task.execute();
		} else {
			showTiveDialog(DIALOG_INVALID_INDEX);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The bar exists only if initLayout ran, which a bad index skips.
		if (mNavigationBar != null) {
			mNavigationBar.release();
		}
		mNavigationBar = null;
		mTiveData = null;
		mDeviceGroup = null;
		mDeviceReference = null;
	}

	private void initLayout() {
		mNavigationBar = (TiveNavigationBar) findViewById(R.id.navigationbar);
		mNavigationBar.setTitle(R.string.edit_title);
		mNavigationBar.setButton(TiveNavigationBar.NAVI_BUTTON_LEFT, R.string.btn_back, View.VISIBLE);
		mNavigationBar.setButton(TiveNavigationBar.NAVI_BUTTON_RIGHT, R.string.btn_save, View.VISIBLE);
		mNavigationBar.setClickListener(this);

		mEditTextName = (EditText) findViewById(R.id.manage_layout_edit_name);
		mLayoutForm = new TiveLayoutForm(this, this);
	}

	/**
	 * Fills the form from the stored layout and its cameras (each at its _position).
	 */
	private void setLayoutData() {
		mEditTextName.setText(mTiveData.get("_name"));

		int type = mTiveData.getInt("_type");
		// A stored type outside the array falls back to the first entry. For example, type 7 with
		// five entries becomes 0, so getViewCount never indexes past the array.
		if (type < 0 || type >= mLayoutForm.getLayoutArray().length) {
			type = 0;
		}
		// setType must come before setDevice because it sizes the position arrays to the type's
		// view count, and setDevice ignores positions beyond that count.
		mLayoutForm.setType(type);

		if (mDeviceGroup != null) {
			int count = mDeviceGroup.getDataCount();
			for (int i = 0; i < count; i++) {
				TiveData device = mDeviceGroup.getData(i);
				mLayoutForm.setDevice(device.getInt("_position"), device.get("_index"), device.get("_name"));
			}
		}

		// setType already rebuilt the list, but the cameras set after it only show after this
		// second refresh.
		mLayoutForm.refreshList();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Camera picks started from the form's rows come back here and are passed to the form,
		// which keeps only REQUEST_MANAGE_LAYOUT results.
		mLayoutForm.onActivityResult(requestCode, resultCode, data);
	}

	private void save() {
		// Does nothing until the select task has loaded a record, or when there is none.
		if (mTiveData == null) {
			return;
		}

		if (TiveUtil.isEmptyEditText(mContext, mEditTextName)) {
			showTiveDialog(DIALOG_EMPTY_NAME);
			return;
		}

		// Keys are view positions. An empty map means no position has a camera, so saving is
		// refused.
		mDeviceReference = mLayoutForm.getDeviceReference();
		if (mDeviceReference.getKeySet().length == 0) {
			showTiveDialog(DIALOG_EMPTY_CHANNEL);
			return;
		}

		// The loaded record is edited in place and then handed to updateLayoutInfo together with
		// the index and the camera map.
		mTiveData.set("_index", mLayoutIndex);
		mTiveData.set("_name", mEditTextName.getText().toString());
		mTiveData.set("_type", mLayoutForm.getType());
		mTiveData.set("_channels", mLayoutForm.getChannels());
		mTiveData.print();

		TiveTask task = new TiveTask(TASK_UPDATE, mContext, this);
		task.execute();
	}

	private void showTiveDialog(int dialogId) {
		TiveDialog dlg = new TiveDialog(mContext, dialogId);
		dlg.setTitle(getResources().getString(R.string.dialog_title_normal));

		// An id with no message returns before any button or listener is set, so nothing is shown.
		if (dialogId == DIALOG_INVALID_INDEX) {
			dlg.setMessage(getResources().getString(R.string.dialog_message_invalid_layout_index));
		} else if (dialogId == DIALOG_NOT_EXIST_DATA) {
			dlg.setMessage(getResources().getString(R.string.dialog_message_not_exist_layout_data));
		} else if (dialogId == DIALOG_EMPTY_NAME) {
			dlg.setMessage(getResources().getString(R.string.dialog_message_empty_group_name));
		} else if (dialogId == DIALOG_EMPTY_CHANNEL) {
			dlg.setMessage(getResources().getString(R.string.dialog_message_empty_group_channel));
		} else if (dialogId == DIALOG_FAIL_UPDATE) {
			// Layout names are unique, so a refused update means the name is taken.
			dlg.setMessage(getResources().getString(R.string.dialog_message_fail_already_in_use));
		} else {
			return;
		}

		dlg.setButton(TiveDialog.BUTTON_TYPE_POSITIVE, getResources().getString(R.string.dialog_button_ok));
		dlg.setDialogListener(this);
		dlg.show();
	}

	@Override
	public boolean onDialogButtonClick(int dialogId, int buttonType) {
		if (dialogId == DIALOG_INVALID_INDEX || dialogId == DIALOG_NOT_EXIST_DATA) {
			finish();
		} else if (dialogId == DIALOG_EMPTY_NAME || dialogId == DIALOG_FAIL_UPDATE) {
			mEditTextName.requestFocus();
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The type button opens a spinner with the current type checked. Every other click, such
		// as a row or its delete button, goes to the form.
		case R.id.manage_layout_btn_type:
			TiveSpinner tiveSpinner = new TiveSpinner(mContext, this, SPINNER_TYPE, mLayoutForm.getLayoutArray(), mLayoutForm.getType(), R.string.dialog_title_type);
			tiveSpinner.show();
			break;

		default:
			mLayoutForm.onClick(v);
			break;
		}
	}

	@Override
	public boolean onTiveSpinnerSelectedItem(int spinnerId, int position) {
		// Picking the current type again skips setType, so the list is not rebuilt.
		if (spinnerId == SPINNER_TYPE && position != mLayoutForm.getType()) {
			mLayoutForm.setType(position);
		}
		return false;
	}

	@Override
	public boolean onNaviButtonClick(int buttonType) {
		// 1: back, 2: save
		if (buttonType == TiveNavigationBar.NAVI_BUTTON_LEFT) {
			setResult(TiveConstant.RESULT_CODE_CANCEL);
			finish();
		} else if (buttonType == TiveNavigationBar.NAVI_BUTTON_RIGHT) {
			save();
		}
		return false;
	}

	/**
	 * TASK_SELECT loads the layout and its cameras (null when it has none); TASK_UPDATE returns 1
	 * when the layout was stored, 0 when it was refused.
	 */
	@Override
	public Integer doInBackground(int taskId) {
		Integer result = null;

		if (taskId == TASK_SELECT) {
			// Both results are kept in fields for onCompleted. A null mDeviceGroup is allowed,
			// since setLayoutData skips it.
			mTiveData = DatabaseHandler.getInstance().selectLayoutInfo(mContext, mLayoutIndex);
			mDeviceGroup = DatabaseHandler.getInstance().selectDeviceGroup(mContext, mLayoutIndex);
		} else if (taskId == TASK_UPDATE) {
			boolean updated = DatabaseHandler.getInstance().updateLayoutInfo(mContext, mTiveData, mLayoutIndex, mDeviceReference);
			TiveLog.print("[ModifyLayoutActivity] (doInBackground) updateLayoutInfo=" + updated);

			// TASK_SELECT leaves the result null. Only TASK_UPDATE reports success as 1 or 0.
			result = updated ? 1 : 0;
		}

		return result;
	}

	@Override
	public void onCompleted(int taskId, Integer result) {
		if (taskId == TASK_SELECT) {
			// No record for the index shows a dialog whose button finishes the screen.
			if (mTiveData == null) {
				showTiveDialog(DIALOG_NOT_EXIST_DATA);
			} else {
				setLayoutData();
			}
		} else if (taskId == TASK_UPDATE) {
			// The null check comes first so that comparing with 1 never unboxes a null.
			if (result != null && result == 1) {
				setResult(TiveConstant.RESULT_CODE_UPDATE);
				finish();
			} else {
				showTiveDialog(DIALOG_FAIL_UPDATE);
			}
		}
	}
}
