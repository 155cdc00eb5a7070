package com.sylelin.tive.database;

import com.sylelin.tive.util.TiveLog;

import java.util.ArrayList;

/**
 * An ordered list of TiveData records, e.g. the rows of one query.
 */
public class TiveDataSet {
	private ArrayList<TiveData> mList = null;

	public TiveDataSet() {
		mList = new ArrayList<TiveData>();
	}

	/**
	 * Makes a new empty record. It is not in the set until the caller passes it to addData.
	 */
	public TiveData createData() {
		return new TiveData();
	}

	public void addData(TiveData data) {
		mList.add(data);
	}

	/**
	 * Puts data at position; a position equal to the count appends it.
	 */
	public void insert(int position, TiveData data) {
		mList.add(position, data);
	}

	/**
	 * An out-of-range position removes nothing.
	 */
	public void removeData(int position) {
		if (position >= 0 && position < mList.size()) {
			mList.remove(position);
		}
	}

	/**
	 * Returns null for an out-of-range position.
	 */
	public TiveData getData(int position) {
		if (position >= 0 && position < mList.size()) {
			return mList.get(position);
		}
		return null;
	}

	public int getDataCount() {
		return mList.size();
	}

	/**
	 * Position of the first record whose value for key equals value. Returns 0 when value is
	 * null or nothing matches, so the result can be used as a selection as it is.
	 */
	public int find(String key, String value) {
		if (value == null) {
			return 0;
		}
		int size = mList.size();
		for (int i = 0; i < size; i++) {
			if (value.equals(mList.get(i).get(key))) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Replaces the contents with the records of src (the same record objects, in a list of this
	 * set's own). A null src leaves the set empty.
	 */
	public void copy(TiveDataSet src) {
		if (src == this) {
			return;
		}
		mList.clear();
		if (src != null) {
			mList.addAll(src.mList);
		}
	}

	public void clear() {
		mList.clear();
	}

	public void release() {
		mList.clear();
	}

	public void printAll() {
		int size = mList.size();
		TiveLog.print("(printAll #) count = " + size);
		for (int i = 0; i < size; i++) {
			TiveLog.print("(printAll #) [" + i + "]");
			mList.get(i).print();
		}
	}
}
