package com.sylelin.tive.activity.management;

import static com.sylelin.tive.activity.management.ManageRecorder2ActivityTest.setPush;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.sylelin.tive.R;
import com.sylelin.tive.TestWait;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.DatabaseHandlerTest;
import com.sylelin.tive.database.RecorderData;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.library.PushResPayload;
import com.sylelin.tive.util.PushUtil;
import com.sylelin.tive.view.RecorderInputView;

import exam.aview.ShadowjniRTSP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The edit screen of a recorder, started as MainLocalActivity.startModifyCamera starts it. */
@RunWith(RobolectricTestRunner.class)
public class ModifyRecorder2ActivityTest {

	private final Context mContext = RuntimeEnvironment.getApplication();
	private ModifyRecorder2Activity mActivity;
	private RecorderInputView mForm;

	/** A stored recorder at 127.0.0.1:port, registered for push when pushOn. */
	private String storeRecorder(String port, boolean pushOn) {
		RecorderData recorder = new RecorderData();
		recorder.setData(DatabaseHandlerTest.recorder("Gate", "127.0.0.1"));
		recorder.mModelType = 4;
		recorder.mPort = port;
		recorder.mPushOn = pushOn ? 1 : 0;
		// Registration must return 0 before the insert, so that the stored row carries the MAC
		// from the payload and the current FCM token.
		if (pushOn) {
			PushResPayload payload = new PushResPayload();
			assertEquals(0, PushUtil.registerPushNotification(mContext, recorder, payload));
			recorder.mPushMac = payload.getMacAddress();
			recorder.mPushFcmToken = PushUtil.getFcmToken();
		}
		assertTrue(DatabaseHandler.getInstance().insertDVRInfo(mContext, recorder.getTiveData()));
		// Row 0 is the new recorder only because each test stores a single recorder.
		return DatabaseHandler.getInstance().selectObjectList(mContext, 3).getData(0).get("_type_index");
	}

	private void open(String typeIndex) throws InterruptedException {
		Intent intent = new Intent();
		intent.setClass(mContext, ModifyRecorder2Activity.class);
		intent.putExtra("_index", typeIndex);
		mActivity = Robolectric.buildActivity(ModifyRecorder2Activity.class, intent).setup().get();
		mForm = mActivity.findViewById(R.id.recorder_input_view);
		// Tests edit the form only after it shows the stored name "Gate".
		assertTrue(TestWait.until(() -> "Gate".equals(mForm.getNodeValueString(RecorderInputView.NODE_NAME))));
	}

	@Test
	public void editWithPushTurnedOffDeregisters() throws Exception {
		String index = storeRecorder("9201", true);
		String mobileId = PushUtil.getMobileId(mContext);
		// The token is registered under this device's mobile id before the edit. The final
		// assertNull shows that saving with push off also removes that registration, not just
		// PUSH_ON.
		assertNotNull(ShadowjniRTSP.getPushToken("127.0.0.1", 9201, mobileId));
		open(index);
		assertTrue(mForm.getNodeValueBoolean(RecorderInputView.NODE_PUSH_ON));

		mForm.setNodeValue(RecorderInputView.NODE_NAME, "Back gate");
		setPush(mForm, false);
		mActivity.findViewById(R.id.navi_button_right).performClick();
		assertTrue(TestWait.until(() -> mActivity.isFinishing()));

		// Saving finishes the editor with result code 2.
		assertEquals(2, shadowOf(mActivity).getResultCode());
		TiveData saved = DatabaseHandler.getInstance().selectDVRInfo(mContext, index);
		assertEquals("Back gate", saved.get(RecorderData.NAME));
		assertEquals(0, saved.getInt(RecorderData.PUSH_ON));
		assertNull(ShadowjniRTSP.getPushToken("127.0.0.1", 9201, mobileId));
	}

	@Test
	public void checksConnectionAndSharesRecorder() throws Exception {
		open(storeRecorder("9202", false));
		TextView result = mActivity.findViewById(R.id.device_function_text_result);

		// Port 0 makes the check report failure, and the stored port 9202 makes it report success.
		// The result label is polled with TestWait rather than read right after the click.
		mForm.setNodeValue(RecorderInputView.NODE_PORT, "0");
		mActivity.findViewById(R.id.device_function_btn_check).performClick();
		String failed = mContext.getString(R.string.text_device_function_text_result_failed);
		assertTrue(TestWait.until(() -> failed.contentEquals(result.getText())));

		mForm.setNodeValue(RecorderInputView.NODE_PORT, "9202");
		mActivity.findViewById(R.id.device_function_btn_check).performClick();
		String succeeded = mContext.getString(R.string.text_device_function_text_result_succeeded);
		assertTrue(TestWait.until(() -> succeeded.contentEquals(result.getText())));

		// The share button starts an ACTION_CHOOSER that wraps a send intent whose EXTRA_TEXT
		// includes the name "Gate".
		mActivity.findViewById(R.id.device_function_btn_sendlink).performClick();
		Intent chooser = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Gate"));
	}

	@Test
	public void pushCallsFailWhenTheRecordersAddressCannotBeLookedUp() {
		// Address type 2 with no DVRNS id: the lookup gives nothing, so the stored address must not be used.
		RecorderData recorder = new RecorderData();
		recorder.setData(DatabaseHandlerTest.recorder("Gate", "127.0.0.1"));
		recorder.mPort = "9209";
		recorder.mAddressType = 2;
		recorder.mDvrnsId = "";
		assertEquals(PushUtil.RETURN_COMMON_ERROR, PushUtil.registerPushNotification(mContext, recorder, new PushResPayload()));
		assertNull(ShadowjniRTSP.getPushToken("127.0.0.1", 9209, PushUtil.getMobileId(mContext)));
	}
}
