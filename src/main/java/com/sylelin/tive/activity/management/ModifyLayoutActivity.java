package com.sylelin.tive.activity.management;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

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
import com.sylelin.tive.util.Tive;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveUtil;
import com.sylelin.tive.view.TiveNavigationBar;

/**
 * Edits the layout whose index arrives as the "_index" extra: its name, its type (an entry of
 * R.array.multiview_list, whose first number is the number of views) and the camera of each view
 * position, picked with MultipleSelectDeviceActivity. Save stores it with updateLayoutInfo and
 * returns 2; a name another layout has shows a dialog and keeps the screen. Back returns 0.
 */
public class ModifyLayoutActivity extends Activity implements View.OnClickListener,
		OnTiveNaviListener, OnTiveSpinnerListener, OnTiveTaskListener, OnTiveDialogListener {

	private final int TASK_SELECT = 0;
	private final int TASK_UPDATE = 1;

	private final int SPINNER_TYPE = 1;

	private final int DIALOG_INVALID_INDEX = 0;
	private final int DIALOG_NOT_EXIST_DATA = 1;
	private final int DIALOG_EMPTY_NAME = 2;
	private final int DIALOG_EMPTY_CHANNEL = 3;
	private final int DIALOG_FAIL_UPDATE = 4;

	private Context mContext = null;
	private TiveNavigationBar mNavigationBar = null;

	private EditText mEditTextName = null;
	private TextView mTextViewType = null;
	private TextView mTextViewChannel = null;
	private ViewGroup mLayoutList = null;

	private String mLayoutIndex = null;
	private TiveData mTiveData = null;
	private TiveDataSet mDeviceGroup = null;
	private TiveData mDeviceReference = null;

	private String[] mLayoutArray = null;
	private int mType = 0;
	private int mChannels = 0;
	/**
	 * Camera index and name per view position; null where no camera is set.
	 */
	private String[] mDeviceIndex = new String[0];
	private String[] mDeviceName = new String[0];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_layout);

		mContext = this;

		Intent intent = getIntent();
		if (intent != null) {
			mLayoutIndex = intent.getStringExtra("_index");
		}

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
		mNavigationBar.setButton(1, R.string.btn_back, View.VISIBLE);
		mNavigationBar.setButton(2, R.string.btn_save, View.VISIBLE);
		mNavigationBar.setClickListener(this);

		mEditTextName = (EditText) findViewById(R.id.manage_layout_edit_name);
		mTextViewType = (TextView) findViewById(R.id.manage_layout_text_type);
		mTextViewChannel = (TextView) findViewById(R.id.manage_layout_text_channel);
		mLayoutList = (ViewGroup) findViewById(R.id.manage_multiview_list);

		TiveUtil.setViewWithClickListener(this, this, R.id.manage_layout_btn_type);

		mLayoutArray = getResources().getStringArray(R.array.multiview_list);
	}

	/**
	 * Fills the form from the stored layout and its cameras (each at its _position).
	 */
	private void setLayoutData() {
		mEditTextName.setText(mTiveData.get("_name"));

		int type = mTiveData.getInt("_type");
		if (type < 0 || type >= mLayoutArray.length) {
			type = 0;
		}
		setType(type);

		if (mDeviceGroup != null) {
			int count = mDeviceGroup.getDataCount();
			for (int i = 0; i < count; i++) {
				TiveData device = mDeviceGroup.getData(i);
				int position = device.getInt("_position");

				if (position >= 0 && position < mChannels) {
					mDeviceIndex[position] = device.get("_index");
					mDeviceName[position] = device.get("_name");
				}
			}
		}

		refreshList();
	}

	/**
	 * The first number of the type's entry, e.g. 4 for "4 (2x2)".
	 */
	private int getViewCount(int type) {
		return Tive.toInt(mLayoutArray[type].trim().split(" ")[0]);
	}

	/**
	 * Cameras already set keep their positions while they fit in the new number of views.
	 */
	private void setType(int type) {
		mType = type;
		mChannels = Math.max(getViewCount(type), 0);

		String[] deviceIndex = new String[mChannels];
		String[] deviceName = new String[mChannels];
		for (int i = 0; i < mChannels && i < mDeviceIndex.length; i++) {
			deviceIndex[i] = mDeviceIndex[i];
			deviceName[i] = mDeviceName[i];
		}
		mDeviceIndex = deviceIndex;
		mDeviceName = deviceName;

		mTextViewType.setText(mLayoutArray[mType]);
		refreshList();
	}

	/**
	 * One row per view position: its number, its camera's name (or the hint to choose one), and a
	 * delete button while a camera is set.
	 */
	private void refreshList() {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		int selected = 0;

		mLayoutList.removeAllViews();

		for (int i = 0; i < mChannels; i++) {
			View row = inflater.inflate(R.layout.manage_multiview_row, mLayoutList, false);

			((TextView) row.findViewById(R.id.multiview_text_device_index)).setText(Integer.toString(i + 1));

			TextView name = (TextView) row.findViewById(R.id.multiview_text_device_name);
			View delete = row.findViewById(R.id.multiview_btn_device_delete);
			if (mDeviceIndex[i] != null) {
				name.setText(mDeviceName[i]);
				delete.setVisibility(View.VISIBLE);
				selected++;
			} else {
				name.setText(R.string.manage_multiview_row_info_node_choose_device);
				delete.setVisibility(View.INVISIBLE);
			}

			View choose = TiveUtil.setViewWithClickListener(row, this, R.id.multiview_layout);
			choose.setTag(Integer.valueOf(i));
			delete.setOnClickListener(this);
			delete.setTag(Integer.valueOf(i));

			mLayoutList.addView(row);
		}

		mTextViewChannel.setText(selected + "/" + mChannels);
	}

	/**
	 * The cameras picked from a position fill it and the positions after it.
	 */
	private void startSelectDevice(int position) {
		Intent intent = new Intent(mContext, MultipleSelectDeviceActivity.class);
		intent.putExtra(TiveConstant.LAYOUT_CHANNEL_KEY, position);
		intent.putExtra(TiveConstant.LAYOUT_CHANNEL_MAX, mChannels - position);

		startActivityForResult(intent, TiveConstant.REQUEST_MANAGE_LAYOUT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 3: cameras picked; 4 (back) and 5 (none picked) change nothing.
		if (requestCode == TiveConstant.REQUEST_MANAGE_LAYOUT && resultCode == TiveConstant.RESULT_CODE_SELECT_CAMERA && data != null) {
			int position = data.getIntExtra(TiveConstant.LAYOUT_CHANNEL_KEY, -1);
			String ids = data.getStringExtra(TiveConstant.LAYOUT_MULTI_DEVICE_ID_KEY);
			String names = data.getStringExtra(TiveConstant.LAYOUT_MULTI_DEVICE_NAME_KEY);

			TiveLog.print("[ModifyLayoutActivity] (onActivityResult) position=" + position + ", ids=" + ids);

			if (position >= 0 && ids != null) {
				String[] idList = ids.split(":");
				// Names are joined with ':' too; a name holding ':' breaks the pairing, and then
				// the ids are shown instead.
				String[] nameList = (names != null) ? names.split(":", -1) : new String[0];
				boolean hasNames = (nameList.length == idList.length);

				for (int i = 0; i < idList.length && position + i < mChannels; i++) {
					mDeviceIndex[position + i] = idList[i];
					mDeviceName[position + i] = hasNames ? nameList[i] : idList[i];
				}
				refreshList();
			}
		}
	}

	private void save() {
		if (mTiveData == null) {
			return;
		}

		if (TiveUtil.isEmptyEditText(mContext, mEditTextName)) {
			showTiveDialog(DIALOG_EMPTY_NAME);
			return;
		}

		mDeviceReference = new TiveData();
		for (int i = 0; i < mChannels; i++) {
			if (mDeviceIndex[i] != null) {
				mDeviceReference.set(Integer.toString(i), mDeviceIndex[i]);
			}
		}

		if (mDeviceReference.getKeySet().length == 0) {
			showTiveDialog(DIALOG_EMPTY_CHANNEL);
			return;
		}

		mTiveData.set("_index", mLayoutIndex);
		mTiveData.set("_name", mEditTextName.getText().toString());
		mTiveData.set("_type", mType);
		mTiveData.set("_channels", mChannels);
		mTiveData.print();

		TiveTask task = new TiveTask(TASK_UPDATE, mContext, this);
		task.execute();
	}

	private void showTiveDialog(int dialogId) {
		TiveDialog dlg = new TiveDialog(mContext, dialogId);
		dlg.setTitle(getResources().getString(R.string.dialog_title_normal));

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

		dlg.setButton(0, getResources().getString(R.string.dialog_button_ok));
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
		case R.id.manage_layout_btn_type:
			TiveSpinner tiveSpinner = new TiveSpinner(mContext, this, SPINNER_TYPE, mLayoutArray, mType, R.string.dialog_title_type);
			tiveSpinner.show();
			break;

		case R.id.multiview_layout:
			startSelectDevice(((Integer) v.getTag()).intValue());
			break;

		case R.id.multiview_btn_device_delete:
			int position = ((Integer) v.getTag()).intValue();
			mDeviceIndex[position] = null;
			mDeviceName[position] = null;
			refreshList();
			break;
		}
	}

	@Override
	public boolean onTiveSpinnerSelectedItem(int spinnerId, int position) {
		if (spinnerId == SPINNER_TYPE && position != mType) {
			setType(position);
		}
		return false;
	}

	@Override
	public boolean onNaviButtonClick(int buttonType) {
		// 1: back, 2: save
		if (buttonType == 1) {
			setResult(0);
			finish();
		} else if (buttonType == 2) {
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
			mTiveData = DatabaseHandler.getInstance().selectLayoutInfo(mContext, mLayoutIndex);
			mDeviceGroup = DatabaseHandler.getInstance().selectDeviceGroup(mContext, mLayoutIndex);
		} else if (taskId == TASK_UPDATE) {
			boolean updated = DatabaseHandler.getInstance().updateLayoutInfo(mContext, mTiveData, mLayoutIndex, mDeviceReference);
			TiveLog.print("[ModifyLayoutActivity] (doInBackground) updateLayoutInfo=" + updated);

			result = updated ? 1 : 0;
		}

		return result;
	}

	@Override
	public void onCompleted(int taskId, Integer result) {
		if (taskId == TASK_SELECT) {
			if (mTiveData == null) {
				showTiveDialog(DIALOG_NOT_EXIST_DATA);
			} else {
				setLayoutData();
			}
		} else if (taskId == TASK_UPDATE) {
			if (result != null && result == 1) {
				setResult(2);
				finish();
			} else {
				showTiveDialog(DIALOG_FAIL_UPDATE);
			}
		}
	}
}
