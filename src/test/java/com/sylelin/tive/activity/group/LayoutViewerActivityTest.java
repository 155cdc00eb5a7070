/*
 * Drives LayoutViewerActivity under Robolectric with layouts stored straight in the database. Each
 * test stores cameras and one layout that refers to them. It then opens the viewer with the same
 * Intent the device list builds and waits for the grid to fill. Finally it checks what each cell
 * shows, including the captions, the result of rotating, the camera screen a tap opens, and the
 * back press. The width of a cell's bitmap tells the picture's source: 640 for live frames, 480
 * for scaled snapshots, 64 for the placeholder.
 */
package com.sylelin.tive.activity.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.sylelin.tive.R;
import com.sylelin.tive.TestWait;
import com.sylelin.tive.activity.device.LiveGLViewerActivity;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.DatabaseHandlerTest;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.database.TiveDataSet;
import com.sylelin.tive.stub.SnapshotServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class LayoutViewerActivityTest {

	private final Context mContext = RuntimeEnvironment.getApplication();
	private final DatabaseHandler mDb = DatabaseHandler.getInstance();

	/**
	 * Only builds the camera row on the loopback address; layoutIntent stores it. Cameras that
	 * share a port differ by channel, as Door and Yard on 554 with channels 0 and 1.
	 */
	private TiveData camera(String name, String port, int channel, int media) {
		TiveData data = DatabaseHandlerTest.camera(name, "127.0.0.1", port);
		data.set("_channel", channel);
		data.set("_media", media);
		return data;
	}

	/** Saves the cameras as a layout of as many views, and builds the Intent the device list does. */
	private Intent layoutIntent(TiveData... cameras) {
		// Maps each view position, as the string "0", "1" and so on, to the _type_index of the
		// camera stored for it. Taking the last row of the type 1 list as the newest insert
		// assumes the list comes back in insertion order.
		TiveData reference = new TiveData();
		for (int i = 0; i < cameras.length; i++) {
			assertTrue(mDb.insertDeviceInfo(mContext, cameras[i]));
			TiveDataSet devices = mDb.selectObjectList(mContext, 1);
			reference.set(String.valueOf(i), devices.getData(devices.getDataCount() - 1).get("_type_index"));
		}
		// The layout type is the multiview_list entry whose first number is the count of views.
		String[] types = mContext.getResources().getStringArray(R.array.multiview_list);
		// Stays -1 when no entry starts with the camera count. With six cameras the loop stops at
		// the first entry whose first word is "6".
		int type = -1;
		for (int i = 0; i < types.length && type < 0; i++) {
			if (types[i].split(" ")[0].equals(String.valueOf(cameras.length))) {
				type = i;
			}
		}
		TiveData layout = new TiveData();
		layout.set("_name", "Layout " + cameras.length);
		layout.set("_type", type);
		layout.set("_channels", cameras.length);
		assertTrue(mDb.insertLayoutInfo(mContext, layout, reference));

		// As MainLocalActivity.startLiveViewer does for an object of type 2.
		TiveData row = mDb.selectObjectList(mContext, 2).getData(0);
		Intent intent = new Intent(mContext, LayoutViewerActivity.class);
		intent.putExtra("_index", row.get("_type_index"));
		intent.putExtra("_type", row.getInt("_type"));
		return intent;
	}

	/**
	 * Turns a flat position into row and column, using the first row's child count as the number
	 * of columns. Two cells in portrait give one column, so position 1 is row 1, column 0. In
	 * landscape they give two columns, so position 1 is row 0, column 1.
	 */
	private static LinearLayout cell(LayoutViewerActivity activity, int position) {
		TableLayout table = (TableLayout) activity.findViewById(R.id.tive_table_layout);
		int cols = ((TableRow) table.getChildAt(0)).getChildCount();
		return (LinearLayout) ((TableRow) table.getChildAt(position / cols)).getChildAt(position % cols);
	}

	/** The width of the picture a cell shows (the placeholder is 64 wide). */
	private static int pictureWidth(LayoutViewerActivity activity, int position) {
		// The picture is the background of the cell's first child; the caption TextView is its
		// second. Any drawable that is not a BitmapDrawable counts as width 0, so a wait keeps
		// polling until a bitmap arrives.
		Drawable picture = cell(activity, position).getChildAt(0).getBackground();
		return (picture instanceof BitmapDrawable) ? ((BitmapDrawable) picture).getBitmap().getWidth() : 0;
	}

	/**
	 * True only when every listed position shows a bitmap of the given width; with no positions it
	 * is true.
	 */
	private static boolean showsAll(LayoutViewerActivity activity, int width, int... positions) {
		for (int position : positions) {
			if (pictureWidth(activity, position) != width) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The result of the wait is not checked here, so callers assert showsAll afterwards to fail
	 * with a plain assertion.
	 */
	private static void waitFor(LayoutViewerActivity activity, int width, int... positions) {
		TestWait.until(() -> showsAll(activity, width, positions));
	}

	/**
	 * The wait ends when the content has no table or once the table has a row. A screen that shows
	 * a dialog instead of a grid therefore does not keep the wait going.
	 */
	private static ActivityController<LayoutViewerActivity> open(Intent intent) throws InterruptedException {
		ActivityController<LayoutViewerActivity> controller = Robolectric.buildActivity(LayoutViewerActivity.class, intent).setup();
		// The layout loads on a worker thread (TiveTask 10) before the grid is built.
		TestWait.until(() -> controller.get().findViewById(R.id.tive_table_layout) == null
				|| ((TableLayout) controller.get().findViewById(R.id.tive_table_layout)).getChildCount() != 0);
		return controller;
	}

	@Test
	public void twoCamerasStreamLivePicturesAndRotate() throws Exception {
		ActivityController<LayoutViewerActivity> controller = open(layoutIntent(camera("Door", "554", 0, 0), camera("Yard", "554", 1, 0)));
		LayoutViewerActivity activity = controller.get();

		// Portrait: one column, two rows; each cell gets the camera's video frames (640 wide).
		TableLayout table = (TableLayout) activity.findViewById(R.id.tive_table_layout);
		// Portrait with two views gives two rows of one cell each.
		assertEquals(2, table.getChildCount());
		waitFor(activity, 640, 0, 1);
		assertTrue(showsAll(activity, 640, 0, 1));
		assertEquals("Door", ((TextView) cell(activity, 0).getChildAt(1)).getText().toString());
		assertEquals("Yard", ((TextView) cell(activity, 1).getChildAt(1)).getText().toString());

		// Landscape: the same two cells in one row.
		Configuration landscape = new Configuration(activity.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// The table fetched before the turn is checked afterwards, which shows the activity
		// rebuilds its rows in the same view instead of being recreated.
		controller.configurationChange(landscape);
		assertEquals(1, table.getChildCount());
		assertEquals(2, ((TableRow) table.getChildAt(0)).getChildCount());

		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void sixCamerasShowSnapshotsFromTheCameras() throws Exception {
		// Every camera here points at the local snapshot server's port, so each cell's picture
		// comes from it.
		SnapshotServer server = SnapshotServer.start();
		try {
			String port = String.valueOf(server.getPort());
			ActivityController<LayoutViewerActivity> controller = open(layoutIntent(
					camera("C1", port, 0, 0), camera("C2", port, 1, 0), camera("C3", port, 2, 0),
					camera("C4", port, 3, 0), camera("C5", port, 4, 0), camera("C6", port, 5, 0)));
			// More than four cameras: snapshots over HTTP, scaled to 480x360 for six views.
			waitFor(controller.get(), 480, 0, 1, 2, 3, 4, 5);
			assertTrue(showsAll(controller.get(), 480, 0, 1, 2, 3, 4, 5));
			// At least six rather than exactly six, so repeated fetches of the same camera do not
			// fail the test.
			assertTrue(server.getServedCount() >= 6);
		} finally {
			server.stop();
		}
	}

	@Test
	public void camerasWithoutSnapshotDoNotHoldTheGrid() throws Exception {
		SnapshotServer server = SnapshotServer.start();
		try {
			String port = String.valueOf(server.getPort());
			// The first four (RTSP, media 4) have no snapshot path and take the four tickets first;
			// the fifth names a page the camera does not have (404).
			TiveData missing = camera("C5", port, 4, 0);
			missing.set("_image_path", "no/such/page.jpg");
			ActivityController<LayoutViewerActivity> controller = open(layoutIntent(
					camera("C1", port, 0, 4), camera("C2", port, 1, 4), camera("C3", port, 2, 4),
					camera("C4", port, 3, 4), missing, camera("C6", port, 5, 0)));
			LayoutViewerActivity activity = controller.get();

			// Only position 5 is waited for. The five cells before it must still show the 64 wide
			// placeholder, so neither the cameras without a snapshot path nor the 404 kept the
			// sixth from loading.
			waitFor(activity, 480, 5);
			assertEquals(480, pictureWidth(activity, 5));
			for (int position = 0; position < 5; position++) {
				assertEquals(64, pictureWidth(activity, position));
			}
		} finally {
			server.stop();
		}
	}

	@Test
	public void tapOpensTheCamerasLiveScreen() throws Exception {
		TiveData yard = camera("Yard", "554", 1, 0);
		LayoutViewerActivity activity = open(layoutIntent(camera("Door", "554", 0, 0), yard)).get();
		waitFor(activity, 640, 0, 1);
		// Row 1 of the layout's device group is taken as Yard's, which assumes the group comes
		// back in position order.
		String yardIndex = mDb.selectDeviceGroup(mContext, activity.getIntent().getStringExtra("_index")).getData(1).get("_index");

		View picture = cell(activity, 1).getChildAt(0);
		picture.performClick();
		Intent[] next = new Intent[1];
		// A one-slot array lets the lambda keep the Intent. getNextStartedActivity removes the
		// Intent it returns, so it must be captured on the call that finds it.
		TestWait.until(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		Intent started = next[0];
		assertNotNull(started);
		assertEquals(LiveGLViewerActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(yardIndex, started.getStringExtra("_index"));
	}

	@Test
	public void rotatingBeforeTheGridIsLaidOut() {
		Configuration landscape = new Configuration(mContext.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;

		// No layout index: the invalid-index dialog stays up.
		Robolectric.buildActivity(LayoutViewerActivity.class, new Intent(mContext, LayoutViewerActivity.class)).setup().configurationChange(landscape);
		// Built without an _index extra, so the viewer shows its dialog, and the turn must not
		// dismiss it.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		// The first load ends after the turn: the grid is laid out for landscape.
		List<Runnable> held = new ArrayList<>();
		// Queues AsyncTask work into the list instead of running it, so the layout load is still
		// pending when the screen turns.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		ActivityController<LayoutViewerActivity> controller = Robolectric.buildActivity(LayoutViewerActivity.class,
				layoutIntent(camera("Door", "554", 0, 0), camera("Yard", "554", 1, 0))).setup();
		controller.configurationChange(landscape);
		// Runs the held load only after the turn; idling the main looper then delivers its result,
		// which must build the grid for landscape: one row of two cells.
		held.forEach(Runnable::run);
		shadowOf(Looper.getMainLooper()).idle();
		TableLayout table = (TableLayout) controller.get().findViewById(R.id.tive_table_layout);
		assertEquals(1, table.getChildCount());
		assertEquals(2, ((TableRow) table.getChildAt(0)).getChildCount());
		controller.get().onBackPressed();
	}
}
