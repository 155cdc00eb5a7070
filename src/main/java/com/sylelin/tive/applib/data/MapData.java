/*
 * Keeps a serializable set of string-keyed values tagged with an integer kind fixed at
 * construction. Callers store booleans, chars, ints and longs (boxed), strings, byte arrays or
 * nested MapData objects through typed setters, and read them back through the matching typed
 * getter. Primitive getters return the caller's default when a key is absent or mapped to null,
 * and object getters return null. Each getter casts what it finds, so reading a key with the wrong
 * getter throws ClassCastException: a value stored with setInt and read with getLong fails. print
 * writes every entry to the debug log.
 */
package com.sylelin.tive.applib.data;

import com.sylelin.tive.applib.util.AppLibLog;

import java.io.Serializable;
import java.util.HashMap;

public class MapData implements Serializable {
	// MapData.MAPDATA_TYPE_*
	public static final int MAPDATA_TYPE_DEFAULT = 1;
	public static final int MAPDATA_TYPE_PUSH_EVENT = 11;

	private static final long serialVersionUID = 1L;

	/**
	 * Holds the kind used by isType; the constructor always replaces this default with its
	 * argument.
	 */
	private int mType = MAPDATA_TYPE_DEFAULT;
	private HashMap<String, Object> mHashMap = null;

	public MapData(int type) {
		mType = type;
		initMemberObject();
	}

	private void initMemberObject() {
		mHashMap = new HashMap<String, Object>();
	}

	public boolean isType(int type) {
		return (mType == type) ? true : false;
	}

	public int getType() {
		return mType;
	}

	public void print() {
		AppLibLog.debug("");
		// The keys are taken once as an array, so count and objKeys describe the same snapshot of
		// the map.
		Object[] objKeys = mHashMap.keySet().toArray();

		int count = mHashMap.size();
		String tagString = "TAG";
		AppLibLog.debug(tagString, "----------------------------");
		for (int i = 0; i < count; i++) {
			// Pads each key to 20 columns so the values line up: a 3-character key gets 17 spaces.
			AppLibLog.debug(tagString, "     Key: " + objKeys[i].toString() + AppLibLog.getTapString(objKeys[i].toString()) + ", Value: "
					+ mHashMap.get(objKeys[i]));
		}
		AppLibLog.debug(tagString, "----------------------------");
	}

	public boolean getBoolean(String key, boolean defValue) {
		Boolean bool = (Boolean) (mHashMap.get(key));
		return (bool != null) ? bool : defValue;
	}

	public char getChar(String key, char defValue) {
		Character c = (Character) (mHashMap.get(key));
		return (c != null) ? c : defValue;
	}

	public int getInt(String key, int defValue) {
		Integer integer = (Integer) (mHashMap.get(key));
		return (integer != null) ? integer : defValue;
	}

	public long getLong(String key, long defValue) {
		Long l = (Long) (mHashMap.get(key));
		return (l != null) ? l : defValue;
	}

	public String getString(String key) {
		String s = (String) (mHashMap.get(key));
		s = (s != null) ? s : null;
		return s;
	}

	public byte[] getByteArray(String key) {
		byte[] b = (byte[]) (mHashMap.get(key));
		b = (b != null) ? b : null;
		return b;
	}

	public MapData getMapData(String key) {
		MapData m = (MapData) (mHashMap.get(key));
		m = (m != null) ? m : null;
		return m;
	}

	public void setBoolean(String key, boolean value) {
		// Each setter replaces whatever was stored under the key, even a value of another type.
		Boolean bool = value;
		mHashMap.put(key, bool);
	}

	public void setChar(String key, char value) {
		Character c = value;
		mHashMap.put(key, c);
	}

	public void setInt(String key, int value) {
		Integer integer = value;
		mHashMap.put(key, integer);
	}

	public void setLong(String key, long value) {
		Long l = value;
		mHashMap.put(key, l);
	}

	public void setString(String key, String value) {
		String s = value;
		mHashMap.put(key, s);
	}

	public void setByteArray(String key, byte[] value) {
		// Stores the caller's array itself, so later changes to that array show up in
		// getByteArray.
		byte[] b = value;
		mHashMap.put(key, b);
	}

	public void setMapData(String key, MapData value) {
		MapData m = value;
		mHashMap.put(key, m);
	}

}
