/*
 * Parses a CRLF-separated KEY=VALUE response held in mPayload into result flags, an error string,
 * a mobile id and a MAC address. The first getter call parses the text once and sets mIsParse, so
 * mPayload must be assigned before any getter is called. Later changes to mPayload are not
 * re-parsed.
 */
package com.sylelin.tive.library;

import com.sylelin.tive.applib.util.AppLibLog;

public class PushResPayload {
	public String mPayload = null;

	private boolean mIsParse = false;

	private boolean mIsValid = false;
	private boolean mIsResult = false;
	private String mErrorString = null;
	private String mMobileId = null;
	
	private String mMacAddress = null;

	public void printPayload() {
		if (mPayload == null) {
			AppLibLog.debug("null", true);
		} else {
			// CR and LF are escaped so the payload logs on one line.
			String printString = mPayload.replace("\r", "\\r").replace("\n", "\\n");
			AppLibLog.debug("" + printString, true);
		}
	}

	public void printMember() {
		AppLibLog.debug("mIsParse     =" + mIsParse, true);

		AppLibLog.debug("mIsValid     =" + mIsValid, true);
		AppLibLog.debug("mIsResult    =" + mIsResult, true);
		AppLibLog.debug("mErrorString =" + mErrorString, true);
		AppLibLog.debug("mMobileId    =" + mMobileId, true);
		AppLibLog.debug("mMacAddress  =" + mMacAddress, true);
	}

	public boolean getIsValid() {
		if (mIsParse == false) {
			parsePayload();
		}
		return mIsValid;
	}

	public boolean getIsResult() {
		if (mIsParse == false) {
			parsePayload();
		}
		return mIsResult;
	}

	public String getErrorString() {
		if (mIsParse == false) {
			parsePayload();
		}
		return mErrorString;
	}

	public String getMobileId() {
		if (mIsParse == false) {
			parsePayload();
		}
		return mMobileId;
	}

	public String getMacAddress() {
		if (mIsParse == false) {
			parsePayload();
		}
		return mMacAddress;
	}

	private void parsePayload() {
		// Set first, so the payload is parsed at most once even if it has no usable lines.
		mIsParse = true;

		String[] split = mPayload.split("\r\n");

		if (split.length < 1) {
			return;
		}

		if (split == null) {
			AppLibLog.debug("null", true);
			return;
		}

		for (int i = 0; i < split.length; i++) {
			setMember(split[i]);
		}
	}

	private boolean setMember(String keyAndValue) {
		boolean isSet = false;

		String[] split = keyAndValue.split("=");

		// A line must split into exactly two parts. "ERROR_STR=a=b" gives three parts and is
		// dropped. "RESULT=" gives one part, because split removes trailing empty strings.
		if (split.length != 2) {
			return isSet;
		}

		isSet = true;

		// If RESULT appears more than once, the last line decides both flags.
		if (split[0].equals(PushConstant.RES_KEY_RESULT)) {
			if (split[1].equals(PushConstant.RES_VAL_LIST_RESULT_OK)) {
				mIsValid = true;
				mIsResult = true;
			} else if (split[1].equals(PushConstant.RES_VAL_LIST_RESULT_ERROR)) {
				mIsValid = true;
				mIsResult = false;
			} else {
				AppLibLog.warn("else, RES_VAL_LIST_RESULT_XXXX", true);
				mIsValid = false;
				mIsResult = false;
			}
		} else if (split[0].equals(PushConstant.RES_KEY_ERROR_STR)) {
			mErrorString = split[1];
		} else if (split[0].equals(PushConstant.RES_KEY_MOBILE_ID)) {
			mMobileId = split[1];
		}else if (split[0].equals(PushConstant.RES_KEY_MAC_ADDRESS)) {
			mMacAddress = split[1];
		} else {
			AppLibLog.warn("else, KEY_XXX", true);
			isSet = false;
		}

		return isSet;
	}

}
