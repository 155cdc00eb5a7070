/*
 * Contract for the remote replay viewer's controls overlay, which lets callers handle button
 * clicks, show or enable playback controls by integer ID, and switch orientation, visibility or
 * stream choice.
 */
package com.sylelin.tive.activity.recorder.interfaces;

import android.view.View;

public interface RecorderRemoteReplayGLViewerUserInterface {
	/**
	 * IDs pick controls for setChildViewVisibility and setOnOffButton; the same numbers can name
	 * different buttons in the live viewer, where 41 is scene rather than search.
	 */
	public static final int VIEW_ID_BUTTON_GROUP_TOGGLE_BUTTON = 31;
	public static final int VIEW_ID_SEARCH_BUTTON = 41;
	public static final int VIEW_ID_SCENE_BUTTON = 42;
	public static final int VIEW_ID_DUAL_STREAM_TOGGLE_BUTTON = 43;
	/**
	 * IDs 51 to 59 run in screen order of the transport controls, from go-to-first through pause
	 * to go-to-last.
	 */
	public static final int VIEW_ID_GOTO_FIRST_BUTTON = 51;
	public static final int VIEW_ID_FAST_BACKWARD_PLAY_BUTTON = 52;
	public static final int VIEW_ID_BACKWARD_PLAY_BUTTON = 53;
	public static final int VIEW_ID_BACKWARD_STEP_BUTTON = 54;
	public static final int VIEW_ID_PAUSE_BUTTON = 55;
	public static final int VIEW_ID_FORWARD_STEP_BUTTON = 56;
	public static final int VIEW_ID_FORWARD_PLAY_BUTTON = 57;
	public static final int VIEW_ID_FAST_FORWARD_PLAY_BUTTON = 58;
	public static final int VIEW_ID_GOTO_LAST_BUTTON = 59;
	
	void setOnButtonClickListener(View.OnClickListener onClickListener);

    void setChildViewVisibility(int id, int visibility);
    /**
     * Takes one of the IDs above plus an on or off flag.
     */
    void setOnOffButton(int id, boolean onOffFlag);
    
    void setOrientationLayout(boolean isLandscape);
    void setButtonGroupShow(boolean isShow);
    void setAllGone(boolean isAllGone);
    boolean getAllGone();
    /**
     * The flag chooses the primary or the secondary stream.
     */
    void setPrimaryDualStream(boolean isPrimary);

}
