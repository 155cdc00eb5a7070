/*
 * Builds the screen once from onCreate: it sets up the navigation bar with this activity as its
 * click listener and puts the installed package's versionName into the version text. The bar is
 * released on destroy.
 */
package com.sylelin.tive.activity.intro;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sylelin.tive.R;
import com.sylelin.tive.listener.OnTiveNaviListener;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.view.TiveNavigationBar;

/**
 * About screen: shows the app's current version (versionName of the installed package). Back
 * closes it.
 */
public class AboutActivity extends Activity implements OnTiveNaviListener {

	private TiveNavigationBar mNavigationBar = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initLayout();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The bar is set in initLayout during onCreate; the check keeps destroy from failing if it
		// was never set.
		if (mNavigationBar != null) {
			mNavigationBar.release();
		}
		mNavigationBar = null;
	}

	private void initLayout() {
		setContentView(R.layout.about);

		mNavigationBar = (TiveNavigationBar) findViewById(R.id.navigationbar);
		mNavigationBar.setTitle(R.string.about_title);
		mNavigationBar.setButton(TiveNavigationBar.NAVI_BUTTON_LEFT, R.string.btn_back, View.VISIBLE);
		mNavigationBar.setButton(TiveNavigationBar.NAVI_BUTTON_RIGHT, -1, View.INVISIBLE);
		mNavigationBar.setClickListener(this);

		TextView currentVersion = (TextView) findViewById(R.id.about_text_current_ver);
		currentVersion.setText(getVersionName());
	}

	private String getVersionName() {
		// Starts empty, so the version text stays blank when the package lookup fails.
		String versionName = "";

		try {
			// Flag 0 asks for no extra package details; only versionName is needed.
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			TiveLog.error("[AboutActivity] (getVersionName) " + e.getMessage());
		}

		return versionName;
	}

	@Override
	public boolean onNaviButtonClick(int buttonType) {
		// Only the left (Back) button acts, since the right one is set invisible.
		if (buttonType == TiveNavigationBar.NAVI_BUTTON_LEFT) {
			finish();
		}
		return false;
	}
}
