package com.sylelin.tive.util;

import android.util.Log;

/**
 * The app's log. Called from any thread, and from inside jniRTSP.getInstance() and TiveBranding
 * while TiveConstant is still being initialised, so it touches none of those classes.
 */
public class TiveLog {
	private static final String TAG = "Tive";

	public static void print(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	/**
	 * The tag comes first, e.g. print(getClass().getSimpleName(), "start").
	 */
	public static void print(String tag, String msg) {
		Log.d(TAG, "[" + tag + "] " + msg);
	}

	public static void error(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}
