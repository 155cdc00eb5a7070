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
import com.sylelin.tive.view.object.TiveRemoteSetupItemList;
import com.sylelin.tive.view.object.TiveRemoteSetupItemValueProvider;

import java.util.ArrayList;

/**
 * Common part of the setup pages RemoteSetupActivity opens for a camera (extra "_index"). They work
 * on the setup session RemoteSetupActivity opened (native index 0), which they neither open nor
 * close. A page has one or more groups of rows (the stream page one per stream, the others one); a
 * row per item the camera offers with a value list, showing the current value; a tap picks another;
 * Save, once confirmed, writes every group. Subclasses supply the layout, a group's item list and
 * value providers, and the call that writes a group.
 */
public abstract class RemoteSetupItemActivitySuper extends Activity implements OnTiveNaviListener, OnTiveTaskListener, OnTiveSpinnerListener, OnTiveDialogListener, View.OnClickListener {

	private final int TASK_LOADING = 1;
	private final int TASK_SAVE = 2;

	private final int DIALOG_SAVE = 1;

	/** A spinner's id is group * SPINNER_GROUP + row. */
	private static final int SPINNER_GROUP = 100;

	public Context mContext = null;
	protected TiveNavigationBar mNavigationBar = null;
	protected String mDeviceIndex = null;

	/** The setup session RemoteSetupActivity opened. */
	protected int mIndex = 0;
	protected int mBrand = 1;
	protected int mModelType = 1;
	protected int mModel = 0;
	protected int mMedia = 1;

	protected int mGroupCount = 0;

	/**
	 * Per group, one entry per row: item number, name, value provider, the value the camera had,
	 * value view.
	 */
	private ArrayList<ArrayList<Integer>> mItemNumbers = new ArrayList<ArrayList<Integer>>();
	private ArrayList<ArrayList<String>> mItemNames = new ArrayList<ArrayList<String>>();
	private ArrayList<ArrayList<TiveRemoteSetupItemValueProvider>> mProviders = new ArrayList<ArrayList<TiveRemoteSetupItemValueProvider>>();
	private ArrayList<ArrayList<Integer>> mCurrentIndices = new ArrayList<ArrayList<Integer>>();
	private ArrayList<ArrayList<TextView>> mValueViews = new ArrayList<ArrayList<TextView>>();

	/** The toast shown when the page can't be loaded. */
	protected abstract int getInvalidMessage();

	/** Lays the page out once its items are loaded. */
	protected abstract void initLayout();

	/** The items the camera offers in a group. */
	protected abstract TiveRemoteSetupItemList createItemList(int group, TiveData data);

	/** The values of an item of a group. */
	protected abstract TiveRemoteSetupItemValueProvider createProvider(int group, int itemNumber, TiveData data);

	/** Writes one group; the library's result. */
	protected abstract int saveGroup(int group);

	/** The number of groups; less than 1 when the camera has none. */
	protected int loadGroupCount() {
		return 1;
	}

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

	/** Sets the page's layout and its navigation bar: Back and Save. */
	protected void initNavigationBar(int layoutId, int titleId) {
		setContentView(layoutId);

		mNavigationBar = (TiveNavigationBar) findViewById(R.id.navigationbar);
		mNavigationBar.setTitle(titleId);
		mNavigationBar.setButton(TiveNavigationBar.NAVI_BUTTON_LEFT, R.string.btn_back, View.VISIBLE);
		mNavigationBar.setButton(TiveNavigationBar.NAVI_BUTTON_RIGHT, R.string.btn_save, View.VISIBLE);
		mNavigationBar.setClickListener(this);
	}

	/** Lays out a page of one group: a head over one list of combo box rows. */
	protected void initListLayout(int layoutId, int titleId, int headId) {
		initNavigationBar(layoutId, titleId);

		TextView head = (TextView) findViewById(R.id.remote_setup_list_layout_1_info_head);
		head.setText(headId);

		LinearLayout listLayout = (LinearLayout) findViewById(R.id.remote_setup_list_layout_1);
		addRows(0, listLayout, R.layout.tive_remote_setup_item_combo_box, R.id.remote_setup_item_combo_box_item,
				R.id.remote_setup_item_combo_box_value, R.id.remote_setup_item_combo_box_btn, R.id.remote_setup_item_combo_box_layout);
	}

	/** Adds a row of rowLayoutId to listLayout for each item of a group. */
	protected void addRows(int group, LinearLayout listLayout, int rowLayoutId, int nameId, int valueId, int buttonId, int rowId) {
		LayoutInflater inflater = LayoutInflater.from(mContext);

		ArrayList<TiveRemoteSetupItemValueProvider> providers = mProviders.get(group);
		for (int row = 0; row < providers.size(); row++) {
			View rowView = inflater.inflate(rowLayoutId, listLayout, false);

			TextView nameView = (TextView) rowView.findViewById(nameId);
			TextView valueView = (TextView) rowView.findViewById(valueId);
			View button = rowView.findViewById(buttonId);
			View rowLayout = rowView.findViewById(rowId);

			nameView.setText(mItemNames.get(group).get(row));
			valueView.setText(providers.get(row).getName());
			mValueViews.get(group).add(valueView);

			// The spinner id tells the click which group and item it is for.
			int spinnerId = group * SPINNER_GROUP + row;
			button.setTag(spinnerId);
			button.setOnClickListener(this);
			rowLayout.setTag(spinnerId);
			rowLayout.setOnClickListener(this);

			listLayout.addView(rowView);
		}
	}

