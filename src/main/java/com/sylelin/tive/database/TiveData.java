package com.sylelin.tive.database;

import com.sylelin.tive.util.TiveLog;

import java.util.LinkedHashMap;

/**
 * One record as text: every value is kept as a String under its key. A number set with
 * set(key, int) is kept as its decimal text, so get() reads it back as text and getInt() as a
 * number. Keys keep the order they were first set in.
 */
public class TiveData {
	private LinkedHashMap<String, String> mMap = null;
	/**
	 * Check mark of a list row; kept apart from the keys, so clear() and getKeySet() leave it out.
	 */
	private boolean mIsChecked = false;

	public TiveData() {
		mMap = new LinkedHashMap<String, String>();
	}

	/**
	 * A null value is kept, and get() then returns null for the key.
	 */
	public void set(String key, String value) {
		mMap.put(key, value);
	}

	public void set(String key, int value) {
		mMap.put(key, Integer.toString(value));
	}

	/**
	 * Returns null for a key that was never set or was set to null.
	 */
	public String get(String key) {
		return mMap.get(key);
	}

	/**
	 * Like get(), but returns "" instead of null.
	 */
	public String getSafeValue(String key) {
		String value = mMap.get(key);
		return (value != null) ? value : "";
	}

	/**
	 * The value as a number; a missing, empty or non-numeric value gives 0.
	 */
	public int getInt(String key) {
		return toInt(mMap.get(key));
	}

	/**
	 * The value as a number; a missing, empty or non-numeric value gives 0.
	 */
	public int getSafeIntValue(String key) {
		return toInt(mMap.get(key));
	}

	/**
	 * The keys (Strings), in the order they were first set.
	 */
	public Object[] getKeySet() {
		return mMap.keySet().toArray();
	}

	public void clear() {
		mMap.clear();
	}

	public boolean isChecked() {
		return mIsChecked;
	}

	public void toggleCheck() {
		mIsChecked = !mIsChecked;
	}

	/**
	 * Logs every key and value; a password value is logged masked.
	 */
	public void print() {
		TiveLog.print("(print #) start");
		for (String key : mMap.keySet()) {
			String value = mMap.get(key);
			if ("_userpw".equals(key) && value != null) {
				value = "****";
			}
			TiveLog.print(key + " : " + value);
		}
		TiveLog.print("(print #) end");
	}

	private static int toInt(String value) {
		if (value == null) {
			return 0;
		}
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
