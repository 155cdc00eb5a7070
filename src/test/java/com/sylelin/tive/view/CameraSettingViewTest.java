package com.sylelin.tive.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.sylelin.tive.BuildConfig;
import com.sylelin.tive.R;
import com.sylelin.tive.StorageActivity;
import com.sylelin.tive.activity.intro.AboutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraSettingViewTest {

	/** The settings view as a layout inflates it, with the Intent its row starts. */
	private static Intent clickRow(int rowId) {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		CameraSettingView view = new CameraSettingView(host, Robolectric.buildAttributeSet().build());
		host.setContentView(view);
		view.findViewById(rowId).performClick();
		return shadowOf(host).getNextStartedActivity();
	}

	@Test
	public void aboutRowShowsTheAppVersion() {
		Intent intent = clickRow(R.id.advanced_selector_alarm);
		assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());

		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
		TextView version = (TextView) about.findViewById(R.id.about_text_current_ver);
		assertEquals(BuildConfig.VERSION_NAME, version.getText().toString());

		about.findViewById(R.id.navi_button_left).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void storageRowOpensStorageAndBackCloses() {
		Intent intent = clickRow(R.id.advanced_selector_storage);
		assertEquals(StorageActivity.class.getName(), intent.getComponent().getClassName());

		StorageActivity storage = Robolectric.buildActivity(StorageActivity.class, intent).setup().get();
		// Save does nothing; Back closes.
		storage.findViewById(R.id.navi_button_right).performClick();
		assertFalse(storage.isFinishing());
		storage.findViewById(R.id.navi_button_left).performClick();
		assertTrue(storage.isFinishing());
	}

	@Test
	public void threeGRowTogglesItsCheck() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		CameraSettingView view = new CameraSettingView(host, Robolectric.buildAttributeSet().build());
		android.view.View check = view.findViewById(R.id.advanced_check_3g);
		assertEquals(Boolean.FALSE, check.getTag());
		check.performClick();
		assertEquals(Boolean.TRUE, check.getTag());
		assertEquals(R.drawable.check, shadowOf(check.getBackground()).getCreatedFromResId());
		check.performClick();
		assertEquals(Boolean.FALSE, check.getTag());
		assertEquals(null, shadowOf(host).getNextStartedActivity());
	}
}
