/*
 * Contract for the detail screen's model: startInitModel loads event data asynchronously and
 * reports it through OnFinishedListener, ending with onFinishedInitModel, after which the intent
 * getters can build viewer intents.
 */
package com.sylelin.tive.activity.notification.detail;

import android.content.Intent;

public interface IfPushEventDetailModel {
    interface OnFinishedListener {
        void onChangedDeviceName(String deviceName);
        void onChangedEventType(String eventType);
        void onChangedEventTime(String eventTime);
        void onChangedEventCh(String eventCh);
        void onChangedLiveFunction(boolean isLive);
        void onChangedPlaybackFunction(boolean isPlayback);
        void onFinishedInitModel();
    }

    void startInitModel();

    Intent getLiveIntent();

    Intent getPlaybackIntent();

    void test1();
    void test2();
    void test3();
    void test4();
    void test5();
}
