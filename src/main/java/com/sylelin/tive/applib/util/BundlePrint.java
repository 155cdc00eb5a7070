/*
 * Logs every entry of a Bundle given at construction: its key, the runtime class name of its
 * value, and the value's toString. A null bundle logs only a note, and a null value is logged as
 * "null" for both type and text instead of throwing.
 */
package com.sylelin.tive.applib.util;

import android.os.Bundle;

import java.util.Iterator;
import java.util.Set;

public class BundlePrint {
	private Bundle mBundle = null;

	public BundlePrint(Bundle bundle) {
		AppLibLog.debug("Constructor", false);
		mBundle = bundle;
		initMemberObject();
	}

	private void initMemberObject() {

	}

	public void print() {
		Bundle bundle = mBundle;
		if (bundle == null) {
			AppLibLog.debug("bundle == null");
			return;
		}

		String tagString = "TAG";

		Set<String> keySet = bundle.keySet();
		// Stops with an error log if the key set or its iterator is null, so the loop always has a
		// live iterator.
		if (keySet == null) {
			AppLibLog.error("keySet == null");
			return;
		}

		Iterator<String> iterator = keySet.iterator();
		if (iterator == null) {
			AppLibLog.error("iterator == null");
			return;
		}

		AppLibLog.debug(tagString, "bundle.size: " + bundle.size());

		Object objKey = null;
		Object objValue = null;
		String objClassName = null;
		String objString = null;

		while (iterator.hasNext()) {
			objKey = iterator.next();
			objValue = bundle.get((String) objKey);
			// Guards getClass and toString, which would throw on a null value.
			if (objValue != null) {
				objClassName = objValue.getClass().getName();
				objString = objValue.toString();
			} else {
				objClassName = "null";
				objString = "null";
			}

			AppLibLog.debug(tagString, "key: " + objKey);
			AppLibLog.debug(tagString, "    Value: obj Type: " + objClassName);
			AppLibLog.debug(tagString, "    Value:         : " + objString);
		}
	}

}
