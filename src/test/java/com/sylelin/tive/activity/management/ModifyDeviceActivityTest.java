/*
 * Exercises ModifyDeviceActivity on a camera row seeded by ManageActivityTest.camera. open starts
 * the editor with the row's _type_index in the "_index" extra, or with no extra at all. One test
 * saves a new name and port, reopens the same index, discards an edit with Back, and then reads
 * the database to confirm that only the saved change remains. The other test opens the editor with
 * no index and expects an error dialog and an immediate finish.
 */
package com.sylelin.tive.activity.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.sylelin.tive.R;
import com.sylelin.tive.TestWait;
import com.sylelin.tive.database.TiveData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Editing a camera, as the device list's Edit opens it (MainLocalActivity.startModifyCamera). */
@RunWith(RobolectricTestRunner.class)
public class ModifyDeviceActivityTest {

	private final Context mContext = RuntimeEnvironment.getApplication();

	/**
	 * A null index leaves the "_index" extra out entirely rather than storing null, which is the
	 * case missingIndexShowsDialogAndCloses relies on.
	 */
	private ModifyDeviceActivity open(String index) throws InterruptedException {
		Intent intent = new Intent();
		intent.setClass(mContext, ModifyDeviceActivity.class);
		if (index != null) {
			intent.putExtra("_index", index);
		}
		return Robolectric.buildActivity(ModifyDeviceActivity.class, intent).setup().get();
	}

	@Test
	public void saveChangesCameraAndBackLeavesIt() throws Exception {
		ManageActivityTest.camera("Door", "554");
		String index = ManageActivityTest.DB.selectObjectList(mContext, 1).getData(0).get("_type_index");

		ModifyDeviceActivity edit = open(index);
		EditText name = (EditText) edit.findViewById(R.id.device_info_edit_name);
		assertTrue(TestWait.until(() -> "Door".equals(name.getText().toString())));
		assertEquals("554", ((EditText) edit.findViewById(R.id.device_info_edit_port)).getText().toString());
		name.setText("Gate");
		((EditText) edit.findViewById(R.id.device_info_edit_port)).setText("8554");
		edit.findViewById(R.id.navi_button_right).performClick();
		assertTrue(TestWait.until(() -> edit.isFinishing()));
		// Saving finishes the editor with result code 2.
		assertEquals(2, shadowOf(edit).getResultCode());

		// Reopening the same index shows "Gate", which proves the save reached storage before Back
		// is tried. Back finishes with result code 0 and writes nothing.
		ModifyDeviceActivity back = open(index);
		EditText name2 = (EditText) back.findViewById(R.id.device_info_edit_name);
		assertTrue(TestWait.until(() -> "Gate".equals(name2.getText().toString())));
		name2.setText("Not saved");
		back.findViewById(R.id.navi_button_left).performClick();
		assertTrue(back.isFinishing());
		assertEquals(0, shadowOf(back).getResultCode());

		TiveData device = ManageActivityTest.DB.selectDeviceInfo(mContext, index);
		assertEquals("Gate", device.get("_name"));
		assertEquals("8554", device.get("_port"));
		assertEquals("127.0.0.1:8554", ManageActivityTest.DB.selectObjectList(mContext, 1).getData(0).get("_info"));
	}

	@Test
	public void missingIndexShowsDialogAndCloses() throws Exception {
		ModifyDeviceActivity edit = open(null);
		assertEquals(mContext.getString(R.string.dialog_message_invalid_index), ManageActivityTest.dialogMessage());
		assertTrue(edit.isFinishing());
	}
}
