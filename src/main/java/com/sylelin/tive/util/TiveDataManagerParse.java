/*
 * Asks each data manager built by TiveDataManagerFactory, in array order, to parse the clipboard
 * and returns the first record that comes back with no error. When none succeeds, getLastError
 * reports the largest code any manager gave, so FAILED_PARSE (4) outranks NOT_TIVE_DATA (3).
 */
package com.sylelin.tive.util;

import android.app.Activity;
import android.content.Context;

import com.sylelin.tive.database.TiveData;

public class TiveDataManagerParse {

	private TiveDataManagerFactory mFactory = null;
	private TiveDataManagerSuper[]mManager = null;
	private TiveData[] mData = null;
	private int[] mErrorCode = null;
	private int mErrorCodeBack = 0;


	public TiveDataManagerParse(Activity activity) {
		mFactory = new TiveDataManagerFactory();
		mManager = mFactory.createDataManager(activity);
		
		mData = new TiveData[mManager.length];
		mErrorCode = new int[mManager.length];
	}
	

	public TiveData parseClipboard(Context context) {
		TiveData data = null;
		
		for (int i=0; i<mManager.length; i++) {
			mData[i] = mManager[i].parseClipboard(context);
			mErrorCode[i] = mManager[i].getLastError();
			
			if ((mData[i] != null) && (mErrorCode[i] == TiveDataManagerSuper.TIVEDATA_ERROR_NONE)) {
				data = mData[i];
				mErrorCodeBack = mErrorCode[i];
				break;
			}
		}
		
		// no manager accepted the data: keep the highest error code
		if (data == null) {
			// Reset before taking the maximum; with an empty manager array the result stays 0 and
			// null is returned.
			mErrorCodeBack = 0;
			for (int i=0; i<mManager.length; i++) {
				if (mErrorCodeBack <= mErrorCode[i]) {
					mErrorCodeBack = mErrorCode[i];
				}
			}
		}

		return data;
	}
	
	
	public int getLastError() {
		return mErrorCodeBack;
	}
}
