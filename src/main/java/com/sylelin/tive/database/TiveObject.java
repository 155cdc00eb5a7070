package com.sylelin.tive.database;

import com.sylelin.tive.util.TiveLog;

/**
 * One row of tbl_object_list, the ordered home list: a camera (type 1), layout (2) or recorder
 * (3), whose own row is found by its type index.
 */
public class TiveObject {
	/**
	 * Projection of tbl_object_list, in the order DatabaseHandler.selectObjectList reads the
	 * cursor by position.
	 */
	public static final String[] COLUMNS =
	{
		"_index",
		"_type",
		"_type_index",
		"_name",
		"_info",
		"_order"
	};

	public int mType = 0;
	/**
	 * The _index of the row in the camera, layout or recorder table.
	 */
	public String mTypeIndexString = null;
	public String mInfo = null;

	/**
	 * A null data leaves every field at its default of 0 or null.
	 */
	public TiveObject(TiveData data) {
		if (data != null) {
			mType = data.getInt("_type");
			mTypeIndexString = data.get("_type_index");
			mInfo = data.get("_info");
		}
	}

	public void print() {
		TiveLog.print("(print #) start");
		TiveLog.print("mType             : " + mType);
		TiveLog.print("mTypeIndexString  : " + mTypeIndexString);
		TiveLog.print("mInfo             : " + mInfo);
		TiveLog.print("(print #) end");
	}
}
