/*
 * Turns each incoming Firebase data message into a stored push event and a system notification.
 * onMessageReceived first dumps the message to the debug log. It then drops a message that has no
 * data map or that PushEventData.isValidMessage refuses. Otherwise it builds a PushEventData whose
 * getters read the raw MAC_ADDRESS, EVENT_TYPE, EVENT_TIME and other keys from the map. That
 * object is inserted through DatabaseHandler and then used for the notification's text.
 */
package com.sylelin.tive;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.sylelin.tive.activity.notification.PushEventListActivity;
import com.sylelin.tive.applib.util.AppLibLog;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.PushEventData;
import com.sylelin.tive.database.RecorderData;
import com.sylelin.tive.database.TiveDevice;
import com.sylelin.tive.util.PushUtil;

import java.util.Map;
import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

	private static final String TAG = "Firebase";

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		super.onMessageReceived(remoteMessage);

		String FROM = remoteMessage.getFrom();
		Log.d(TAG, "remoteMessage: " + FROM);
		testRemoteMessage(remoteMessage);

		Map<String, String> data = remoteMessage.getData();
		if(data == null) {
			AppLibLog.error("@fail:: message data == null", true);
			return;
		}

	   	// Validation runs before makePushEventData, so an invalid message never reaches the
	   	// database lookups or the insert and leaves only a warning in the log.
	   	if(checkPushMessage(data) == false) {
	   		AppLibLog.warn("@fail:: checkPushMessage()", true);
			return;
	    }
   		
	   	PushEventData pushEventData = makePushEventData(data);
	   	insertEventPushDataInDatabase(pushEventData);
   		insertNotification(pushEventData);
	}

	private boolean checkPushMessage(Map<String, String> data) {
		if(data == null)
			return false;

		if (PushEventData.isValidMessage(this, data) == false) {
			AppLibLog.warn("@fail:: isValidMessage()", true);
			return false;
		}

		return true;
	}

	private PushEventData makePushEventData(final Map<String, String> data) {
		final String macAddress       = data.get("MAC_ADDRESS");
		// The device and recorder lookups by MAC run once, while the event is built; the getters
		// below read these captured results instead of querying again.
		final TiveDevice tiveDevice             = PushUtil.getTiveDeviceWithMac(this, macAddress);
		final RecorderData recorderData             = PushUtil.getRecorderDataWithMac(this, macAddress);

		PushEventData pushEventData = new PushEventData();
		pushEventData.setData(new PushEventData.Getter() {
			@Override
			public String getEventMac() {
				return data.get("MAC_ADDRESS");
			}
			@Override
			public String getEventType() {
				return data.get("EVENT_TYPE");
			}
			@Override
			public String getEventTime() {
				return data.get("EVENT_TIME");
			}
			@Override
			public String getEventRecord() {
				return data.get("EVENT_RECORD");
			}
			@Override
			public String getEventCh() {
				return data.get("CH");
			}
			@Override
			public String getEventMsg() {
				return data.get("MSG");
			}
			// If the MAC matches both a device and a recorder, this reports the device table,
			// while getDeviceName below returns the recorder's name because its check runs second.
			@Override
			public int getDatabaseTableType() {
				// 1: device table, 2: recorder table, 0: unknown
				return tiveDevice != null ? 1 : recorderData != null ? 2 : 0;
			}
			@Override
			public String getDeviceName() {
				String deviceName = "";
				if(tiveDevice != null)
					deviceName = tiveDevice.mName;
				if(recorderData != null)
					deviceName = recorderData.mName;

				return deviceName;
			}
			@Override
			public int getStatus() {
				return 0;
			}
		});

		return pushEventData;
	}


	/**
	 * The insert's outcome is not checked: the notification is posted whether or not the row was
	 * stored.
	 */
	private boolean insertEventPushDataInDatabase(PushEventData pushEventData) {
		DatabaseHandler.getInstance().insertPushEvent(this, pushEventData.getMapData());
		return false;
	}

	private boolean insertNotification(PushEventData pushEventData) {
		Intent       intent       = new Intent(this, PushEventListActivity.class);
		// With CLEAR_TOP, if PushEventListActivity is already in the task, the activities above it
		// are finished so the list ends up on top.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
		// PendingIntent, whose intent is replaced by the latest one.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);
		String contentTitle = pushEventData.getEventTypeString(this);
		String contentText  = pushEventData.getRecordTimeFormatString();
		notificationBuilder.setSmallIcon(R.drawable.icon);
		notificationBuilder.setContentTitle(contentTitle);
		notificationBuilder.setContentText(contentText);
		notificationBuilder.setAutoCancel(true);  //dismiss the notification on click
		notificationBuilder.setSound(defaultSoundUri);
		notificationBuilder.setContentIntent(pendingIntent);
		Random random = new Random();
		// notify always gets this same id, so a new event replaces a notification still showing
		// for an earlier one instead of adding a second.
		int randomValue = 9988;
		android.app.NotificationManager notificationManager = (android.app.NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(randomValue, notificationBuilder.build());

	return false;
	}

	/**
	 * Runs before validation, so rejected messages are logged too: the envelope fields, every data
	 * key with its value, and the notification title and body when present.
	 */
	private void testRemoteMessage(RemoteMessage remoteMessage) {
		AppLibLog.debug("remoteMessage.getCollapseKey()=" + remoteMessage.getCollapseKey());
		AppLibLog.debug("remoteMessage.getFrom()       =" + remoteMessage.getFrom());
		AppLibLog.debug("remoteMessage.getMessageId()  =" + remoteMessage.getMessageId());
		AppLibLog.debug("remoteMessage.getMessageType()=" + remoteMessage.getMessageType());
		AppLibLog.debug("remoteMessage.getSentTime()   =" + remoteMessage.getSentTime());
		AppLibLog.debug("remoteMessage.getTo()         =" + remoteMessage.getTo());
		AppLibLog.debug("remoteMessage.getTtl()        =" + remoteMessage.getTtl());
		{

			Map<String, String> data = remoteMessage.getData();
			if (data != null) {
				// The array fixes one key order for the loop, and data.size() equals its length,
				// so i stays in range.
				Object[] o = data.keySet().toArray();
				for (int i = 0; i < data.size(); i++) {
					AppLibLog.debug("remoteMessage.data.Key: " + o[i].toString() + AppLibLog.getTapString(o[i].toString()) + ", Value: " + data.get(o[i]));
				}
			} else {
				AppLibLog.debug("remoteMessage.getData()=null");
			}
		}

		{
			RemoteMessage.Notification notification = remoteMessage.getNotification();
			if (notification != null) {
				AppLibLog.debug("remoteMessage.notification.getTitle()=" + notification.getTitle());
				AppLibLog.debug("remoteMessage.notification.getBody() =" + notification.getBody());
				AppLibLog.debug("remoteMessage.notification....");
				AppLibLog.debug("remoteMessage.notification....");
			} else {
				AppLibLog.debug("remoteMessage.getNotification()=null");
			}
		}
	}
}
