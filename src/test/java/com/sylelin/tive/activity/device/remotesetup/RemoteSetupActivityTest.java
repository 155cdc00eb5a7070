/*
 * Tests RemoteSetupActivity and the sub-pages its selectors open, with ShadowRealTabHost and its
 * tab spec shadow registered. open stores a camera and starts setup, returning once device info or
 * an error dialog is there. openPage clicks a selector and hands the Intent it started to reopen,
 * which builds and loads that page. row finds an item by its label, and pickAndSave picks a
 * spinner position and confirms the save. Saved values are checked by rebuilding the page from its
 * Intent and, for brightness, by a second camera on another port keeping its own value.
 */
package com.sylelin.tive.activity.device.remotesetup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.sylelin.tive.R;
import com.sylelin.tive.TestWait;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.DatabaseHandlerTest;
import com.sylelin.tive.database.TiveDataSet;
import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.dialog.TiveSpinner;
import com.sylelin.tive.shadow.ShadowRealTabHost;

import exam.aview.ShadowjniRTSP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowRealTabHost.class, ShadowRealTabHost.ShadowRealTabSpec.class })
public class RemoteSetupActivityTest {

	private final Context mContext = RuntimeEnvironment.getApplication();

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Stores a camera and opens its remote setup as the device list's Remote setup does. */
	private RemoteSetupActivity open(String port) {
		assertTrue(DatabaseHandler.getInstance().insertDeviceInfo(mContext, DatabaseHandlerTest.camera("Hall", "127.0.0.1", port)));
		TiveDataSet list = DatabaseHandler.getInstance().selectObjectList(mContext, 1);
		Intent intent = new Intent();
		intent.setClass(mContext, RemoteSetupActivity.class);
		// The inserted camera is taken to be the last row of selectObjectList(mContext, 1).
		intent.putExtra("_index", list.getData(list.getDataCount() - 1).get("_type_index"));
		RemoteSetupActivity setup = Robolectric.buildActivity(RemoteSetupActivity.class, intent).setup().get();
		// Waiting for either outcome lets the unreachable-camera test use open too; each caller
		// asserts the outcome it expects.
		assertTrue(TestWait.until(() -> setup.findViewById(R.id.remote_setup_device_info_model) != null || ShadowDialog.getLatestDialog() instanceof TiveDialog));
		return setup;
	}

	/** The sub-screen a selector of the setup screen opens, loaded. */
	private static Activity openPage(RemoteSetupActivity setup, int selectorId) {
		setup.findViewById(selectorId).performClick();
		// getNextStartedActivity removes the recorded start, so each selector click is read
		// exactly once.
		Intent intent = shadowOf(setup).getNextStartedActivity();
		return reopen(intent);
	}

