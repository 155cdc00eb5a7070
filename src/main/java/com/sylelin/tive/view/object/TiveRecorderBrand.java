/*
 * Lists the recorder brands reported by the native library, labelled from the same device_brand
 * array as TiveBrand for codes 0 to 16, with "-" for any other code. Selection handling is
 * inherited from TiveRecorderData.
 */
package com.sylelin.tive.view.object;

import android.content.Context;

import com.sylelin.tive.R;

import exam.aview.jniRTSP;

public class TiveRecorderBrand extends TiveRecorderData {

	public TiveRecorderBrand(Context context) {
		mAllArray = context.getResources().getStringArray(R.array.device_brand);
		init();
	}
	
	/**
	 * With no matching code, the first entry stays selected.
	 */
	public TiveRecorderBrand(Context context, int brand) {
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
		mIndices = jniRTSP.getInstance().GetRecorderBrandList();
		mStrings = new String[mIndices.length];
		
		for (int i=0; i< mIndices.length; i++) {
			if (mIndices[i] >= 0 && mIndices[i] < 17) {
				mStrings[i] = mAllArray[mIndices[i]];
			} else {
				mStrings[i] = "-";
			}
		}
		mPosition = 0;
		mIndex = mIndices[mPosition];
	}
}