	/**
	 * Reads the device's product from its record, the number of groups and, per group, the items
	 * the camera offers and, for each item with a value list, its values and current value. False
	 * when there is no record, no group or no list.
	 */
	private boolean loadItems() {
		TiveData data = DatabaseHandler.getInstance().selectDeviceInfo(mContext, mDeviceIndex);
		if (data == null) {
			TiveLog.print("[" + getClass().getSimpleName() + "] (loadItems #) no device " + mDeviceIndex);
			return false;
		}
		mBrand = data.getInt("_brand");
		mModelType = data.getInt("_model_type");
		mModel = data.getInt("_model");
		mMedia = data.getInt("_media");

		mGroupCount = loadGroupCount();
		if (mGroupCount < 1) {
			return false;
		}

		for (int group = 0; group < mGroupCount; group++) {
			ArrayList<Integer> itemNumbers = new ArrayList<Integer>();
			ArrayList<String> itemNames = new ArrayList<String>();
			ArrayList<TiveRemoteSetupItemValueProvider> providers = new ArrayList<TiveRemoteSetupItemValueProvider>();
			ArrayList<Integer> currentIndices = new ArrayList<Integer>();

			TiveRemoteSetupItemList itemList = createItemList(group, data);
			if (!itemList.loadData()) {
				return false;
			}

			int[] items = itemList.getIndices();
			String[] names = itemList.getArray();
			for (int i = 0; i < items.length; i++) {
				TiveRemoteSetupItemValueProvider provider = createProvider(group, items[i], data);
				// Items without a value list can't be changed here.
				if (provider.loadData()) {
					itemNumbers.add(items[i]);
					itemNames.add(names[i]);
					providers.add(provider);
					currentIndices.add(provider.getIndex());
				}
			}

			mItemNumbers.add(itemNumbers);
			mItemNames.add(itemNames);
			mProviders.add(providers);
			mCurrentIndices.add(currentIndices);
			mValueViews.add(new ArrayList<TextView>());
		}
		return true;
	}

	/** The row of an item number in a group, or -1 when the camera does not offer it. */
	private int findRow(int group, int itemNumber) {
		return mItemNumbers.get(group).indexOf(itemNumber);
	}

	protected int isItem(int group, int itemNumber) {
		return (findRow(group, itemNumber) >= 0) ? 1 : 0;
	}

	/** The value the camera had for an item of a group; 0 when it does not offer it. */
	protected int getCurrent(int group, int itemNumber) {
		int row = findRow(group, itemNumber);
		return (row >= 0) ? mCurrentIndices.get(group).get(row) : 0;
	}

	/** The value chosen for an item of a group; 0 when the camera does not offer it. */
	protected int getSelected(int group, int itemNumber) {
		int row = findRow(group, itemNumber);
		return (row >= 0) ? mProviders.get(group).get(row).getIndex() : 0;
	}

	/** Writes every group, stopping at the first that fails. */
	private boolean saveItems() {
		for (int group = 0; group < mGroupCount; group++) {
			if (!Tive.SUCCEEDED(saveGroup(group))) {
				return false;
			}
			// What was written is now what the camera has.
			ArrayList<TiveRemoteSetupItemValueProvider> providers = mProviders.get(group);
			for (int row = 0; row < providers.size(); row++) {
				mCurrentIndices.get(group).set(row, providers.get(row).getIndex());
			}
		}
		return true;
	}

	private void showSaveDialog() {
		TiveDialog dlg = new TiveDialog(this, DIALOG_SAVE);
		dlg.setTitle(getResources().getString(R.string.dialog_title_normal));
		dlg.setMessage(getResources().getString(R.string.dialog_message_confirm_save));
		dlg.setButton(TiveDialog.BUTTON_TYPE_POSITIVE, getResources().getString(R.string.dialog_button_ok));
		dlg.setButton(TiveDialog.BUTTON_TYPE_NEGATIVE, getResources().getString(R.string.dialog_button_no));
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
				Toast.makeText(mContext, getResources().getString(getInvalidMessage()), Toast.LENGTH_SHORT).show();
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
		int spinnerId = (Integer) tag;
		int group = spinnerId / SPINNER_GROUP;
		int row = spinnerId % SPINNER_GROUP;
		TiveRemoteSetupItemValueProvider provider = mProviders.get(group).get(row);

		TiveSpinner spinner = new TiveSpinner(this, this, spinnerId, provider.getArray(), provider.getPosition(), mItemNames.get(group).get(row));
		spinner.show();
	}

	@Override
	public boolean onTiveSpinnerSelectedItem(int spinnerId, int position) {
		int group = spinnerId / SPINNER_GROUP;
		int row = spinnerId % SPINNER_GROUP;
		if (spinnerId < 0 || group >= mGroupCount || row >= mProviders.get(group).size()) {
			return false;
		}
		TiveRemoteSetupItemValueProvider provider = mProviders.get(group).get(row);
		if (provider.setIndex(position)) {
			mValueViews.get(group).get(row).setText(provider.getName());
		}
		return true;
	}

	@Override
	public boolean onNaviButtonClick(int buttonType) {
		if (buttonType == TiveNavigationBar.NAVI_BUTTON_LEFT) {
			finish();
		} else if (buttonType == TiveNavigationBar.NAVI_BUTTON_RIGHT) {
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
