/*
 * Drives the remote replay grid on an NVR-type recorder opened from a push event. The event's time
 * string becomes the TimeMapData extra, and the screen must start playback at that time with four
 * cells. The test then plays and pauses, reading timeTextView, and opens the channels quick action
 * and the search screen. It also toggles the stream, shows one channel with a double tap, and
 * checks that back ends playback. Grid helpers come from RecorderLiveGLViewerActivityTest, and
 * ShadowjniRTSP reports the playback view per session.
 */
package com.sylelin.tive.activity.recorder;

import static com.sylelin.tive.activity.recorder.RecorderLiveGLViewerActivityTest.cell;
import static com.sylelin.tive.activity.recorder.RecorderLiveGLViewerActivityTest.label;
import static com.sylelin.tive.activity.recorder.RecorderLiveGLViewerActivityTest.recorderIntent;
import static com.sylelin.tive.activity.recorder.RecorderLiveGLViewerActivityTest.showsPictures;
import static com.sylelin.tive.activity.recorder.RecorderLiveGLViewerActivityTest.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sylelin.tive.R;
import com.sylelin.tive.TestWait;
import com.sylelin.tive.applib.data.MapData;
import com.sylelin.tive.database.PushEventData;
import com.sylelin.tive.remotesearch.RecorderRemoteSearchActivity;

import exam.aview.ShadowjniRTSP;
import exam.aview.jniRTSP;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecorderRemoteReplayGLViewerActivityTest {

	private final Context mContext = RuntimeEnvironment.getApplication();

	private static String time(RecorderRemoteReplayGLViewerActivity activity) {
		return ((TextView) activity.findViewById(R.id.timeTextView)).getText().toString();
	}

	@Test
	public void replaysFromThePushEventsTimeInCells() throws Exception {
		// A push event of an NVR two days ago at 10:07:05, opened with its Playback button.
		Calendar at = Calendar.getInstance();
		at.add(Calendar.DATE, -2);
		// Calendar months are 0-based, so 1 is added. No part is zero-padded, so the same strings
		// serve the event and the expected display.
		String y = at.get(Calendar.YEAR) + "", m = (at.get(Calendar.MONTH) + 1) + "", d = at.get(Calendar.DATE) + "";
		MapData event = new MapData(PushEventData.MAPDATA_TYPE);
		// The event time is year:month:day:hour:minute:second, separated by colons.
		event.setString(PushEventData.KEY_EVENT_TIME, y + ":" + m + ":" + d + ":10:07:05");
		PushEventData push = new PushEventData();
		push.setData(event);
		Intent intent = recorderIntent(mContext, RecorderRemoteReplayGLViewerActivity.class, "127.0.0.1", 4);
		intent.putExtra("TimeMapData", push.getRecordTimeMapData());
		RecorderRemoteReplayGLViewerActivity activity = Robolectric.buildActivity(RecorderRemoteReplayGLViewerActivity.class, intent).setup().get();

		// Playback stands at that time; the four channels show in cells.
		String start = y + "/" + m + "/" + d + " 10:7:5";
		TestWait.until(() -> start.equals(time(activity)) && showsPictures(activity, 4));
		assertEquals(start, time(activity));
		assertTrue(showsPictures(activity, 4));
		assertEquals("CH 4 :Camera 4", label(activity, 3));
		// The global visible rectangles place the time text and cell 0's label on screen; any
		// overlap between them fails.
		Rect timeShown = new Rect(), labelShown = new Rect();
		activity.findViewById(R.id.timeTextView).getGlobalVisibleRect(timeShown);
		cell(activity, 0).findViewById(R.id.channelInfoTextView).getGlobalVisibleRect(labelShown);
		assertFalse("the time covers CH 1's label", Rect.intersects(timeShown, labelShown));
		// Only the first two values of the playback view are compared here; all three are checked
		// after the stream toggle.
		assertArrayEquals(new int[] { 0x0F, 1 }, java.util.Arrays.copyOf(ShadowjniRTSP.getRecorderPlaybackView(0), 2));

		// Play moves the time on; pause holds it.
		activity.findViewById(57).performClick();
		TestWait.until(() -> !start.equals(time(activity)));
		assertNotEquals(start, time(activity));
		activity.findViewById(55).performClick();
		String paused = time(activity);
		// A real sleep of over a second followed by idling the main looper gives a running clock a
		// chance to tick, so an unchanged string shows the pause held.
		Thread.sleep(1100);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(paused, time(activity));

		// Channels opens its quick action; Search opens the search of this recorder.
		TestWait.touch(activity.findViewById(42));
		PopupWindow channels = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(channels != null && channels.isShowing());
		channels.dismiss();
		TestWait.touch(activity.findViewById(41));
		// The started Intent is read without waiting, so touching id 41 must start the search at
		// once.
		Intent search = shadowOf(activity).getNextStartedActivity();
		assertEquals(RecorderRemoteSearchActivity.class.getName(), search.getComponent().getClassName());
		assertEquals(intent.getStringExtra("_index"), search.getStringExtra("_index"));

		// The NVR records two streams: the toggle switches playback to the primary one.
		View dualStream = activity.findViewById(43);
		assertEquals(View.VISIBLE, dualStream.getVisibility());
		TestWait.touch(dualStream);
		// The wait for index 1 to read 1 again marks the reopened playback; the full three values
		// are then compared.
		TestWait.until(() -> ShadowjniRTSP.getRecorderPlaybackView(0)[1] == 1);
		assertArrayEquals(new int[] { 0x0F, 1, 83 }, ShadowjniRTSP.getRecorderPlaybackView(0));

		// A double tap shows that channel alone.
		tap(cell(activity, 2).getmTouchGLSurfaceView(), true);
		// showsPictures with 1 requires a single cell, and that cell then carries channel 3 from
		// cell index 2.
		TestWait.until(() -> showsPictures(activity, 1) && label(activity, 0).startsWith("CH 3 "));
		assertEquals("CH 3 :Camera 3", label(activity, 0));
		assertTrue(showsPictures(activity, 1));

		// Back ends playback and closes the screen.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		TestWait.until(activity::isFinishing);
		assertTrue(activity.isFinishing());
		// After back, the stream info query for session 0 returns null.
		assertNull(jniRTSP.getInstance().GetStrmInfoPB(0, 1, 4, 0, 0, 2));
	}
}
