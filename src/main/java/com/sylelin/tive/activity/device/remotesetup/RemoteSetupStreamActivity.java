package com.sylelin.tive.activity.device.remotesetup;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;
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
import com.sylelin.tive.view.object.TiveRemoteSetupItemListStream;
import com.sylelin.tive.view.object.TiveRemoteSetupItemValueProvider;
import com.sylelin.tive.view.object.TiveRemoteSetupItemValueProviderStream;

import exam.aview.jniRTSP;

import java.util.ArrayList;

/**
 * Stream setup of a camera (extra "_index"), on the setup session RemoteSetupActivity opened
 * (native index 0), which this screen neither opens nor closes. One tab per stream the camera has
 * (GetSetupStreamCount; streams are numbered from 0); in each, one row per item the camera offers
 * with a value list (codec, profile, resolution, frame rate), showing the current value; a tap picks
 * another; Save writes every stream with SetSetupStream.
 */
public class RemoteSetupStreamActivity extends Activity implements OnTiveNaviListener, OnTiveTaskListener, OnTiveSpinnerListener, OnTiveDialogListener, View.OnClickListener, TabHost.TabContentFactory {

	private final int TASK_LOADING = 1;
	private final int TASK_SAVE = 2;

	private final int DIALOG_SAVE = 1;

	/** Item numbers, as remote_setup_stream_list names them. */
	private static final int ITEM_CODEC = 0;
	private static final int ITEM_PROFILE = 1;
	private static final int ITEM_RESOLUTION = 2;
	private static final int ITEM_FPS = 6;

	/** A spinner's id is stream * SPINNER_STREAM + row. */
	private static final int SPINNER_STREAM = 100;
	private static final String TAB_TAG = "stream";

	private static final int[] TAB_TITLES = {
		R.string.tab_stream1, R.string.tab_stream2, R.string.tab_stream3, R.string.tab_stream4
	};

	public Context mContext = null;
	private TiveNavigationBar mNavigationBar = null;
	private String mDeviceIndex = null;

	/** The setup session RemoteSetupActivity opened. */
	private int mIndex = 0;
	private int mBrand = 1;
	private int mModelType = 1;
	private int mModel = 0;
	private int mMedia = 1;

	private int mStreamCount = 0;

	/**
	 * Per stream, one entry per row: item number, name, value provider, the value the camera had,
	 * value view.
	 */
	private ArrayList<ArrayList<Integer>> mItemNumbers = new ArrayList<ArrayList<Integer>>();
	private ArrayList<ArrayList<String>> mItemNames = new ArrayList<ArrayList<String>>();
	private ArrayList<ArrayList<TiveRemoteSetupItemValueProvider>> mProviders = new ArrayList<ArrayList<TiveRemoteSetupItemValueProvider>>();
	private ArrayList<ArrayList<Integer>> mCurrentIndices = new ArrayList<ArrayList<Integer>>();
	private ArrayList<ArrayList<TextView>> mValueViews = new ArrayList<ArrayList<TextView>>();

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
		setContentView(R.layout.tive_remote_setup_stream);

		mNavigationBar = (TiveNavigationBar) findViewById(R.id.navigationbar);
		mNavigationBar.setTitle(R.string.remote_setup_stream_title);
		mNavigationBar.setButton(1, R.string.btn_back, View.VISIBLE);
		mNavigationBar.setButton(2, R.string.btn_save, View.VISIBLE);
		mNavigationBar.setClickListener(this);

		TabHost tabHost = (TabHost) findViewById(R.id.tab_main);
		tabHost.setup();

