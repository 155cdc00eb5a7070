/*
 * Stand-in for com.google.firebase.iid.FirebaseInstanceId of Google's firebase-iid library,
 * which no package registry serves here. It gives the app an instance id and a token that are
 * made once on the phone (random UUIDs), kept in the SharedPreferences file
 * "com.google.firebase.iid.standin" with the time they were made, and the same from then on.
 * No server is asked, so a push server cannot reach the phone with this token.
 */
package com.google.firebase.iid;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId {
	private static final String PREF_FILE = "com.google.firebase.iid.standin";
	private static final String KEY_ID = "id";
	private static final String KEY_TOKEN = "token";
	private static final String KEY_CREATION_TIME = "creation_time";

	private static FirebaseInstanceId sInstance = null;

	private final String mId;
	private final String mToken;
	private final long mCreationTime;

	private FirebaseInstanceId(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
		String id = prefs.getString(KEY_ID, null);
		String token = prefs.getString(KEY_TOKEN, null);
		long creationTime = prefs.getLong(KEY_CREATION_TIME, 0L);

		if (id == null || token == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			token = id + UUID.randomUUID().toString().replace("-", "");
			creationTime = System.currentTimeMillis();
			prefs.edit()
					.putString(KEY_ID, id)
					.putString(KEY_TOKEN, token)
					.putLong(KEY_CREATION_TIME, creationTime)
					.commit();
		}
		mId = id;
		mToken = token;
		mCreationTime = creationTime;
	}

	/**
	 * The instance of the app's process. Like the library's, it takes no Context: it uses the
	 * process's Application.
	 */
	public static synchronized FirebaseInstanceId getInstance() {
		if (sInstance == null) {
			sInstance = new FirebaseInstanceId(currentApplication());
		}
		return sInstance;
	}

	public String getId() {
		return mId;
	}

	/**
	 * Milliseconds since 1970 when the id was made.
	 */
	public long getCreationTime() {
		return mCreationTime;
	}

	public String getToken() {
		return mToken;
	}

	private static Context currentApplication() {
		try {
			Class<?> activityThread = Class.forName("android.app.ActivityThread");
			Application application = (Application) activityThread.getMethod("currentApplication").invoke(null);
			if (application != null) {
				return application;
			}
		} catch (Exception e) {
			throw new IllegalStateException("FirebaseInstanceId: no Application in this process", e);
		}
		throw new IllegalStateException("FirebaseInstanceId: no Application in this process");
	}
}
