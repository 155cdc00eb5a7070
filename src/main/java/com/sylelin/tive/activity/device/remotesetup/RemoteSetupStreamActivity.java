package com.sylelin.tive.activity.device.remotesetup;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;

import com.sylelin.tive.R;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.view.object.TiveRemoteSetupItemList;
import com.sylelin.tive.view.object.TiveRemoteSetupItemListStream;
import com.sylelin.tive.view.object.TiveRemoteSetupItemValueProvider;
import com.sylelin.tive.view.object.TiveRemoteSetupItemValueProviderStream;

import exam.aview.jniRTSP;

/**
 * Stream setup of a camera (extra "_index"), on the setup session RemoteSetupActivity opened
 * (native index 0), which this screen neither opens nor closes. One tab per stream the camera has
 * (GetSetupStreamCount; streams are numbered from 0); in each, one row per item the camera offers
 * with a value list (codec, profile, resolution, frame rate), showing the current value; a tap picks
 * another; Save writes every stream with SetSetupStream.
 */
public class RemoteSetupStreamActivity extends RemoteSetupItemActivitySuper implements TabHost.TabContentFactory {

	/** Item numbers, as remote_setup_stream_list names them. */
	private static final int ITEM_CODEC = 0;
	private static final int ITEM_PROFILE = 1;
	private static final int ITEM_RESOLUTION = 2;
	private static final int ITEM_FPS = 6;

	private static final String TAB_TAG = "stream";

	private static final int[] TAB_TITLES = {
		R.string.tab_stream1, R.string.tab_stream2, R.string.tab_stream3, R.string.tab_stream4
	};

	@Override
	protected int getInvalidMessage() {
		return R.string.toast_message_invalid_remote_setup_stream;
	}

	@Override
	protected void initLayout() {
		initNavigationBar(R.layout.tive_remote_setup_stream, R.string.remote_setup_stream_title);

		TabHost tabHost = (TabHost) findViewById(R.id.tab_main);
		tabHost.setup();

		for (int stream = 0; stream < mGroupCount; stream++) {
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

		View content = LayoutInflater.from(mContext).inflate(R.layout.tive_remote_setup_stream_tap_list, null);
		LinearLayout listLayout = (LinearLayout) content.findViewById(R.id.layout_stream_setup_list_root);
		addRows(stream, listLayout, R.layout.tive_remote_setup_stream_tap_list_row, R.id.stream_setup_row_text_name,
				R.id.stream_setup_row_text_value, R.id.stream_setup_row_btn_down, R.id.stream_setup_list_row_layout);
		return content;
	}

	/** One group per stream; streams are numbered from 0. */
	@Override
	protected int loadGroupCount() {
		return jniRTSP.getInstance().GetSetupStreamCount(mIndex, mBrand, mModelType, mModel, mMedia);
	}

	@Override
	protected TiveRemoteSetupItemList createItemList(int stream, TiveData data) {
		return new TiveRemoteSetupItemListStream(mContext, mDeviceIndex, stream, data);
	}

	@Override
	protected TiveRemoteSetupItemValueProvider createProvider(int stream, int itemNumber, TiveData data) {
		return new TiveRemoteSetupItemValueProviderStream(mContext, mDeviceIndex, stream, itemNumber, data);
	}

	/**
	 * Writes one stream: for each item whether the camera offers it and the value chosen. The
	 * frame rate type is the plain one (0).
	 */
	@Override
	protected int saveGroup(int stream) {
		return jniRTSP.getInstance().SetSetupStream(mIndex, mBrand, mModelType, mModel, mMedia,
				stream,
				getSelected(stream, ITEM_PROFILE), isItem(stream, ITEM_PROFILE),
				isItem(stream, ITEM_RESOLUTION), getSelected(stream, ITEM_RESOLUTION),
				isItem(stream, ITEM_FPS), getSelected(stream, ITEM_FPS), 0,
				isItem(stream, ITEM_CODEC), getSelected(stream, ITEM_CODEC));
	}
}
