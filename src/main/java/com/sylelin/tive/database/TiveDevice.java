/*
 * Describes the SQLite table that stores device records and turns one loaded row into a plain
 * device object. The string constants name the columns, CREATE_TABLE builds the schema from them,
 * and the column arrays list them with the table prefix for queries. The constructor copies values
 * out of a TiveData row using those same names, and print logs the result with the password
 * masked.
 */
package com.sylelin.tive.database;

import com.sylelin.tive.util.TiveLog;

public class TiveDevice {
	public static final String TABLE_NAME = "tbl_device_list";	
	public static final String INDEX = "_index";
	public static final String BRAND = "_brand";
	public static final String TYPE = "_model_type";
	public static final String MODEL = "_model";
	public static final String MEDIA = "_media";
	public static final String NAME = "_name";
	public static final String URL = "_url";
	public static final String PORT = "_port";
	public static final String USERID = "_userid";
	public static final String USERPW = "_userpw";
	public static final String ISP2P = "_is_p2p";
	public static final String FPS = "_fps";
	public static final String CHANNEL = "_channel";
	public static final String VIDEO_PATH = "_video_path";
	public static final String IMAGE_PATH = "_image_path";
	public static final String EXTRA_TEXT = "_extra_text";
	public static final String EXTRA_INT = "_extra_int";
	/**
	 * Each name carries the table prefix so it stays unambiguous in queries that join other
	 * tables.
	 */
	public static final String[] COLUMNS = 
	{
		TABLE_NAME+"."+INDEX,
		TABLE_NAME+"."+BRAND,
		TABLE_NAME+"."+TYPE,
		TABLE_NAME+"."+MODEL,
		TABLE_NAME+"."+MEDIA,
		TABLE_NAME+"."+NAME,
		TABLE_NAME+"."+URL,
		TABLE_NAME+"."+PORT,
		TABLE_NAME+"."+USERID,
		TABLE_NAME+"."+USERPW,
		TABLE_NAME+"."+FPS,
		TABLE_NAME+"."+CHANNEL,
		TABLE_NAME+"."+VIDEO_PATH,
		TABLE_NAME+"."+IMAGE_PATH,
		TABLE_NAME+"."+EXTRA_TEXT
	};
	/**
	 * Same list as COLUMNS plus the order and type columns of tbl_object_list, for queries that
	 * join the two tables and sort by object order.
	 */
	public static final String[] COLUMNS_ORDER =
	{
		TABLE_NAME+"."+INDEX,
		TABLE_NAME+"."+BRAND,
		TABLE_NAME+"."+TYPE,
		TABLE_NAME+"."+MODEL,
		TABLE_NAME+"."+MEDIA,
		TABLE_NAME+"."+NAME,
		TABLE_NAME+"."+URL,
		TABLE_NAME+"."+PORT,
		TABLE_NAME+"."+USERID,
		TABLE_NAME+"."+USERPW,
		TABLE_NAME+"."+FPS,
		TABLE_NAME+"."+CHANNEL,
		TABLE_NAME+"."+VIDEO_PATH,
		TABLE_NAME+"."+IMAGE_PATH,
		TABLE_NAME+"."+EXTRA_TEXT,
		"tbl_object_list._order",
		"tbl_object_list._type"
	};
	
	/**
	 * FPS defaults to 1 and channel to 0 when an insert leaves them out; the path and extra
	 * columns may be null and default to empty text or 0.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE "+TABLE_NAME+" ("+
			INDEX+" INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"+
			BRAND+" INTEGER NOT NULL,"+
			TYPE+" INTEGER NOT NULL,"+
			MODEL+" INTEGER NOT NULL,"+
			MEDIA+" INTEGER NOT NULL,"+
			NAME+" TEXT    NOT NULL,"+
			URL+" TEXT    NOT NULL,"+
			PORT+" TEXT    NOT NULL,"+
			USERID+" TEXT    NOT NULL,"+
			USERPW+" TEXT    NOT NULL,"+
			FPS+" INTEGER NOT NULL DEFAULT 1,"+
			CHANNEL+" INTEGER NOT NULL DEFAULT 0,"+
			VIDEO_PATH+" TEXT    NULL DEFAULT '',"+
			IMAGE_PATH+" TEXT    NULL DEFAULT '',"+
			EXTRA_TEXT+" TEXT    NULL DEFAULT '',"+
			EXTRA_INT+" INTEGER NULL DEFAULT 0);";
	
	/**
	 * Raw text of the index column, kept alongside the parsed mIndex.
	 */
	public String mIndexString = null;
	public int mIndex = 0;
	public int mBrand = 0;
	public int mModelType = 0;
	public int mModel = 0;
	public int mMedia = 0;
	public String mName = null;
	public String mUrl = null;
	public String mPort = null;
	public String mId = null;
	public String mPw = null;
	public int mFPS = 0;
	public int mDeviceChannel = 0;
	public String mVideoPath = null;
	public String mImagePath = null;
	/**
	 * Filled from the extra text column, not from a separate port column.
	 */
	public String mWebPort = null;
	public int mDDVRLS = 0;
	
	/**
	 * With null data every field keeps its default of 0 or null.
	 */
	public TiveDevice(TiveData data)
	{
		if (data != null)
		{
			mIndexString = data.get(INDEX);
			mIndex = data.getInt(INDEX);
			mBrand = data.getInt(BRAND);
			mModelType = data.getInt(TYPE);
			mModel = data. getInt(MODEL);
			mMedia = data.getInt(MEDIA);
			mName = data.get(NAME);
			mUrl = data.get(URL);
			mPort = data.get(PORT);
			mId = data.get(USERID);
			mPw = data.get(USERPW);
			mFPS = data.getInt(FPS);
			mDeviceChannel = data.getInt(CHANNEL);
			mVideoPath = data.get(VIDEO_PATH);
			mImagePath = data.get(IMAGE_PATH);
			mWebPort = data.get(EXTRA_TEXT);
			// an FPS value of 999 marks a DDVR LS device
			if (mFPS == 999) mDDVRLS = 1;
		}
	}
	
	@SuppressWarnings("unused")
	public int getIn_bDDVRLS() 
	{
		return (mFPS == 999)?1:0;
	}
	
	/**
	 * Writes every field to TiveLog between start and end markers.
	 */
	public void print()
	{
		TiveLog.print("(print #) start");
		TiveLog.print("mIndexString      : "+mIndexString);
		TiveLog.print("mIndex            : "+mIndex);
		TiveLog.print("mBrand            : "+mBrand);
		TiveLog.print("mModelType        : "+mModelType);
		TiveLog.print("mModel            : "+mModel);
		TiveLog.print("mMedia            : "+mMedia);
		TiveLog.print("mName             : "+mName);
		TiveLog.print("mUrl              : "+mUrl);
		TiveLog.print("mPort             : "+mPort);
		TiveLog.print("mId               : "+mId);
		// Only whether a password exists is logged, never its text.
		TiveLog.print("mPw               : "+(mPw != null ? "****" : null));
		TiveLog.print("mFPS              : "+mFPS);
		TiveLog.print("mDeviceChannel    : "+mDeviceChannel);
		TiveLog.print("mVideoPath        : "+mVideoPath);
		TiveLog.print("mImagePath        : "+mImagePath);
		TiveLog.print("mWebPort          : "+mWebPort);
		TiveLog.print("mDDVRLS           : "+mDDVRLS);
		TiveLog.print("(print #) end");
	}
}
