/*
 * Drives the recorder tab of the add screen through Robolectric. openRecorderTab builds
 * ManageActivity, switches its TabHost to the tab labelled by the string TiveBranding returns, and
 * takes the RecorderInputView from the tab's current child activity. fillAndSave types into that
 * form and presses the right navigation button. Each test then checks one of two outcomes: the
 * activity finished and a push-registered row was stored, or a TiveDialog appeared and nothing new
 * was stored. The package-visible statics waitForDialog and setPush are also used by
 * ModifyRecorder2ActivityTest.
 */
package com.sylelin.tive.activity.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import com.google.firebase.iid.FirebaseInstanceId;
import com.sylelin.tive.R;
import com.sylelin.tive.TestWait;
import com.sylelin.tive.TiveBranding;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.DatabaseHandlerTest;
import com.sylelin.tive.database.RecorderData;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.database.TiveDataSet;
import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.shadow.ShadowRealLocalActivityManager;
import com.sylelin.tive.shadow.ShadowRealTabHost;
import com.sylelin.tive.util.PushUtil;
import com.sylelin.tive.view.RecorderInputView;

import exam.aview.ShadowjniRTSP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The recorder tab of the add screen (ManageActivity, as MainLocalActivity.clickAdd starts it). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowRealTabHost.class, ShadowRealTabHost.ShadowRealTabSpec.class, ShadowRealLocalActivityManager.class })
public class ManageRecorder2ActivityTest {

	private final Context mContext = RuntimeEnvironment.getApplication();
	private ManageActivity mManage;
	private RecorderInputView mForm;

	// Polls until the latest Robolectric dialog is a TiveDialog that is showing, and fails the
	// test if TestWait.until gives up. Callers call it twice in a row, once to read the message
	// and once to press the positive button. Both calls reach the same dialog because no other
	// dialog opens in between.
	static TiveDialog waitForDialog() throws InterruptedException {
		assertTrue(TestWait.until(() -> ShadowDialog.getLatestDialog() instanceof TiveDialog && ShadowDialog.getLatestDialog().isShowing()));
		return (TiveDialog) ShadowDialog.getLatestDialog();
	}

	// Clicks the checkbox image only when the current value differs, because a click toggles it
	// and an unconditional click would flip a value that is already right. The closing assert
	// proves the toggle took effect.
	static void setPush(RecorderInputView form, boolean on) {
		if (form.getNodeValueBoolean(RecorderInputView.NODE_PUSH_ON) != on) {
			form.getNodeView(RecorderInputView.NODE_PUSH_ON).findViewById(R.id.group_table_checkbox_view_image_checkbox).performClick();
		}
		assertEquals(on, form.getNodeValueBoolean(RecorderInputView.NODE_PUSH_ON));
	}

	// The tab is found by its branded label, so the tag follows whatever TiveBranding returns. The
	// final wait holds until the port node has a value, so tests start typing only after the form
	// has been filled.
	private void openRecorderTab() throws InterruptedException {
		mManage = Robolectric.buildActivity(ManageActivity.class, new Intent(mContext, ManageActivity.class)).setup().get();
		TabHost tabs = mManage.findViewById(R.id.tab_main);
		tabs.setCurrentTabByTag(mManage.getString(TiveBranding.getInstance().GetManageRecorderTabTextID()));
		ManageRecorder2Activity tab = (ManageRecorder2Activity) mManage.getLocalActivityManager().getCurrentActivity();
		mForm = tab.findViewById(R.id.recorder_input_view);
		assertTrue(TestWait.until(() -> !mForm.getNodeValueString(RecorderInputView.NODE_PORT).isEmpty()));
	}

	// Push is set after the three text nodes, and then the right navigation button submits.
	// Callers read the result from isFinishing or from the latest dialog.
	private void fillAndSave(String name, String url, String port, boolean push) {
		mForm.setNodeValue(RecorderInputView.NODE_NAME, name);
		mForm.setNodeValue(RecorderInputView.NODE_URL, url);
		mForm.setNodeValue(RecorderInputView.NODE_PORT, port);
		setPush(mForm, push);
		mManage.findViewById(R.id.navi_button_right).performClick();
	}

	// A null list from selectDVRList counts as zero rows.
	private int recorderCount() {
		TiveDataSet list = DatabaseHandler.getInstance().selectDVRList(mContext);
		return list == null ? 0 : list.getDataCount();
	}

	@Test
	public void addsRecorderRegisteredForPush() throws Exception {
		openRecorderTab();
		fillAndSave("Warehouse", "127.0.0.1", "9101", true);
		assertTrue(TestWait.until(() -> mManage.isFinishing()));

		assertEquals(1, shadowOf(mManage).getResultCode());
		RecorderData saved = new RecorderData();
		saved.setData(DatabaseHandler.getInstance().selectDVRList(mContext).getData(0));
		assertEquals("Warehouse", saved.mName);
		assertEquals(1, saved.mPushOn);
		assertEquals(ShadowjniRTSP.getPushMac("127.0.0.1", 9101), saved.mPushMac);
		String token = FirebaseInstanceId.getInstance().getToken();
		assertEquals(token, saved.mPushFcmToken);
		assertEquals(token, ShadowjniRTSP.getPushToken("127.0.0.1", 9101, PushUtil.getMobileId(mContext)));
	}

	@Test
	public void refusesEmptyNameDuplicateAndFailedPush() throws Exception {
		TiveData existing = DatabaseHandlerTest.recorder("Hall", "127.0.0.1");
		existing.set(RecorderData.TYPE, 4);
		assertTrue(DatabaseHandler.getInstance().insertDVRInfo(mContext, existing));
		openRecorderTab();

		// An empty name is refused first, and its dialog is dismissed before the next attempt.
		fillAndSave("", "127.0.0.1", "9102", false);
		assertEquals(mContext.getString(R.string.dialog_message_empty_name), waitForDialog().getMessage());
		waitForDialog().findViewById(R.id.dialog_button_positive).performClick();

		// Same host as the seeded "Hall" recorder, with port 9000, so the save is refused as
		// already in use.
		fillAndSave("Hall again", "127.0.0.1", "9000", false);
		assertEquals(mContext.getString(R.string.dialog_message_fail_already_in_use), waitForDialog().getMessage());
		waitForDialog().findViewById(R.id.dialog_button_positive).performClick();

		// No recorder answers at port 70000, so push registration fails.
		fillAndSave("Yard", "127.0.0.1", "70000", true);
		assertEquals(mContext.getString(R.string.dialog_message_fail_push_settings), waitForDialog().getMessage());

		// The last dialog is left open. The screen stays up, and the only stored row is the seeded
		// one.
		assertFalse(mManage.isFinishing());
		assertEquals(1, recorderCount());
	}
}
