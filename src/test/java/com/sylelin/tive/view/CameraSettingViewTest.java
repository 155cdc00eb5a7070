/*
 * Opens the app's main screen with real tab hosting, touches its Setup tab, and checks the
 * settings panel that tab shows. Then it taps panel rows: one opens AboutActivity, which shows the
 * build's version name; one opens StorageActivity, where only Back closes; and the 3G check flips
 * its state. openSetup must run before mMain is read, because it is what creates the main screen.
 */
package com.sylelin.tive.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.sylelin.tive.BuildConfig;
import com.sylelin.tive.R;
import com.sylelin.tive.StorageActivity;
import com.sylelin.tive.TestWait;
import com.sylelin.tive.activity.devicelist.MainActivity;
import com.sylelin.tive.activity.intro.AboutActivity;
import com.sylelin.tive.shadow.ShadowRealLocalActivityManager;
import com.sylelin.tive.shadow.ShadowRealTabHost;
import com.sylelin.tive.util.TiveUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The settings panel, from the start's Setup tab. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowRealTabHost.class, ShadowRealTabHost.ShadowRealTabSpec.class,
		ShadowRealLocalActivityManager.class })
public class CameraSettingViewTest {

	// Set by openSetup; tapRow and the 3G test read started Intents from it.
	private MainActivity mMain;

	// The device list's loading dialog is kept in a static field, which outlives the test's windows.
	@After
	public void closeLoadingDialog() {
		// Runs after every test, so no loading dialog is left over for the next one.
		TiveUtil.hideLoadingDialog();
	}

	/** Starts the app and taps its Setup tab; the panel shown. */
	private View openSetup() {
		mMain = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
		TabHost tabs = (TabHost) mMain.findViewById(R.id.tab_main);
		// The Setup tab is the second indicator, index 1; it goes through TestWait.touch rather
		// than setCurrentTabByTag, so the indicator's own touch handling runs.
		TestWait.touch(tabs.getTabWidget().getChildTabViewAt(1));
		assertEquals(mMain.getString(R.string.setup_title), tabs.getCurrentTabTag());
		View panel = mMain.findViewById(R.id.camera_setting_view);
		assertEquals(View.VISIBLE, panel.getVisibility());
		return panel;
	}

	/** Taps a row of the Setup tab's panel; the Intent it starts. */
	private Intent tapRow(int rowId) {
		View row = openSetup().findViewById(rowId);
		TestWait.touch(row);
		// Null when the tap started nothing.
		return shadowOf(mMain).getNextStartedActivity();
	}

	@Test
	public void aboutRowShowsTheAppVersion() {
		// The row with id advanced_selector_alarm is the one that opens About.
		Intent intent = tapRow(R.id.advanced_selector_alarm);
		assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());

		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
		TextView version = (TextView) about.findViewById(R.id.about_text_current_ver);
		assertEquals(BuildConfig.VERSION_NAME, version.getText().toString());

		about.findViewById(R.id.navi_button_left).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void storageRowOpensStorageAndBackCloses() {
		Intent intent = tapRow(R.id.advanced_selector_storage);
		assertEquals(StorageActivity.class.getName(), intent.getComponent().getClassName());

		StorageActivity storage = Robolectric.buildActivity(StorageActivity.class, intent).setup().get();
		// Save does nothing; Back closes.
		storage.findViewById(R.id.navi_button_right).performClick();
		// The right navigation button leaves the storage screen open.
		assertFalse(storage.isFinishing());
		storage.findViewById(R.id.navi_button_left).performClick();
		assertTrue(storage.isFinishing());
	}

	@Test
	public void threeGRowTogglesItsCheck() {
		View check = openSetup().findViewById(R.id.advanced_check_3g);
		// The check keeps its state as a Boolean tag that starts at FALSE; each touch flips it,
		// and TRUE uses the check drawable as background.
		assertEquals(Boolean.FALSE, check.getTag());
		TestWait.touch(check);
		assertEquals(Boolean.TRUE, check.getTag());
		assertEquals(R.drawable.check, shadowOf(check.getBackground()).getCreatedFromResId());
		TestWait.touch(check);
		assertEquals(Boolean.FALSE, check.getTag());
		// Toggling the check starts no activity.
		assertEquals(null, shadowOf(mMain).getNextStartedActivity());
	}
}
