/*
 * Lists the media choices for a recorder brand, type and model, either from the native recorder
 * media list or, when isLibStrings is false, as every entry of the branding media array. Codes 0
 * to 5 get labels and other codes show "-". Selection handling comes from TiveRecorderData.
 */
package com.sylelin.tive.view.object;

import android.content.Context;

import com.sylelin.tive.TiveBranding;

import exam.aview.jniRTSP;

public class TiveRecorderMedia extends TiveRecorderData {

	public TiveRecorderMedia(Context context, boolean isLibStrings, int brand, int type, int model) {
		int res_id = TiveBranding.getInstance().GetMediaArrayID();
		mAllArray = context.getResources().getStringArray(res_id);
		mIsLibStrings = isLibStrings;
		init(brand, type, model);
	}

	/**
	 * Preselects the entry whose code equals media; with no match the first entry stays selected.
	 */
	public TiveRecorderMedia(Context context, boolean isLibStrings, int brand, int type, int model, int media) {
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
			mIndices = jniRTSP.getInstance().GetRecorderMediaList(brand, type, model);			
		} else {
			// The fallback uses each array position as its own code, so codes 0 to n-1 map
			// directly onto the resource labels.
			mIndices = new int[mAllArray.length];
			for (int i = 0; i < mAllArray.length; i++) {
				mIndices[i] = i;
			}
		}
	}
}
