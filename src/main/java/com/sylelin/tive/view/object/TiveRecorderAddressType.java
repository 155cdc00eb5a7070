/*
 * Lists the recorder address types the native library reports for a brand, type, model and media,
 * labelling codes 0 to 3 from the recorder_address array and any other code "-". Selection state
 * and the accessors come from TiveRecorderData.
 */
package com.sylelin.tive.view.object;

import android.content.Context;

import com.sylelin.tive.R;

import exam.aview.jniRTSP;

public class TiveRecorderAddressType extends TiveRecorderData {

	public TiveRecorderAddressType(Context context, int brand, int type, int model, int media) {
		mAllArray = context.getResources().getStringArray(R.array.recorder_address);
		init(brand, type, model, media);
	}

	/**
	 * Selects the entry matching addressType; without a match the first entry stays selected.
	 */
	public TiveRecorderAddressType(Context context, int brand, int type, int model, int media, int addressType) {
		this(context, brand, type, model, media);
		for (int i = 0; i < mIndices.length; i++) {
			if (mIndices[i] == addressType) {
				mPosition = i;
				mIndex = mIndices[i];
				break;
			}
		}
	}
	
	public void init(int brand, int type, int model, int media) {
		mIndices = jniRTSP.getInstance().GetRecorderAddressList(brand, type, model, media);
		mStrings = new String[mIndices.length];
		
		for (int i=0; i< mIndices.length; i++) {
			if (mIndices[i] >= 0 && mIndices[i] < 4) {
				mStrings[i] = mAllArray[mIndices[i]];
			} else {
				mStrings[i] = "-";
			}
		}
		
		mPosition = 0;
		mIndex = mIndices[mPosition];
	}
	
}
