/*
 * Hosts the remote search screen as a tab container with a navigation bar that has a back button.
 * It reads the recorder key and stream index from its intent and adds a single calendar tab whose
 * child activity receives both values. The bar's back button finishes with RESULT_CANCELED, the
 * hardware back key sets that result before default handling, and a child's result is passed
 * straight up through onTiveActivityResult. On destroy it closes all native searches through one
 * library call and releases the bar.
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
import com.sylelin.tive.listener.OnTiveNaviListener;
import com.sylelin.tive.listener.OnTiveSceneListener;
import com.sylelin.tive.view.TabImageView;
import com.sylelin.tive.view.TiveNavigationBar;

import exam.aview.jniRTSP;

public class RecorderRemoteSearchActivity extends ActivityGroup implements TabHost.OnTabChangeListener, OnTiveNaviListener, OnTiveSceneListener{

	private TiveNavigationBar mNavigationBar = null;	

	private TabImageView mEventWidget = null;
	private TabImageView mCalendarWidget = null;
	private TabImageView mDateTimeWidget = null;

	private Context mContext = null;

	private String mRecorderIndex = null;
	private int mStreamIndex  = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;

		Intent intent = getIntent(); // Parent Activity로 부터 받아온 intent
		mRecorderIndex = intent.getStringExtra("_index");
		mStreamIndex   = intent.getIntExtra("STREAM_INDEX", 0);

		initLayout();
	}

	@Override
	protected void onDestroy() {
		// Closes all native searches through the library, then releases the navigation bar and
		// drops the tab widgets.
		super.onDestroy();
		DestroyLibrary();
		if(mNavigationBar != null){
			mNavigationBar.release();
		}
		mNavigationBar = null;
		mEventWidget = null;
		mCalendarWidget = null;
		mDateTimeWidget = null;
	}

	private void initLayout() {
		setContentView(R.layout.remote_search);

		mNavigationBar = (TiveNavigationBar)findViewById(R.id.navigationbar);
		mNavigationBar.setTitle(R.string.title_remote_search);
		mNavigationBar.setButton(TiveNavigationBar.NAVI_BUTTON_LEFT, R.string.btn_back, View.VISIBLE);
		mNavigationBar.setButton(TiveNavigationBar.NAVI_BUTTON_RIGHT, -1, View.INVISIBLE);
		mNavigationBar.setClickListener(this);

		// 클래스 정보를 저장하고 content view에 요소를 더한다
		TabHost tabHost = (TabHost)this.findViewById(R.id.tab_main);

		// Setup with the local activity manager is needed before tabs whose content is an intent
		// can be added.
		tabHost.setup(this.getLocalActivityManager());
		tabHost.setHorizontalFadingEdgeEnabled(false);
		tabHost.setVerticalFadingEdgeEnabled(false);
		tabHost.setOnTabChangedListener(this);

		// Only the calendar tab is added below, but all three indicators are kept because
		// onTabChanged restyles each of them.
		mCalendarWidget = new TabImageView(this, R.string.tab_calendar, R.drawable.list_tap_1);
		mEventWidget = new TabImageView(this, R.string.tab_event, R.drawable.selector_list_1);
		mDateTimeWidget = new TabImageView(this, R.string.tab_datetime, R.drawable.selector_list_1);

		addTab(tabHost, R.string.tab_calendar, mCalendarWidget, RecorderRemoteCalendarSearchActivity.class);

	}

	/*************************************************************
	 ********************** Destroy Library **********************
	 *************************************************************/
	private void DestroyLibrary() {
		jniRTSP.getInstance().DestroySearchAll();
	}

	private void addTab(TabHost tabHost, int tabSpecId, View indicator, Class<?> cls){
		// Each tab's child activity gets the same _index and STREAM_INDEX extras this activity
		// received. The tab tag is the text of tabSpecId, which onTabChanged compares against.
		Intent intent = new Intent(mContext, cls);
		intent.putExtra("_index", mRecorderIndex);
		intent.putExtra("STREAM_INDEX", mStreamIndex);
		TabHost.TabSpec tabSpec = tabHost.newTabSpec(getResources().getString(tabSpecId));
		tabSpec.setIndicator(indicator);
		tabSpec.setContent(intent);
		tabHost.addTab(tabSpec);
	}

	@Override
	public void onTabChanged(String tabId) {
		// The chosen tab's indicator gets list_tap_1 and the other two get selector_list_1; for
		// example, selecting the calendar tag sets mCalendarWidget to list_tap_1.
		if(tabId.equals(this.getResources().getString(R.string.tab_event))){ 
			mEventWidget.setResource(R.drawable.list_tap_1);
			mCalendarWidget.setResource(R.drawable.selector_list_1);
			mDateTimeWidget.setResource(R.drawable.selector_list_1);
		}else if(tabId.equals(this.getResources().getString(R.string.tab_calendar))){
			mEventWidget.setResource(R.drawable.selector_list_1);
			mCalendarWidget.setResource(R.drawable.list_tap_1);
			mDateTimeWidget.setResource(R.drawable.selector_list_1);
		}else if(tabId.equals(this.getResources().getString(R.string.tab_datetime))){
			mEventWidget.setResource(R.drawable.selector_list_1);
			mCalendarWidget.setResource(R.drawable.selector_list_1);
			mDateTimeWidget.setResource(R.drawable.list_tap_1);
		}
	}

	@Override
	public boolean onNaviButtonClick(int buttonType) {
		// Only the left button acts, and false is returned either way.
		if(buttonType == TiveNavigationBar.NAVI_BUTTON_LEFT){

			setResult(RESULT_CANCELED);
			finish();
		}		
		return false;
	}

	@Override
	public void onChangeScene(int sceneId) {

	}


	////////////////////////////////////////////////////////////////////////


	// resultCode 값을 받으면 바로 이 activity를 종료한다.
	// 이 activity를 종료하면서 parent에게 resultCode를 전달한다.
	@Override
	public void onTiveActivityResult(int resultCode, Intent data) {
		// Passes a child's result code and data up to this group's caller, then closes this group.
		setResult(resultCode, data);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 뒤로가기 버튼 눌렀다면...
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// result를 CANCELED 로 설정한다.
			setResult(RESULT_CANCELED);
		}
		return super.onKeyDown(keyCode, event);
	}

}
