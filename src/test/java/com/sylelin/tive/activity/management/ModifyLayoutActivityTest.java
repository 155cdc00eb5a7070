/*
 * Tests ModifyLayoutActivity, the editor for a stored layout. insertLayout stores a layout row
 * plus a reference map from slot positions to camera _type_index values, and returns the index of
 * the last layout in the list. The test seeds three cameras and two layouts and opens the first
 * layout. It then tries a rename to the other layout's name, which is refused. Next it renames the
 * layout, clears a slot, switches to six views with the TiveSpinner and picks a camera for the
 * last view. Finally it checks the stored name, type, channel count and slot map.
 */
package com.sylelin.tive.activity.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sylelin.tive.R;
import com.sylelin.tive.TestWait;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.database.TiveDataSet;
import com.sylelin.tive.dialog.TiveSpinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Editing a layout, as the device list's Edit opens it (MainLocalActivity.startModifyCamera). */
@RunWith(RobolectricTestRunner.class)
public class ModifyLayoutActivityTest {

	private final Context mContext = RuntimeEnvironment.getApplication();
	private final DatabaseHandler mDb = DatabaseHandler.getInstance();

	/**
	 * Slots are keyed by their position as a decimal string. For example, insertLayout("Lobby", 1,
	 * 4, a, b) puts a in "0" and b in "1" and leaves slots 2 and 3 empty.
	 */
	private String insertLayout(String name, int type, int channels, String... cameraIndexes) {
		TiveData layout = new TiveData();
		layout.set("_name", name);
		layout.set("_type", type);
		layout.set("_channels", channels);
		TiveData reference = new TiveData();
		for (int i = 0; i < cameraIndexes.length; i++) {
			reference.set(String.valueOf(i), cameraIndexes[i]);
		}
		assertTrue(mDb.insertLayoutInfo(mContext, layout, reference));
		TiveDataSet layouts = mDb.selectObjectList(mContext, 2);
		// The new layout is assumed to be the last row of the list. The test keeps the first
		// layout's index before inserting the second.
		return layouts.getData(layouts.getDataCount() - 1).get("_type_index");
	}

	/**
	 * Reads the camera name label of one row in the multiview list.
	 */
	private static String rowName(ViewGroup rows, int position) {
		return ((TextView) rows.getChildAt(position).findViewById(R.id.multiview_text_device_name)).getText().toString();
	}

	@Test
	public void saveChangesNameTypeAndCamerasButNotToATakenName() throws Exception {
		ManageActivityTest.camera("Door", "81");
		ManageActivityTest.camera("Yard", "82");
		ManageActivityTest.camera("Hall", "83");
		TiveDataSet cameras = mDb.selectObjectList(mContext, 1);
		String lobby = insertLayout("Lobby", 1, 4, cameras.getData(0).get("_type_index"), cameras.getData(1).get("_type_index"));
		insertLayout("Porch", 0, 2, cameras.getData(0).get("_type_index"));

		Intent intent = new Intent();
		intent.setClass(mContext, ModifyLayoutActivity.class);
		intent.putExtra("_index", lobby);
		ModifyLayoutActivity edit = Robolectric.buildActivity(ModifyLayoutActivity.class, intent).setup().get();
		EditText name = (EditText) edit.findViewById(R.id.manage_layout_edit_name);
		ViewGroup rows = (ViewGroup) edit.findViewById(R.id.manage_multiview_list);
		assertTrue(TestWait.until(() -> "Lobby".equals(name.getText().toString())));
		// There are four rows because the layout was stored with 4 channels. Row 1 shows the
		// second camera passed to insertLayout.
		assertEquals(4, rows.getChildCount());
		assertEquals("Yard", rowName(rows, 1));

		name.setText("Porch");
		edit.findViewById(R.id.navi_button_right).performClick();
		// "Porch" is already the name of the second layout, so the save is refused and the editor
		// stays open.
		assertEquals(mContext.getString(R.string.dialog_message_fail_already_in_use), ManageActivityTest.dialogMessage());
		assertFalse(edit.isFinishing());

		// Rename, drop the camera of view 1, choose 6 views and put Hall in the last one.
		name.setText("Hall view");
		rows.getChildAt(0).findViewById(R.id.multiview_btn_device_delete).performClick();
		edit.findViewById(R.id.manage_layout_btn_type).performClick();
		ListView types = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_spinner_list);
		assertTrue(ShadowDialog.getLatestDialog() instanceof TiveSpinner);
		// Choosing item 2 of the spinner list turns the view into six rows. The saved layout later
		// reads type 2 with 6 channels.
		types.performItemClick(types.getAdapter().getView(2, null, types), 2, 2);
		assertEquals(6, rows.getChildCount());
		rows.getChildAt(5).findViewById(R.id.multiview_layout).performClick();
		// Only one view is left from view 6 on, so a second camera is refused.
		Intent picked = ManageActivityTest.pickCameras(edit, 2, 0);
		assertEquals(mContext.getString(R.string.toast_message_device_select_error), ShadowToast.getTextOfLatestToast());
		// The returned intent's multiDeviceCountKey extra reports a single camera, and row 5 now
		// shows Hall.
		assertEquals(1, picked.getIntExtra("multiDeviceCountKey", 0));
		assertEquals("Hall", rowName(rows, 5));
		edit.findViewById(R.id.navi_button_right).performClick();
		assertTrue(TestWait.until(() -> edit.isFinishing()));

		// Result code 2 marks a saved edit, as in ModifyDeviceActivityTest.
		assertEquals(2, shadowOf(edit).getResultCode());
		TiveData layout = mDb.selectLayoutInfo(mContext, lobby);
		assertEquals("Hall view", layout.get("_name"));
		assertEquals(2, layout.getInt("_type"));
		assertEquals(6, layout.getInt("_channels"));
		// Slot "0" was cleared, Yard stays at "1" and Hall lands at "5", so the reference map
		// holds exactly two keys.
		TiveData byPosition = ManageActivityTest.layoutCameras(lobby);
		assertEquals("Yard", byPosition.get("1"));
		assertEquals("Hall", byPosition.get("5"));
		assertEquals(2, byPosition.getKeySet().length);
	}
}
