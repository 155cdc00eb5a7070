/*
 * Screen actions the detail activity forwards to its presenter: lifecycle events, button clicks,
 * and starting live or playback viewing.
 */
package com.sylelin.tive.activity.notification.detail;

import android.content.Intent;

public interface IfPushEventDetailPresenter {
    void onCreate(Intent intent, String uid);
    void onResume();
    void onPause();

    void onClickDebugButton(int index);
    void onClickBackButton();
    void onStartLive();
    void onStartPlayback();
}
