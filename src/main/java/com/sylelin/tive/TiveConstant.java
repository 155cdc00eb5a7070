/*
 * Holds the app-wide constants: activity request and result codes, intent extra keys, preference
 * keys, default server and camera values, and index tables for cameras, layouts, menus and scenes.
 * Most fields are compile-time constants that the compiler copies into callers. APP_PREFIX_NAME,
 * STORAGE_DIR and the folder paths built from it are not. They are computed when the class
 * initializes, so the first read of any of them calls TiveBranding.getInstance(), which reads its
 * brand settings through jniRTSP.
 */
package com.sylelin.tive;

public class TiveConstant {
	//DDVRLS version info
	public static final String DDVRLS_NAME        = "DDVRLS";
	public static final int DDVRLS_INFO_LENGTH    = 4;
	public static final int DDVRLS_CHECK_NUMBER   = 999;
	public static final int DDVRLS_CHECK_NUMBER_NOT = 0; 
	
	/**
	 * Request codes run from 1 to 10 with no repeats. They overlap numerically with the
	 * RESULT_CODE_* values, so a handler must check the request code and the result code
	 * separately.
	 */
	public static final int REQUEST_MANAGEMENT = 1;
	public static final int REQUEST_DISCOVERTY = 2; 
	public static final int REQUEST_SELECT_FILE  = 3; 
	//just for layout
	public static final int REQUEST_MANAGE_LAYOUT = 4;
	//remote replay
	public static final int REQUEST_REMOTE_REPLAY = 5;
	public static final int REQUEST_LOCAL_REPLAY_THUMB = 6;
	public static final int REQUEST_RECORDER_ONE_CHANNEL = 7;
	
	public static final int REQUEST_P2P_SERVER_SETUP = 8;
	public static final int REQUEST_P2P_SIGN_UP = 9;
	public static final int REQUEST_P2P_ACCOUNT = 10;
		
	/**
	 * Result codes 0 through 14 are all distinct. Cancel is 0, so it is also the value an int
	 * field holds before anything sets it.
	 */
	public static final int RESULT_CODE_INSERT = 1;
	public static final int RESULT_CODE_UPDATE = 2;
	public static final int RESULT_CODE_CANCEL = 0;
	public static final int RESULT_CODE_SELECT_CAMERA = 3;
	public static final int RESULT_CODE_SELECT_CANCEL = 4;
	public static final int RESULT_CODE_SELECT_FAILED = 5;
	public static final int RESULT_CODE_DISCOVERY = 6;
	public static final int RESULT_CODE_DISCOVERY_CANCEL = 7;
	public static final int  RESULT_CODE_SELECT_FILE     = 8;
	//remote replay
	public static final int RESULT_CODE_REMOTE_SEARCH = 9;
	public static final int RESULT_CODE_LOCAL_REPLAY_THUMB_OK = 10;
	public static final int RESULT_CODE_LOCAL_REPLAY_THUMB_FAIL = 11;
	
	public static final int RESULT_CODE_RECORDER_ONE_CHANNEL_RETURN = 12;
	
	public static final int RESULT_CODE_P2P_SIGN_UP = 13;
	public static final int RESULT_CODE_P2P_NEW_ACCOUNT = 14;
	
	//remote replay
	public static final String LOCAL_REPLAY_BITMAP = "bitmap";
	public static final String LOCAL_REPLAY_FILE = "file";
	public static final String LOCAL_REPLAY_POSITION = "position";
	public static final String SDCARD_DOWNLOAD = "download";
	/**
	 * From each Branding Information. TiveBranding.java
	 */
	public static final String APP_PREFIX_NAME            = TiveBranding.getInstance().GetAppPrefixName();
	
    public static final String STORAGE_DIR                = TiveBranding.getInstance().GetAlbumName();
	//Folder Path
	public static final String SDCARD_CACHE_DIR          = TiveConstant.STORAGE_DIR + "Cache";
	public static final String SDCARD_APP_DIR            = "/" + TiveConstant.STORAGE_DIR + "/";
	public static final String SDCARD_APP_THUMBNAIL_DIR  = "/" + TiveConstant.STORAGE_DIR + "/Thumbnail/";
    //Default : INCEN
	public static final String DEF_NS_SERVER_IP           = "203.0.113.148";
	public static final String DEF_NS_SERVER_PORT         = "30031";
	public static final String DEF_INCEN_ID               = "";
	public static final String DEF_INCEN_PW               = "";
	//P2P
	public static final String DEF_P2P_M_SERVER_IP        = "203.0.113.147";
	public static final String DEF_P2P_M_SERVER_PORT      = "20001";  // MS PORT
	public static final String DEF_P2P_R_SERVER_IP        = "203.0.113.147";
	public static final String DEF_P2P_R_SERVER_PORT      = "20011";  // RS PORT
	
	//INCEN
	public static final int DEF_INCEN_MAX_GROUP           = 32;
	
