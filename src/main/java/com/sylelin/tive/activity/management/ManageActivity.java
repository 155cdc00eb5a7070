package com.sylelin.tive.activity.management;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;

import com.sylelin.tive.ManageMultiViewActivity;
import com.sylelin.tive.R;
import com.sylelin.tive.TiveBranding;
import com.sylelin.tive.TiveConstant;
import com.sylelin.tive.listener.OnTiveNaviListener;
import com.sylelin.tive.listener.OnTiveSceneListener;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.view.TabImageView;
import com.sylelin.tive.view.TiveNavigationBar;

/**
 * The add screen, started by the device list for result 1. Its tabs add a camera
 * (ManageDeviceActivity), a layout (ManageMultiViewActivity) and, when the brand has recorders, a
 * recorder (ManageRecorder2Activity). Each tab finds this group through getParent(), reports its
 * scene on resume (the title follows it) and reports its saved result through
 * onTiveActivityResult, which becomes this group's result. Back gives 0; Save asks the current tab
 * to save.
 */
public class ManageActivity extends ActivityGroup
		implements TabHost.OnTabChangeListener, OnTiveNaviListener, OnTiveSceneListener {

	private TiveNavigationBar mNavigationBar = null;

	private TabImageView mCameraWidget = null;
	private TabImageView mLayoutWidget = null;
	private TabImageView mRecorderWidget = null;

	private Context mContext = null;
	private int mScene = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;

		initLayout();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (mNavigationBar != null) {
			mNavigationBar.release();
		}
		mNavigationBar = null;
		mCameraWidget = null;
		mLayoutWidget = null;
		mRecorderWidget = null;
	}

	private void initLayout() {
		setContentView(R.layout.management);

		mNavigationBar = (TiveNavigationBar) findViewById(R.id.navigationbar);
		mNavigationBar.setButton(TiveNavigationBar.NAVI_BUTTON_LEFT, R.string.btn_back, View.VISIBLE);
		mNavigationBar.setButton(TiveNavigationBar.NAVI_BUTTON_RIGHT, R.string.btn_save, View.VISIBLE);
		mNavigationBar.setClickListener(this);

		TabHost tabHost = (TabHost) findViewById(R.id.tab_main);
		tabHost.setup(getLocalActivityManager());

		tabHost.setHorizontalFadingEdgeEnabled(false);
		tabHost.setVerticalFadingEdgeEnabled(false);

		tabHost.setOnTabChangedListener(this);

		// The camera tab is added first, so it is shown first and starts selected.
		mCameraWidget = new TabImageView(this, R.string.tab_camera, R.drawable.list_tap_1);
		mLayoutWidget = new TabImageView(this, R.string.tab_layout, R.drawable.selector_list_1);

		addTab(tabHost, R.string.tab_camera, mCameraWidget, ManageDeviceActivity.class);
		addTab(tabHost, R.string.tab_layout, mLayoutWidget, ManageMultiViewActivity.class);

		if (TiveBranding.getInstance().GetEnableRecorder()) {
			int recorderTabTextId = TiveBranding.getInstance().GetManageRecorderTabTextID();
			mRecorderWidget = new TabImageView(this, recorderTabTextId, R.drawable.selector_list_1);

			addTab(tabHost, recorderTabTextId, mRecorderWidget, ManageRecorder2Activity.class);
		}
	}

	/**
	 * The tab tag is the text of the string resource, and onTabChanged matches on the same texts.
	 */
	private void addTab(TabHost tabHost, int tabSpecId, View indicator, Class<?> cls) {
		Intent intent = new Intent(mContext, cls);

		TabHost.TabSpec tabSpec = tabHost.newTabSpec(getResources().getString(tabSpecId));
		tabSpec.setIndicator(indicator);
		tabSpec.setContent(intent);

		tabHost.addTab(tabSpec);
	}

	@Override
	public void onTabChanged(String tabId) {
		setTabResource(mCameraWidget, tabId, R.string.tab_camera);
		setTabResource(mLayoutWidget, tabId, R.string.tab_layout);
		if (mRecorderWidget != null) {
			setTabResource(mRecorderWidget, tabId, TiveBranding.getInstance().GetManageRecorderTabTextID());
		}
	}

	private void setTabResource(TabImageView widget, String tabId, int tabSpecId) {
		if (tabId.equals(getResources().getString(tabSpecId))) {
			widget.setResource(R.drawable.list_tap_1);
		} else {
			widget.setResource(R.drawable.selector_list_1);
		}
	}

	/**
	 * Scenes: 0 camera basic, 1 camera advanced, 2 layout, 3 recorder (TiveConstant.SCENE_*).
	 */
	@Override
	public void onChangeScene(int sceneId) {
		TiveLog.print("[ManageActivity] (onChangeScene) sceneId=" + sceneId);

		mScene = sceneId;

		switch (sceneId) {
		case TiveConstant.SCENE_DEVICE_BASIC:
			mNavigationBar.setTitle(R.string.management_title_camera_basic);
			break;
		case TiveConstant.SCENE_DEVICE_ADVANCED:
			mNavigationBar.setTitle(R.string.management_title_camera_advanced);
			break;
		case TiveConstant.SCENE_LAYOUT:
			mNavigationBar.setTitle(R.string.management_title_layout);
			break;
		case TiveConstant.SCENE_RECORDER:
			// Brand 2 calls its recorders DVRs.
			if (TiveBranding.getInstance().GetDistBrandIndex() == 2) {
				mNavigationBar.setTitle(R.string.management_title_dvr);
			} else {
				mNavigationBar.setTitle(R.string.management_title_recorder);
			}
			break;
		}
	}

	@Override
	public boolean onNaviButtonClick(int buttonType) {
		switch (buttonType) {
		case TiveNavigationBar.NAVI_BUTTON_LEFT:
			setResult(RESULT_CANCELED);
			finish();
			break;

		case TiveNavigationBar.NAVI_BUTTON_RIGHT:
			saveCurrentTab();
			break;
		}
		return false;
	}

	/**
	 * Each tab validates its own form; a valid one saves and then reports onTiveActivityResult.
	 */
	private void saveCurrentTab() {
		Activity current = getLocalActivityManager().getCurrentActivity();

		TiveLog.print("[ManageActivity] (saveCurrentTab) scene=" + mScene + ", tab=" + current);

		if (current instanceof ManageDeviceActivity) {
			((ManageDeviceActivity) current).save();
		} else if (current instanceof ManageMultiViewActivity) {
			((ManageMultiViewActivity) current).save();
		} else if (current instanceof ManageRecorder2Activity) {
			((ManageRecorder2Activity) current).save();
		}
	}

	/**
	 * A tab's result becomes this group's result (1 when something was added), then the group
	 * closes, so the list reloads.
	 */
	@Override
	public void onTiveActivityResult(int resultCode, Intent data) {
		setResult(resultCode, data);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_CANCELED);
		}
		return super.onKeyDown(keyCode, event);
	}
}
