/*
 * Connects the push-event detail view to BasicPushEventDetailModel, which it creates with itself
 * as the listener. onCreate shows the loading state and starts the model. The model's callbacks,
 * delivered on the main thread, are forwarded one-to-one to the view, and onFinishedInitModel
 * hides the loading state. Live and playback requests fetch an Intent from the model and hand it
 * to the view.
 */
package com.sylelin.tive.activity.notification.detail;

import android.app.Activity;
import android.content.Intent;

import com.sylelin.tive.applib.util.AppLibLog;
import com.sylelin.tive.database.PushEventData;

public class BasicPushEventDetailPresenter implements IfPushEventDetailPresenter, IfPushEventDetailModel.OnFinishedListener {

    private Activity mActivity = null;
    private IfPushEventDetailView mView = null;
    private IfPushEventDetailModel mModel = null;

    public BasicPushEventDetailPresenter(Activity activity, IfPushEventDetailView view,
            PushEventData pushEventData) {
        mActivity = activity;
        mView = view;
        mModel = new BasicPushEventDetailModel(mActivity, this, pushEventData);
    }

    @Override
    public void onCreate(Intent intent, String uid) {
        AppLibLog.verbose("");

        mView.showLoading();
        mModel.startInitModel();
    }

    /**
     * The lifecycle and debug hooks here only log.
     */
    @Override
    public void onResume() {
        AppLibLog.verbose("");
    }

    @Override
    public void onPause() {
        AppLibLog.verbose("");
    }

    @Override
    public void onClickDebugButton(int index) {
        AppLibLog.verbose("");
    }

    /**
     * Closes the hosting activity directly rather than through the view.
     */
    @Override
    public void onClickBackButton() {
        AppLibLog.verbose("");
        mActivity.finish();
    }

    /**
     * Relies on the model having finished initializing, because until then its device model is
     * null.
     */
    @Override
    public void onStartLive() {
        AppLibLog.verbose("");
        mView.goActivity(mModel.getLiveIntent());
    }

    @Override
    public void onStartPlayback() {
        AppLibLog.verbose("");
        mView.goActivity(mModel.getPlaybackIntent());
    }

    @Override
    public void onChangedDeviceName(String deviceName) {
        AppLibLog.verbose("");
        mView.displayDeviceName(deviceName);
    }

    @Override
    public void onChangedEventType(String eventType) {
        AppLibLog.verbose("");
        mView.displayEventType(eventType);
    }

    @Override
    public void onChangedEventTime(String eventTime) {
        AppLibLog.verbose("");
        mView.displayEventTime(eventTime);
    }

    @Override
    public void onChangedEventCh(String eventCh) {
        AppLibLog.verbose("");
        mView.displayEventCh(eventCh);
    }

    @Override
    public void onChangedLiveFunction(boolean isLive) {
        mView.showLiveUi(isLive);
    }

    @Override
    public void onChangedPlaybackFunction(boolean isPlayback) {
        mView.showPlaybackUi(isPlayback);
    }

    @Override
    public void onFinishedInitModel() {
        AppLibLog.verbose("");
        mView.hideLoading();
    }
}
