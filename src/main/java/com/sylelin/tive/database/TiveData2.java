package com.sylelin.tive.database;

import java.util.HashMap;

/**
 * A record whose values keep their own types (text, number, flag), unlike TiveData, which keeps
 * text only. Reading a key that was never set gives the type's empty value.
 */
public class TiveData2 {
	private HashMap<String, Object> mMap = null;

	public TiveData2() {
		mMap = new HashMap<String, Object>();
	}

	public void setBoolean(String key, boolean value) {
		mMap.put(key, Boolean.valueOf(value));
	}

	/**
	 * False for a key that was never set or holds no flag.
	 */
	public boolean getBoolean(String key) {
		Object value = mMap.get(key);
		return (value instanceof Boolean) ? ((Boolean) value).booleanValue() : false;
	}

	/**
	 * Null for a key that was never set or holds no text.
	 */
	public String getString(String key) {
		Object value = mMap.get(key);
		return (value instanceof String) ? (String) value : null;
	}

	/**
	 * 0 for a key that was never set or holds no number.
	 */
	public int getInt(String key) {
		Object value = mMap.get(key);
		return (value instanceof Integer) ? ((Integer) value).intValue() : 0;
	}
}
