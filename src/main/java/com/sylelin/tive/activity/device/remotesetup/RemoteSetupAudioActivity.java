package com.sylelin.tive.activity.device.remotesetup;

import com.sylelin.tive.R;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.view.object.TiveRemoteSetupItemList;
import com.sylelin.tive.view.object.TiveRemoteSetupItemListAudioSetting;
import com.sylelin.tive.view.object.TiveRemoteSetupItemValueProvider;
import com.sylelin.tive.view.object.TiveRemoteSetupItemValueProviderAudioSetting;

import exam.aview.jniRTSP;

/**
 * Audio setup of a camera (extra "_index"), on the setup session RemoteSetupActivity opened (native
 * index 0), which this screen neither opens nor closes. One row per item the camera offers with a
 * value list (enable, codec, duplex), showing the current value; a tap picks another; Save writes
 * them with SetSetupAudio.
 */
public class RemoteSetupAudioActivity extends RemoteSetupItemActivitySuper {

	/** Item numbers, as remote_setup_audio_item_list names them. */
	private static final int ITEM_ENABLE = 0;
	private static final int ITEM_CODEC = 1;
	private static final int ITEM_DUPLEX = 7;

	@Override
	protected int getInvalidMessage() {
		return R.string.toast_message_invalid_remote_setup_audio;
	}

	@Override
	protected void initLayout() {
		initListLayout(R.layout.tive_remote_setup_audio, R.string.remote_setup_audio_title, R.string.remote_setup_audio_setting);
	}

	@Override
	protected TiveRemoteSetupItemList createItemList(int group, TiveData data) {
		return new TiveRemoteSetupItemListAudioSetting(mContext, mDeviceIndex, data);
	}

	@Override
	protected TiveRemoteSetupItemValueProvider createProvider(int group, int itemNumber, TiveData data) {
		return new TiveRemoteSetupItemValueProviderAudioSetting(mContext, mDeviceIndex, itemNumber, data);
	}

	/**
	 * Writes every item: whether the camera offers it, the value it had and the value chosen (the
	 * codec group has no value it had; its place says whether the codec can be set). The volume
	 * takes no part on this screen.
	 */
	@Override
	protected int saveGroup(int group) {
		return jniRTSP.getInstance().SetSetupAudio(mIndex, mBrand, mModelType, mModel, mMedia,
				isItem(group, ITEM_CODEC), getSelected(group, ITEM_CODEC), isItem(group, ITEM_CODEC),
				isItem(group, ITEM_ENABLE), getCurrent(group, ITEM_ENABLE), getSelected(group, ITEM_ENABLE),
				isItem(group, ITEM_DUPLEX), getSelected(group, ITEM_DUPLEX), getCurrent(group, ITEM_DUPLEX),
				0);
	}
}
