/*
 * Hosts the remote search screens as tabs inside one activity group. It reads a device index and a
 * stream index from its launch intent and passes both unchanged to each child tab activity. It
 * builds a navigation bar and a TabHost, and swaps the tab indicator drawables whenever the
 * selection changes. The calendar tab is always added, while the event and date-time tabs depend
 * on branding flags. A child's result arrives through onTiveActivityResult, which hands it to this
 * group's caller and closes the group.
 */
package com.sylelin.tive.remotesearch;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;

import com.sylelin.tive.R;
import com.sylelin.tive.TiveBranding;
import com.sylelin.tive.listener.OnTiveNaviListener;
import com.sylelin.tive.listener.OnTiveSceneListener;
import com.sylelin.tive.view.TabImageView;
import com.sylelin.tive.view.TiveNavigationBar;

import exam.aview.jniRTSP;

/**
 * RemoteSearchActivity
 * 
 */
public class RemoteSearchActivity extends ActivityGroup
		implements TabHost.OnTabChangeListener, OnTiveNaviListener, OnTiveSceneListener {

	private TiveNavigationBar mNavigationBar = null;

	private TabImageView mEventWidget = null;
	private TabImageView mCalendarWidget = null;
	private TabImageView mDateTimeWidget = null;
	
	private Context mContext = null;
	/**
	 * Copied into every tab's intent as "_index"; stays null when the launching intent lacks that
	 * extra.
	 */
	private String mDeviceIndex = null;
	/**
	 * Falls back to 0 when the launching intent has no "STREAM_INDEX" extra.
	 */
	private int mStreamIndex = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;

		Intent intent = getIntent();
		mDeviceIndex = intent.getStringExtra("_index");
		mStreamIndex = intent.getIntExtra("STREAM_INDEX", 0);

		initLayout();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Calls DestroySearchAll on every destroy, whichever tabs were shown, before the
		// navigation bar is released.
		DestroyLibrary();
		
		if (mNavigationBar != null) {
			mNavigationBar.release();
		}
		mNavigationBar = null;
		mEventWidget = null;
		mCalendarWidget = null;
		mDateTimeWidget = null;
	}

	private void initLayout() {
		setContentView(R.layout.remote_search);

		mNavigationBar = (TiveNavigationBar) findViewById(R.id.navigationbar);
		mNavigationBar.setTitle(R.string.title_remote_search);
		// 1: left button, 2: right button (hidden, no resource)
		mNavigationBar.setButton(TiveNavigationBar.NAVI_BUTTON_LEFT, R.string.btn_back, View.VISIBLE);
		mNavigationBar.setButton(TiveNavigationBar.NAVI_BUTTON_RIGHT, -1, 
				View.INVISIBLE);
		mNavigationBar.setClickListener(this);

		TabHost tabHost = (TabHost) findViewById(R.id.tab_main);
		// Setup with the local activity manager is needed because each tab's content is an Intent
		// that runs a child activity inside this group.
		tabHost.setup(getLocalActivityManager());

		tabHost.setHorizontalFadingEdgeEnabled(false);
		tabHost.setVerticalFadingEdgeEnabled(false);

		tabHost.setOnTabChangedListener(this);
		
		// onTabChanged, registered just above, dereferences all three widgets, so they exist
		// before any tab is added; calendar starts with the selected drawable because it is always
		// the first tab.
		mCalendarWidget = new TabImageView(this, R.string.tab_calendar, R.drawable.list_tap_1);
		mEventWidget = new TabImageView(this, R.string.tab_event, R.drawable.selector_list_1);
		mDateTimeWidget = new TabImageView(this, R.string.tab_datetime, R.drawable.selector_list_1);
		
		addTab(tabHost, R.string.tab_calendar, mCalendarWidget, RemoteCalendarSearchActivity.class);

		if (TiveBranding.getInstance().GetEnableEventSearch()) {
			addTab(tabHost, R.string.tab_event, mEventWidget, RemoteEventSearchActivity.class);
		}

		if (TiveBranding.getInstance().GetEnableTimeSearch()) {
			addTab(tabHost, R.string.tab_datetime, mDateTimeWidget, RemoteDateTimeSearchActivity.class);
		}
	}
	
	private void DestroyLibrary(){
		jniRTSP.getInstance().DestroySearchAll();
	}

	private void addTab(TabHost tabHost, int tabSpecId, View indicator, Class<?> cls) {
		Intent intent = new Intent(mContext, cls);
		intent.putExtra("_index", mDeviceIndex);
		intent.putExtra("STREAM_INDEX", mStreamIndex);
		
		// The tab tag is the label text, and onTabChanged compares against the same strings, so
		// tag and comparison must use the same resources.
		TabHost.TabSpec tabSpec = tabHost.newTabSpec(getResources().getString(tabSpecId));
		tabSpec.setIndicator(indicator);
		tabSpec.setContent(intent);

		tabHost.addTab(tabSpec);
	}

	@Override
	public void onTabChanged(String tabId) {
		// Exactly one widget gets list_tap_1 and the other two get selector_list_1; selecting the
		// event tab, for example, marks event as selected and calendar and date-time as
		// unselected.
		if (tabId.equals(getResources().getString(R.string.tab_event))) {
			mEventWidget.setResource(R.drawable.list_tap_1);
			mCalendarWidget.setResource(R.drawable.selector_list_1);
			mDateTimeWidget.setResource(R.drawable.selector_list_1);
		}
		else if (tabId.equals(getResources().getString(R.string.tab_calendar))) {
			mEventWidget.setResource(R.drawable.selector_list_1);
			mCalendarWidget.setResource(R.drawable.list_tap_1);
			mDateTimeWidget.setResource(R.drawable.selector_list_1);
		}
		else if (tabId.equals(getResources().getString(R.string.tab_datetime))) {
			mEventWidget.setResource(R.drawable.selector_list_1);
			mCalendarWidget.setResource(R.drawable.selector_list_1);
			mDateTimeWidget.setResource(R.drawable.list_tap_1);
		}
	}

	@Override
	public void onChangeScene(int index) {
	}

	@Override
	public boolean onNaviButtonClick(int id) {		
		switch (id) {			
		case TiveNavigationBar.NAVI_BUTTON_LEFT:
			setResult(RESULT_CANCELED);
			finish();
			break;		
		}
		// Only the left button is acted on; the click is reported as not consumed in every case.
		return false;
	}
	
	@Override
	public void onTiveActivityResult(int resultCode, Intent data) {	
		setResult(resultCode, data);
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The result is set before super handles the key, so the caller sees RESULT_CANCELED
			// when back closes the group.
			setResult(RESULT_CANCELED);
			break;
		}
		
		return super.onKeyDown(keyCode, event);
	}
}
