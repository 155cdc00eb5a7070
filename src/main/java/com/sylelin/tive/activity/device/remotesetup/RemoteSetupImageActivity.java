package com.sylelin.tive.activity.device.remotesetup;

import com.sylelin.tive.R;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.view.object.TiveRemoteSetupItemList;
import com.sylelin.tive.view.object.TiveRemoteSetupItemListImageAppearance;
import com.sylelin.tive.view.object.TiveRemoteSetupItemValueProvider;
import com.sylelin.tive.view.object.TiveRemoteSetupItemValueProviderImageAppearance;

import exam.aview.jniRTSP;

/**
 * Image appearance setup of a camera (extra "_index"), on the setup session RemoteSetupActivity
 * opened (native index 0), which this screen neither opens nor closes. One row per item the camera
 * offers with a value list (brightness, contrast, saturation, sharpness), showing the current value;
 * a tap picks another; Save writes them with SetSetupImageAppear.
 */
public class RemoteSetupImageActivity extends RemoteSetupItemActivitySuper {

	/** Item numbers, as remote_setup_imageappear_item_list names them. */
	private static final int ITEM_BRIGHTNESS = 1;
	private static final int ITEM_CONTRAST = 3;
	private static final int ITEM_SATURATION = 4;
	private static final int ITEM_SHARPNESS = 5;

	@Override
	protected int getInvalidMessage() {
		return R.string.toast_message_invalid_remote_setup_appear;
	}

	@Override
	protected void initLayout() {
		initListLayout(R.layout.tive_remote_setup_image, R.string.remote_setup_image_title, R.string.remote_setup_image_appearance);
	}

	@Override
	protected TiveRemoteSetupItemList createItemList(int group, TiveData data) {
		return new TiveRemoteSetupItemListImageAppearance(mContext, mDeviceIndex, data);
	}

	@Override
	protected TiveRemoteSetupItemValueProvider createProvider(int group, int itemNumber, TiveData data) {
		return new TiveRemoteSetupItemValueProviderImageAppearance(mContext, mDeviceIndex, itemNumber, data);
	}

	/**
	 * Writes every item: whether the camera offers it, the value it had and the value chosen. The
	 * contrast group has no current value; its place says whether to save defaults, which this
	 * screen never does.
	 */
	@Override
	protected int saveGroup(int group) {
		return jniRTSP.getInstance().SetSetupImageAppear(mIndex, mBrand, mModelType, mModel, mMedia,
				isItem(group, ITEM_SHARPNESS), getCurrent(group, ITEM_SHARPNESS), getSelected(group, ITEM_SHARPNESS),
				isItem(group, ITEM_BRIGHTNESS), getCurrent(group, ITEM_BRIGHTNESS), getSelected(group, ITEM_BRIGHTNESS),
				isItem(group, ITEM_CONTRAST), 0, getSelected(group, ITEM_CONTRAST),
				isItem(group, ITEM_SATURATION), getCurrent(group, ITEM_SATURATION), getSelected(group, ITEM_SATURATION));
	}
}
