/*
 * Holds string keys and values for push-server responses and push event messages, plus the display
 * string resource for each event type. The RES_ entries name the KEY=VALUE lines that
 * PushResPayload parses from a response. The MSG_ entries name the fields of an event message,
 * with DEF_ default values and LIST_ allowed values. The PUSH_ fields are not final, so they can
 * be reassigned at runtime.
 */
package com.sylelin.tive.library;

import com.sylelin.tive.R;

public class PushConstant {

	/**
	 * PushResPayload.setMember matches these keys exactly, case included, against the text before
	 * '='.
	 */
	public static final String	RES_KEY_RESULT			= "RESULT";
	public static final String	RES_KEY_ERROR_STR		= "ERROR_STR";
	public static final String	RES_KEY_MOBILE_ID		= "MOBILE_ID";
	public static final String	RES_KEY_MAC_ADDRESS		= "MAC_ADDRESS";

	/**
	 * "ok" makes a response valid and successful, "error" makes it valid but failed, and any other
	 * value marks it invalid.
	 */
	public static final String	RES_VAL_LIST_RESULT_OK	= "ok";
	public static final String	RES_VAL_LIST_RESULT_ERROR = "error";

	/**
	 * Names of push services.
	 */
	public static String PUSH_SERVER_FCM = "fcm";
	public static String PUSH_SERVER_GCM = "gcm";
	public static String PUSH_SERVER_APNS = "apns";

	public static String PUSH_VAL_LIST_ANDROID = "android";
	public static String PUSH_VAL_LIST_IOS = "ios";

	/** fcm server key */
	public static String PUSH_FCM_SERVER_KEY  = "YOUR_FCM_SERVER_KEY";
	
	/**
	 * Field names of an event message.
	 */
	public static final String MSG_KEY_EVENT_TYPE = "EVENT_TYPE";
	public static final String MSG_KEY_MAC_ADDRESS = "MAC_ADDRESS";
	public static final String MSG_KEY_CH = "CH";
	public static final String MSG_KEY_EVENT_TIME = "EVENT_TIME";
	public static final String MSG_KEY_EVENT_RECORD = "EVENT_RECORD";
	public static final String MSG_KEY_MSG = "MSG";

	/**
	 * One default value per message field, in the same order as the keys above.
	 */
	public static final String MSG_VAL_DEF_EVENT_TYPE_MOTION = "MOTION";
	public static final String MSG_VAL_DEF_MAC_ADDRESS = "00:23:63:5A:F2:10";
	public static final String MSG_VAL_DEF_CH = "0";
	public static final String MSG_VAL_DEF_EVENT_TIME = "2016:07:27:09:59:30";
	public static final String MSG_VAL_DEF_EVENT_RECORD_TRUE = "true";
	public static final String MSG_VAL_DEF_MSG = "test message";

	/**
	 * Allowed EVENT_TYPE values. Each has a matching STR_RES_ID_ entry below.
	 */
	public static final String MSG_VAL_LIST_EVENT_TYPE_MOTION = "MOTION";
	public static final String MSG_VAL_LIST_EVENT_TYPE_VLOSS = "VLOSS";
	public static final String MSG_VAL_LIST_EVENT_TYPE_DISK_ERR = "DISK_ERR";
	public static final String MSG_VAL_LIST_EVENT_TYPE_RECORD_TRANSACTION = "RECORD_TRANSACTION";
	public static final String MSG_VAL_LIST_EVENT_TYPE_SYSTEM_RESTART = "SYSTEM_RESTART";
	public static final String MSG_VAL_LIST_EVENT_TYPE_DISK_FULL = "DISK_FULL";
	public static final String MSG_VAL_LIST_EVENT_TYPE_SENSOR = "SENSOR";
	public static final String MSG_VAL_LIST_EVENT_TYPE_USER_LOGIN = "USER_LOGIN";
	public static final String MSG_VAL_LIST_EVENT_TYPE_SMART_ERROR = "SMART_ERROR";
	public static final String MSG_VAL_LIST_EVENT_TYPE_ETC = "ETC";
	public static final String MSG_VAL_LIST_EVENT_TYPE_TEST = "TEST";

	public static final String MSG_VAL_LIST_EVENT_RECORD_TRUE = "true";
	public static final String MSG_VAL_LIST_EVENT_RECORD_FALSE = "false";

	/**
	 * The display string for each event type, in the same order. RECORD_TRANSACTION is shown with
	 * the panic-record-start string.
	 */
	public static final int STR_RES_ID_EVENT_TYPE_MOTION  = R.string.text_motion;
	public static final int STR_RES_ID_EVENT_TYPE_VLOSS  = R.string.text_video_loss;
	public static final int STR_RES_ID_EVENT_TYPE_DISK_ERR  = R.string.text_disk_error;
	public static final int STR_RES_ID_EVENT_TYPE_RECORD_TRANSACTION  = R.string.text_panic_record_start;
	public static final int STR_RES_ID_EVENT_TYPE_SYSTEM_RESTART  = R.string.text_system_restart;
	public static final int STR_RES_ID_EVENT_TYPE_DISK_FULL  = R.string.text_disk_full;
	public static final int STR_RES_ID_EVENT_TYPE_SENSOR  = R.string.text_sensor;
	public static final int STR_RES_ID_EVENT_TYPE_USER_LOGIN  = R.string.text_user_login;
	public static final int STR_RES_ID_EVENT_TYPE_SMART_ERROR  = R.string.text_smart_error;
	public static final int STR_RES_ID_EVENT_TYPE_ETC  = R.string.text_etc;
	public static final int STR_RES_ID_EVENT_TYPE_TEST  = R.string.text_test;

}
