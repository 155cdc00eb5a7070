/*
 * Shows a debug screen whose numbered buttons each call one native test routine on the shared
 * Jni001PNVREventTest instance. onCreate inflates the layout, finds the DebugView and registers
 * this activity as its listener, so presses arrive in onClickDebugButton. The lifecycle callbacks
 * only log after calling the superclass.
 */
package com.sylelin.tive.activity.test;

import android.app.Activity;
import android.os.Bundle;

import com.sylelin.tive.R;
import com.sylelin.tive.applib.util.AppLibLog;
import com.sylelin.tive.view.DebugView;

import exam.aview.test.Jni001PNVREventTest;

public class Test001PNVREventActivity extends Activity implements
		DebugView.OnDebugViewListener {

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
		AppLibLog.debug("", true);

		setContentView(R.layout.activity_test);

		mDebugView = (DebugView) findViewById(R.id.debug_view);
		// Routes DebugView button presses to onClickDebugButton below.
		mDebugView.setListener(this);
		mDebugView.setDebugTitle(this.getClass().getSimpleName());
		
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		AppLibLog.debug("", true);
	}

	@Override
	protected void onStart() {
		super.onStart();
		AppLibLog.debug("", true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppLibLog.debug("", true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AppLibLog.debug("", true);
	}

	@Override
	protected void onStop() {
		super.onStop();
		AppLibLog.debug("", true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppLibLog.debug("", true);
	}

	/*
	 * Override OnDebugViewListener
	 */
	@Override
	public void onClickDebugButton(int id) {
		// The singleton is fetched on every press, even for ids outside 1 to 5; those fall to
		// default and call no native function.
		Jni001PNVREventTest obj = Jni001PNVREventTest.getInstance();
		switch (id) {
		case 1:
			AppLibLog.debug("1", true);
			obj.nativeFunA();
			break;
		case 2:
			AppLibLog.debug("2", true);
			obj.nativeFunB();
			break;
		case 3:
			AppLibLog.debug("3", true);
			obj.nativeFunC();
			break;
		case 4:
			AppLibLog.debug("4", true);
			obj.nativeFunD();
			break;
		case 5:
			AppLibLog.debug("5", true);
			obj.nativeFunE();
			break;
		default:
			break;
		}
	}
}
