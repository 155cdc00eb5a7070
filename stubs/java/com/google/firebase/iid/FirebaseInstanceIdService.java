/*
 * Stand-in for com.google.firebase.iid.FirebaseInstanceIdService of Google's firebase-iid
 * library, which no package registry serves here. A plain Service: when it is started with the
 * action com.google.firebase.INSTANCE_ID_EVENT (the intent filter the manifest gives the app's
 * subclass) it calls onTokenRefresh() once and stops. The token it stands for is the one
 * FirebaseInstanceId (the stand-in beside it) makes once on the phone.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {
	public static final String ACTION_INSTANCE_ID_EVENT = "com.google.firebase.INSTANCE_ID_EVENT";

	/**
	 * Called when the instance token is new or has changed. Subclasses read it with
	 * FirebaseInstanceId.getInstance().getToken().
	 */
	public void onTokenRefresh() {
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && ACTION_INSTANCE_ID_EVENT.equals(intent.getAction())) {
			onTokenRefresh();
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
