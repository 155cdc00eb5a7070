/*
 * Lists the maximum channel counts the native library reports for a recorder brand, type, model
 * and media. Codes 0 to 32 are labelled from the recorder_max_ch array and any other code shows
 * "-". The list length and each entry are logged while the list is built.
 */
package com.sylelin.tive.view.object;

import android.content.Context;

import com.sylelin.tive.R;
import com.sylelin.tive.util.TiveLog;

import exam.aview.jniRTSP;

public class TiveRecorderMaxChannel extends TiveRecorderData {

	public TiveRecorderMaxChannel(Context context, int brand, int type, int model, int media) {
		mAllArray = context.getResources().getStringArray(R.array.recorder_max_ch);
		init(brand, type, model, media);
	}

	/**
	 * Preselects the entry whose code equals max_ch; with no match the first entry stays selected.
	 */
	public TiveRecorderMaxChannel(Context context, int brand, int type, int model, int media, int max_ch) {
		this(context, brand, type, model, media);
		for (int i = 0; i < mIndices.length; i++) {
			if (mIndices[i] == max_ch) {
				mPosition = i;
				mIndex = mIndices[i];
				break;
			}
		}
	}

	public void init(int brand, int type, int model, int media) {
		mIndices = jniRTSP.getInstance().GetRecorderChannelList(brand, type, model, media);
		TiveLog.print("[TiveDVRMaxChannel] (init) mIndices.length = " + mIndices.length);
		mStrings = new String[mIndices.length];

		for (int i = 0; i < mIndices.length; i++) {
			int index = mIndices[i];

			TiveLog.print("[TiveDVRMaxChannel] (init) i=" + i + ", index = " + index);

			if (index >= 0 && index < 33) {
				mStrings[i] = mAllArray[mIndices[i]];
			} else {
				mStrings[i] = "-";
			}
		}
		// The selection starts at the first entry, so element 0 must exist in the returned list.
		mPosition = 0;
		mIndex = mIndices[mPosition];
	}
}
