/*
 * Shows the storage screen, a navigation bar titled storage_title with Back and Save buttons. Only
 * Back acts, by finishing the activity; onClick just logs.
 */
package com.sylelin.tive;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.sylelin.tive.listener.OnTiveNaviListener;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.view.TiveNavigationBar;

public class StorageActivity extends Activity implements View.OnClickListener {
	
	private TiveNavigationBar       mNavigationBar = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TiveLog.print("StorageActivity::onClick()");
		initLayout();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		TiveLog.print("StorageActivity::onClick()");
	}

	public void onClick(View v) {
		TiveLog.print("StorageActivity::onClick()");
	}

	private void initLayout() {
		// The content view is set before findViewById, or the navigation bar lookup would find
		// nothing.
		setContentView(R.layout.storage);

		mNavigationBar = (TiveNavigationBar)findViewById(R.id.navigationbar);
		mNavigationBar.setTitle(R.string.storage_title);
		// 1: left button, 2: right button, 0: no image resource
		mNavigationBar.setButton(TiveNavigationBar.NAVI_BUTTON_LEFT, R.string.btn_back, 0);
		mNavigationBar.setButton(TiveNavigationBar.NAVI_BUTTON_RIGHT, R.string.btn_save, 0);
		mNavigationBar.setClickListener(new OnTiveNaviListener() {

			// Returns false for every button; the right (Save) button is ignored here.
			public boolean onNaviButtonClick(int type) {
				if(TiveNavigationBar.NAVI_BUTTON_LEFT == type) {
					finish();
				}
				return false;
			}
		});
	}
}
