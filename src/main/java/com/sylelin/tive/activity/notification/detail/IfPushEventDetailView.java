/*
 * Display operations the presenter drives: a loading indicator around initialization, the event's
 * text fields, toggles for live and playback controls, and launching an Intent.
 */
package com.sylelin.tive.activity.notification.detail;

import android.content.Intent;

public interface IfPushEventDetailView {
    void showLoading();
    void hideLoading();

    void displayDeviceName(String deviceName);
    void displayEventType(String eventType);
    void displayEventTime(String eventTime);
    void displayEventCh(String eventCh);
    void showLiveUi(boolean isLive);
    void showPlaybackUi(boolean isPlayback);

    void goActivity(Intent intent);
}
