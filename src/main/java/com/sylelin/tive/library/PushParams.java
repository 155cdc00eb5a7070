/*
 * A mutable holder for push settings. The constructor calls cleanup, so every string starts empty
 * and the port starts at zero.
 */
package com.sylelin.tive.library;

public class PushParams {
	public String mIP;
	public int mPort;
	public String mApiKey;
	public String mRegId;
	public String mMobileId;
	public String mMacAddr;
	public String mMobilePlatform;

	public PushParams() {
		cleanup();
	}

	public void cleanup() {
		mIP = "";
		mPort = 0;
		mApiKey = "";
		mRegId = "";
		mMobileId = "";
		mMacAddr = "";
		mMobilePlatform = "";
	}
}
