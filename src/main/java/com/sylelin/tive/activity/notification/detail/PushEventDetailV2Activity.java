/*
 * Shows the details of one push event handed over in the starting intent and passes every user
 * action to a presenter. onCreate reads the serialized MapData extra, wraps it in PushEventData,
 * and builds a four-row info table with empty values and two disabled buttons. It then creates
 * BasicPushEventDetailPresenter and calls its onCreate. The presenter calls back through the
 * IfPushEventDetailView methods to fill rows, enable buttons, show or hide loading and start other
 * activities. Resume, pause, the back key, the left navigation button, the debug button and the
 * live and playback buttons are all forwarded to that presenter.
 */
package com.sylelin.tive.activity.notification.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.sylelin.tive.R;
import com.sylelin.tive.applib.data.MapData;
import com.sylelin.tive.applib.util.AppLibLog;
import com.sylelin.tive.applib.util.BundlePrint;
import com.sylelin.tive.database.PushEventData;
import com.sylelin.tive.dialog.LoadingDialog;
import com.sylelin.tive.listener.OnTiveNaviListener;
import com.sylelin.tive.view.DebugView;
import com.sylelin.tive.view.TiveNavigationBar;
import com.sylelin.tive.view.table.GroupTableItemTextView;
import com.sylelin.tive.view.table.GroupTableView;

public class PushEventDetailV2Activity extends Activity implements IfPushEventDetailView, DebugView.OnDebugViewListener, OnTiveNaviListener, View.OnClickListener {

    /**
     * The caller must put a serializable MapData under this key, since onCreate casts the extra
     * and calls print() on it with no null check.
     */
    public static final String INTENT_KEY_PUSH_EVENT_VAL_MAPDATA = "push_event"; // Intent Data에 담긴 key값!


    // DEBUG ...
    public static final boolean DEBUG_VIEW = false;

    // View ...
    private DebugView mDebugView = null;
    private TiveNavigationBar mNavigationBar = null;

    private GroupTableView mInfoGroupTableView = null;
    private Button mLiveButton = null;
    private Button mPlaybackButton = null;
    /**
     * These rows start empty and are filled only by the display callbacks below.
     */
    private GroupTableItemTextView mDeviceNameItem = null;
    private GroupTableItemTextView mEventTypeItem = null;
    private GroupTableItemTextView mEventTimeItem = null;
    private GroupTableItemTextView mEventChItem = null;
    /**
     * Holds the open dialog, or null when none is shown; hideLoading resets it to null.
     */
    private LoadingDialog mLoadingDialog = null;

    // Presenter ...
    private BasicPushEventDetailPresenter mPresenter = null;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        AppLibLog.verbose("");

        Intent intent = getIntent();

        BundlePrint bundlePrint = new BundlePrint( intent.getExtras() );
        bundlePrint.print();

        // The same intent and key are passed again to the presenter's onCreate further down.
        MapData pushEventMapData = (MapData) intent.getSerializableExtra(INTENT_KEY_PUSH_EVENT_VAL_MAPDATA);
        pushEventMapData.print();

        PushEventData pushEventData = new PushEventData();
        pushEventData.setData(pushEventMapData);
        pushEventData.print();

        setContentView(R.layout.activity_push_event_detail);

        mDebugView = (DebugView) findViewById(R.id.debug_view);
        mDebugView.setListener(this);
        mDebugView.setDebugTitle( getClass().getSimpleName() );

        mNavigationBar = (TiveNavigationBar) findViewById(R.id.navigationbar);
        mNavigationBar.setButton(TiveNavigationBar.NAVI_BUTTON_LEFT, R.string.button_back, View.VISIBLE);
        mNavigationBar.setButton(TiveNavigationBar.NAVI_BUTTON_RIGHT, R.string.button_add, View.INVISIBLE);
        mNavigationBar.setClickListener(this);

        mDebugView.setVisibility(DEBUG_VIEW ? View.VISIBLE : View.GONE);

        mInfoGroupTableView = (GroupTableView) findViewById(R.id.group_table_view1);
        mLiveButton = (Button) findViewById(R.id.liveButton);
        mPlaybackButton = (Button) findViewById(R.id.playbackButton);

        mDeviceNameItem = new GroupTableItemTextView(this);
        mEventTypeItem = new GroupTableItemTextView(this);
        mEventTimeItem = new GroupTableItemTextView(this);
        mEventChItem = new GroupTableItemTextView(this);

        mDeviceNameItem.setNodeName( getResources().getString( R.string.text_device_name) );

        mEventTypeItem.setNodeName( getResources().getString( R.string.text_Event_Type) );

        mEventTimeItem .setNodeName( getResources().getString( R.string.text_event_time) );

        mEventChItem.setNodeName( getResources().getString( R.string.text_event_channel) );

