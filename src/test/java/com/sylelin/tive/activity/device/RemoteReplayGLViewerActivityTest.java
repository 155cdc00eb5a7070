/*
 * Tests RemoteReplayGLViewerActivity through jniRTSP. Each test stores a camera with replayIntent,
 * builds the activity and waits for isReady, then presses controls found by numeric view ids and
 * reads the playing time from timeTextView. The public static helpers are also used by other
 * tests; LocalReplayListActivityTest imports sleep. The tests cover starting at the last recording
 * with play, pause and Back; jumping to the first recording and fast forward; and a camera on port
 * "0" that brings an error dialog and closes the screen.
 */
package com.sylelin.tive.activity.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.sylelin.tive.R;
import com.sylelin.tive.TestWait;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.DatabaseHandlerTest;
import com.sylelin.tive.database.TiveDataSet;
import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.view.viewer.TouchGLSurfaceView;

import exam.aview.jniRTSP;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RemoteReplayGLViewerActivityTest {

	private final Context mContext = RuntimeEnvironment.getApplication();

	/** Stores a camera and returns the Intent the device list's Remote replay builds for it. */
	public static Intent replayIntent(Context context, String port) {
		assertTrue(DatabaseHandler.getInstance().insertDeviceInfo(context, DatabaseHandlerTest.camera("Yard", "127.0.0.1", port)));
		TiveDataSet list = DatabaseHandler.getInstance().selectObjectList(context, 1);
		Intent intent = new Intent(context, RemoteReplayGLViewerActivity.class);
		// The inserted camera is taken to be the last row of selectObjectList(context, 1).
		intent.putExtra("_index", list.getData(list.getDataCount() - 1).get("_type_index"));
		return intent;
	}

	public static String timeText(RemoteReplayGLViewerActivity activity) {
		// The text is empty until the first time is shown, which isReady relies on.
		return ((TextView) activity.findViewById(R.id.timeTextView)).getText().toString();
	}

	/**
	 * Playback is up and its buttons act: the time shows, and the screen has said so. The poller's
	 * first time can show before the init task has finished, while clicks are still ignored.
	 */
	public static boolean isReady(RemoteReplayGLViewerActivity activity) {
		// Only the latest toast is compared, so a later toast from another action makes this false
		// until that toast is replaced again.
		return !timeText(activity).isEmpty()
				&& activity.getString(R.string.toast_remote_on_completed_click_play_btn).equals(ShadowToast.getTextOfLatestToast());
	}

	/** The playing time shown, "y/m/d h:m:s" without padding, in ms. */
	public static long shownTime(RemoteReplayGLViewerActivity activity) throws Exception {
		// Single-letter fields accept both padded and unpadded numbers. The text is parsed in the
		// JVM's default time zone into epoch ms, so it can be compared with
		// System.currentTimeMillis. Text that does not parse throws, and the polling lambdas treat
		// that as not yet.
		return new SimpleDateFormat("y/M/d H:m:s", Locale.US).parse(timeText(activity)).getTime();
	}

	public static int backgroundOf(RemoteReplayGLViewerActivity activity, int buttonId) {
		// getCreatedFromResId returns the drawable resource the background was inflated from, so
		// button states are compared as R.drawable ids.
		return shadowOf(activity.findViewById(buttonId).getBackground()).getCreatedFromResId();
	}

	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// Wrapping the interruption lets callers and lambdas skip a throws clause.
			throw new RuntimeException(e);
		}
	}

	@Test
	public void startsAtLastRecordingPlaysPausesAndLeaves() throws Exception {
		RemoteReplayGLViewerActivity activity = Robolectric.buildActivity(RemoteReplayGLViewerActivity.class, replayIntent(mContext, "554")).setup().get();
		assertTrue(TestWait.until(() -> isReady(activity)));

		// The last recording: the start of the newest minute.
		long now = System.currentTimeMillis();
		long start = shownTime(activity);
		// start must be a multiple of 60000 ms no more than two minutes before now. For example,
		// now = 185000 allows only 120000 or 180000.
		assertTrue(start <= now && start > now - 2 * 60000L);
		assertEquals(0, start % 60000L);
		assertEquals(View.VISIBLE, activity.findViewById(51).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(59).getVisibility());

		// Play: the playing time moves on, and the play button is on.
		activity.findViewById(57).performClick();
		assertEquals(R.drawable.p_fw_b_d, backgroundOf(activity, 57));
		assertTrue(TestWait.until(() -> {
			try {
				return shownTime(activity) >= start + 1000L;
			} catch (Exception e) {
				return false;
			}
		}));

		// Pause: it stands still, and only the pause button is on.
		activity.findViewById(55).performClick();
		assertEquals(R.drawable.p_ps_b_d, backgroundOf(activity, 55));
		assertEquals(R.drawable.btn_playback_forward_play, backgroundOf(activity, 57));
		// The 200 ms sleep and idle let the pause settle before the reference text and frame are
		// captured. The 1200 ms wait then exceeds one second of play, so any advance would show.
		sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		String paused = timeText(activity);
		TouchGLSurfaceView video = (TouchGLSurfaceView) activity.findViewById(R.id.touchGlSurfaceView);
		Bitmap picture = video.getImageBitmap();
		sleep(1200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(paused, timeText(activity));
		// So does the picture, which shows the time played.
		assertTrue(picture.sameAs(video.getImageBitmap()));

		// Back while the time poller runs: playback is released and the screen closes.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(TestWait.until(activity::isFinishing));
		// A null from GetStrmInfoPB after Back shows the playback stream was released.
		assertNull(jniRTSP.getInstance().GetStrmInfoPB(0, 1, 0, 0, 0, 2));
	}

	@Test
	public void goesToFirstRecordingAndPlaysFastForward() throws Exception {
		RemoteReplayGLViewerActivity activity = Robolectric.buildActivity(RemoteReplayGLViewerActivity.class, replayIntent(mContext, "554")).setup().get();
		assertTrue(TestWait.until(() -> isReady(activity)));

		activity.findViewById(51).performClick();
		// 30L forces long arithmetic. 30 * 24 * 3600 * 1000 is 2,592,000,000 ms, which is beyond
		// Integer.MAX_VALUE.
		long first = System.currentTimeMillis() - 30L * 24 * 3600 * 1000;
		assertTrue(TestWait.until(() -> {
			try {
				// A two-minute tolerance allows for recordings that start on minute boundaries and
				// for time passing during the wait.
				return Math.abs(shownTime(activity) - first) < 2 * 60000L;
			} catch (Exception e) {
				return false;
			}
		}));
		long at = shownTime(activity);

		// Controls act only once the new playback is ready.
		assertTrue(TestWait.until(() -> {
			activity.findViewById(58).performClick();
			return backgroundOf(activity, 58) == R.drawable.p_ff_b_d;
		}));
		assertTrue(TestWait.until(() -> {
			try {
				// A gain of at least 4000 ms of shown time confirms playback moves on after the
				// jump.
				return shownTime(activity) >= at + 4000L;
			} catch (Exception e) {
				return false;
			}
		}));

		activity.findViewById(31).performClick();
		assertTrue(TestWait.until(activity::isFinishing));
	}

	@Test
	public void unreachableCameraShowsErrorAndCloses() {
		// Port "0" must fail to connect. The error appears as a TiveDialog, and the wait polls
		// until it is the latest dialog.
		RemoteReplayGLViewerActivity activity = Robolectric.buildActivity(RemoteReplayGLViewerActivity.class, replayIntent(mContext, "0")).setup().get();
		assertTrue(TestWait.until(() -> ShadowDialog.getLatestDialog() instanceof TiveDialog));
		TiveDialog dialog = (TiveDialog) ShadowDialog.getLatestDialog();
		assertEquals(mContext.getString(R.string.dialog_message_invalid_network_connect),
				((TextView) dialog.findViewById(R.id.dialog_body)).getText().toString());
		// The control stays hidden, because playback never became ready.
		assertEquals(View.GONE, activity.findViewById(57).getVisibility());

		dialog.findViewById(R.id.dialog_button_positive).performClick();
		assertTrue(TestWait.until(activity::isFinishing));
	}
}
