/*
 * Opens LiveGLViewerActivity for a camera stored in the database and checks, model by model, which
 * controls show and which control strings ShadowjniRTSP records for session 0. The tests use the
 * buttons, joystick, slide bar and dialogs to produce those strings. Each test starts through
 * open, which waits until loading ends or an error dialog appears, and most end through leave,
 * which presses back. Before each test the recorded calls are cleared and a media store provider
 * is registered.
 */
package com.sylelin.tive.activity.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sylelin.tive.R;
import com.sylelin.tive.TestWait;
import com.sylelin.tive.TiveSnapshotViewerActivity;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.DatabaseHandlerTest;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.database.TiveDataSet;
import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.dialog.TiveSpinner;
import com.sylelin.tive.dialog.WheelDialog;
import com.sylelin.tive.util.TiveUtil;
import com.sylelin.tive.view.viewer.TouchGLSurfaceView;
import com.sylelin.tive.view.wheel.WheelView;

import exam.aview.ShadowjniRTSP;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LiveGLViewerActivityTest {

	// The phone's media store, as far as the media scanner needs one to answer.
	public static class MediaStoreProvider extends ContentProvider {
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
	}

	private final Context mContext = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// Recorded control calls are kept between tests, so each test clears them and compares
		// only its own.
		ShadowjniRTSP.clearLiveControlCalls();
		// Every method of the provider answers null or 0; it only has to exist under
		// MediaStore.AUTHORITY so that the media scan run after a snapshot finds a provider.
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
	}

	// Stores a camera and opens its live view as the device list does (extra "_index" = the row's
	// _type_index); waits until the screen has loaded or shows an error.
	private LiveGLViewerActivity open(String port, int modelType, int model, int media) {
		TiveData camera = DatabaseHandlerTest.camera("Gate", "127.0.0.1", port);
		camera.set("_model_type", modelType);
		camera.set("_model", model);
		camera.set("_media", media);
		assertTrue(DatabaseHandler.getInstance().insertDeviceInfo(mContext, camera));
		// The last row of the list is taken as the camera just inserted, and its _type_index is
		// passed as "_index".
		TiveDataSet list = DatabaseHandler.getInstance().selectObjectList(mContext, 1);
		TiveData row = list.getData(list.getDataCount() - 1);

		Intent intent = new Intent();
		intent.setClass(mContext, LiveGLViewerActivity.class);
		intent.putExtra("_index", row.get("_type_index"));
		LiveGLViewerActivity activity = Robolectric.buildActivity(LiveGLViewerActivity.class, intent).setup().get();
		// The wait ends when the latest dialog (the loading one) has closed, or when the latest
		// dialog is a TiveDialog, which is how a connection error shows. open itself does not say
		// which case happened; each test checks that itself.
		assertTrue(TestWait.until(() -> !ShadowDialog.getLatestDialog().isShowing() || ShadowDialog.getLatestDialog() instanceof TiveDialog));
		return activity;
	}

	/**
	 * Sends one single-pointer event straight to the view, in the view's own coordinates, without
	 * the on-screen checks of TestWait.touch, and recycles it afterwards.
	 */
	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/**
	 * Pressing back finishes the activity asynchronously, so the helper waits for isFinishing
	 * instead of checking it at once.
	 */
	private static void leave(Activity activity) {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(TestWait.until(activity::isFinishing));
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static File[] snapshots() {
		// listFiles returns null when the directory does not exist, which this helper turns into
		// an empty array.
		File[] files = TiveUtil.getStorageDirectory().listFiles((dir, name) -> name.endsWith(".jpg"));
		return (files == null) ? new File[0] : files;
	}

	@Test
	public void watchesCameraAndLeavesWithThumbnail() {
		LiveGLViewerActivity activity = open("554", 0, 0, 0);
		assertFalse(ShadowDialog.getLatestDialog() instanceof TiveDialog);

		TouchGLSurfaceView video = activity.findViewById(R.id.touchGlSurfaceView);
		Bitmap frame = video.getImageBitmap();
		assertEquals(640, frame.getWidth());
		assertEquals(360, frame.getHeight());
		// The default model has no pan/tilt, advanced menu, audio or light; back, snapshot, scale,
		// freeze and status are always there.
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.tiveJoystick).getVisibility());
		// These controls are found by plain numeric ids instead of R.id resources.
		assertEquals(View.INVISIBLE, activity.findViewById(32).getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(64).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(33).getVisibility());

		// Clicking 63 shows view 71. The status texts only fill after a second of looper time,
		// because the rates need frames to arrive first.
		activity.findViewById(63).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(71).getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("Gate", text(activity, R.id.dataBaseNameTextView));
		assertEquals("Resolution:640 x 360", text(activity, R.id.resolutionTextView));
		// The rates must be nonzero and have no leading zero, so the stream really ran during the
		// idle second.
		assertTrue(text(activity, R.id.videoBpsTextView).matches("Video: [1-9][0-9]*Kbps"));
		assertTrue(text(activity, R.id.fpsTextView).matches("FPS: [1-9][0-9]*"));

		activity.findViewById(62).performClick();
		Bitmap frozen = video.getImageBitmap();
		// While frozen, frames keep arriving (the count grows by more than 2), yet the shown
		// bitmap stays the same object. The second click unfreezes, and the wait expects a new
		// bitmap.
		int frames = video.getFrameCount();
		assertTrue(TestWait.until(() -> video.getFrameCount() > frames + 2));
		assertSame(frozen, video.getImageBitmap());
		activity.findViewById(62).performClick();
		assertTrue(TestWait.until(() -> video.getImageBitmap() != frozen));

		// A single tap hides the controls, and the next one shows them again.
		View controls = activity.findViewById(R.id.deviceLiveUserInterfaceView);
		touch(video, MotionEvent.ACTION_DOWN, 100, 100);
		touch(video, MotionEvent.ACTION_UP, 100, 100);
		// A single tap only counts once the double-tap timeout of the gesture detector has passed,
		// so the looper idles a full second before the check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.GONE, controls.getVisibility());
		touch(video, MotionEvent.ACTION_DOWN, 100, 100);
		touch(video, MotionEvent.ACTION_UP, 100, 100);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.VISIBLE, controls.getVisibility());

		leave(activity);
		assertEquals(2, shadowOf(activity).getResultCode());
		// Leaving must close RTSP session 0.
		assertFalse(ShadowjniRTSP.isSessionOpen(0));
	}

	@Test
	public void takesSnapshotAndShowsIt() {
		LiveGLViewerActivity activity = open("554", 0, 0, 0);
		View bar = activity.findViewById(R.id.tiveviewer_snapshot_bar);
		assertEquals(View.GONE, bar.getVisibility());

		activity.findViewById(33).performClick();
		assertTrue(TestWait.until(() -> bar.getVisibility() == View.VISIBLE));
		File[] files = snapshots();
		// Exactly one .jpg is expected in the storage directory, at the stream's full 640x360
		// size.
		assertEquals(1, files.length);
		Bitmap picture = BitmapFactory.decodeFile(files[0].getPath());
		assertEquals(640, picture.getWidth());
		assertEquals(360, picture.getHeight());

		ViewGroup gallery = activity.findViewById(R.id.tive_snapshot_bar_gallery);
		gallery.getChildAt(0).performClick();
		// peekNextStartedActivity waits without consuming the intent, and getNextStartedActivity
		// then consumes it, so the folder button's intent below is the next one seen.
		assertTrue(TestWait.until(() -> shadowOf(activity).peekNextStartedActivity() != null));
		Intent viewerIntent = shadowOf(activity).getNextStartedActivity();
		assertEquals(files[0].getAbsolutePath(), viewerIntent.getStringExtra("fileNameNPath"));
		// Building the viewer from that intent checks that it opens the saved file and does not
		// finish at once.
		Activity viewer = Robolectric.buildActivity(TiveSnapshotViewerActivity.class, viewerIntent).setup().get();
		assertFalse(viewer.isFinishing());

		activity.findViewById(R.id.tive_snapshot_bar_image_folder).performClick();
		assertTrue(TestWait.until(() -> shadowOf(activity).peekNextStartedActivity() != null));
		assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

		activity.findViewById(R.id.tive_snapshot_bar_image_close).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.GONE, bar.getVisibility());
		leave(activity);
	}

	@Test
	public void cameraThatDoesNotConnectShowsErrorAndCloses() {
		// Port 70000 is above 65535, the largest TCP port, so this camera cannot connect and open
		// returns with the error dialog showing.
		LiveGLViewerActivity activity = open("70000", 0, 0, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof TiveDialog);
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(R.string.dialog_message_invalid_network_connect), ((TextView) dialog.findViewById(R.id.dialog_body)).getText().toString());

		// Confirming the error closes the activity, and no session may stay open afterwards.
		dialog.findViewById(R.id.dialog_button_positive).performClick();
		assertTrue(TestWait.until(activity::isFinishing));
		assertFalse(ShadowjniRTSP.isSessionOpen(0));
	}

	@Test
	public void joystickZoomAndAlarmOfVideoServer() {
		// A video server drives a PTZ dome and has alarm outputs.
		LiveGLViewerActivity activity = open("554", 2, 4, 2);
		View joystick = activity.findViewById(R.id.tiveJoystick);
		assertEquals(View.VISIBLE, joystick.getVisibility());
		float x = joystick.getWidth() / 2f;
		float y = joystick.getHeight() / 2f;

		touch(joystick, MotionEvent.ACTION_DOWN, x, y);
		// From the centre, x + x equals the joystick's full width, the right edge; y = 0 is the
		// top edge.
		touch(joystick, MotionEvent.ACTION_MOVE, x + x, y);
		touch(joystick, MotionEvent.ACTION_MOVE, x, y);
		touch(joystick, MotionEvent.ACTION_MOVE, x, 0);
		touch(joystick, MotionEvent.ACTION_UP, x, 0);
		// right (4), back to the centre (stop), up (1), released (stop); each sent twice
		assertEquals(Arrays.asList("PTZ 4 1 0 0", "PTZ 4 1 0 0", "PTZ 0 0 0 0", "PTZ 0 0 0 0",
				"PTZ 1 1 0 0", "PTZ 1 1 0 0", "PTZ 0 0 0 0", "PTZ 0 0 0 0"), ShadowjniRTSP.getLiveControlCalls(0));

		// The joystick's calls are cleared, so the slide-bar drag from the middle to the top is
		// checked alone: one call on the drag and one on release.
		ShadowjniRTSP.clearLiveControlCalls();
		View slideBar = activity.findViewById(R.id.tiveSlideBar);
		touch(slideBar, MotionEvent.ACTION_DOWN, slideBar.getWidth() / 2f, slideBar.getHeight() / 2f);
		touch(slideBar, MotionEvent.ACTION_MOVE, slideBar.getWidth() / 2f, 0);
		touch(slideBar, MotionEvent.ACTION_UP, slideBar.getWidth() / 2f, 0);
		assertEquals(Arrays.asList("PTZ 11 0 0 0", "PTZ 9 0 0 0"), ShadowjniRTSP.getLiveControlCalls(0));

		ShadowjniRTSP.clearLiveControlCalls();
		activity.findViewById(32).performClick();
		ViewGroup menu = activity.findViewById(R.id.tiveCircleMenu);
		// This model's circle menu has five items, against one for the P series model below.
		assertEquals(5, menu.getChildCount());
		menu.getChildAt(0).performClick();
		TiveSpinner spinner = (TiveSpinner) ShadowDialog.getLatestDialog();
		ListView outputs = spinner.findViewById(R.id.dialog_spinner_list);
		// Idling lets the spinner's list fill before its rows are counted.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4, outputs.getCount());
		// Row index 2 sends "TRIGGER 3", so the outputs are numbered from 1, and choosing one
		// closes the menu.
		shadowOf(outputs).performItemClick(2);
		assertEquals(Arrays.asList("TRIGGER 3"), ShadowjniRTSP.getLiveControlCalls(0));
		assertEquals(View.GONE, menu.getVisibility());
		leave(activity);
	}

	@Test
	public void presetFiveFromTheOnlyMenuItem() {
		// A P series camera offers preset alone: the menu's first item is preset.
		LiveGLViewerActivity activity = open("554", 1, 2, 2);
		activity.findViewById(32).performClick();
		ViewGroup menu = activity.findViewById(R.id.tiveCircleMenu);
		assertEquals(1, menu.getChildCount());
		menu.getChildAt(0).performClick();

		WheelDialog wheelDialog = (WheelDialog) ShadowDialog.getLatestDialog();
		WheelView wheel = wheelDialog.findViewById(R.id.dialog_preset_wheel);
		// The wheel counts from item 0, so item 4 shows preset 5, which is the third field of the
		// PTZ call and the number in the toast.
		wheel.setCurrentItem(4);
		assertEquals("5", ((TextView) wheelDialog.findViewById(R.id.dialog_preset_edit)).getText().toString());
		TextView go = wheelDialog.findViewById(R.id.dialog_button_positive);
		assertEquals("Go to", go.getText().toString());
		go.performClick();

		assertEquals(Arrays.asList("PTZ 18 0 5 0"), ShadowjniRTSP.getLiveControlCalls(0));
		assertEquals("Preset: 5", ShadowToast.getTextOfLatestToast());
		leave(activity);
	}

	// A 720x1280 phone with real text sizes, where a control cut off by the screen's edge shows.
	@Test
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void smartFocusAndLightOfFullHdCamera() {
		// This model has neither joystick nor circle menu, yet after clicking 35 two touches on 66
		// must record these three calls in this order.
		LiveGLViewerActivity activity = open("554", 1, 7, 2);
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.tiveJoystick).getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(32).getVisibility());

		activity.findViewById(35).performClick();
		// TestWait.touch sends each tap through the window and fails if 66 is cut off or covered,
		// which the real screen size and text sizes set above make visible.
		TestWait.touch(activity.findViewById(66));
		TestWait.touch(activity.findViewById(66));
		assertEquals(Arrays.asList("FOCUS 1", "LIGHT 2", "LIGHT 0"), ShadowjniRTSP.getLiveControlCalls(0));
		leave(activity);
	}

	// A 720x1280 phone with real text sizes, where a control cut off by the screen's edge shows.
	@Test
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void speakerAndMicrophoneOnThenSnapshotCompletes() {
		LiveGLViewerActivity activity = open("554", 2, 4, 2);
		// The bytes already sent are read first, so the wait below proves that the microphone
		// sends more after audio is turned on.
		long micBytes = ShadowjniRTSP.getMicBytesSent(0);

		activity.findViewById(64).performClick();
		TestWait.touch(activity.findViewById(65));
		assertEquals(Arrays.asList("AUDIO 1"), ShadowjniRTSP.getLiveControlCalls(0));
		assertTrue(TestWait.until(() -> ShadowjniRTSP.getMicBytesSent(0) > micBytes));

		activity.findViewById(33).performClick();
		assertTrue(TestWait.until(() -> activity.findViewById(R.id.tiveviewer_snapshot_bar).getVisibility() == View.VISIBLE));
		// The snapshot must still complete while audio runs; the status row, filled after a
		// second, then shows this audio rate.
		assertEquals(1, snapshots().length);

		activity.findViewById(63).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("Audio: 125Kbps", text(activity, R.id.audioBpsTextView));
		leave(activity);
	}
}
