package com.sylelin.tive.activity.devicelist;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;

import com.sylelin.tive.R;
import com.sylelin.tive.TiveBranding;
import com.sylelin.tive.activity.notification.PushEventListActivity;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.listener.OnTiveNaviListener;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.view.TabImageView;
import com.sylelin.tive.view.TiveNavigationBar;

/**
 * The start screen: the navigation bar over the TabHost whose Local tab holds the device list
 * (MainLocalActivity) and whose Setup tab the settings panel (CameraSettingView). The bar's Add asks the hosted list to open the add screen, so that the
 * list itself gets the result and reloads; the notification icon, shown when the brand has push
 * notifications, opens the push event list. Back is the list's: it releases and finishes, which
 * finishes this group too.
 */
public class MainActivity extends ActivityGroup implements OnTiveNaviListener {

	private TiveNavigationBar mNavigationBar = null;
	private TabImageView mLocalWidget = null;
	private Context mContext = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TiveLog.print("MainActivity::onCreate");

		mContext = this;

		// Opens the database once at start, so it is created before the list's first query.
		DatabaseHandler.getInstance().initialize(this);

		initLayout();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		TiveLog.print("MainActivity::onDestroy");

		if (mNavigationBar != null) {
			mNavigationBar.release();
		}
		mNavigationBar = null;
		mLocalWidget = null;
	}

	private void initLayout() {
		setContentView(R.layout.main);

		mNavigationBar = (TiveNavigationBar) findViewById(R.id.navigationbar);
		mNavigationBar.setTitle(R.string.main_title);
		mNavigationBar.setButton(TiveNavigationBar.NAVI_BUTTON_LEFT, -1, View.INVISIBLE);
		mNavigationBar.setButton(TiveNavigationBar.NAVI_BUTTON_RIGHT, R.string.btn_add, View.VISIBLE);
		mNavigationBar.setButtonVisiblity(TiveNavigationBar.NAVI_BUTTON_SYNC, View.GONE);
		mNavigationBar.setButtonVisiblity(TiveNavigationBar.NAVI_BUTTON_NOTIFICATION,
				TiveBranding.getInstance().GetEnableNotification() ? View.VISIBLE : View.GONE);
		mNavigationBar.setClickListener(this);

		TabHost tabHost = (TabHost) findViewById(R.id.tab_main);
		tabHost.setup(getLocalActivityManager());

		tabHost.setHorizontalFadingEdgeEnabled(false);
		tabHost.setVerticalFadingEdgeEnabled(false);

		mLocalWidget = new TabImageView(this, R.string.tab_local, R.drawable.list_tap_1);

		addTab(tabHost, R.string.tab_local, mLocalWidget, MainLocalActivity.class);

		// The Setup tab's content is the settings panel of this layout.
		TabHost.TabSpec tabSpec = tabHost.newTabSpec(getResources().getString(R.string.setup_title));
		tabSpec.setIndicator(new TabImageView(this, R.string.setup_title, R.drawable.list_tap_2));
		tabSpec.setContent(R.id.camera_setting_view);
		tabHost.addTab(tabSpec);
	}

	/**
	 * The tab tag is the text of the string resource, so the tab's activity can be found again by
	 * the same resource.
	 */
	private void addTab(TabHost tabHost, int tabSpecId, View indicator, Class<?> cls) {
		Intent intent = new Intent(mContext, cls);

		TabHost.TabSpec tabSpec = tabHost.newTabSpec(getResources().getString(tabSpecId));
		tabSpec.setIndicator(indicator);
		tabSpec.setContent(intent);

		tabHost.addTab(tabSpec);
	}

	@Override
	public boolean onNaviButtonClick(int buttonType) {
		switch (buttonType) {
		case TiveNavigationBar.NAVI_BUTTON_RIGHT:
			// Started from the hosted list, so ManageActivity's result goes back to the list.
			Activity local = getLocalActivityManager().getActivity(getResources().getString(R.string.tab_local));
			if (local instanceof MainLocalActivity) {
				((MainLocalActivity) local).clickAdd();
			}
			break;

		case TiveNavigationBar.NAVI_BUTTON_NOTIFICATION:
			startActivity(new Intent(mContext, PushEventListActivity.class));
			break;
		}
		return false;
	}
}
