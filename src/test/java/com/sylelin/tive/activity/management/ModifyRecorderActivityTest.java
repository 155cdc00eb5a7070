/*
 * Smoke-tests the older recorder forms. The add screen ManageRecorderActivity is built with no
 * intent. Its TiveRecorderInfoView is driven directly through onTiveSpinnerSelectedItem with two
 * ints, as a spinner selection would call it, and the test checks the resulting ports and URL row
 * visibility. The edit screen ModifyRecorderActivity is opened on a stored row and must show that
 * row's name and max channel.
 */
package com.sylelin.tive.activity.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sylelin.tive.R;
import com.sylelin.tive.TestWait;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.DatabaseHandlerTest;
import com.sylelin.tive.database.RecorderData;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.view.TiveRecorderInfoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The older recorder forms (ManageRecorderActivity, ModifyRecorderActivity). */
@RunWith(RobolectricTestRunner.class)
public class ModifyRecorderActivityTest {

	private final Context mContext = RuntimeEnvironment.getApplication();

	@Test
	public void olderFormsOpenAndEditShowsStoredMaxChannel() throws Exception {
		ManageRecorderActivity add = Robolectric.buildActivity(ManageRecorderActivity.class).setup().get();
		// The add form opens with the model type label already filled, without any input.
		assertTrue(((TextView) add.findViewById(R.id.recorder_info_text_model_type)).getText().length() > 0);

		// An NVR on a static address (address type 1) with 16 channels.
		TiveData stored = DatabaseHandlerTest.recorder("Depot", "127.0.0.1");
		stored.set(RecorderData.TYPE, 4);
		stored.set(RecorderData.MODEL, 6);
		stored.set(RecorderData.ADDRESSTYPE, 1);
		stored.set(RecorderData.MAXCHANNEL, 16);
		assertTrue(DatabaseHandler.getInstance().insertDVRInfo(mContext, stored));
		// Row 0 is the recorder just inserted, since it is the only recorder stored.
		String index = DatabaseHandler.getInstance().selectObjectList(mContext, 3).getData(0).get("_type_index");

		Intent intent = new Intent(mContext, ModifyRecorderActivity.class);
		intent.putExtra("_index", index);
		ModifyRecorderActivity edit = Robolectric.buildActivity(ModifyRecorderActivity.class, intent).setup().get();
		EditText name = edit.findViewById(R.id.recorder_info_edit_name);
		assertTrue(TestWait.until(() -> "Depot".equals(name.getText().toString())));
		// The max channel label shows the stored 16.
		assertEquals("16", ((TextView) edit.findViewById(R.id.recorder_info_text_max_ch)).getText().toString());
	}

	@Test
	public void pickingModel13GivesItsDvrPorts() {
		ManageRecorderActivity add = Robolectric.buildActivity(ManageRecorderActivity.class).setup().get();
		TiveRecorderInfoView info = add.findViewById(R.id.manage_recorder_info);
		// The selection call alone sets both ports, and getPort and getWebPort then report 9000
		// and 8080 without a save.
		info.onTiveSpinnerSelectedItem(3, 4);
		assertEquals("9000", info.getPort());
		assertEquals("8080", info.getWebPort());
	}

	@Test
	public void changingMediaAfterAddressType2ShowsTheUrlRowAgain() {
		ManageRecorderActivity add = Robolectric.buildActivity(ManageRecorderActivity.class).setup().get();
		TiveRecorderInfoView info = add.findViewById(R.id.manage_recorder_info);
		View url = add.findViewById(R.id.recorder_info_node_url);
		// After the second selection the URL row is GONE.
		info.onTiveSpinnerSelectedItem(2, 1);
		info.onTiveSpinnerSelectedItem(5, 2);
		assertEquals(View.GONE, url.getVisibility());
		// A new media resets the address type to its first entry, which needs the URL.
		info.onTiveSpinnerSelectedItem(4, 1);
		// The third selection resets getAddressType to 0, and the URL row becomes visible again.
		assertEquals(0, info.getAddressType());
		assertEquals(View.VISIBLE, url.getVisibility());
	}
}
