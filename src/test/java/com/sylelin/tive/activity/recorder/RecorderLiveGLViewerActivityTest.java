/*
 * Drives the recorder live grid screen under Robolectric and checks what it shows and starts. Each
 * test saves a 4-channel recorder and starts the screen with the Intent that recorderIntent
 * builds. It then waits through TestWait for pictures or dialogs and checks cells, labels, the
 * view state ShadowjniRTSP reports for session 0, and the Intents the screen starts. The other
 * recorder and remote search tests import recorderIntent, tap, cell, label and showsPictures
 * statically. Cells are read as children of multiViewerTableLayout in order, so index i is the
 * i-th cell of the current page, not channel i+1.
 */
package com.sylelin.tive.activity.recorder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sylelin.tive.R;
import com.sylelin.tive.TestWait;
import com.sylelin.tive.TiveSnapshotViewerActivity;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.DatabaseHandlerTest;
import com.sylelin.tive.database.RecorderData;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.view.viewer.MultiViewerCellView;
import com.sylelin.tive.view.viewer.MultiViewerTableLayout;
import com.sylelin.tive.view.viewer.TouchGLSurfaceView;

import exam.aview.ShadowjniRTSP;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RecorderLiveGLViewerActivityTest {

	private final Context mContext = RuntimeEnvironment.getApplication();

	/**
	 * Saves a 4-channel recorder of the model type and builds the Intent MainLocalActivity builds
	 * for it (extra "_index").
	 */
	public static Intent recorderIntent(Context context, Class<?> screen, String url, int modelType) {
		DatabaseHandler db = DatabaseHandler.getInstance();
		TiveData recorder = DatabaseHandlerTest.recorder("Shop", url);
		recorder.set(RecorderData.TYPE, modelType);
		db.insertDVRInfo(context, recorder);
		Intent intent = new Intent(context, screen);
		// selectObjectList with 3 lists the recorder rows (DatabaseHandlerTest shows a recorder
		// row has _type 3). Row 0 is taken, so this assumes the recorder just saved is the only
		// one in the test's database.
		intent.putExtra("_index", db.selectObjectList(context, 3).getData(0).get("_type_index"));
		return intent;
	}

	/** No loading dialog is up: the screen's tasks are done. */
	public static boolean isSettled() {
		// getLatestDialog gives the last dialog built, so no dialog at all or a dismissed one both
		// count as settled.
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog == null || !dialog.isShowing();
	}

	/** A tap (two when double) on the view, as the finger would give it. */
	static void tap(View view, boolean isDouble) {
		// Both taps share the down time t. The second tap starts 150 ms after the first, and each
		// up follows its down by 50 ms, all at (10,10) inside the view.
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < (isDouble ? 2 : 1); i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 150, MotionEvent.ACTION_DOWN, 10, 10, 0));
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 150 + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		}
		// Advancing the main looper by 400 ms runs the messages the touches posted within that
		// span, delayed tap handling included, before the caller asserts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
	}

	static MultiViewerCellView cell(Activity activity, int i) {
		return (MultiViewerCellView) ((MultiViewerTableLayout) activity.findViewById(R.id.multiViewerTableLayout)).getChildAt(i);
	}

	static int cellCount(Activity activity) {
		return ((MultiViewerTableLayout) activity.findViewById(R.id.multiViewerTableLayout)).getChildCount();
	}

	static String label(Activity activity, int i) {
		return ((TextView) cell(activity, i).findViewById(R.id.channelInfoTextView)).getText().toString();
	}

	/**
	 * True only when exactly count cells are shown and each holds a picture as wide as the frames
	 * ShadowjniRTSP hands out. A cell with no picture yet, or one of another width, gives false,
	 * so TestWait can poll this.
	 */
	static boolean showsPictures(Activity activity, int count) {
		if (cellCount(activity) != count) {
			return false;
		}
		for (int i = 0; i < count; i++) {
			Bitmap picture = cell(activity, i).getmTouchGLSurfaceView().getImageBitmap();
			if (picture == null || picture.getWidth() != ShadowjniRTSP.VIDEO_FRAME_WIDTH) {
				return false;
			}
		}
		return true;
	}

	private static boolean isSelected(RecorderLiveGLViewerActivity activity, int i) {
		View frame = cell(activity, i).findViewById(R.id.selectedRelativeLayout);
		// A selected cell's frame has any colour but opaque black; the cast assumes its background
		// is a ColorDrawable.
		return ((ColorDrawable) frame.getBackground()).getColor() != 0xFF000000;
	}

	/** Opens the quick action of the scene button by a touch and picks the item with that tag. */
	private static void quickAction(RecorderLiveGLViewerActivity activity, int tag) {
		// The view with id 41 is found by number. The latest popup window of the application is
		// taken as the one this touch opened, and its item is found by an Integer tag equal to the
		// one passed.
		TestWait.touch(activity.findViewById(41));
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewWithTag(Integer.valueOf(tag)).performClick();
	}

	@Test
	public void showsTheChannelsInCellsPagesAndOpensOneChannel() throws Exception {
		Intent intent = recorderIntent(mContext, RecorderLiveGLViewerActivity.class, "127.0.0.1", 0);
		// setup() runs the screen through create, start, resume and visible, so its tasks are
		// already under way when it returns.
		RecorderLiveGLViewerActivity activity = Robolectric.buildActivity(RecorderLiveGLViewerActivity.class, intent).setup().get();

		// Four cells, each with its channel's name and picture; the first is selected for audio.
		TestWait.until(() -> showsPictures(activity, 4));
		assertTrue(showsPictures(activity, 4));
		for (int i = 0; i < 4; i++) {
			assertEquals("CH " + (i + 1) + " :Camera " + (i + 1), label(activity, i));
		}
		// Index 2 of the recorder view holds the 1-based channel the selection is on: 1 at start,
		// and 3 after the tap on cell index 2 below.
		assertArrayEquals(new int[] { 0x0F, 1, 1 }, ShadowjniRTSP.getRecorderView(0));
		assertTrue(isSelected(activity, 0));

		// A single tap moves the selection and the audio to that channel.
		tap(cell(activity, 2).getmTouchGLSurfaceView(), false);
		assertEquals(3, ShadowjniRTSP.getRecorderView(0)[2]);
		assertTrue(isSelected(activity, 2));
		assertFalse(isSelected(activity, 0));

		// Two cells a page: channels 1 and 2, then the next page shows 3 and 4.
		quickAction(activity, 2);
		// Switching to two cells reloads the grid, so the wait also needs the loading dialog gone
		// before the next quick action is opened.
		TestWait.until(() -> showsPictures(activity, 2) && label(activity, 0).startsWith("CH 1 ") && isSettled());
		assertEquals("CH 2 :Camera 2", label(activity, 1));
		quickAction(activity, 52);
		// The wait for index 1 to read 1 again lets the reopened view settle. The first value then
		// reads 0x0C rather than 0x0F on the page of channels 3 and 4.
		TestWait.until(() -> label(activity, 0).startsWith("CH 3 ") && ShadowjniRTSP.getRecorderView(0)[1] == 1);
		assertEquals("CH 3 :Camera 3", label(activity, 0));
		assertEquals("CH 4 :Camera 4", label(activity, 1));
		assertEquals(0x0C, ShadowjniRTSP.getRecorderView(0)[0]);
		TestWait.until(() -> showsPictures(activity, 2));
		assertTrue(showsPictures(activity, 2));

		// A double tap on channel 4 frees the recorder and opens that channel alone.
		tap(cell(activity, 1).getmTouchGLSurfaceView(), true);
		Intent[] started = new Intent[1];
		// The one-element array keeps the Intent the lambda polled, because getNextStartedActivity
		// removes it from the queue and a second call would not return it again.
		TestWait.until(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
		assertNotNull(started[0]);
		assertEquals(RecorderOneChGLViewLiveActivity.class.getName(), started[0].getComponent().getClassName());
		assertEquals(intent.getStringExtra("_index"), started[0].getStringExtra("_index"));
		// Cell index 1 on the page of channels 3 and 4 is channel 4, so the double tap passes
		// selectedChannel 4.
		assertEquals(4, started[0].getIntExtra("selectedChannel", 0));
		assertEquals(4, started[0].getIntExtra("maxCell", 0));
		assertFalse(ShadowjniRTSP.isSessionOpen(0));
	}

	@Test
	public void freezesSnapshotsAndSavesTheThumbnailOnBack() throws Exception {
		Intent intent = recorderIntent(mContext, RecorderLiveGLViewerActivity.class, "127.0.0.1", 0);
		RecorderLiveGLViewerActivity activity = Robolectric.buildActivity(RecorderLiveGLViewerActivity.class, intent).setup().get();
		TestWait.until(() -> showsPictures(activity, 4));

		// Frozen cells keep their picture while frames still come.
		TestWait.touch(activity.findViewById(32));
		TouchGLSurfaceView view = cell(activity, 0).getmTouchGLSurfaceView();
		Bitmap held = view.getImageBitmap();
		int frames = view.getFrameCount();
		// More than three further frames must arrive. assertSame then compares object identity,
		// not pixels, so the held bitmap must be the very same one.
		TestWait.until(() -> view.getFrameCount() > frames + 3);
		assertSame(held, view.getImageBitmap());

		// The snapshot of the grid goes into the snapshot bar.
		View bar = activity.findViewById(R.id.tiveviewer_snapshot_bar);
		assertEquals(View.GONE, bar.getVisibility());
		TestWait.touch(activity.findViewById(42));
		TestWait.until(() -> bar.getVisibility() == View.VISIBLE);
		ViewGroup gallery = (ViewGroup) bar.findViewById(R.id.tive_snapshot_bar_gallery);
		// One snapshot gives exactly one thumbnail in the gallery.
		assertEquals(1, gallery.getChildCount());

		// Its thumbnail opens the snapshot viewer on the JPEG file.
		gallery.getChildAt(0).performClick();
		Intent[] viewer = new Intent[1];
		TestWait.until(() -> (viewer[0] = shadowOf(activity).getNextStartedActivity()) != null);
		assertEquals(TiveSnapshotViewerActivity.class.getName(), viewer[0].getComponent().getClassName());
		// fileNameNPath carries the saved file's path; a length above zero shows the file was
		// written.
		assertTrue(new File(viewer[0].getStringExtra("fileNameNPath")).length() > 0);

		// Back keeps the grid as the list's thumbnail (result 2) and frees the recorder.
		activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		TestWait.until(activity::isFinishing);
		assertTrue(activity.isFinishing());
		assertEquals(2, shadowOf(activity).getResultCode());
		assertFalse(ShadowjniRTSP.isSessionOpen(0));
	}

	@Test
	public void recorderThatDoesNotConnectShowsItsDialogAndClosesOnOk() throws Exception {
		// An empty url makes the connect fail, so the screen shows the invalid network dialog and
		// builds no cells.
		Intent intent = recorderIntent(mContext, RecorderLiveGLViewerActivity.class, "", 0);
		RecorderLiveGLViewerActivity activity = Robolectric.buildActivity(RecorderLiveGLViewerActivity.class, intent).setup().get();
		Dialog[] dialog = new Dialog[1];
		// The wait holds until the latest dialog has a dialog_body view, so a dialog without one
		// does not end it.
		TestWait.until(() -> (dialog[0] = ShadowDialog.getLatestDialog()) != null && dialog[0].findViewById(R.id.dialog_body) != null);
		assertEquals(mContext.getString(R.string.dialog_message_invalid_network_connect),
				((TextView) dialog[0].findViewById(R.id.dialog_body)).getText().toString());
		assertEquals(0, cellCount(activity));

		dialog[0].findViewById(R.id.dialog_button_positive).performClick();
		TestWait.until(activity::isFinishing);
		assertTrue(activity.isFinishing());
	}
}
