/*
 * Builds the model type choices for a brand, either from the native library or, when isLibStrings
 * is false, as every entry of the branding model type array. Codes 0 to 5 are labelled from that
 * array, with code 4 getting an extra suffix, and other codes show "-". The selection is tracked
 * as both a list position and a code.
 */
package com.sylelin.tive.view.object;

import android.content.Context;

import com.sylelin.tive.TiveBranding;

import exam.aview.jniRTSP;

public class TiveModelType {
	
	private String[] mAllArray = null;
	private String[] mStrings = null;
	private int[] mIndices = null;
	private int mIndex = -1;
	private int mPosition = 0;
	
	private boolean mIsLibStrings = true;
	
	public TiveModelType(Context context, boolean isLibStrings, int brand) {
		int res_id = TiveBranding.getInstance().GetModelTypeArrayID();
		mAllArray = context.getResources().getStringArray(res_id);
		mIsLibStrings = isLibStrings;
		init(brand);
	}
	
	/**
	 * Preselects the entry whose code equals type; with no match the first entry stays selected.
	 */
	public TiveModelType(Context context, boolean isLibStrings, int brand, int type) {
		this(context, isLibStrings, brand);
		for (int i = 0; i < mIndices.length; i++) {
			if (mIndices[i] == type) {
				mPosition = i;
				mIndex = mIndices[i];
				break;
			}
		}
	}
	
	public void init(int brand) {
		initIndices(brand);
		
		mStrings = new String[mIndices.length];

		for (int i=0; i < mIndices.length; i++)	{
			// Codes 0 to 5 get their label through chageNVRSingleCH, which appends the suffix for
			// code 4 only.
			if (mIndices[i] >= 0 && mIndices[i] < 6) {
				chageNVRSingleCH(i);
			} else {
				mStrings[i] = "-";
			}
		}

		mPosition = 0;
		mIndex = mIndices[mPosition];
	}
	
	private void initIndices(int brand) {
		if (mIsLibStrings) {
			mIndices = jniRTSP.getInstance().GetModelTypeList(brand);			
		} else {
			mIndices = new int[mAllArray.length];
			for (int i = 0; i < mAllArray.length; i++) {
				mIndices[i] = i;
			}
		}
	}
	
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

	// Model type 4 is labelled as a single-channel NVR
	private void chageNVRSingleCH(int index) {
		// For code 4 the suffixed label is stored both in mStrings and back into mAllArray, so
		// getName, which reads mAllArray, returns the suffixed text too.
		String addString = " (Single CH)";
		if(mIndices[index] == 4) {
			mStrings[index] = mAllArray[mIndices[index]] + addString;
			mAllArray[mIndices[index]] = mStrings[index];
		} else {
			mStrings[index] = mAllArray[mIndices[index]];
		}
	}
}
