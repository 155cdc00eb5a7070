package com.sylelin.tive.brand;

/**
 * What each brand (OEM) build of the app supplies. TiveBranding picks one implementation by the
 * library's brand index and passes each of its own getters through to the row of the same name.
 * String ids and array ids are resource ids of this app; none may be 0, and no method may throw,
 * because TiveBranding calls every one of them once at start-up to log it.
 */
public interface InterfaceBrandOEM {

	/** App prefix: export file prefix and XML root element (lower-cased), push mobile id. Letters and digits only. */
	String rowGetAppPrefixName();

	/** Album (storage folder) name: one path segment, no '/'. */
	String rowGetAlbumName();

	/** INCEN microserver IP. */
	String rowGetIncenMSIP();

	/** INCEN microserver port. */
	String rowGetIncenMSPort();

	/** INCEN relay server IP. */
	String rowGetIncenRSIP();

	/** INCEN relay server port. */
	String rowGetIncenRSPort();

	/** R.string id of the recorder tab label of the management screen. */
	int rowGetManageRecorderTabTextID();

	/** R.string id of the title of the recorder information view. */
	int rowGetManageRecorderInfoTitleTextID();

	/** R.string id of the header of the recorder option view. */
	int rowGetManageRecorderOptionTitleTextID();

	/** R.array id of the model type names (at least 6 items, ids 0 to 5). */
	int rowGetModelTypeArrayID();

	/** R.array id of the model names (at least 25 items, ids 0 to 24). */
	int rowGetModelArrayID();

	/** R.array id of the media names (at least 6 items, ids 0 to 5). */
	int rowGetMediaArrayID();

	/** The activity the app starts with. */
	Class<?> rowGetLuncherActivity();

	/** First scene of the device details (TiveConstant.SCENE_DEVICE_BASIC or SCENE_DEVICE_ADVANCED). */
	int rowGetDeviceBasicSceneIndex();

	/** Whether the Basic/Advanced switch of the device details is shown. */
	boolean rowGetEnableDeviceBasicScene();

	/** R.string id of the positive button of the live viewer's preset dialog. */
	int rowGetLiveAdvacedPresetID();

	/** Push notification project (sender) number. */
	String rowGetAndroidProjectID();

	/** Push notification API key. */
	String rowGetAndroidAPIKey();
}
