/*
 * Receives Firebase instance-ID token refreshes. On each refresh it fetches the current token and
 * writes to the debug log, under the "Firebase" tag, only whether a token was present. The token
 * is not stored or sent anywhere by this code.
 */
package com.sylelin.tive;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIdService extends FirebaseInstanceIdService {

    private static final String TAG = "Firebase";
	@Override
	public void onTokenRefresh() {
		super.onTokenRefresh();
		
		// A null token is logged as "null"; any other value is reduced to "received".
		String refreshToken = FirebaseInstanceId.getInstance().getToken();
		// The token itself is kept out of the log
		String tokenState = refreshToken != null ? "received" : "null";
		Log.d(TAG, "ABCD Refreshed token: " + tokenState);
		{
			Log.d(TAG, "ABCD Refreshed token: " + tokenState);
			Log.d(TAG, "ABCD Refreshed token: " + tokenState);
			Log.d(TAG, "ABCD Refreshed token: " + tokenState);
	
			Log.d(TAG, "ABCD Refreshed token: " + tokenState);
			Log.d(TAG, "ABCD Refreshed token: " + tokenState);
			Log.d(TAG, "ABCD Refreshed token: " + tokenState);
	
			Log.d(TAG, "ABCD Refreshed token: " + tokenState);
			Log.d(TAG, "ABCD Refreshed token: " + tokenState);
			Log.d(TAG, "ABCD Refreshed token: " + tokenState);
		}
	}

}
