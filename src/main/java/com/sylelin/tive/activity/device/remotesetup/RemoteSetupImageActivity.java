package com.sylelin.tive.activity.device.remotesetup;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylelin.tive.R;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.dialog.TiveSpinner;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.listener.OnTiveNaviListener;
import com.sylelin.tive.listener.OnTiveSpinnerListener;
import com.sylelin.tive.listener.OnTiveTaskListener;
import com.sylelin.tive.task.TiveTask;
import com.sylelin.tive.util.Tive;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.view.TiveNavigationBar;
import com.sylelin.tive.view.object.TiveRemoteSetupItemListImageAppearance;
import com.sylelin.tive.view.object.TiveRemoteSetupItemValueProvider;
import com.sylelin.tive.view.object.TiveRemoteSetupItemValueProviderImageAppearance;

import exam.aview.jniRTSP;

import java.util.ArrayList;

/**
 * Image appearance setup of a camera (extra "_index"), on the setup session RemoteSetupActivity
 * opened (native index 0), which this screen neither opens nor closes. One row per item the camera
 * offers with a value list (brightness, contrast, saturation, sharpness), showing the current value;
 * a tap picks another; Save writes them with SetSetupImageAppear.
 */
public class RemoteSetupImageActivity extends Activity implements OnTiveNaviListener, OnTiveTaskListener, OnTiveSpinnerListener, OnTiveDialogListener, View.OnClickListener {

	private final int TASK_LOADING = 1;
	private final int TASK_SAVE = 2;

	private final int DIALOG_SAVE = 1;

	/** Item numbers, as remote_setup_imageappear_item_list names them. */
	private static final int ITEM_BRIGHTNESS = 1;
	private static final int ITEM_CONTRAST = 3;
	private static final int ITEM_SATURATION = 4;
	private static final int ITEM_SHARPNESS = 5;

	public Context mContext = null;
	private TiveNavigationBar mNavigationBar = null;
	private String mDeviceIndex = null;

	/** The setup session RemoteSetupActivity opened. */
	private int mIndex = 0;
	private int mBrand = 1;
	private int mModelType = 1;
	private int mModel = 0;
	private int mMedia = 1;

	/** One entry per row: item number, name, value provider, the value the camera had, value view. */
	private ArrayList<Integer> mItemNumbers = new ArrayList<Integer>();
	private ArrayList<String> mItemNames = new ArrayList<String>();
	private ArrayList<TiveRemoteSetupItemValueProvider> mProviders = new ArrayList<TiveRemoteSetupItemValueProvider>();
	private ArrayList<Integer> mCurrentIndices = new ArrayList<Integer>();
	private ArrayList<TextView> mValueViews = new ArrayList<TextView>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;
		mDeviceIndex = getIntent().getStringExtra("_index");

