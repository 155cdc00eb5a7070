/*
 * Exercises the developer and test screens one at a time under Robolectric: a button panel that
 * shows an error dialog and starts the device list, a debug view whose button calls into a
 * shadowed native test, Back handling that closes a screen only after its release task, an alert
 * whose OK opens the event detail, and a table screen that lays its cells out again on rotation.
 * The last test holds AsyncTask work back with ShadowPausedAsyncTask, so the rotation lands before
 * any cell is made.
 */
package com.sylelin.tive.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.sylelin.tive.R;
import com.sylelin.tive.TestWait;
import com.sylelin.tive.activity.devicelist.MainActivity;
import com.sylelin.tive.activity.notification.detail.PushEventDetailV2Activity;
import com.sylelin.tive.activity.test.Test001PNVREventActivity;
import com.sylelin.tive.activity.test.TestActivity;
import com.sylelin.tive.view.DebugView;

import java.util.ArrayList;
import java.util.List;

import exam.aview.test.ShadowJni001PNVREventTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class DeveloperScreensTest {

	@Test
	public void testBasicButtonSixOpensMainAndBackReleases() throws Exception {
		TestBasicActivity activity = Robolectric.buildActivity(TestBasicActivity.class).setup().get();
		Button six = (Button) activity.findViewById(R.id.z_ym_z_test_button_6);
		assertEquals("6", six.getText().toString());

		// Button 1 shows the dialog of error code 2.
		activity.findViewById(R.id.z_ym_z_test_button_1).performClick();
		// getLatestDialog returns the dialog shown most recently, which is the one button 1 just
		// opened.
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertEquals("Error Code: 2", ((TextView) dialog.findViewById(R.id.dialog_body)).getText().toString());
		dialog.dismiss();

		six.performClick();
		// getNextStartedActivity takes the oldest started Intent not yet read, which must be the
		// device list's.
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());

		// Back after the loading task: the release task runs, then the screen closes.
		shadowOf(Looper.getMainLooper()).idle();
		// onKeyDown is called directly rather than through key dispatch, so only the activity's
		// own Back handling runs.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Finishing comes only after a background task, so the test waits for it before asserting.
		TestWait.until(activity::isFinishing);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void debugButtonsReachTheirWork() throws Exception {
		Test001PNVREventActivity event = Robolectric.buildActivity(Test001PNVREventActivity.class).setup().get();
		DebugView debug = (DebugView) event.findViewById(R.id.debug_view);
		assertEquals("Test001PNVREventActivity", ((TextView) debug.findViewById(R.id.textView)).getText().toString());
		// The native shadow counts calls per key; button3 must raise the count under key 2 by
		// exactly one, so counts left by earlier tests don't matter.
		int before = ShadowJni001PNVREventTest.getCallCount(2);
		debug.findViewById(R.id.button3).performClick();
		assertEquals(before + 1, ShadowJni001PNVREventTest.getCallCount(2));

		TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
		test.findViewById(R.id.button1).performClick();
		// The work behind button1 must leave this screen open.
		assertFalse(test.isFinishing());

		// TestBasic2Activity closes from Back only after its release task.
		TestBasic2Activity basic2 = Robolectric.buildActivity(TestBasic2Activity.class).setup().get();
		basic2.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		TestWait.until(basic2::isFinishing);
		assertTrue(basic2.isFinishing());

		// The developer alert's OK opens the event's detail with the alert's extras.
		Intent alert = new Intent().putExtra("MSG", "Motion");
		Activity gcm = Robolectric.buildActivity(Z130131GCMAlertDialogActivity.class, alert).setup().get();
		// The message view shows "YM:Notification", while the "MSG" extra, "Motion", is carried on
		// to the detail screen.
		assertEquals("YM:Notification", ((TextView) gcm.findViewById(R.id.message)).getText().toString());
		gcm.findViewById(R.id.submit).performClick();
		Intent detail = shadowOf(gcm).getNextStartedActivity();
		assertEquals(PushEventDetailV2Activity.class.getName(), detail.getComponent().getClassName());
		assertEquals("Motion", detail.getStringExtra("MSG"));
		// OK both forwards the extra and finishes the alert.
		assertTrue(gcm.isFinishing());
	}

	@Test
	public void tableTestGridSwapsOnRotation() throws Exception {
		ActivityController<com.sylelin.tive.TestActivity> controller = Robolectric.buildActivity(com.sylelin.tive.TestActivity.class).setup();
		TableLayout table = (TableLayout) controller.get().findViewById(R.id.tive_table_layout);
		// The table's rows are added after setup, so the test waits for the first one.
		TestWait.until(() -> table.getChildCount() > 0);
		// Portrait gives 6 rows of 4 cells and landscape 4 rows of 6, the same 24 cells either
		// way.
		assertEquals(6, table.getChildCount());
		assertEquals(4, ((TableRow) table.getChildAt(0)).getChildCount());

		Configuration landscape = new Configuration(controller.get().getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		controller.configurationChange(landscape);
		// The table found before the change is checked after it, so the screen must rearrange that
		// same table in place.
		assertEquals(4, table.getChildCount());
		assertEquals(6, ((TableRow) table.getChildAt(0)).getChildCount());
	}

	@Test
	public void tableTestRotatedBeforeItsCellsExist() {
		List<Runnable> held = new ArrayList<>();
		// Every AsyncTask started from here is added to held instead of running, so setup and
		// rotation both complete before any cell exists.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		ActivityController<com.sylelin.tive.TestActivity> controller = Robolectric.buildActivity(com.sylelin.tive.TestActivity.class).setup();
		Configuration landscape = new Configuration(controller.get().getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		controller.configurationChange(landscape);
		// Running the held tasks, then idling the main looper, delivers their results after the
		// rotation; the table must still come out in the landscape shape.
		held.forEach(Runnable::run);
		shadowOf(Looper.getMainLooper()).idle();
		// The table is looked up only now, after the rotation.
		TableLayout table = (TableLayout) controller.get().findViewById(R.id.tive_table_layout);
		assertEquals(4, table.getChildCount());
		assertEquals(6, ((TableRow) table.getChildAt(0)).getChildCount());
	}
}
