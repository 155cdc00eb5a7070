package com.sylelin.tive.activity.management;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylelin.tive.R;
import com.sylelin.tive.TiveConstant;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.util.Tive;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveUtil;

/**
 * The type and view positions of a layout form, shared by ManageMultiViewActivity (adds a layout)
 * and ModifyLayoutActivity (edits one). The type is an entry of R.array.multiview_list, whose first
 * number is the layout's number of views (its _channels). Each view position gets a camera through
 * MultipleSelectDeviceActivity: the cameras picked from a position fill it and the positions after
 * it. The host activity is the click listener of the type button and of the rows, and passes the
 * rows' clicks and its activity results on to onClick and onActivityResult.
 */
public class TiveLayoutForm {

	private Activity mActivity = null;
	private View.OnClickListener mClickListener = null;

	private TextView mTextViewType = null;
	private TextView mTextViewChannel = null;
	private ViewGroup mLayoutList = null;

	private String[] mLayoutArray = null;
	private int mType = 0;
	private int mChannels = 0;
	/**
	 * Camera index and name per view position; null where no camera is set.
	 */
	private String[] mDeviceIndex = new String[0];
	private String[] mDeviceName = new String[0];

	public TiveLayoutForm(Activity activity, View.OnClickListener listener) {
		mActivity = activity;
		mClickListener = listener;

		mTextViewType = (TextView) activity.findViewById(R.id.manage_layout_text_type);
		mTextViewChannel = (TextView) activity.findViewById(R.id.manage_layout_text_channel);
		mLayoutList = (ViewGroup) activity.findViewById(R.id.manage_multiview_list);

		TiveUtil.setViewWithClickListener(activity, listener, R.id.manage_layout_btn_type);

		mLayoutArray = activity.getResources().getStringArray(R.array.multiview_list);
	}

	public String[] getLayoutArray() {
		return mLayoutArray;
	}

	public int getType() {
		return mType;
	}

	public int getChannels() {
		return mChannels;
	}

	/**
	 * The first number of the type's entry, e.g. 4 for "4 (2x2)".
	 */
	public int getViewCount(int type) {
		return Tive.toInt(mLayoutArray[type].trim().split(" ")[0]);
	}

	/**
	 * Cameras already set keep their positions while they fit in the new number of views.
	 */
	public void setType(int type) {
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
	 * Sets the camera of a view position; positions outside the layout are ignored. Call
	 * refreshList to show it.
	 */
	public void setDevice(int position, String index, String name) {
		if (position >= 0 && position < mChannels) {
			mDeviceIndex[position] = index;
			mDeviceName[position] = name;
		}
	}

	/**
	 * The cameras set, as view position ("0", "1", ...) to camera index; empty when none is set.
	 */
	public TiveData getDeviceReference() {
		TiveData reference = new TiveData();
		for (int i = 0; i < mChannels; i++) {
			if (mDeviceIndex[i] != null) {
				reference.set(Integer.toString(i), mDeviceIndex[i]);
			}
		}
		return reference;
	}

	/**
	 * One row per view position: its number, its camera's name (or the hint to choose one), and a
	 * delete button while a camera is set.
	 */
	public void refreshList() {
		LayoutInflater inflater = LayoutInflater.from(mActivity);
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

			View choose = TiveUtil.setViewWithClickListener(row, mClickListener, R.id.multiview_layout);
			choose.setTag(Integer.valueOf(i));
			delete.setOnClickListener(mClickListener);
			delete.setTag(Integer.valueOf(i));

			mLayoutList.addView(row);
		}

		mTextViewChannel.setText(selected + "/" + mChannels);
	}

	private void startSelectDevice(int position) {
		Intent intent = new Intent(mActivity, MultipleSelectDeviceActivity.class);
		intent.putExtra(TiveConstant.LAYOUT_CHANNEL_KEY, position);
		intent.putExtra(TiveConstant.LAYOUT_CHANNEL_MAX, mChannels - position);

		mActivity.startActivityForResult(intent, TiveConstant.REQUEST_MANAGE_LAYOUT);
	}

	/**
	 * A row's click: picks cameras from its position, or clears its camera.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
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

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 3: cameras picked; 4 (back) and 5 (none picked) change nothing.
		if (requestCode == TiveConstant.REQUEST_MANAGE_LAYOUT && resultCode == TiveConstant.RESULT_CODE_SELECT_CAMERA && data != null) {
			int position = data.getIntExtra(TiveConstant.LAYOUT_CHANNEL_KEY, -1);
			int count = data.getIntExtra(TiveConstant.LAYOUT_MULTI_DEVICE_COUNT_KEY, 0);
			String ids = data.getStringExtra(TiveConstant.LAYOUT_MULTI_DEVICE_ID_KEY);
			String names = data.getStringExtra(TiveConstant.LAYOUT_MULTI_DEVICE_NAME_KEY);

			TiveLog.print("[" + mActivity.getClass().getSimpleName() + "] (onActivityResult) position=" + position + ", count=" + count + ", ids=" + ids);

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
}
