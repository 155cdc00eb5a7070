/*
 * Shows a layout holding a debug view titled with this class's simple name and logs which debug
 * button was pressed. The activity registers itself as the view's listener, and each button press
 * goes to onClickDebugButton.
 */
package com.sylelin.tive.remotesearch;

import android.app.Activity;
import android.os.Bundle;

import com.sylelin.tive.R;
import com.sylelin.tive.applib.util.AppLibLog;
import com.sylelin.tive.view.DebugView;

public class RecorderRemoteEventListActivity extends Activity implements DebugView.OnDebugViewListener {

	private DebugView mDebugView = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recorder_remote_event_list);
		
		
		mDebugView = (DebugView) findViewById(R.id.debug_view);
		mDebugView.setListener(this);
		// The class's simple name is used as the debug title.
		mDebugView.setDebugTitle(this.getClass().getSimpleName());
	
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/********************************************************************************
	 * DebugView
	 ********************************************************************************
	 */
	@Override
	public void onClickDebugButton(int buttonIndex) {
		// Buttons 1 to 5 each log their own number through AppLibLog.debug with the flag true; any
		// other index is ignored.
		switch (buttonIndex) {
		case 1:
			AppLibLog.debug("1", true);
			break;
		case 2:
			AppLibLog.debug("2", true);
			break;
		case 3:
			AppLibLog.debug("3", true);
			break;
		case 4:
			AppLibLog.debug("4", true);
			break;
		case 5:
			AppLibLog.debug("5", true);
			break;
		}
	}
}