		for (int stream = 0; stream < mStreamCount; stream++) {
			mValueViews.add(new ArrayList<TextView>());

			String title = getResources().getString((stream < TAB_TITLES.length) ? TAB_TITLES[stream] : R.string.tab_stream_x);
			TabHost.TabSpec tabSpec = tabHost.newTabSpec(TAB_TAG + stream);
			tabSpec.setIndicator(title);
			tabSpec.setContent(this);
			tabHost.addTab(tabSpec);
		}
	}

	/**
	 * The rows of one stream's tab, made when the tab is first shown.
	 */
	@Override
	public View createTabContent(String tag) {
		int stream = Integer.parseInt(tag.substring(TAB_TAG.length()));
		LayoutInflater inflater = LayoutInflater.from(mContext);

		View content = inflater.inflate(R.layout.tive_remote_setup_stream_tap_list, null);
		LinearLayout listLayout = (LinearLayout) content.findViewById(R.id.layout_stream_setup_list_root);

		ArrayList<TiveRemoteSetupItemValueProvider> providers = mProviders.get(stream);
		for (int row = 0; row < providers.size(); row++) {
			View rowView = inflater.inflate(R.layout.tive_remote_setup_stream_tap_list_row, listLayout, false);

			TextView nameView = (TextView) rowView.findViewById(R.id.stream_setup_row_text_name);
			TextView valueView = (TextView) rowView.findViewById(R.id.stream_setup_row_text_value);
			View button = rowView.findViewById(R.id.stream_setup_row_btn_down);
			View rowLayout = rowView.findViewById(R.id.stream_setup_list_row_layout);

			nameView.setText(mItemNames.get(stream).get(row));
			valueView.setText(providers.get(row).getName());
			mValueViews.get(stream).add(valueView);

			// The spinner id tells the click which stream and item it is for.
			int spinnerId = stream * SPINNER_STREAM + row;
			button.setTag(spinnerId);
			button.setOnClickListener(this);
			rowLayout.setTag(spinnerId);
			rowLayout.setOnClickListener(this);

			listLayout.addView(rowView);
		}
		return content;
	}

	/**
	 * Reads the device's product from its record, the number of streams and, per stream, the items
	 * the camera offers and, for each item with a value list, its values and current value. False
	 * when there is no record, no stream or no list.
	 */
	private boolean loadItems() {
		TiveData data = DatabaseHandler.getInstance().selectDeviceInfo(mContext, mDeviceIndex);
		if (data == null) {
			TiveLog.print("[RemoteSetupStreamActivity] (loadItems #) no device " + mDeviceIndex);
			return false;
		}
		mBrand = data.getInt("_brand");
		mModelType = data.getInt("_model_type");
		mModel = data.getInt("_model");
		mMedia = data.getInt("_media");

		mStreamCount = jniRTSP.getInstance().GetSetupStreamCount(mIndex, mBrand, mModelType, mModel, mMedia);
		if (mStreamCount < 1) {
			return false;
		}

		for (int stream = 0; stream < mStreamCount; stream++) {
			ArrayList<Integer> itemNumbers = new ArrayList<Integer>();
			ArrayList<String> itemNames = new ArrayList<String>();
			ArrayList<TiveRemoteSetupItemValueProvider> providers = new ArrayList<TiveRemoteSetupItemValueProvider>();
			ArrayList<Integer> currentIndices = new ArrayList<Integer>();

			TiveRemoteSetupItemListStream itemList = new TiveRemoteSetupItemListStream(mContext, mDeviceIndex, stream, data);
			if (!itemList.loadData()) {
				return false;
			}

			int[] items = itemList.getIndices();
			String[] names = itemList.getArray();
			for (int i = 0; i < items.length; i++) {
				TiveRemoteSetupItemValueProvider provider = new TiveRemoteSetupItemValueProviderStream(mContext, mDeviceIndex, stream, items[i], data);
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
		}
		return true;
	}

	/** The row of an item number in a stream, or -1 when the camera does not offer it. */
	private int findRow(int stream, int itemNumber) {
		return mItemNumbers.get(stream).indexOf(itemNumber);
	}

	private int isItem(int stream, int itemNumber) {
		return (findRow(stream, itemNumber) >= 0) ? 1 : 0;
	}

	/** The value chosen for an item of a stream; 0 when the camera does not offer it. */
	private int getSelected(int stream, int itemNumber) {
		int row = findRow(stream, itemNumber);
		return (row >= 0) ? mProviders.get(stream).get(row).getIndex() : 0;
	}

	/**
	 * Writes every stream: for each item whether the camera offers it and the value chosen. The
	 * frame rate type is the plain one (0).
	 */
	private boolean saveItems() {
		for (int stream = 0; stream < mStreamCount; stream++) {
			int result = jniRTSP.getInstance().SetSetupStream(mIndex, mBrand, mModelType, mModel, mMedia,
					stream,
					getSelected(stream, ITEM_PROFILE), isItem(stream, ITEM_PROFILE),
					isItem(stream, ITEM_RESOLUTION), getSelected(stream, ITEM_RESOLUTION),
					isItem(stream, ITEM_FPS), getSelected(stream, ITEM_FPS), 0,
					isItem(stream, ITEM_CODEC), getSelected(stream, ITEM_CODEC));

			if (!Tive.SUCCEEDED(result)) {
				return false;
			}
			// What was written is now what the camera has.
			ArrayList<TiveRemoteSetupItemValueProvider> providers = mProviders.get(stream);
			for (int row = 0; row < providers.size(); row++) {
				mCurrentIndices.get(stream).set(row, providers.get(row).getIndex());
			}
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
				Toast.makeText(mContext, getResources().getString(R.string.toast_message_invalid_remote_setup_stream), Toast.LENGTH_SHORT).show();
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
		int stream = spinnerId / SPINNER_STREAM;
		int row = spinnerId % SPINNER_STREAM;
		TiveRemoteSetupItemValueProvider provider = mProviders.get(stream).get(row);

		TiveSpinner spinner = new TiveSpinner(this, this, spinnerId, provider.getArray(), provider.getPosition(), mItemNames.get(stream).get(row));
		spinner.show();
	}

	@Override
	public boolean onTiveSpinnerSelectedItem(int spinnerId, int position) {
		int stream = spinnerId / SPINNER_STREAM;
		int row = spinnerId % SPINNER_STREAM;
		if (spinnerId < 0 || stream >= mStreamCount || row >= mProviders.get(stream).size()) {
			return false;
		}
		TiveRemoteSetupItemValueProvider provider = mProviders.get(stream).get(row);
		if (provider.setIndex(position)) {
			mValueViews.get(stream).get(row).setText(provider.getName());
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
