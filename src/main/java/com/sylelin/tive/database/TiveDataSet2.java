package com.sylelin.tive.database;

import java.util.ArrayList;

/**
 * An ordered list of TiveData2 records.
 */
public class TiveDataSet2 {
	private ArrayList<TiveData2> mList = null;

	public TiveDataSet2() {
		mList = new ArrayList<TiveData2>();
	}

	public int getSize() {
		return mList.size();
	}

	/**
	 * Returns null for an out-of-range position.
	 */
	public TiveData2 getData(int position) {
		if (position >= 0 && position < mList.size()) {
			return mList.get(position);
		}
		return null;
	}
}
