/*
 * Builds the media choices for a brand, type and model, either from the native library or, when
 * isLibStrings is false, as every entry of the branding media string array in order. Each entry's
 * code sits in mIndices and its label in mStrings, and the selection is kept as a list position
 * plus a code.
 */
package com.sylelin.tive.view.object;

import android.content.Context;

import com.sylelin.tive.TiveBranding;

import exam.aview.jniRTSP;

public class TiveMedia {

	private String[] mAllArray = null;
	private String[] mStrings = null;
	private int[] mIndices = null;
	private int mIndex = -1;
	private int mPosition = 0;
	
	private boolean mIsLibStrings = true;
	
	public TiveMedia(Context context, boolean isLibStrings, int brand, int type, int model) {
		int res_id = TiveBranding.getInstance().GetMediaArrayID();
		mAllArray = context.getResources().getStringArray(res_id);
		mIsLibStrings = isLibStrings;
		init(brand, type, model);
	}

	/**
	 * Selects the entry whose code equals media; with no match the first entry stays selected.
	 */
	public TiveMedia(Context context, boolean isLibStrings, int brand, int type, int model, int media) {
		this(context, isLibStrings, brand, type, model);
		for (int i = 0; i < mIndices.length; i++) {
			if (mIndices[i] == media) {
				mPosition = i;
				mIndex = mIndices[i];
				break;
			}
		}
	}
	
	public void init(int brand, int type, int model) {
		initIndices(brand, type, model);

		mStrings = new String[mIndices.length];

		for (int i=0; i < mIndices.length; i++)	{
			// Only codes 0 to 5 get a label from the resource array; any other code shows "-".
			if (mIndices[i] >= 0 && mIndices[i] < 6) {
				mStrings[i] = mAllArray[mIndices[i]];
			} else {
				mStrings[i] = "-";
			}
		}

		mPosition = 0;
		mIndex = mIndices[mPosition];
	}
	
	private void initIndices(int brand, int type, int model) {
		if (mIsLibStrings) {
			mIndices = jniRTSP.getInstance().GetMediaList(brand, type, model);			
		} else {
			mIndices = new int[mAllArray.length];
			for (int i = 0; i < mAllArray.length; i++) {
				mIndices[i] = i;
			}
		}
	}
	
	/**
	 * Returns true only when the code changes: with codes {2, 0, 5} and code 2 selected,
	 * setIndex(0) returns false and keeps the position, setIndex(2) selects code 5 and returns
	 * true, and an out-of-range position returns false.
	 */
	public boolean setIndex(int position) {
		boolean ret = false;
		int index;

		if (position >= 0 && position < mIndices.length) {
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
