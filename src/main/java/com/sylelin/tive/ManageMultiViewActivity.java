package com.sylelin.tive;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sylelin.tive.activity.management.ManageActivity;
import com.sylelin.tive.activity.management.MultipleSelectDeviceActivity;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.dialog.TiveSpinner;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.listener.OnTiveSceneListener;
import com.sylelin.tive.listener.OnTiveSpinnerListener;
import com.sylelin.tive.listener.OnTiveTaskListener;
import com.sylelin.tive.task.TiveTask;
import com.sylelin.tive.util.Tive;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveUtil;

/**
 * Layout tab of ManageActivity: adds a layout, a named grid of cameras. Its type is an entry of
 * R.array.multiview_list, whose first number is the layout's number of views (its _channels).
 * Each view position gets a camera through MultipleSelectDeviceActivity: the cameras picked from a
 * position fill it and the positions after it. save(), called by the host's Save, inserts the
 * layout with its cameras (position to camera index) and reports onTiveActivityResult(1).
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
	private TextView                    mTextViewType = null;
	private TextView                    mTextViewChannel = null;
	private ViewGroup                   mLayoutList = null;

	private String[]                    mLayoutArray = null;
	private int                         mType = 0;
	private int                         mChannels = 0;
	/**
	 * Camera index (_type_index) and name per view position; null where no camera is set.
	 */
	private String[]                    mDeviceIndex = new String[0];
	private String[]                    mDeviceName = new String[0];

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
			mSceneListener.onChangeScene(2);
		}
	}

	private void initLayout() {
		mEditTextName = (EditText) findViewById(R.id.manage_layout_edit_name);
		mTextViewType = (TextView) findViewById(R.id.manage_layout_text_type);
		mTextViewChannel = (TextView) findViewById(R.id.manage_layout_text_channel);
		mLayoutList = (ViewGroup) findViewById(R.id.manage_multiview_list);

		TiveUtil.setViewWithClickListener(this, this, R.id.manage_layout_btn_type);

		mLayoutArray = getResources().getStringArray(R.array.multiview_list);

		int type = 0;
		for (int i = 0; i < mLayoutArray.length; i++) {
			if (getViewCount(i) == MAX_CHANNEL_GROUP) {
				type = i;
				break;
			}
		}
		setType(type);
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
			int count = data.getIntExtra(TiveConstant.LAYOUT_MULTI_DEVICE_COUNT_KEY, 0);
			String ids = data.getStringExtra(TiveConstant.LAYOUT_MULTI_DEVICE_ID_KEY);
			String names = data.getStringExtra(TiveConstant.LAYOUT_MULTI_DEVICE_NAME_KEY);

			TiveLog.print("[ManageMultiViewActivity] (onActivityResult) position=" + position + ", count=" + count + ", ids=" + ids);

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

	/**
	 * Validates the form (an empty name or no camera shows a dialog), then inserts the layout.
	 */
	public void save() {
		String name = mEditTextName.getText().toString();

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

		mLayoutData = new TiveData();
		mLayoutData.set("_name", name);
		mLayoutData.set("_type", mType);
		mLayoutData.set("_channels", mChannels);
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

		dlg.setButton(0, getResources().getString(R.string.dialog_button_ok));
		dlg.setDialogListener(this);
		dlg.show();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.manage_layout_btn_type:
			TiveSpinner tiveSpinner = new TiveSpinner(mContext, this, SPINNER_CHANNEL, mLayoutArray, mType, R.string.dialog_title_type);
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

	public boolean onTiveSpinnerSelectedItem(int spinnerId, int position) {
		if (spinnerId == SPINNER_CHANNEL && position != mType) {
			setType(position);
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
					mSceneListener.onTiveActivityResult(1, null);
				}
			} else {
				showTiveDialog(DIALOG_FAIL_INSERT);
			}
		}
	}
}
