/*
 * Exercises the local replay screen under Robolectric. Each test stores a camera through
 * DatabaseHandler and makes recordings by driving LiveGLViewerActivity's record toggle. It then
 * opens LocalReplayListActivity with the camera's _type_index as the "_index" extra. The first
 * test checks the list's order, names, durations and thumbnails, then plays one item, pauses it,
 * resumes it and returns to the list. The second checks that a recording made for one camera does
 * not appear for another. The helpers run in the order add, record, open, because the list shows
 * what record left behind.
 */
package com.sylelin.tive.activity.device;

import static com.sylelin.tive.activity.device.RemoteReplayGLViewerActivityTest.sleep;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sylelin.tive.R;
import com.sylelin.tive.TestWait;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.DatabaseHandlerTest;
import com.sylelin.tive.database.TiveDataSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LocalReplayListActivityTest {

	private final Context mContext = RuntimeEnvironment.getApplication();

	/** Stores a camera; its row's _type_index. */
	private String add(String port) {
		assertTrue(DatabaseHandler.getInstance().insertDeviceInfo(mContext, DatabaseHandlerTest.camera("Shed", "127.0.0.1", port)));
		// The camera just inserted is taken to be the last row of selectObjectList(mContext, 1),
		// so this relies on a new row landing at the end of that list.
		TiveDataSet list = DatabaseHandler.getInstance().selectObjectList(mContext, 1);
		return list.getData(list.getDataCount() - 1).get("_type_index");
	}

	/** Opens the camera's local replay as the row's quick action does. */
	private LocalReplayListActivity open(String index) {
		Intent intent = new Intent(mContext, LocalReplayListActivity.class);
		intent.putExtra("_index", index);
		return Robolectric.buildActivity(LocalReplayListActivity.class, intent).setup().get();
	}

	/**
	 * Opens the camera's live view as the device list does, records for ms by two touches on its
	 * record toggle, and leaves with Back.
	 */
	private void record(String index, long ms) {
		Intent intent = new Intent(mContext, LiveGLViewerActivity.class);
		intent.putExtra("_index", index);
		LiveGLViewerActivity live = Robolectric.buildActivity(LiveGLViewerActivity.class, intent).setup().get();
		// The toggle may not be visible right after setup, so the test waits for it before the
		// first touch.
		View toggle = live.findViewById(61);
		assertTrue(TestWait.until(() -> toggle.getVisibility() == View.VISIBLE));
		TestWait.touch(toggle);
		assertEquals(live.getString(R.string.toast_message_record_on_pass), ShadowToast.getTextOfLatestToast());
		// The background being inflated from new_record_d is the on state; a later touch must
		// switch recording off again.
		assertEquals(R.drawable.new_record_d, shadowOf(toggle.getBackground()).getCreatedFromResId());
		// The sleep sets the recording's length, which the duration patterns in the first test
		// depend on.
		sleep(ms);
		TestWait.touch(toggle);
		assertEquals(live.getString(R.string.toast_message_record_off_pass), ShadowToast.getTextOfLatestToast());
		// Back goes through onKeyDown as a hardware key would. The wait asserts the live screen is
		// finishing before the next record or open begins.
		live.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(TestWait.until(live::isFinishing));
	}

	private static String text(LocalReplayListActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void listsTheCamerasRecordingsAndPlaysOne() throws Exception {
		String index = add("554");
		// 2100 ms and then 1100 ms give the older recording at least two seconds and the newer at
		// least one, matching the 00:0[2-9] and 00:0[1-9] patterns below.
		record(index, 2100);
		// Recordings are named by the second they start.
		sleep(1000);
		record(index, 1100);

		LocalReplayListActivity activity = open(index);
		ListView list = (ListView) activity.findViewById(R.id.list_local_replay);
		// The adapter may still be null while loading, so the wait checks that it exists and holds
		// exactly the two recordings.
		assertTrue(TestWait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
		// Position 0 is the newest. Names start with the camera's host, port 554 and 0, so the
		// later start compares greater as text.
		View newest = list.getAdapter().getView(0, null, list);
		View first = list.getAdapter().getView(1, null, list);
		String newestName = ((TextView) newest.findViewById(R.id.local_list_txt_name)).getText().toString();
		String firstName = ((TextView) first.findViewById(R.id.local_list_txt_name)).getText().toString();
		assertTrue(newestName.startsWith("127.0.0.1_554_0_") && newestName.compareTo(firstName) > 0);
		assertTrue(((TextView) newest.findViewById(R.id.local_list_txt_duration)).getText().toString().matches("00:0[1-9]"));
		String length = ((TextView) first.findViewById(R.id.local_list_txt_duration)).getText().toString();
		assertTrue(length, length.matches("00:0[2-9]"));
		// A BitmapDrawable in the thumbnail shows that a frame was decoded from the file.
		assertTrue(((ImageView) first.findViewById(R.id.local_list_img_thumb)).getDrawable() instanceof BitmapDrawable);

		// Clicking the older item opens the viewer in the same activity. Its total time must equal
		// the duration the list showed for that item.
		list.performItemClick(first, 1, 1);
		assertTrue(TestWait.until(() -> activity.findViewById(R.id.local_replay_viewer_zoomview) != null));
		assertEquals(length, text(activity, R.id.local_replay_textview_end_time));
		assertTrue(TestWait.until(() -> text(activity, R.id.local_replay_textview_current_time).equals("00:01")));

		// Pause holds the picture where it is; Play goes on to the end.
		activity.findViewById(R.id.local_replay_bottom_btn_pause).performClick();
		// Idling runs the posted main-looper work so the pause takes effect before the seek bar is
		// read. The second idle, 400 ms later, flushes any pending updates, so an equal value
		// shows that nothing advanced.
		shadowOf(Looper.getMainLooper()).idle();
		int at = ((android.widget.SeekBar) activity.findViewById(R.id.local_replay_seekbar)).getProgress();
		sleep(400);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(at, ((android.widget.SeekBar) activity.findViewById(R.id.local_replay_seekbar)).getProgress());
		activity.findViewById(R.id.local_replay_bottom_btn_play).performClick();
		assertTrue(TestWait.until(() -> text(activity, R.id.local_replay_textview_current_time).equals(length)));

		// Back in the viewer returns to the list instead of finishing the activity.
		activity.findViewById(R.id.local_replay_btn_back).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.list_local_replay).getVisibility());
	}

	@Test
	public void cameraWithoutRecordingsShowsEmptyText() throws Exception {
		// Recording first for another camera on port 8554 shows that the empty result comes from
		// filtering by camera, not from an empty store.
		record(add("8554"), 100);

		LocalReplayListActivity activity = open(add("7554"));
		// The latest dialog is taken to be the loading dialog; once it closes, loading is done.
		assertTrue(TestWait.until(() -> !ShadowDialog.getLatestDialog().isShowing()));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.list_empty_text).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.list_local_replay).getVisibility());
	}
}
