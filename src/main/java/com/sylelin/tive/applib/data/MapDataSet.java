/*
 * Keeps an ordered, serializable list of MapData entries that callers append to and read back by
 * position, and can log all of them in order.
 */
package com.sylelin.tive.applib.data;

import com.sylelin.tive.applib.util.AppLibLog;

import java.io.Serializable;
import java.util.ArrayList;

public class MapDataSet implements Serializable {
	private static final long serialVersionUID = 2L;
	private ArrayList<MapData> mMapDatas = null;

	public MapDataSet() {
		initMemberObject();
	}

	/**
	 * Copies only the list, so both sets share the same MapData objects. A null source gives an
	 * empty set.
	 */
	public MapDataSet(MapDataSet mapDataSet) {
		this();
		if (mapDataSet != null) {
			mMapDatas.addAll(mapDataSet.mMapDatas);
		}
	}

	private void initMemberObject() {
		mMapDatas = new ArrayList<MapData>();
	}

	public void print() {
		AppLibLog.debug("");
		String tagString = "TAG";
		AppLibLog.debug(tagString, "****************************");
		for (int i = 0; i < mMapDatas.size(); i++) {
			AppLibLog.debug("mMapDatas:: " + i);
			// Each entry logs its own key/value block under a line giving its index.
			getMapData(i).print();
		}
		AppLibLog.debug(tagString, "****************************");
	}

	public void addMapData(MapData mapData) {
		mMapDatas.add(mapData);
	}

	public MapData getMapData(int index) {
		// Throws IndexOutOfBoundsException unless 0 <= index < getMapDataSize().
		return mMapDatas.get(index);
	}

	public int getMapDataSize() {
		return mMapDatas.size();
	}

}