	private static Activity reopen(Intent intent) {
		Class<? extends Activity> cls;
		try {
			// The page class comes from the Intent's component name, so reopen works for any page
			// a selector starts. A missing class fails the test as an AssertionError.
			cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
		// A fresh activity from the same Intent loads its values again, which is how the tests
		// check that a save persisted.
		Activity page = Robolectric.buildActivity(cls, intent).setup().get();
		// The navigation bar being present is taken as the page having loaded.
		assertTrue(TestWait.until(() -> page.findViewById(R.id.navigationbar) != null));
		return page;
	}

	/** The row of a setup item by its name, in a list of rows. */
	private static View row(ViewGroup rows, int nameId, String name) {
		for (int i = 0; i < rows.getChildCount(); i++) {
			// Rows are scanned in order and the first matching label wins. Every child must hold a
			// TextView with nameId, or text throws.
			if (text(rows.getChildAt(i), nameId).equals(name)) {
				return rows.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + name);
	}

	/** Picks the value at position for the row through its spinner, and saves the page. */
	private static void pickAndSave(Activity page, View row, int position) {
		// Clicking the row makes its TiveSpinner the latest dialog, and performItemClick with a
		// null view selects by position alone.
		row.performClick();
		TiveSpinner spinner = (TiveSpinner) ShadowDialog.getLatestDialog();
		((ListView) spinner.findViewById(R.id.dialog_spinner_list)).performItemClick(null, position, position);
		page.findViewById(R.id.navi_button_right).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_positive).performClick();
		// Waiting for the save-pass toast ensures the write finished before callers read values
		// back or reopen the page.
		assertTrue(TestWait.until(() -> page.getString(R.string.toast_message_remote_setup_save_pass).equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void showsCameraInfoAndRestartsItOnConfirm() {
		RemoteSetupActivity setup = open("554");
		View decor = setup.getWindow().getDecorView();
		assertFalse(text(decor, R.id.remote_setup_device_info_model).isEmpty());
		assertFalse(text(decor, R.id.remote_setup_device_info_firmware).isEmpty());
		// The MAC must be six uppercase hex pairs joined by colons.
		assertTrue(text(decor, R.id.remote_setup_device_info_mac).matches("([0-9A-F]{2}:){5}[0-9A-F]{2}"));
		// The IPv4 field must show the host the camera was stored with.
		assertEquals("127.0.0.1", text(decor, R.id.remote_setup_device_info_ipv4));

		// Counting from the current value keeps the check independent of restarts made earlier in
		// the run.
		int restarts = ShadowjniRTSP.getSetupRestarts(0);
		setup.findViewById(R.id.remote_setup_btn_restart).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(setup.getString(R.string.dialog_title_restart), text(dialog.getWindow().getDecorView(), R.id.dialog_title));
		dialog.findViewById(R.id.dialog_button_positive).performClick();
		assertTrue(TestWait.until(() -> ShadowjniRTSP.getSetupRestarts(0) == restarts + 1));

		// The left navigation button leaves the setup screen.
		setup.findViewById(R.id.navi_button_left).performClick();
		assertTrue(TestWait.until(setup::isFinishing));
	}

	@Test
	public void brightnessIsSavedAndShownOnReopening() {
		RemoteSetupActivity setup = open("554");
		Activity image = openPage(setup, R.id.remote_setup_selector_image);
		ViewGroup rows = (ViewGroup) image.findViewById(R.id.remote_setup_list_layout_1);
		View brightness = row(rows, R.id.remote_setup_item_combo_box_item, "Brightness");
		// (current + 3) % 11 always gives a different value in 0..10; for example, 5 becomes 8 and
		// 9 becomes 1. The position passed to pickAndSave is taken to equal the value shown.
		int value = (Integer.parseInt(text(brightness, R.id.remote_setup_item_combo_box_value)) + 3) % 11;

		pickAndSave(image, brightness, value);
		// The same page shows the new value right after saving, before any reload.
		assertEquals(String.valueOf(value), text(brightness, R.id.remote_setup_item_combo_box_value));

		Activity again = reopen(image.getIntent());
		View shown = row((ViewGroup) again.findViewById(R.id.remote_setup_list_layout_1), R.id.remote_setup_item_combo_box_item, "Brightness");
		assertEquals(String.valueOf(value), text(shown, R.id.remote_setup_item_combo_box_value));

		// Another camera keeps its own.
		Activity other = openPage(open("555"), R.id.remote_setup_selector_image);
		View its = row((ViewGroup) other.findViewById(R.id.remote_setup_list_layout_1), R.id.remote_setup_item_combo_box_item, "Brightness");
		// The second camera, on port 555, must not show the value saved for the first, so settings
		// are kept per camera.
		assertNotEquals(String.valueOf(value), text(its, R.id.remote_setup_item_combo_box_value));
	}

	@Test
	public void audioSettingIsSavedAndShownOnReopening() {
		RemoteSetupActivity setup = open("554");
		Activity audio = openPage(setup, R.id.remote_setup_selector_audio);
		View duplex = row((ViewGroup) audio.findViewById(R.id.remote_setup_list_layout_1), R.id.remote_setup_item_combo_box_item, "Two-way audio");
		// The value toggles between On and Off. The test takes spinner position 1 as On and 0 as
		// Off.
		String next = text(duplex, R.id.remote_setup_item_combo_box_value).equals("On") ? "Off" : "On";

		pickAndSave(audio, duplex, next.equals("On") ? 1 : 0);

		Activity again = reopen(audio.getIntent());
		View shown = row((ViewGroup) again.findViewById(R.id.remote_setup_list_layout_1), R.id.remote_setup_item_combo_box_item, "Two-way audio");
		assertEquals(next, text(shown, R.id.remote_setup_item_combo_box_value));
	}

	@Test
	public void secondStreamIsSetOnItsTab() {
		RemoteSetupActivity setup = open("554");
		Activity stream = openPage(setup, R.id.remote_setup_selector_stream);
		TabHost tabs = (TabHost) stream.findViewById(R.id.tab_main);
		assertEquals(2, tabs.getTabWidget().getTabCount());
		// The second tab is stream 2. Idling lets the tab switch build its content before rows are
		// searched.
		tabs.setCurrentTab(1);
		shadowOf(Looper.getMainLooper()).idle();

		// Stream 2 offers 320x240, 640x360 and 640x480.
		View resolution = row((ViewGroup) tabs.getCurrentView().findViewById(R.id.layout_stream_setup_list_root), R.id.stream_setup_row_text_name, "Resolution");
		// If the current value is 640x480, position 0 (320x240) is picked; otherwise position 2
		// (640x480) is picked. Either way, the value changes.
		int position = text(resolution, R.id.stream_setup_row_text_value).equals("640x480") ? 0 : 2;
		pickAndSave(stream, resolution, position);

		Activity again = reopen(stream.getIntent());
		TabHost againTabs = (TabHost) again.findViewById(R.id.tab_main);
		againTabs.setCurrentTab(1);
		shadowOf(Looper.getMainLooper()).idle();
		View shown = row((ViewGroup) againTabs.getCurrentView().findViewById(R.id.layout_stream_setup_list_root), R.id.stream_setup_row_text_name, "Resolution");
		assertEquals((position == 0) ? "320x240" : "640x480", text(shown, R.id.stream_setup_row_text_value));
	}

	@Test
	public void unreachableCameraShowsErrorAndCloses() {
		RemoteSetupActivity setup = open("0");
		// open has already waited for the dialog, so the latest dialog here is the TiveDialog.
		TiveDialog dialog = (TiveDialog) ShadowDialog.getLatestDialog();
		assertEquals(setup.getString(R.string.dialog_message_invalid_network_connect), text(dialog.getWindow().getDecorView(), R.id.dialog_body));
		dialog.findViewById(R.id.dialog_button_positive).performClick();
		assertTrue(TestWait.until(setup::isFinishing));
	}
}
