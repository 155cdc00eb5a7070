package com.sylelin.tive.database;

/**
 * A camera placed in a layout: a row of tbl_group_list joined to its row of tbl_device_list.
 */
public class TiveGroup {
	/**
	 * Projection of "tbl_group_list,tbl_device_list", in the order DatabaseHandler.selectDeviceGroup
	 * reads the cursor by position. The columns are table-qualified because both tables have an
	 * _index.
	 */
	public static final String[] COLUMNS =
	{
		"tbl_group_list._position",
		"tbl_device_list._index",
		"tbl_device_list._brand",
		"tbl_device_list._model_type",
		"tbl_device_list._model",
		"tbl_device_list._media",
		"tbl_device_list._name",
		"tbl_device_list._url",
		"tbl_device_list._port",
		"tbl_device_list._userid",
		"tbl_device_list._userpw",
		"tbl_device_list._fps",
		"tbl_device_list._channel",
		"tbl_device_list._video_path",
		"tbl_device_list._image_path"
	};
}
