/*
 * Exercises the add screen the way the device list opens it, under Robolectric. Each test starts
 * MainActivity, taps its right navigation button and captures the ManageActivity Intent. It then
 * builds ManageActivity from that Intent and switches the TabHost to the camera tab (0) or the
 * layout tab (1) before filling fields and tapping save. Results are checked in the shared
 * DatabaseHandler and in the message of the latest TiveDialog. They are also checked in the device
 * list, once the add screen's result code has been handed back to it. Custom shadows make the tab
 * host, its local activity manager and Activity.getParent act as on a device.
 */
package com.sylelin.tive.activity.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.sylelin.tive.ManageMultiViewActivity;
import com.sylelin.tive.R;
import com.sylelin.tive.TestWait;
import com.sylelin.tive.activity.devicelist.MainActivity;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.DatabaseHandlerTest;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.database.TiveDataSet;
import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.shadow.ShadowRealLocalActivityManager;
import com.sylelin.tive.shadow.ShadowRealTabHost;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/**
 * The add screen as the device list opens it (MainActivity's Add, MainLocalActivity.clickAdd):
 * its camera tab and its layout tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowRealTabHost.class, ShadowRealTabHost.ShadowRealTabSpec.class,
		ShadowRealLocalActivityManager.class, ManageActivityTest.ShadowChildActivity.class })
public class ManageActivityTest {

	/** A tab's getParent() is its ActivityGroup, as on a phone (Robolectric's answers null). */
	@Implements(Activity.class)
	public static class ShadowChildActivity extends ShadowActivity {
		/**
		 * Reads the real Activity's mParent field, which ActivityGroup's local activity manager
		 * sets for each tab's child. Tab code that reaches its group through getParent then finds
		 * ManageActivity instead of null.
		 */
		@Implementation
		protected Activity getParent() {
			return ReflectionHelpers.getField(realActivity, "mParent");
		}
	}

	private final Context mContext = RuntimeEnvironment.getApplication();
	// Static so the static helpers, such as camera and count, share the same handler as the tests.
	static final DatabaseHandler DB = DatabaseHandler.getInstance();

	private MainActivity mMain;
	private Intent mManageIntent;
	private ManageActivity mManage;

	// Waits for a showing TiveDialog, reads its message, then taps the positive button so a later
	// save can raise a fresh dialog. It fails the test if no such dialog appears, so call it only
	// after an action that shows one.
	static String dialogMessage() throws InterruptedException {
		assertTrue(TestWait.until(() -> ShadowDialog.getLatestDialog() instanceof TiveDialog && ShadowDialog.getLatestDialog().isShowing()));
		TiveDialog dialog = (TiveDialog) ShadowDialog.getLatestDialog();
		String message = dialog.getMessage();
		dialog.findViewById(R.id.dialog_button_positive).performClick();
		return message;
	}

	// Stores the camera at once with _model_type 1. The duplicate check in
	// emptyNameOrSameCameraIsKeptOut relies on a stored camera matching the new one's model type,
	// address, port and channel.
	static TiveData camera(String name, String port) {
		TiveData data = DatabaseHandlerTest.camera(name, "127.0.0.1", port);
		data.set("_model_type", 1);
		assertTrue(DB.insertDeviceInfo(RuntimeEnvironment.getApplication(), data));
		return data;
	}

	// A null list from the database counts as zero rows.
	static int count(int type) {
		TiveDataSet list = DB.selectObjectList(RuntimeEnvironment.getApplication(), type);
		return (list == null) ? 0 : list.getDataCount();
	}

	/** Starts the app, taps Add, and opens the add screen with the Intent the list started. */
	private Activity openTab(int tab) throws InterruptedException {
		// Idling runs the work MainActivity posted while starting, so its tab content is in place
		// before the Add tap.
		mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		mMain.findViewById(R.id.navi_button_right).performClick();
		mManageIntent = shadowOf(mMain).getNextStartedActivity();
		assertEquals(ManageActivity.class.getName(), mManageIntent.getComponent().getClassName());

		// Robolectric does not launch started activities, so the add screen is built by hand from
		// the captured Intent and keeps its extras.
		mManage = Robolectric.buildActivity(ManageActivity.class, mManageIntent).setup().get();
		((TabHost) mManage.findViewById(R.id.tab_main)).setCurrentTab(tab);
		// Returns the activity that hosts the chosen tab's content, where the form fields live.
		return mManage.getLocalActivityManager().getCurrentActivity();
	}

	private String title() {
		return ((TextView) mManage.findViewById(R.id.navi_text_title)).getText().toString();
	}

	private void save() {
		mManage.findViewById(R.id.navi_button_right).performClick();
	}

	private static void fillCamera(Activity tab, String name, String port) {
		((EditText) tab.findViewById(R.id.device_info_edit_name)).setText(name);
		((EditText) tab.findViewById(R.id.device_info_edit_url)).setText("127.0.0.1");
		((EditText) tab.findViewById(R.id.device_info_edit_port)).setText(port);
	}

	/** The add screen's result goes back to the list (the tab that started it), which reloads. */
	private void assertListed(String names) throws InterruptedException {
		// The list tab receives the add screen's result code with no data. The captured request
		// Intent lets the shadow match the result to the request that started the add screen.
		Activity local = mMain.getLocalActivityManager().getCurrentActivity();
		shadowOf(local).receiveResult(mManageIntent, shadowOf(mManage).getResultCode(), null);
		ListView list = (ListView) local.findViewById(R.id.camera_list);
		assertTrue(TestWait.until(() -> names.equals(names(list.getAdapter()))));
	}

	private static String names(ListAdapter adapter) {
		StringBuilder names = new StringBuilder();
		// A null adapter yields an empty string. Names end with ';', so three cameras read
		// "Door;Yard;Hall;".
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			names.append(((TiveData) adapter.getItem(i)).get("_name")).append(';');
		}
		return names.toString();
	}

	@Test
	public void addsCameraToDatabaseAndList() throws Exception {
		Activity tab = openTab(0);
		assertTrue(tab instanceof ManageDeviceActivity);
		assertEquals(mContext.getString(R.string.management_title_camera_basic), title());

		fillCamera(tab, "Door", "8080");
		save();
		assertTrue(TestWait.until(() -> mManage.isFinishing()));

		// The add screen ends with result code 1 after a successful save, the same code the layout
		// save gives.
		assertEquals(1, shadowOf(mManage).getResultCode());
		TiveData row = DB.selectObjectList(RuntimeEnvironment.getApplication(), 1).getData(0);
		assertEquals("Door", row.get("_name"));
		assertEquals("127.0.0.1:8080", row.get("_info"));
		TiveData device = DB.selectDeviceInfo(RuntimeEnvironment.getApplication(), row.get("_type_index"));
		// The user id and frame rate are never entered by the test, so these values come from the
		// add screen's defaults.
		assertEquals("admin", device.get("_userid"));
		assertEquals(15, device.getInt("_fps"));
		assertListed("Door;");
	}

	@Test
	public void emptyNameOrSameCameraIsKeptOut() throws Exception {
		camera("Old", "80");
		Activity tab = openTab(0);

		// A name of one space is refused as empty.
		fillCamera(tab, " ", "8080");
		save();
		assertEquals(mContext.getString(R.string.dialog_message_empty_name), dialogMessage());

		// Same model type, address, port and channel as the stored camera.
		fillCamera(tab, "New", "80");
		save();
		assertEquals(mContext.getString(R.string.dialog_message_failed_saving), dialogMessage());

		// Both refusals leave the screen open and store nothing beyond the camera saved first.
		assertFalse(mManage.isFinishing());
		assertEquals(1, count(1));
	}

	@Test
	public void checkReportsFailedForBadPortAndSucceededForGoodOne() throws Exception {
		Activity tab = openTab(0);
		TextView result = (TextView) tab.findViewById(R.id.device_function_text_result);

		// 70000 is past the largest TCP port, 65535.
		fillCamera(tab, "Door", "70000");
		tab.findViewById(R.id.device_function_btn_check).performClick();
		String failed = mContext.getString(R.string.text_device_function_text_result_failed);
		assertTrue(TestWait.until(() -> failed.equals(result.getText().toString())));

		fillCamera(tab, "Door", "554");
		tab.findViewById(R.id.device_function_btn_check).performClick();
		String succeeded = mContext.getString(R.string.text_device_function_text_result_succeeded);
		assertTrue(TestWait.until(() -> succeeded.equals(result.getText().toString())));
		// Checking a camera does not store it.
		assertEquals(0, count(1));
	}

	@Test
	public void sendSharesCameraAsText() throws Exception {
		Activity tab = openTab(0);
		fillCamera(tab, "Door", "554");
		tab.findViewById(R.id.device_function_btn_sendlink).performClick();

		// Started activities are read through mMain's shadow. openTab already took the add
		// screen's Intent, so the next one is the chooser from the send button.
		Intent chooser = shadowOf(mMain).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		// The shared text holds one "label::  value" entry per field, with two spaces after the
		// colons.
		assertTrue(text, text.contains(mContext.getString(R.string.text_camera_name) + "::  Door"));
		assertTrue(text, text.contains(mContext.getString(R.string.text_camera_port) + "::  554"));
	}

	/** Picks the rows of MultipleSelectDeviceActivity started by the activity, and returns its result. */
	static Intent pickCameras(Activity starter, int... rows) throws InterruptedException {
		// Takes the picker Intent the starter just launched; this must run before anything else
		// reads the next started activity.
		Intent request = shadowOf(starter).getNextStartedActivity();
		ActivityController<MultipleSelectDeviceActivity> controller = Robolectric.buildActivity(MultipleSelectDeviceActivity.class, request).setup();
		MultipleSelectDeviceActivity select = controller.get();
		ListView list = (ListView) select.findViewById(R.id.select_camera_list);
		assertTrue(TestWait.until(() -> list.getAdapter() != null));
		for (int row : rows) {
			// Clicks each row with position and id both set to the row number.
			list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		}
		select.findViewById(R.id.navi_button_right).performClick();
		assertTrue(select.isFinishing());
		// The picker finishes with result code 3 when its right button is tapped.
		assertEquals(3, shadowOf(select).getResultCode());
		Intent result = shadowOf(select).getResultIntent();
		// Finished, it goes away, as on a phone: its list no longer loads thumbnails.
		controller.pause().stop().destroy();
		// Hands the picker's result to the starter as an answer to the original request, as the
		// framework would.
		shadowOf(starter).receiveResult(request, 3, result);
		return result;
	}

	// Maps each stored _position to that camera's name, so a test can check which camera sits in
	// which view. A repeated position would keep only the last name.
	static TiveData layoutCameras(String layoutIndex) {
		TiveData byPosition = new TiveData();
		TiveDataSet group = DB.selectDeviceGroup(RuntimeEnvironment.getApplication(), layoutIndex);
		for (int i = 0; i < group.getDataCount(); i++) {
			byPosition.set(group.getData(i).get("_position"), group.getData(i).get("_name"));
		}
		return byPosition;
	}

	@Test
	public void addsLayoutWithCamerasInTheirPositions() throws Exception {
		camera("Door", "81");
		camera("Yard", "82");
		camera("Hall", "83");
		Activity tab = openTab(1);
		assertTrue(tab instanceof ManageMultiViewActivity);
		assertEquals(mContext.getString(R.string.management_title_layout), title());

		// A new layout has 4 views; the cameras picked from view 2 fill views 2 and 3.
		((EditText) tab.findViewById(R.id.manage_layout_edit_name)).setText("Lobby");
		android.view.ViewGroup rows = (android.view.ViewGroup) tab.findViewById(R.id.manage_multiview_list);
		// A new layout starts with four views, shown as four rows.
		assertEquals(4, rows.getChildCount());
		rows.getChildAt(1).findViewById(R.id.multiview_layout).performClick();
		// The picker lists Door, Yard and Hall in insertion order, so rows 0 and 2 pick Door and
		// Hall for views 2 and 3. These are keys "1" and "2", because channelKey is 1.
		Intent picked = pickCameras(tab, 0, 2);
		assertEquals(1, picked.getIntExtra("channelKey", -1));
		assertEquals("Door", ((TextView) rows.getChildAt(1).findViewById(R.id.multiview_text_device_name)).getText().toString());
		save();
		assertTrue(TestWait.until(() -> mManage.isFinishing()));

		assertEquals(1, shadowOf(mManage).getResultCode());
		TiveData row = DB.selectObjectList(RuntimeEnvironment.getApplication(), 2).getData(0);
		assertEquals("Lobby", row.get("_name"));
		TiveData layout = DB.selectLayoutInfo(RuntimeEnvironment.getApplication(), row.get("_type_index"));
		assertEquals(4, layout.getInt("_channels"));
		// The stored _type indexes the multiview_list entry whose first word is the view count.
		assertEquals("4", mContext.getResources().getStringArray(R.array.multiview_list)[layout.getInt("_type")].split(" ")[0]);
		TiveData cameras = layoutCameras(row.get("_type_index"));
		assertEquals("Door", cameras.get("1"));
		assertEquals("Hall", cameras.get("2"));
		// Only the two filled views are stored; empty views get no row.
		assertEquals(2, cameras.getKeySet().length);
		// The list shows the cameras and then the layout.
		assertListed("Door;Yard;Hall;Lobby;");
	}

	@Test
	public void emptyNameNoCameraOrTakenNameIsRefused() throws Exception {
		camera("Door", "81");
		// A layout named Lobby with one camera already stored, so reusing that name is refused
		// later.
		TiveData taken = new TiveData();
		taken.set("_name", "Lobby");
		taken.set("_type", 1);
		taken.set("_channels", 4);
		TiveData reference = new TiveData();
		reference.set("0", DB.selectObjectList(RuntimeEnvironment.getApplication(), 1).getData(0).get("_type_index"));
		assertTrue(DB.insertLayoutInfo(RuntimeEnvironment.getApplication(), taken, reference));
		Activity tab = openTab(1);
		EditText name = (EditText) tab.findViewById(R.id.manage_layout_edit_name);

		// The checks run in order: the name first, then at least one camera, then a name already
		// in use. Each step fixes the earlier problem so that the next check is reached.
		save();
		assertEquals(mContext.getString(R.string.dialog_message_empty_group_name), dialogMessage());

		name.setText("Porch");
		save();
		assertEquals(mContext.getString(R.string.dialog_message_empty_group_channel), dialogMessage());

		name.setText("Lobby");
		android.view.ViewGroup rows = (android.view.ViewGroup) tab.findViewById(R.id.manage_multiview_list);
		rows.getChildAt(0).findViewById(R.id.multiview_layout).performClick();
		pickCameras(tab, 0);
		save();
		assertEquals(mContext.getString(R.string.dialog_message_fail_already_in_use), dialogMessage());

		assertFalse(mManage.isFinishing());
		// Only the layout stored beforehand exists.
		assertEquals(1, count(2));
	}

	@Test
	public void cameraPickerGoneBeforeItsListLoadsEndsQuietly() {
		assertTrue(DB.insertDeviceInfo(mContext, DatabaseHandlerTest.camera("Door", "127.0.0.1", "554")));
		List<Runnable> held = new ArrayList<>();
		// Holds the picker's list load so it has not run when the picker closes.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		ActivityController<MultipleSelectDeviceActivity> controller = Robolectric.buildActivity(MultipleSelectDeviceActivity.class).setup();
		controller.get().findViewById(R.id.navi_button_left).performClick();
		// The held load runs only after the picker is destroyed; the test passes if the load
		// finishes without failing. The left button leaves result code 4.
		controller.pause().stop().destroy();
		held.forEach(Runnable::run);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4, shadowOf(controller.get()).getResultCode());
	}
}
