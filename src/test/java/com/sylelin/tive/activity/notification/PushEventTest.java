/*
 * Follows a push event from arrival to the screens it opens. Before each test a push-enabled
 * recorder "Shop" is stored with PUSH_MAC set to MAC. receive passes a RemoteMessage built from a
 * data Bundle straight to MyFirebaseMessagingService.onMessageReceived, and tests then read stored
 * events and notification 9988. openList starts PushEventListActivity with the notification's
 * saved content intent. From there, tests delete events through the thumbnail popup, open
 * PushEventDetailV2Activity for live and playback, or enter the detail through
 * NotificationAlertDialogActivity. The last test sends the instance id refresh action to
 * MyFirebaseInstanceIdService and looks for its log line.
 */
package com.sylelin.tive.activity.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.sylelin.tive.MyFirebaseInstanceIdService;
import com.sylelin.tive.MyFirebaseMessagingService;
import com.sylelin.tive.R;
import com.sylelin.tive.TestWait;
import com.sylelin.tive.activity.notification.detail.PushEventDetailV2Activity;
import com.sylelin.tive.activity.recorder.RecorderLiveGLViewerActivity;
import com.sylelin.tive.activity.recorder.RecorderRemoteReplayGLViewerActivity;
import com.sylelin.tive.applib.data.MapData;
import com.sylelin.tive.applib.data.MapDataSet;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.DatabaseHandlerTest;
import com.sylelin.tive.database.RecorderData;
import com.sylelin.tive.database.TiveData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class PushEventTest {

	/**
	 * Must equal the PUSH_MAC stored in registerRecorder. A message from a different address is
	 * dropped, as dropsAnUnknownMacOrAMissingKey shows.
	 */
	private static final String MAC = "00:23:63:5A:F2:10";

	private final Context mContext = RuntimeEnvironment.getApplication();
	private final DatabaseHandler mDb = DatabaseHandler.getInstance();

	@Before
	public void registerRecorder() {
		TiveData recorder = DatabaseHandlerTest.recorder("Shop", "127.0.0.1");
		recorder.set(RecorderData.PUSH_ON, 1);
		recorder.set(RecorderData.PUSH_MAC, MAC);
		assertTrue(mDb.insertDVRInfo(mContext, recorder));
	}

	// The recorder's data message, as Firebase hands it to the service.
	private static RemoteMessage message(String mac, String type, Calendar time, String msg) {
		return new RemoteMessage(data(mac, type, time, msg));
	}

	/**
	 * EVENT_TIME carries year, month, day, hour, minute and second as six colon-separated fields.
	 * CH is always "2" and EVENT_RECORD is always "true". MSG is left out when msg is null.
	 */
	private static Bundle data(String mac, String type, Calendar time, String msg) {
		Bundle data = new Bundle();
		data.putString("MAC_ADDRESS", mac);
		data.putString("EVENT_TYPE", type);
		data.putString("EVENT_TIME", new SimpleDateFormat("yyyy:MM:dd:HH:mm:ss").format(time.getTime()));
		data.putString("EVENT_RECORD", "true");
		data.putString("CH", "2");
		if (msg != null) {
			data.putString("MSG", msg);
		}
		return data;
	}

	/**
	 * Times are relative to the clock at run time. The tests use 10 and 20 minutes ago, and 60 *
	 * 24 * 40 = 57,600 minutes, which is 40 days back.
	 */
	private static Calendar minutesAgo(int minutes) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MINUTE, -minutes);
		return c;
	}

	private void receive(RemoteMessage message) {
		// Creates a fresh service for each message and calls onMessageReceived directly, without
		// any Firebase delivery.
		Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(message);
	}

	private Notification notification() {
		// Returns null when nothing was posted under id 9988, which the drop test asserts.
		return shadowOf((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(9988);
	}

	// Opens the list as the notification's tap does and waits for its rows.
	private ListView openList(int rows) throws InterruptedException {
		// Reads the saved intent out of the PendingIntent, so the list opens exactly as a tap
		// would open it. The wait requires both the adapter count and the child count to equal
		// rows, because tests then index children directly.
		Intent tap = shadowOf(notification().contentIntent).getSavedIntent();
		Activity list = Robolectric.buildActivity(PushEventListActivity.class, tap).setup().get();
		ListView listView = list.findViewById(R.id.listView);
		assertTrue(TestWait.until(() -> listView.getAdapter().getCount() == rows && listView.getChildCount() == rows));
		return listView;
	}

	private static View popupItem(String title) {
		ArrayList<View> found = new ArrayList<>();
		// Searches every window root, not only the activity's, so views in a popup window are
		// found too.
		for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
			root.findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
		}
		for (View view : found) {
			if (view.getId() == R.id.title && title.equals(((TextView) view).getText().toString())) {
				// Returns the parent of the matching R.id.title view, which is the view the tests
				// click.
				return (View) view.getParent();
			}
		}
		throw new AssertionError("no popup item " + title);
	}

	private static void confirm() {
		// Presses the positive button of the most recent dialog, which confirms the delete.
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.dialog_button_positive).performClick();
	}

	@Test
	public void storesAndNotifiesAValidEvent() {
		Calendar time = minutesAgo(10);
		receive(message(MAC, "MOTION", time, "motion on 2"));
		// A message without MSG passes the check and is stored with an empty MSG.
		receive(message(MAC, "VLOSS", time, null));

		MapDataSet events = mDb.selectPushEventList(mContext);
		// Both events share one time. The MOTION row, which arrived first, is row 0 here. It
		// starts with _status 0 and _db_table_type 2.
		assertEquals(2, events.getMapDataSize());
		MapData first = events.getMapData(0);
		assertEquals(MAC, first.getString("MAC_ADDRESS"));
		assertEquals("MOTION", first.getString("EVENT_TYPE"));
		assertEquals("motion on 2", first.getString("MSG"));
		assertEquals("Shop", first.getString("_device_name"));
		assertEquals(2, first.getInt("_db_table_type", 0));
		assertEquals(0, first.getInt("_status", -1));
		assertEquals("", events.getMapData(1).getString("MSG"));

		Notification notification = notification();
		// The notification reflects the last message: VLOSS is titled "Video loss", and the text
		// shows EVENT_TIME reformatted as "yyyy-MM-dd HH:mm:ss".
		assertEquals("Video loss", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(time.getTime()),
				notification.extras.getString(Notification.EXTRA_TEXT));
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(PushEventListActivity.class.getName(), tap.getComponent().getClassName());
	}

	@Test
	public void dropsAnUnknownMacOrAMissingKey() {
		receive(message("00:23:63:5A:F2:11", "MOTION", minutesAgo(10), "x"));
		Bundle noChannel = data(MAC, "MOTION", minutesAgo(10), "x");
		// Only CH is removed, so the event has the known MAC yet is still dropped. With nothing
		// stored, selectPushEventList returns null rather than an empty set.
		noChannel.remove("CH");
		receive(new RemoteMessage(noChannel));

		assertNull(mDb.selectPushEventList(mContext));
		assertNull(notification());
	}

	@Test
	public void listDeletesOneEventThenAll() throws InterruptedException {
		receive(message(MAC, "MOTION", minutesAgo(20), "a"));
		receive(message(MAC, "SENSOR", minutesAgo(10), "b"));
		ListView listView = openList(2);
		TextView type = listView.getChildAt(0).findViewById(R.id.mainTextView);
		// EVENT_TYPE MOTION is shown as "Motion" in the list.
		assertEquals("Motion", type.getText().toString());

		listView.getChildAt(0).findViewById(R.id.thumbImageView).performClick();
		popupItem("Delete").performClick();
		confirm();
		assertTrue(TestWait.until(() -> listView.getAdapter().getCount() == 1));
		MapDataSet left = mDb.selectPushEventList(mContext);
		assertEquals(1, left.getMapDataSize());
		assertEquals("SENSOR", left.getMapData(0).getString("EVENT_TYPE"));

		listView.getChildAt(0).findViewById(R.id.thumbImageView).performClick();
		popupItem("Delete all").performClick();
		confirm();
		assertTrue(TestWait.until(() -> listView.getAdapter().getCount() == 0));
		// After "Delete all", selectPushEventList gives null, just as it does when nothing was
		// ever stored.
		assertNull(mDb.selectPushEventList(mContext));

		// A finger on Back leaves the list.
		Activity list = (Activity) listView.getContext();
		TestWait.touch(list.findViewById(R.id.navi_button_left));
		assertTrue(TestWait.until(list::isFinishing));
	}

	@Test
	public void detailOpensLiveAndPlaybackAtTheEventTime() throws InterruptedException {
		Calendar time = minutesAgo(10);
		receive(message(MAC, "MOTION", time, "m"));
		ListView listView = openList(1);
		Activity list = (Activity) listView.getContext();

		// Tapping the row starts the detail screen and moves the event's _status from 0 to 1.
		listView.performItemClick(listView.getChildAt(0), 0, 0);
		assertTrue(TestWait.until(() -> shadowOf(list).peekNextStartedActivity() != null));
		Intent detailIntent = shadowOf(list).getNextStartedActivity();
		assertEquals(PushEventDetailV2Activity.class.getName(), detailIntent.getComponent().getClassName());
		// The tap marked the event read.
		assertEquals(1, mDb.selectPushEventList(mContext).getMapData(0).getInt("_status", 0));

		Activity detail = Robolectric.buildActivity(PushEventDetailV2Activity.class, detailIntent).setup().get();
		View playback = detail.findViewById(R.id.playbackButton);
		// Polls until playback is enabled, because for an event with nothing recorded the button
		// stays disabled (see the next test).
		assertTrue(TestWait.until(playback::isEnabled));
		String index = mDb.selectDVRList(mContext).getData(0).get(RecorderData.INDEX);

		playback.performClick();
		Intent replay = shadowOf(detail).getNextStartedActivity();
		assertEquals(RecorderRemoteReplayGLViewerActivity.class.getName(), replay.getComponent().getClassName());
		assertEquals(index, replay.getStringExtra("_index"));
		MapData at = (MapData) replay.getSerializableExtra("TimeMapData");
		assertEquals(time.get(Calendar.YEAR), at.getInt("_year", 0));
		// Calendar counts months from 0, so the expected _month is MONTH + 1. The seconds key is
		// spelled "_secode".
		assertEquals(time.get(Calendar.MONTH) + 1, at.getInt("_month", 0));
		assertEquals(time.get(Calendar.DATE), at.getInt("_day", 0));
		assertEquals(time.get(Calendar.HOUR_OF_DAY), at.getInt("_hour", -1));
		assertEquals(time.get(Calendar.MINUTE), at.getInt("_minute", -1));
		assertEquals(time.get(Calendar.SECOND), at.getInt("_secode", -1));

		// Live carries no time, only the same recorder index as playback.
		detail.findViewById(R.id.liveButton).performClick();
		Intent live = shadowOf(detail).getNextStartedActivity();
		assertEquals(RecorderLiveGLViewerActivity.class.getName(), live.getComponent().getClassName());
		assertEquals(index, live.getStringExtra("_index"));
	}

	@Test
	public void detailKeepsPlaybackOffWhenNothingIsRecordedAtTheEvent() throws InterruptedException {
		// Older than the recorder's 30 days of recordings.
		receive(message(MAC, "MOTION", minutesAgo(60 * 24 * 40), "m"));
		// The detail intent is built by hand with the stored event as "push_event", bypassing the
		// list.
		Intent intent = new Intent(mContext, PushEventDetailV2Activity.class);
		intent.putExtra("push_event", mDb.selectPushEventList(mContext).getMapData(0));

		Activity detail = Robolectric.buildActivity(PushEventDetailV2Activity.class, intent).setup().get();
		// Button states are read only after the latest dialog stops showing. Live is enabled even
		// though playback is not.
		assertTrue(TestWait.until(() -> !ShadowDialog.getLatestDialog().isShowing()));
		assertTrue(detail.findViewById(R.id.liveButton).isEnabled());
		assertFalse(detail.findViewById(R.id.playbackButton).isEnabled());
	}

	@Test
	public void alertDialogOpensTheDetailWithItsExtras() {
		receive(message(MAC, "MOTION", minutesAgo(10), "m"));
		MapData event = mDb.selectPushEventList(mContext).getMapData(0);
		Intent intent = new Intent(mContext, NotificationAlertDialogActivity.class);
		intent.putExtra("push_event", event);

		Activity dialog = Robolectric.buildActivity(NotificationAlertDialogActivity.class, intent).setup().get();
		// The positive button forwards the same "push_event" extra to the detail screen and
		// finishes the alert activity.
		dialog.findViewById(R.id.dialog_button_positive).performClick();
		Intent started = shadowOf(dialog).getNextStartedActivity();
		assertEquals(PushEventDetailV2Activity.class.getName(), started.getComponent().getClassName());
		assertEquals("MOTION", ((MapData) started.getSerializableExtra("push_event")).getString("EVENT_TYPE"));
		assertTrue(dialog.isFinishing());
	}

	@Test
	public void tokenRefreshIsLogged() {
		Intent refresh = new Intent("com.google.firebase.INSTANCE_ID_EVENT");
		Robolectric.buildService(MyFirebaseInstanceIdService.class, refresh).create().startCommand(0, 1);
		boolean logged = false;
		// Passes if any log line under tag "Firebase" ends with "Refreshed token: received".
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Firebase")) {
			logged |= item.msg.endsWith("Refreshed token: received");
		}
		assertTrue(logged);
	}
}
