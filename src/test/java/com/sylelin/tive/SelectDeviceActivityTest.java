/*
 * Stores two cameras, opens the picker for layout channel 2, selects the second row and confirms
 * it. It then checks that the picker closes and returns the channel, the chosen camera's name and
 * its database index.
 */
package com.sylelin.tive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.DatabaseHandlerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The one-camera picker, opened as the layout editors open its twin (channel key in, result 3 out). */
@RunWith(RobolectricTestRunner.class)
public class SelectDeviceActivityTest {

	private final Context mContext = RuntimeEnvironment.getApplication();

	@Test
	public void picksOneCamera() throws Exception {
		// Both cameras share a host and differ only by port, so each insert adds its own row.
		assertTrue(DatabaseHandler.getInstance().insertDeviceInfo(mContext, DatabaseHandlerTest.camera("Door", "127.0.0.1", "81")));
		assertTrue(DatabaseHandler.getInstance().insertDeviceInfo(mContext, DatabaseHandlerTest.camera("Yard", "127.0.0.1", "82")));
		Intent intent = new Intent(mContext, SelectDeviceActivity.class);
		intent.putExtra(TiveConstant.LAYOUT_CHANNEL_KEY, 2);
		SelectDeviceActivity select = Robolectric.buildActivity(SelectDeviceActivity.class, intent).setup().get();
		ListView list = (ListView) select.findViewById(R.id.select_camera_list);
		// The rows load in the background, so the test waits until the list has an adapter before
		// counting them.
		TestWait.until(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());

		// Position 1 is the second row, "Yard"; the right navigation button then confirms the
		// choice.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		select.findViewById(R.id.navi_button_right).performClick();

		assertTrue(select.isFinishing());
		assertEquals(3, shadowOf(select).getResultCode());
		Intent result = shadowOf(select).getResultIntent();
		assertEquals(2, result.getIntExtra(TiveConstant.LAYOUT_CHANNEL_KEY, -1));
		assertEquals("Yard", result.getStringExtra("_name"));
		// The returned "_index" must be the _type_index of the same row (index 1) read back from
		// the database, not the list position.
		assertEquals(DatabaseHandler.getInstance().selectObjectList(mContext, 1).getData(1).getInt("_type_index"), result.getIntExtra("_index", -1));
	}
}
