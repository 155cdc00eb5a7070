/*
 * Hosts a debug screen for manual testing. onCreate wires a DebugView to this activity, and
 * onClickDebugButton maps button ids to test actions; id 1 is the only one that does more than
 * log, asking DatabaseHandler for the device list. The private helpers open the native event test
 * screen or the push event list, or use PushUtil to log the FCM token, run the Firebase instance
 * id test, or log the Wi-Fi MAC. The lifecycle callbacks only log through AppLibLog.verbose after
 * calling the superclass.
 */
package com.sylelin.tive.activity.test;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sylelin.tive.R;
import com.sylelin.tive.activity.notification.PushEventListActivity;
import com.sylelin.tive.applib.util.AppLibLog;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.util.PushUtil;
import com.sylelin.tive.view.DebugView;

public class TestActivity extends Activity implements DebugView.OnDebugViewListener {

	/*
	 * Constant
	 */
	public static final boolean DEBUG_VIEW = true;

	/*
	 * Field
	 */
	private DebugView mDebugView = null;

	/*
	 * Override Activity
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLibLog.verbose("");

		setContentView(R.layout.activity_test);

		mDebugView = (DebugView) findViewById(R.id.debug_view);
		mDebugView.setListener(this);
		mDebugView.setDebugTitle(this.getClass().getSimpleName());
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		AppLibLog.verbose("");
	}

	@Override
	protected void onStart() {
		super.onStart();
		AppLibLog.verbose("");
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppLibLog.verbose("");
	}

	@Override
	protected void onPause() {
		super.onPause();
		AppLibLog.verbose("");
	}

	@Override
	protected void onStop() {
		super.onStop();
		AppLibLog.verbose("");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppLibLog.verbose("");
	}

	/*
	 * Override OnDebugViewListener
	 */
	@Override
	public void onClickDebugButton(int id) {
		// Ids 2 to 5 only log their number; any other id is ignored.
		switch (id) {
		case 1:
			AppLibLog.debug("1");
			// Passes this activity as the context for the database query.
			DatabaseHandler.getInstance().selectDeviceList(this);
			break;
		case 2:
			AppLibLog.debug("2");
			break;
		case 3:
			AppLibLog.debug("3");
			break;
		case 4:
			AppLibLog.debug("4");
			break;
		case 5:
			AppLibLog.debug("5");
			break;
		default:
			break;
		}
	}

	/*
	 * Function
	 */
	private void goTest001PNVREventActivity() {
		Intent intent = new Intent(this, Test001PNVREventActivity.class);
		startActivity(intent);
	}

	private void goPushListActivity() {
		Intent intent = new Intent(this, PushEventListActivity.class);
		startActivity(intent);
	}

	private void testFcm() {
		String fcmToken = PushUtil.getFcmToken();
		// The token is concatenated as returned, so a null token prints as "fcmToken=null".
		AppLibLog.debug("fcmToken=" + fcmToken);
	}

	private void testFirebaseInstanceId() {
		PushUtil.testFirebaseInstanceId();
	}

	private void testWifiMac() {
		String macAddress = PushUtil.getWifiMac(this);
		// No separator is added, so the MAC prints directly after the word macAddress.
		AppLibLog.debug("macAddress" + macAddress);
	}

}
