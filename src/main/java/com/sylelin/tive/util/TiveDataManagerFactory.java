package com.sylelin.tive.util;

import android.app.Activity;

import com.sylelin.tive.TiveConstant;

/**
 * Makes the managers that share an object as text and read shared text back.
 */
public class TiveDataManagerFactory {

	public TiveDataManagerFactory() {
	}

	/**
	 * TiveConstant.OBJECT_TYPE_DEVICE (1) gives the camera manager, OBJECT_TYPE_RECORDER (3) the
	 * recorder manager; any other type gives null.
	 */
	public TiveDataManagerSuper createDataManager(Activity activity, int objectType) {
		switch (objectType) {
		case TiveConstant.OBJECT_TYPE_DEVICE:
			return new TiveDataManagerSuperDevice(activity);
		case TiveConstant.OBJECT_TYPE_RECORDER:
			return new TiveDataManagerSuperRecorder(activity);
		default:
			return null;
		}
	}

	/**
	 * Every manager, each one tried in turn by TiveDataManagerParse.
	 */
	public TiveDataManagerSuper[] createDataManager(Activity activity) {
		return new TiveDataManagerSuper[] {
				new TiveDataManagerSuperDevice(activity),
				new TiveDataManagerSuperRecorder(activity)
		};
	}
}