	//Prefernce define
	public static final String PREF_NAME                  = "prefTive";
	public static final String PREF_KEY_CRYPTO            = "keyCrypto";
	public static final String PREF_KEY_SETUP             = "keySetup";
    public static final String PREF_KEY_IS_PW             = "isPW";
    public static final String PREF_KEY_STR_PW            = "strPW";
	public static final String PREF_KEY_INCEN_INT_MODE    = "INCEN_INT_MODE";
    public static final String PREF_KEY_INCEN_STR_LOGIN_ID = "INCEN_STR_LOGIN_ID";
    public static final String PREF_KEY_INCEN_STR_LOGIN_PW = "INCEN_STR_LOGIN_PW";
    //P2P Setting
    public static final String PREF_KEY_P2P_STR_M_SERVER_IP 	= "P2P_STR_M_SERVER_IP";
    public static final String PREF_KEY_P2P_STR_M_SERVER_PORT 	= "P2P_STR_M_SERVER_PORT";
    public static final String PREF_KEY_P2P_STR_R_SERVER_IP 	= "P2P_STR_R_SERVER_IP";
    public static final String PREF_KEY_P2P_STR_R_SERVER_PORT 	= "P2P_STR_R_SERVER_PORT";
    //P2P Login
    public static final String PREF_KEY_P2P_BOOL_LOGGED_IN 				= "P2P_BOOL_LOGGED_IN";
    public static final String PREF_KEY_P2P_BOOL_KEEPME_LOGGED_IN 		= "P2P_BOOL_KEEPME_LOGGED_IN";
    public static final String PREF_KEY_P2P_STR_ID 						= "P2P_STR_ID";
    public static final String PREF_KEY_P2P_STR_PW 						= "P2P_STR_PW";
    
	//Camera default information
	public static final String DEVICE_CHANNEL_DEFAULT     = "0";
	public static final String DEVICE_PORT_DEFAULT        = "80";
	public static final String DEVICE_USERID_DEFAULT      = "admin";
	public static final String DEVICE_USERPW_DEFAULT      = "admin";
	public static final String DEVICE_FPS_DEFAULT         = "30";
	
	public static final String DISCOVERY_SPLIT_CHAR       = ";";
	
	//Object Type
	public static final int OBJECT_TYPE_ALL               = 0;
	public static final int OBJECT_TYPE_DEVICE            = 1;
	public static final int OBJECT_TYPE_LAYOUT            = 2;
	public static final int OBJECT_TYPE_RECORDER          = 3;
	public static final int OBJECT_TYPE_DEVICE_DISCOVERY  = 11;

	public static final String SPLIT_CHAR = ":";
	
	public static final String STREAM_PUTEXTRA_NAME_TAP_INDEX = "tap_index";
	
	//Camera Filter
	public static final int FILTER_ALL = 0;
	public static final int FILTER_CAMERA = 1;
	public static final int FILTER_LAYOUT = 2;
	
	/**
	 * -1 cannot collide with any index defined here, since every index in this class is 0 or
	 * greater.
	 */
	public static final int TIVE_ERROR = -1;
	
	//Camera Type
	public static final int CAMERA_TYPE_INDEX_SYLELIN         = 0;
	public static final int CAMERA_TYPE_INDEX_GENERIC = 1;
	public static final int CAMERA_TYPE_INDEX_AXIS = 2;
	public static final int CAMERA_TYPE_INDEX_JDVR = 3;
	public static final int CAMERA_TYPE_INDEX_SYLELIN_NVR = 4;
	public static final int CAMERA_TYPE_INDEX_MAX = 5;
	
	//Advanced Menu (Live, Recorder)
	public static final int MANAGE_CAMERA_VIEW_BASIC = 1;
	public static final int MANAGE_CAMERA_VIEW_ADVANCED = 2;

	//Advanced Menu for Live
	public static final int ADVANCED_MENU_ARRAY_INDEX_DEF = 0;
	public static final int ADVANCED_MENU_ARRAY_INDEX_ALARM = 0;
	public static final int ADVANCED_MENU_ARRAY_INDEX_PRESENT = 1;
	public static final int ADVANCED_MENU_ARRAY_INDEX_AUTO_SCAN = 2;
	public static final int ADVANCED_MENU_ARRAY_INDEX_TOUR = 3;
	public static final int ADVANCED_MENU_ARRAY_INDEX_PATTERN = 4;
	
	//Value for multi media player
	public static final String LAYOUT_MULTI_DEVICE_COUNT_KEY = "multiDeviceCountKey";
	public static final String LAYOUT_MULTI_DEVICE_ID_KEY = "multiDeviceIdKey";
	public static final String LAYOUT_MULTI_DEVICE_NAME_KEY = "multiDeviceNameKey";
	public static final String LAYOUT_CHANNEL_KEY = "channelKey";
	public static final String LAYOUT_CHANNEL_MAX ="maxSelectChannelKey";
	
	//Layout Type Channel Settings
	public static final int LAYOUT_2_CHANNEL = 0;
	public static final int LAYOUT_4_CHANNEL = 1;
	public static final int LAYOUT_MAX_CHANNEL = 4;
	
	//Layout Max Type
	public static final int LAYOUT_POSITION_LEFT_TOP = 0;
	public static final int LAYOUT_POSITION_RIGHT_TOP = 1;
	public static final int LAYOUT_POSITION_LEFT_BOTTOM = 2;
	public static final int LAYOUT_POSITION_RIGHT_BOTTOM = 3;
	
	public static final int LAYOUT_POSITION_LEFT_CENTER = 4;
	public static final int LAYOUT_POSITION_RIGHT_CENTER = 5;
	
	//Timeline Grid Type
	public static final int GRID_TYPE_CALENDAR = 1;
	public static final int GRID_TYPE_HOUR = 2;
	public static final int GRID_TYPE_MINUTE = 3;
	
	//Scene index
	public static final int SCENE_DEVICE_BASIC = 0;
	public static final int SCENE_DEVICE_ADVANCED = 1;
	public static final int SCENE_LAYOUT = 2;
	public static final int SCENE_RECORDER = 3;
	
	//Broadcast Event Type
	public static final int EVENT_CHANGE_PAGE = 1;
	public static final int EVENT_CHANGE_SPINNER = 2;
}
