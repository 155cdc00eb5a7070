/*
 * Builds views, adapters and dialogs that no screen of the app hosts inside a bare Activity, and
 * checks what they show and report. The form test places five views in one vertical layout and
 * drives the sign-up form's password check. The list test feeds fixed device, file and camera data
 * into adapters and reads back single rows. The dialog test shows a speed dialog and a password
 * dialog and captures what their listeners receive.
 */
package com.sylelin.tive.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylelin.tive.R;
import com.sylelin.tive.adapter.IncenListAdapter;
import com.sylelin.tive.adapter.MainP2PListAdapter;
import com.sylelin.tive.adapter.ManageExportAdapter;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.database.TiveDataSet;
import com.sylelin.tive.dialog.SpeedDialog;
import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.dialog.TivePasswordDialog;
import com.sylelin.tive.p2p.adapter.P2PListAdapter;
import com.sylelin.tive.view.viewer.ViewerGroupViewCell;

import exam.aview.JNIP2PDeviceListInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The views and adapters no screen hosts, built and shown in a plain screen. */
@RunWith(RobolectricTestRunner.class)
public class ViewsWithoutHostTest {

	/**
	 * JUnit makes a new instance for each test, so each test gets its own host screen.
	 */
	private final Activity mHost = Robolectric.buildActivity(Activity.class).setup().get();
	/**
	 * An empty attribute set, so each view is built as if inflated with no attributes.
	 */
	private final AttributeSet mAttrs = Robolectric.buildAttributeSet().build();

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void formsValidateAndShow() {
		LinearLayout screen = new LinearLayout(mHost);
		screen.setOrientation(LinearLayout.VERTICAL);
		P2PSignUpAccountView signUp = new P2PSignUpAccountView(mHost, mAttrs);
		screen.addView(signUp);
		screen.addView(new P2PAccountAccountView(mHost, mAttrs));
		screen.addView(new P2PManageDeviceDeviceInfoView(mHost, mAttrs));
		screen.addView(new TiveFunctionBarP2P(mHost, mAttrs));
		screen.addView(new ViewerGroupViewCell(mHost, mAttrs));
		// The views become the host's content, so they are attached to a window while tested.
		mHost.setContentView(screen);

		// Sign-up: a password that differs from its confirmation is refused with a message.
		((EditText) signUp.findViewById(R.id.p2p_signup_account_edit_id)).setText("user");
		((EditText) signUp.findViewById(R.id.p2p_signup_account_edit_pw)).setText("one");
		((EditText) signUp.findViewById(R.id.p2p_signup_account_edit_confirm_pw)).setText("two");
		// With "one" against "two" the check returns false and shows a TiveDialog whose body is
		// the not-match message.
		assertFalse(signUp.isValidEditText());
		TiveDialog dialog = (TiveDialog) ShadowDialog.getLatestDialog();
		assertEquals(mHost.getString(R.string.dialog_message_not_match_pw), ((TextView) dialog.findViewById(R.id.dialog_body)).getText().toString());
		((EditText) signUp.findViewById(R.id.p2p_signup_account_edit_confirm_pw)).setText("one");
		// Once both fields hold "one", the same check passes.
		assertTrue(signUp.isValidEditText());

		View showPw = signUp.findViewById(R.id.p2p_signup_account_checkbox_show_pw);
		showPw.performClick();
		// The show-password box keeps its state in its tag; one click sets it to TRUE.
		assertEquals(Boolean.TRUE, showPw.getTag());
	}

	@Test
	public void listRowsAndCellsShowTheirData() {
		JNIP2PDeviceListInfo devices = new JNIP2PDeviceListInfo();
		devices.mDeviceCount = 2;
		devices.mDeviceName = new String[] { "Hall", "Gate" };
		devices.mDeviceMAC = new String[] { "00:11:22:33:44:55", "00:11:22:33:44:66" };
		devices.mDeviceConnectFlag = new int[] { 1, 0 };
		devices.mDeviceType = new int[] { 1, 3 };
		LinearLayout parent = new LinearLayout(mHost);
		// With two devices, index 1 is the last row; its connect flag 0 shows "Off".
		View p2pRow = new MainP2PListAdapter(mHost, devices, null).getView(1, null, parent);
		assertEquals("Gate", text(p2pRow, R.id.main_list_txt_name));
		assertEquals("Off", text(p2pRow, R.id.main_list_txt_connect));
		// The P2P list's row 0 shows the first device's MAC in its info text.
		assertEquals("00:11:22:33:44:55", text(new P2PListAdapter(mHost, devices, null).getView(0, null, parent), R.id.main_list_txt_info));
		// Built from the context and mode alone, the select-mode row 0 must contain the checked
		// text view.
		assertNotNull(new IncenListAdapter(mHost, IncenListAdapter.INCEN_LIST_ADAPTER_MODE_SELECT).getView(0, null, parent).findViewById(R.id.main_list_checked_text));

		TiveDataSet files = new TiveDataSet();
		TiveData file = files.createData();
		file.set("_filename", "tive_export.xml");
		file.set("_data_count", 3);
		files.addData(file);
		assertEquals("tive_export.xml", text(new ManageExportAdapter(mHost, files).getView(0, null, parent), R.id.manage_export_file_name));

		TiveDataSet cameras = new TiveDataSet();
		for (String name : new String[] { "Door", "Yard" }) {
			TiveData camera = cameras.createData();
			camera.set("_name", name);
			// "_type_index" takes the name's length, 4 for both "Door" and "Yard".
			camera.set("_type_index", name.length());
			cameras.addData(camera);
		}
		TiveGalleryView gallery = new TiveGalleryView(mHost, mAttrs);
		gallery.setDataSet(cameras, null, null);
		android.widget.Gallery strip = (android.widget.Gallery) gallery.findViewById(R.id.gallery_view);
		// Row 1 of the gallery's adapter is the second camera added, "Yard".
		assertEquals("Yard", text(strip.getAdapter().getView(1, null, strip), R.id.gallery_text_name));

		TiveRecorderTableCellView cell = new TiveRecorderTableCellView(mHost, 2, "Shop", new Handler(Looper.getMainLooper()));
		// Channel 2 and name "Shop" make the label "CH 2:Shop".
		assertEquals("CH 2:Shop", text(cell, R.id.recorder_view_table_cell_ch));
	}

	@Test
	public void speedAndPasswordDialogsAnswer() {
		// Arrays hold what the lambdas record, since a lambda can only write into an effectively
		// final holder.
		final int[] speeds = new int[2];
		SpeedDialog speed = new SpeedDialog(mHost);
		speed.setButton(TiveDialog.BUTTON_TYPE_POSITIVE, "OK");
		speed.setOnTiveChangeSpeedListener((pan, tilt) -> { speeds[0] = pan; speeds[1] = tilt; });
		speed.show();
		speed.findViewById(R.id.dialog_button_positive).performClick();
		// Pressing OK with the speeds untouched reports 1 for both pan and tilt.
		assertEquals(1, speeds[0]);
		assertEquals(1, speeds[1]);

		final String[] typed = new String[1];
		TivePasswordDialog password = new TivePasswordDialog(mHost);
		password.setButton(TivePasswordDialog.BUTTON_TYPE_POSITIVE, "OK");
		// The listener returns false, yet the positive click still leaves the dialog closed, as
		// asserted below.
		password.setClickListener((type, text) -> { typed[0] = text; return false; });
		password.show();
		((EditText) password.findViewById(R.id.dialog_edit_password)).setText("1234");
		password.findViewById(R.id.dialog_button_positive).performClick();
		assertEquals("1234", typed[0]);
		assertFalse(password.isShowing());
	}
}