		TiveTask task = new TiveTask(TASK_LOADING, mContext, this);
		task.execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (mNavigationBar != null) {
			mNavigationBar.release();
			mNavigationBar = null;
		}
	}

	private void initLayout() {
		setContentView(R.layout.tive_remote_setup_image);

		mNavigationBar = (TiveNavigationBar) findViewById(R.id.navigationbar);
		mNavigationBar.setTitle(R.string.remote_setup_image_title);
		mNavigationBar.setButton(1, R.string.btn_back, View.VISIBLE);
		mNavigationBar.setButton(2, R.string.btn_save, View.VISIBLE);
		mNavigationBar.setClickListener(this);

		TextView head = (TextView) findViewById(R.id.remote_setup_list_layout_1_info_head);
		head.setText(R.string.remote_setup_image_appearance);

		LinearLayout listLayout = (LinearLayout) findViewById(R.id.remote_setup_list_layout_1);
		LayoutInflater inflater = LayoutInflater.from(mContext);

		for (int row = 0; row < mProviders.size(); row++) {
			View rowView = inflater.inflate(R.layout.tive_remote_setup_item_combo_box, listLayout, false);

			TextView itemView = (TextView) rowView.findViewById(R.id.remote_setup_item_combo_box_item);
			TextView valueView = (TextView) rowView.findViewById(R.id.remote_setup_item_combo_box_value);
			View button = rowView.findViewById(R.id.remote_setup_item_combo_box_btn);
			View rowLayout = rowView.findViewById(R.id.remote_setup_item_combo_box_layout);

			itemView.setText(mItemNames.get(row));
			valueView.setText(mProviders.get(row).getName());
			mValueViews.add(valueView);

			// The row number tells the click which item it is for.
			button.setTag(row);
			button.setOnClickListener(this);
			rowLayout.setTag(row);
			rowLayout.setOnClickListener(this);

			listLayout.addView(rowView);
		}
	}

	/**
	 * Reads the device's product from its record, the items the camera offers and, for each item
	 * with a value list, its values and current value. False when there is no record or no list.
	 */
	private boolean loadItems() {
		TiveData data = DatabaseHandler.getInstance().selectDeviceInfo(mContext, mDeviceIndex);
		if (data == null) {
			TiveLog.print("[RemoteSetupImageActivity] (loadItems #) no device " + mDeviceIndex);
			return false;
		}
		mBrand = data.getInt("_brand");
		mModelType = data.getInt("_model_type");
		mModel = data.getInt("_model");
		mMedia = data.getInt("_media");

		TiveRemoteSetupItemListImageAppearance itemList = new TiveRemoteSetupItemListImageAppearance(mContext, mDeviceIndex, data);
		if (!itemList.loadData()) {
			return false;
		}

		int[] items = itemList.getIndices();
		String[] names = itemList.getArray();
		for (int i = 0; i < items.length; i++) {
			TiveRemoteSetupItemValueProvider provider = new TiveRemoteSetupItemValueProviderImageAppearance(mContext, mDeviceIndex, items[i], data);
			// Items without a value list can't be changed here.
			if (provider.loadData()) {
				mItemNumbers.add(items[i]);
				mItemNames.add(names[i]);
				mProviders.add(provider);
				mCurrentIndices.add(provider.getIndex());
			}
		}
		return true;
	}

	/** The row of an item number, or -1 when the camera does not offer it. */
	private int findRow(int itemNumber) {
		return mItemNumbers.indexOf(itemNumber);
	}

	private int isItem(int itemNumber) {
		return (findRow(itemNumber) >= 0) ? 1 : 0;
	}

	/** The value the camera had for an item; 0 when it does not offer it. */
	private int getCurrent(int itemNumber) {
		int row = findRow(itemNumber);
		return (row >= 0) ? mCurrentIndices.get(row) : 0;
	}

	/** The value chosen for an item; 0 when it does not offer it. */
	private int getSelected(int itemNumber) {
		int row = findRow(itemNumber);
		return (row >= 0) ? mProviders.get(row).getIndex() : 0;
	}

	/**
	 * Writes every item: whether the camera offers it, the value it had and the value chosen. The
	 * contrast group has no current value; its place says whether to save defaults, which this
	 * screen never does.
	 */
	private boolean saveItems() {
		int result = jniRTSP.getInstance().SetSetupImageAppear(mIndex, mBrand, mModelType, mModel, mMedia,
				isItem(ITEM_SHARPNESS), getCurrent(ITEM_SHARPNESS), getSelected(ITEM_SHARPNESS),
				isItem(ITEM_BRIGHTNESS), getCurrent(ITEM_BRIGHTNESS), getSelected(ITEM_BRIGHTNESS),
				isItem(ITEM_CONTRAST), 0, getSelected(ITEM_CONTRAST),
				isItem(ITEM_SATURATION), getCurrent(ITEM_SATURATION), getSelected(ITEM_SATURATION));

		if (!Tive.SUCCEEDED(result)) {
			return false;
		}
		// What was written is now what the camera has.
		for (int row = 0; row < mProviders.size(); row++) {
			mCurrentIndices.set(row, mProviders.get(row).getIndex());
		}
		return true;
	}

	private void showSaveDialog() {
		TiveDialog dlg = new TiveDialog(this, DIALOG_SAVE);
		dlg.setTitle(getResources().getString(R.string.dialog_title_normal));
		dlg.setMessage(getResources().getString(R.string.dialog_message_confirm_save));
		dlg.setButton(0, getResources().getString(R.string.dialog_button_ok));
		dlg.setButton(-1, getResources().getString(R.string.dialog_button_no));
		dlg.setDialogListener(this);
		dlg.show();
	}

	@Override
	public Integer doInBackground(int taskId) {
		if (taskId == TASK_LOADING) {
			return loadItems() ? 1 : 0;
		} else if (taskId == TASK_SAVE) {
			return saveItems() ? 1 : 0;
		}
		return 0;
	}

	@Override
	public void onCompleted(int taskId, Integer result) {
		if (taskId == TASK_LOADING) {
			if (result == null || result != 1) {
				Toast.makeText(mContext, getResources().getString(R.string.toast_message_invalid_remote_setup_appear), Toast.LENGTH_SHORT).show();
				finish();
				return;
			}
			initLayout();
		} else if (taskId == TASK_SAVE) {
			if (result != null && result == 1) {
				Toast.makeText(mContext, getResources().getString(R.string.toast_message_remote_setup_save_pass), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(mContext, getResources().getString(R.string.toast_message_remote_setup_save_fail), Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onClick(View view) {
		Object tag = view.getTag();
		if (!(tag instanceof Integer)) {
			return;
		}
		int row = (Integer) tag;
		TiveRemoteSetupItemValueProvider provider = mProviders.get(row);

		TiveSpinner spinner = new TiveSpinner(this, this, row, provider.getArray(), provider.getPosition(), mItemNames.get(row));
		spinner.show();
	}

	@Override
	public boolean onTiveSpinnerSelectedItem(int spinnerId, int position) {
		if (spinnerId < 0 || spinnerId >= mProviders.size()) {
			return false;
		}
		TiveRemoteSetupItemValueProvider provider = mProviders.get(spinnerId);
		if (provider.setIndex(position)) {
			mValueViews.get(spinnerId).setText(provider.getName());
		}
		return true;
	}

	@Override
	public boolean onNaviButtonClick(int buttonType) {
		if (buttonType == 1) {
			finish();
		} else if (buttonType == 2) {
			showSaveDialog();
		}
		return false;
	}

	@Override
	public boolean onDialogButtonClick(int dialogId, int buttonType) {
		if (dialogId == DIALOG_SAVE && buttonType == TiveDialog.BUTTON_TYPE_POSITIVE) {
			TiveTask task = new TiveTask(TASK_SAVE, mContext, this);
			task.execute();
		}
		return false;
	}
}
