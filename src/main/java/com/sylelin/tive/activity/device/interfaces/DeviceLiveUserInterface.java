/*
 * Declares what a live-view screen's UI offers to the code driving it. The caller registers
 * listeners for the joystick, the slide bar and button clicks, then drives child views by integer
 * view IDs: visibility, toggle state and blinking. Further setters push stream statistics, names,
 * record size and orientation into the display, and two getters read back toggle and all-gone
 * state.
 */
package com.sylelin.tive.activity.device.interfaces;

import android.view.View;

import com.sylelin.tive.listener.OnTiveJoystickListener;
import com.sylelin.tive.listener.OnTiveSlideBarListener;

public interface DeviceLiveUserInterface {

	/**
	 * IDs passed as viewId to the per-child methods below. Values sit in separate blocks for
	 * controls, plain buttons and toggle buttons, and no value repeats within this interface.
	 */
	public static final int VIEW_ID_JOYSTICK				= 11;
	public static final int VIEW_ID_SLIDE_BAR				= 12;
	public static final int VIEW_ID_STATUS_BAR_LAYOUT		= 71;
	
	public static final int VIEW_ID_BACK_BUTTON				= 31;
	public static final int VIEW_ID_ADVANCED_BUTTON			= 32;
	public static final int VIEW_ID_SNAPSHOT_BUTTON			= 33;
	public static final int VIEW_ID_SCALE_BUTTON			= 34;
	public static final int VIEW_ID_SMART_FOCUS_BUTTON		= 35;
	
	public static final int VIEW_ID_RECORD_TOGGLE_BUTTON	= 61;
	public static final int VIEW_ID_FREEZE_TOGGLE_BUTTON	= 62;
	public static final int VIEW_ID_STATUS_TOGGLE_BUTTON	= 63;
	public static final int VIEW_ID_SPEAKER_TOGGLE_BUTTON	= 64;
	public static final int VIEW_ID_MIC_TOGGLE_BUTTON		= 65;
	public static final int VIEW_ID_LIGHT_TOGGLE_BUTTON		= 66;		
	
	/**
	 * Implementations must keep this method name exactly as spelled, since Java matches an
	 * override by its name and parameter types.
	 */
	public void setOnTiveJostickListener(OnTiveJoystickListener joystickListener);
	public void setOnTiveSlideBarListener(OnTiveSlideBarListener slideBarListener);
	
	public void setOnButtonClickListener(View.OnClickListener clickListener);
	
	public void setChildViewVisibility(int viewId, int visibility);
	
	public void setChildToggleButtonChecked(int viewId, boolean isOn);
	public void setChildToggleButtonBlinkMode(int viewId, boolean isStop);
	
	public void setAllGone(boolean isOn);
	public void toggleChildToggleButtonBlinkStatus(int viewId);
	/**
	 * Resolution, bit rates and frame rate are each set by their own call as plain ints, so a
	 * caller updates them one at a time.
	 */
	public void setResolution(int width, int height);
	public void setVideoBps(int videoBps);
	public void setAudioBps(int audioBps);
	public void setFps(int fps);
	public void setDeviceName(String deviceName);
	public void setDataBaseName(String databaseName);
	public void setRecordSize(int KByte);
	public void setOrientationLayout(boolean isLandscape);

	public boolean getChildToggleButtonChecked(int viewId);
	public boolean getAllGone();
		
}
