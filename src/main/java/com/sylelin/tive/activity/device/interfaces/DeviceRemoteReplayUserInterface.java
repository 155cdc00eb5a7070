/*
 * Declares what a remote replay screen's UI offers to its controller: one click listener for all
 * buttons, per-view visibility and on/off state selected by integer view IDs, orientation, an
 * all-gone switch and the shown time text.
 */
package com.sylelin.tive.activity.device.interfaces;

import android.view.View;

public interface DeviceRemoteReplayUserInterface {
	
	/**
	 * Back shares value 31 with the live-view interface's back button; the playback controls and
	 * the search, clip and snapshot buttons use their own value blocks.
	 */
	public static final int VIEW_ID_BACK_BUTTON				= 31;
	public static final int VIEW_ID_GOTO_FIRST_BUTTON		= 51;
	public static final int VIEW_ID_FAST_BACKWARD_PLAY_BUTTON= 52;	
	public static final int VIEW_ID_BACKWARD_PLAY_BUTTON	= 53;
	public static final int VIEW_ID_BACKWARD_STEP_BUTTON	= 54;
	public static final int VIEW_ID_PAUSE_BUTTON			= 55;
	public static final int VIEW_ID_FORWARD_STEP_BUTTON		= 56;
	public static final int VIEW_ID_FORWARD_PLAY_BUTTON		= 57;
	public static final int VIEW_ID_FAST_FORWARD_PLAY_BUTTON= 58;
	public static final int VIEW_ID_GOTO_LAST_BUTTON		= 59;
	public static final int VIEW_ID_SEARCH_BUTTON			= 41;
	public static final int VIEW_ID_CLIP_BUTTON				= 42;
	public static final int VIEW_ID_SNAPSHOT_BUTTON			= 43;
		
	public void setOnButtonClickListener(View.OnClickListener clickListener);
	
	public void setChildViewVisibility(int viewId, int visibility);

	public void setAllGone(boolean isOn);
	public void setOrientationLayout(boolean isLandscape);
	public void setOnOffButton(int viewId, boolean isOn);
	public void setTimeText(String timeText);

	public boolean getAllGone();
		
}
