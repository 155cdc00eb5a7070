package com.sylelin.tive.activity.device;

import static com.sylelin.tive.activity.device.RemoteReplayGLViewerActivityTest.sleep;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sylelin.tive.R;
import com.sylelin.tive.TestWait;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.DatabaseHandlerTest;
import com.sylelin.tive.database.TiveDataSet;
import com.sylelin.tive.util.TiveUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LocalReplayListActivityTest {

	private final Context mContext = RuntimeEnvironment.getApplication();

	/** Stores a camera and opens its local replay as the device list's Local replay does. */
	private LocalReplayListActivity open(String port) {
		assertTrue(DatabaseHandler.getInstance().insertDeviceInfo(mContext, DatabaseHandlerTest.camera("Shed", "127.0.0.1", port)));
		TiveDataSet list = DatabaseHandler.getInstance().selectObjectList(mContext, 1);
		Intent intent = new Intent();
		intent.setClass(mContext, LocalReplayListActivity.class);
		intent.putExtra("_index", list.getData(list.getDataCount() - 1).get("_type_index"));
		return Robolectric.buildActivity(LocalReplayListActivity.class, intent).setup().get();
	}

	private static void chunk(ByteArrayOutputStream out, String id, byte[] data) {
		out.write(id.getBytes(), 0, 4);
		int size = data.length;
		out.write(new byte[] { (byte) size, (byte) (size >> 8), (byte) (size >> 16), (byte) (size >> 24) }, 0, 4);
		out.write(data, 0, size);
		if ((size & 1) != 0) {
			out.write(0);
		}
	}

	private static byte[] list(String type, ByteArrayOutputStream body) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(type.getBytes(), 0, 4);
		out.write(body.toByteArray(), 0, body.size());
		return out.toByteArray();
	}

	/** A Motion-JPEG AVI of frames pictures at 10 frames a second, as the camera's recording. */
	private static void writeRecording(File file, int frames) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFF2E7D32);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, jpeg);

		byte[] avih = new byte[56];
		int[] fields = { 100000, 0, 0, 0, frames, 0, 1, 0, 64, 36 };
		for (int i = 0; i < fields.length; i++) {
			for (int b = 0; b < 4; b++) {
				avih[i * 4 + b] = (byte) (fields[i] >> (8 * b));
			}
		}
		ByteArrayOutputStream hdrl = new ByteArrayOutputStream();
		chunk(hdrl, "avih", avih);
		ByteArrayOutputStream movi = new ByteArrayOutputStream();
		for (int i = 0; i < frames; i++) {
			chunk(movi, "00dc", jpeg.toByteArray());
		}
		ByteArrayOutputStream avi = new ByteArrayOutputStream();
		chunk(avi, "LIST", list("hdrl", hdrl));
		chunk(avi, "LIST", list("movi", movi));
		ByteArrayOutputStream riff = new ByteArrayOutputStream();
		chunk(riff, "RIFF", list("AVI ", avi));
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(riff.toByteArray());
		}
	}

	private static String text(LocalReplayListActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void listsTheCamerasRecordingAndPlaysIt() throws Exception {
		File recording = new File(TiveUtil.getRecordFileName("127.0.0.1", "554", 0));
		writeRecording(recording, 20);
		writeRecording(new File(TiveUtil.getRecordFileName("127.0.0.1", "8554", 0)), 5);

		LocalReplayListActivity activity = open("554");
		ListView list = (ListView) activity.findViewById(R.id.list_local_replay);
		assertTrue(TestWait.until(() -> list.getAdapter().getCount() == 1));
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(recording.getName(), ((TextView) row.findViewById(R.id.local_list_txt_name)).getText().toString());
		assertEquals("00:02", ((TextView) row.findViewById(R.id.local_list_txt_duration)).getText().toString());

		list.performItemClick(row, 0, 0);
		assertTrue(TestWait.until(() -> activity.findViewById(R.id.local_replay_viewer_zoomview) != null));
		assertEquals("00:02", text(activity, R.id.local_replay_textview_end_time));
		assertTrue(TestWait.until(() -> text(activity, R.id.local_replay_textview_current_time).equals("00:01")));

		// Pause holds the picture where it is; Play goes on to the end.
		activity.findViewById(R.id.local_replay_bottom_btn_pause).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		int at = ((android.widget.SeekBar) activity.findViewById(R.id.local_replay_seekbar)).getProgress();
		sleep(400);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(at, ((android.widget.SeekBar) activity.findViewById(R.id.local_replay_seekbar)).getProgress());
		activity.findViewById(R.id.local_replay_bottom_btn_play).performClick();
		assertTrue(TestWait.until(() -> text(activity, R.id.local_replay_textview_current_time).equals("00:02")));

		activity.findViewById(R.id.local_replay_btn_back).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.list_local_replay).getVisibility());
	}

	@Test
	public void cameraWithoutRecordingsShowsEmptyText() throws Exception {
		writeRecording(new File(TiveUtil.getRecordFileName("127.0.0.1", "8554", 0)), 5);

		LocalReplayListActivity activity = open("7554");
		assertTrue(TestWait.until(() -> !ShadowDialog.getLatestDialog().isShowing()));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.list_empty_text).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.list_local_replay).getVisibility());
	}
}
