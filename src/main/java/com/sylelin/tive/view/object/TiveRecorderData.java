/*
 * Shared selection state for the recorder option lists: subclasses fill the code list, the labels
 * and the resource array, and these accessors read them.
 */
package com.sylelin.tive.view.object;

public abstract class TiveRecorderData {

	protected String[] mAllArray = null;
	protected String[] mStrings = null;
	protected int[] mIndices = null;
	protected int mIndex = -1;
	protected int mPosition = 0;
	protected boolean mIsLibStrings = true;
	
	/**
	 * Returns true only when the selected code changes; an out-of-range position, or one holding
	 * the current code, leaves everything unchanged.
	 */
	public boolean setIndex(int position) {
		boolean ret = false;
		int index;
		
		if (position >= 0 && position < mIndices.length){
			index = mIndices[position];
			if (mIndex != index) {
				mIndex = index;
				mPosition = position;
				ret = true;
			}
		}

		return ret;
	}
	
	public int getPosition() {
		return mPosition;
	}
	
	public int getIndex() {
		return mIndex;
	}
	
	public String[] getArray() {
		return mStrings;
	}
	
	public String getName() {
		return mAllArray[mIndex];
	}
}
