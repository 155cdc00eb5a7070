/*
 * Base for the clipboard share formats: it holds the activity, the last parse error, the shared
 * separators and the header line, and gives subclasses a resource name lookup and a share-chooser
 * sender. Each subclass builds its text in sendData, hands it to sendMail, and reads it back in
 * parseClipboard, where it sets mErrorCode for getLastError.
 */
package com.sylelin.tive.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sylelin.tive.TiveConstant;
import com.sylelin.tive.database.TiveData;

public abstract class TiveDataManagerSuper {

	public static final int TIVEDATA_ERROR_NONE = 0;
	public static final int TIVEDATA_ERROR_EMPTY_CLIPBOARD = 1;
	public static final int TIVEDATA_ERROR_EMPTY_TEXT = 2;
	public static final int TIVEDATA_ERROR_NOT_TIVE_DATA = 3;
	public static final int TIVEDATA_ERROR_FAILED_PARSE = 4;

	public static final int TIVEDATA_REQUEST_CODE = 10;
	
	protected String TIVEDATA_HEADER = null;
	public static final String TIVEDATA_SPLIT_LINE = "\n";		//enter
	public static final String TIVEDATA_SPLIT_TOKEN = ":";
	public static final String TIVEDATA_SPLIT_SPACE = ":  ";
	public static final String TIVEDATA_CRYPTO = "*";			//marks an encrypted value
	
	protected Activity mActivity = null;
	protected int mErrorCode = TIVEDATA_ERROR_NONE;
	
	
	public TiveDataManagerSuper(Activity activity) {
		mActivity = activity;
		// Built here from the app prefix in square brackets, so every subclass writes and expects
		// the same first line.
		TIVEDATA_HEADER = "[" + TiveConstant.APP_PREFIX_NAME + "]";
	}


	public int getLastError() {
		return mErrorCode;
	}


	/**
	 * Returns null for a negative or out-of-range index.
	 */
	protected final String getName(int resid, int index) {
		String[] names = mActivity.getResources().getStringArray(resid);
		String name = null;
		
		if ((names != null) && (index >= 0) && (names.length > index)) {
			name = names[index];
		}
		
		return name;
	}


	protected final void sendMail(StringBuilder builder) {
		String my_data = builder.toString();

		//send data
		Intent intent = new Intent(Intent.ACTION_SEND);

        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, my_data);
        mActivity.startActivityForResult(Intent.createChooser(intent, "Send data"), TIVEDATA_REQUEST_CODE);
	}


	public abstract void sendData(TiveData data, boolean crypto);
	
	
	public abstract TiveData parseClipboard(Context context);
}
