/*
 * Builds the model choices for a brand and type, either from the native library or, when
 * isLibStrings is false, as every entry of the branding model string array in order. Each code is
 * labelled from that array and the selection is tracked as both a list position and a code, the
 * same way as the media and model type lists.
 */
package com.sylelin.tive.view.object;

import android.content.Context;

import com.sylelin.tive.TiveBranding;

import exam.aview.jniRTSP;

public class TiveModel {
	/**
	 * This is the exclusive upper bound for model codes that get a label; negative codes and codes
	 * of 25 or more show "-".
	 */
	public final static int JNI_MODEL_MAX = 25;
	
	private String[] mAllArray = null;
	private String[] mStrings = null;
	private int[] mIndices = null;
	private int mIndex = -1;
	private int mPosition = 0;
	
	private boolean mIsLibStrings = true;
	
	public TiveModel(Context context, boolean isLibStrings, int brand, int type) {
		int res_id = TiveBranding.getInstance().GetModelArrayID();
		mAllArray = context.getResources().getStringArray(res_id);
		mIsLibStrings = isLibStrings;
		init(brand, type);
	}
	
	public TiveModel(Context context, boolean isLibStrings, int brand, int type, int model) {
		this(context, isLibStrings, brand, type);
		for (int i = 0; i < mIndices.length; i++) {
			if (mIndices[i] == model) {
				mPosition = i;
				mIndex = mIndices[i];
				break;
			}
		}
	}
	
	/**
	 * Because init is public, calling it again rebuilds the list for a new brand and type and
	 * resets the selection to the first entry.
	 */
	public void init(int brand, int type) {
		initIndices(brand, type);
		
		mStrings = new String[mIndices.length];

		for (int i=0; i < mIndices.length; i++)	{
			if (mIndices[i] >= 0 && mIndices[i] < JNI_MODEL_MAX) {
				mStrings[i] = mAllArray[mIndices[i]];
			} else {
				mStrings[i] = "-";
			}
		}

		mPosition = 0;
		mIndex = mIndices[mPosition];
	}
	
	private void initIndices(int brand, int type) {
		if (mIsLibStrings) {
			mIndices = jniRTSP.getInstance().GetModelList(brand, type);			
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
		// The label is looked up by code, not by list position, so it reads the full resource
		// array rather than mStrings.
		return mAllArray[mIndex];
	}	
}
