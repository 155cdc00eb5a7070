/*
 * Contract for the live viewer's controls overlay, which lets callers handle button clicks, show
 * or check controls by integer ID, and switch orientation or visibility.
 */
package com.sylelin.tive.activity.recorder.interfaces;

import android.view.View;

public interface RecorderLiveGLViewerUserInterface {
    /**
     * These IDs are the values passed to the id-taking child-view methods to pick a single
     * control.
     */
    public static final int VIEW_ID_BUTTON_GROUP_TOGGLE_BUTTON = 31;
    public static final int VIEW_ID_FREEZE_TOGGLE_BUTTON = 32;
    public static final int VIEW_ID_SCENE_BUTTON = 41;
    public static final int VIEW_ID_SNAPSHOT_BUTTON = 42;
    
    void setOnButtonClickListener(View.OnClickListener onClickListener);

    void setChildViewVisibility(int id, int visibility);
    void setChildToggleButtonChecked(int id, boolean checked);
    boolean getChildToggleButtonChecked(int id);
    
    void setOrientationLayout(boolean isLandscape);
    void setButtonGroupShow(boolean isShow);
    /**
     * getAllGone reads back the flag set here, so callers can toggle it.
     */
    void setAllGone(boolean isAllGone);
    boolean getAllGone();
}