        // Values stay empty until the presenter calls the matching display method.
        mDeviceNameItem.setNodeValue("");
        mEventTypeItem.setNodeValue("");
        mEventTimeItem.setNodeValue("");
        mEventChItem.setNodeValue("");
        mInfoGroupTableView.setHead( getResources().getString( R.string.text_event_info ) );
        mInfoGroupTableView.addGroupTableItemView(mDeviceNameItem);
        mInfoGroupTableView.addGroupTableItemView(mEventTypeItem);
        mInfoGroupTableView.addGroupTableItemView(mEventTimeItem);
        mInfoGroupTableView.addGroupTableItemView(mEventChItem);
        // Marks the last row as the table's tail; displayEventCh calls this again after it hides
        // the channel row.
        mInfoGroupTableView.setLastNodeTypeTail();
        mLiveButton.setOnClickListener(this);
        mPlaybackButton.setOnClickListener(this);
        // The buttons stay disabled until the presenter calls showLiveUi or showPlaybackUi with
        // true.
        mLiveButton.setEnabled(false);
        mPlaybackButton.setEnabled(false);
        // The presenter is created only after all rows and buttons exist, so any callback it makes
        // finds the views in place; onResume and onPause rely on it being set here.
        mPresenter = new BasicPushEventDetailPresenter(this, this, pushEventData);
        mPresenter.onCreate(getIntent(), INTENT_KEY_PUSH_EVENT_VAL_MAPDATA);

    }

    @Override
    protected void onStart() {
        super.onStart();
        AppLibLog.verbose("");

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        AppLibLog.verbose("");

    }

    @Override
    protected void onResume() {
        super.onResume();
        AppLibLog.verbose("");

        mPresenter.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppLibLog.verbose("");

        mPresenter.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppLibLog.verbose("");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppLibLog.verbose("");

        // Dismisses any open loading dialog so it does not outlive the activity.
        hideLoading();

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        AppLibLog.verbose("");

        // super is not called for the back key, so closing the screen is left to the presenter, as
        // with the left navigation button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mPresenter.onClickBackButton();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClickDebugButton(int id) {
        AppLibLog.verbose("");

        mPresenter.onClickDebugButton(id);
    }

    @Override
    public boolean onNaviButtonClick(int id) {
        AppLibLog.verbose("");

        switch (id) {
            case TiveNavigationBar.NAVI_BUTTON_LEFT: {
                mPresenter.onClickBackButton();
                break;
            }
            case TiveNavigationBar.NAVI_BUTTON_RIGHT: {
                break;
            }
        }
        // Returns false for every id; the right button is set invisible and does nothing.
        return false;
    }

    @Override
    public void onClick(View v) {
        AppLibLog.verbose("");

        switch (v.getId()) {
            case R.id.liveButton : {
                mPresenter.onStartLive();
                break;
            }
            case R.id.playbackButton : {
                mPresenter.onStartPlayback();
                break;
            }
            default:
                // Only the live and playback buttons register this listener, so other ids are just
                // logged.
                AppLibLog.warn("@fail:: default");
                break;
        }

    }

    @Override
    public void showLoading() {
        AppLibLog.verbose("");

        // Closing any earlier dialog first keeps at most one loading dialog open when showLoading
        // is called twice.
        hideLoading();

        mLoadingDialog = new LoadingDialog(this);
        // The user can cancel the dialog, but the field still refers to it until hideLoading runs.
        mLoadingDialog.setCancelable(true);
        mLoadingDialog.show();
    }



    @Override
    public void hideLoading() {
        AppLibLog.verbose("");

        if( mLoadingDialog != null ) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }

    }

    @Override
    public void goActivity(Intent intent) {
        AppLibLog.verbose("");

        // The presenter builds the intent, and this only starts it.
        startActivity(intent);
    }

    @Override
    public void displayDeviceName(String deviceName) {
        AppLibLog.verbose("");

        mDeviceNameItem.setNodeValue(deviceName);
    }

    @Override
    public void displayEventType(String eventType) {
        AppLibLog.verbose("");

        mEventTypeItem.setNodeValue(eventType);
    }

    @Override
    public void displayEventTime(String time) {
        AppLibLog.verbose("");

        mEventTimeItem.setNodeValue( time);
    }

    @Override
    public void displayEventCh(String ch) {
        AppLibLog.verbose("");

        // ch must be a decimal integer string. For example, "0" hides the channel row and re-marks
        // the tail, while "3" shows "3"; a string that is not a number makes Integer.valueOf throw
        // NumberFormatException.
        if( Integer.valueOf( ch) == 0 ) {
            // 안 보여줌..!
            mEventChItem.setNodeVisible( View.GONE );
            mInfoGroupTableView.setLastNodeTypeTail();
        } else {
            // 보여줌..!
            mEventChItem.setNodeValue(ch);
        }
    }

    @Override
    public void showLiveUi(boolean enabled) {
        AppLibLog.verbose("");

        // Called by the presenter to enable or disable live viewing; the button starts disabled in
        // onCreate.
        mLiveButton.setEnabled(enabled);
    }

    @Override
    public void showPlaybackUi(boolean enabled) {
        AppLibLog.verbose("");

        // Works the same way as showLiveUi, but for the playback button.
        mPlaybackButton.setEnabled(enabled);
    }



}
