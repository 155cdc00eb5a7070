/*
 * Holds the brand choices returned by the native library as index codes, with labels looked up in
 * the device_brand string array. The current selection is tracked both as a list position and as a
 * brand code. Codes outside 0 to 16 get the label "-".
 */
package com.sylelin.tive.view.object;

import android.content.Context;

import com.sylelin.tive.R;

import exam.aview.jniRTSP;

public class TiveBrand {

	private String[] mAllBrand = null;
	private String[] mStrings = null;
	private int[] mIndices = null;
	private int mIndex = -1;
	private int mPosition = 0;

	public TiveBrand(Context context) {
		mAllBrand = context.getResources().getStringArray(R.array.device_brand);
		init();
	}
	
	/**
	 * Preselects the entry whose code equals brand; if none matches, the first entry chosen by
	 * init stays selected.
	 */
	public TiveBrand(Context context, int brand) {
		this(context);
		for (int i = 0; i < mIndices.length; i++) {
			if (mIndices[i] == brand) {
				mPosition = i;
				mIndex = mIndices[i];
				break;
			}
		}
	}

	public void init() {
		mIndices = jniRTSP.getInstance().GetBrandList();
		mStrings = new String[mIndices.length];
		
		for (int i=0; i< mIndices.length; i++) {
			if (mIndices[i] >= 0 && mIndices[i] < 17) {
				mStrings[i] = mAllBrand[mIndices[i]];
			} else {
				mStrings[i] = "-";
			}
		}
		// The selection is reset to the first entry, and reading element 0 expects the library to
		// return at least one code.
		mPosition = 0;
		mIndex = mIndices[mPosition];
	}
	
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
		return mAllBrand[mIndex];
	}
}
