package com.sylelin.tive.brand;

import com.sylelin.tive.R;
import com.sylelin.tive.TiveConstant;
import com.sylelin.tive.activity.devicelist.MainActivity;
import com.sylelin.tive.library.PushConstant;

/**
 * Brand index 1 (Sylelin), also the brand TiveBranding falls back to for an unknown index. The
 * other brands extend it and change only what differs for them.
 */
public class BrandOEMSylelin implements InterfaceBrandOEM {

	public BrandOEMSylelin() {
	}

	@Override
	public String rowGetAppPrefixName() {
		return "Tive";
	}

	@Override
	public String rowGetAlbumName() {
		return "Tive";
	}

	// The INCEN servers are the defaults of TiveConstant (compile-time constants, so reading them
	// does not initialize TiveConstant, whose initializer calls back into TiveBranding).
	@Override
	public String rowGetIncenMSIP() {
		return TiveConstant.DEF_P2P_M_SERVER_IP;
	}

	@Override
	public String rowGetIncenMSPort() {
		return TiveConstant.DEF_P2P_M_SERVER_PORT;
	}

	@Override
	public String rowGetIncenRSIP() {
		return TiveConstant.DEF_P2P_R_SERVER_IP;
	}

	@Override
	public String rowGetIncenRSPort() {
		return TiveConstant.DEF_P2P_R_SERVER_PORT;
	}

	@Override
	public int rowGetManageRecorderTabTextID() {
		return R.string.tab_recorder;
	}

	@Override
	public int rowGetManageRecorderInfoTitleTextID() {
		return R.string.title_recorder_info;
	}

	@Override
	public int rowGetManageRecorderOptionTitleTextID() {
		return R.string.title_recorder_option;
	}

	@Override
	public int rowGetModelTypeArrayID() {
		return R.array.device_model_type;
	}

	@Override
	public int rowGetModelArrayID() {
		return R.array.device_model;
	}

	@Override
	public int rowGetMediaArrayID() {
		return R.array.device_media;
	}

	@Override
	public Class<?> rowGetLuncherActivity() {
		return MainActivity.class;
	}

	@Override
	public int rowGetDeviceBasicSceneIndex() {
		return TiveConstant.SCENE_DEVICE_BASIC;
	}

	@Override
	public boolean rowGetEnableDeviceBasicScene() {
		return true;
	}

	@Override
	public int rowGetLiveAdvacedPresetID() {
		return R.string.dialog_button_positive_goto;
	}

	@Override
	public String rowGetAndroidProjectID() {
		return "YOUR_FCM_SENDER_ID";
	}

	// The same key PushUtil sends with.
	@Override
	public String rowGetAndroidAPIKey() {
		return PushConstant.PUSH_FCM_SERVER_KEY;
	}
}
