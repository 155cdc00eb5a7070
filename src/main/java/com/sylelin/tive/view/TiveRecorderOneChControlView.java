/*
 * Builds the control panel for one recorder channel, sends joystick and slide bar gestures to the
 * device as pan, tilt and zoom commands, and reports button clicks to an OnTiveClickListener. The
 * constructor inflates the layout and hides the joystick, slide bar, speaker and mic.
 * setInitWithSet must run next: it stores the brand, model type, model, media type and channel
 * that every jniRTSP call passes. It also shows only the controls the native layer reports as
 * supported. The fields mIsSlideMoving, mDirection and mMovedX/mMovedY carry gesture state between
 * callbacks, so repeated moves send commands only when something changes.
 */
package com.sylelin.tive.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylelin.tive.R;
import com.sylelin.tive.listener.OnTiveClickListener;
import com.sylelin.tive.listener.OnTiveJoystickListener;
import com.sylelin.tive.listener.OnTiveSlideBarListener;
import com.sylelin.tive.util.Tive;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveUtil;

import exam.aview.jniRTSP;

public class TiveRecorderOneChControlView extends LinearLayout{
	private Context 			mContext 			= null;

	private TiveSlideBar 		mSlideBar			= null;
	private TiveJoystick 		mJoystick			= null;
	private OnTiveClickListener mListener			= null;
	/**
	 * Toggle states of the status, speaker, freeze and mic buttons. True draws the button_*
	 * background and false draws the *_e one. onClick flips them and offAbilityAudio/offAbilityMic
	 * clear them. All four start false.
	 */
	private boolean 			mStatusView 		= false;
	private boolean 			mSpeakerView 		= false;
	private boolean 			mFreezeView 		= false;
	private boolean 			mMicView 			= false;
	/**
	 * Device identifiers stay zero until setInitWithSet sets them. They are then passed unchanged
	 * to every jniRTSP query and PTZ command.
	 */
	private int 				mBrand 				= 0;
	private int 				mModelType 			= 0;
	private int 				mModel 				= 0;
	private int 				mMediaType 			= 0;
	/**
	 * Starts at 1; both setInitWithSet and setChannelText overwrite it.
	 */
	private int 				mDeviceChannel 		= 1;
	/**
	 * True from the first nonzero slide percent until stopSlide, so a later return to 0 sends
	 * exactly one stop command.
	 */
	private boolean 			mIsSlideMoving 		= false;
	/**
	 * Last joystick coordinates seen. A callback with the same x and y is ignored.
	 */
	private int 				mMovedX 			= 0;
	private int 				mMovedY 			= 0;
	/**
	 * Last direction sent to the device; -1 means none, so the first valid direction after a stop
	 * is always sent.
	 */
	private int 				mDirection 			= -1;

	private TextView			mChannelTextView 	= null;

	private OnTiveSlideBarListener mOnTiveSlideBarListener = new OnTiveSlideBarListener() {

		@Override
		public void OnSlideReturnedToCenter(){
			stopSlide();
		}
		
		@Override
		public void OnSlideReleased() {
			stopSlide();
		}
		
		// While idle, a percent of 0 is ignored; while moving, 0 stops the zoom. Otherwise the
		// sign picks command 10 or 11, and it is resent on every nonzero callback. For example,
		// -30, -40, 0 sends 10, 10, then 9.
		@Override
		public void OnSlideMoved(int percent) {
			if(mIsSlideMoving) {
				if(percent == 0) {
					stopSlide();
					return;
				}
			}
			else {
				if(percent == 0) {
					return;
				}
			}
				
			mIsSlideMoving = true;
			if(percent < 0) {
				jniRTSP.getInstance().SetControlPTZ(0,mBrand,
						mModelType, mModel, mMediaType, 10, 0, 0, mDeviceChannel);
			}
			else if(percent > 0) {
				jniRTSP.getInstance().SetControlPTZ(0,mBrand,
						mModelType, mModel, mMediaType, 11, 0, 0, mDeviceChannel);
			}
		}
	};
	
	private OnTiveJoystickListener mOnTiveJoystickListener = new OnTiveJoystickListener() {

		@Override
		public void OnJoystickReturnedToCenter() {
			stopJoystick();
		}

		@Override
		public void OnJoystickReleased() {
			stopJoystick();
		}

		@Override
		public void OnJoystickMoved(TiveJoystick tiveJoystick, int x, int y) {
			if(mJoystick.getPointerId() == -1)
				return;
			
			if(mMovedX != x || mMovedY != y) {
				mMovedX = x;
				mMovedY = y;

				int direction = mJoystick.getDirection(mMovedX, mMovedY);
				// For example, moves that map to directions 3, 3, 5 send 3 once and then 5; a -1
				// between them sends nothing and doesn't reset the 3.
				if(mDirection != direction && direction >= 0) {
					mDirection = direction;
					jniRTSP.getInstance().SetControlPTZ(0,mBrand,
							mModelType, mModel, mMediaType, mDirection, 1, 0, mDeviceChannel);
					jniRTSP.getInstance().SetControlPTZ(0,mBrand,
							mModelType, mModel, mMediaType, mDirection, 1, 0, mDeviceChannel);
				}
			}
		}
	};

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			int viewId = view.getId();
			int OnOff = 0;

			switch(viewId) {
			case R.id.recorder_one_ch_control_btn_mic:
				mMicView = mMicView ? false : true;
				setAbilityControl(R.id.recorder_one_ch_control_btn_mic, mMicView);
				OnOff = Tive.SUCCEEDED(mMicView);
				break;
			case R.id.recorder_one_ch_control_btn_freeze:
				mFreezeView = mFreezeView ? false : true;
				setAbilityControl(R.id.recorder_one_ch_control_btn_freeze, mFreezeView);
				OnOff = Tive.SUCCEEDED(mFreezeView);
				break;
			case R.id.recorder_one_ch_control_btn_status:
				mStatusView = mStatusView ? false : true;
				setAbilityControl(R.id.recorder_one_ch_control_btn_status, mStatusView);
				OnOff = Tive.SUCCEEDED(mStatusView);
				break;
			case R.id.recorder_one_ch_control_btn_speaker:
				mSpeakerView = mSpeakerView ? false : true;
				setAbilityControl(R.id.recorder_one_ch_control_btn_speaker, mSpeakerView);
				OnOff = Tive.SUCCEEDED(mSpeakerView);
				break;
			default:
				break;
			}

			if(mListener != null) {
				mListener.onTiveClick(viewId, OnOff);
			}
		}
	};

	/**
	 * initialize runs here, so the child views and gesture listeners exist before any public
	 * setter is called.
	 */
	public TiveRecorderOneChControlView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;
		initialize();
	}
	
	public void setOnTiveClickListener(OnTiveClickListener listener) {
		mListener = listener;
	}

	/**
	 * The identifiers are stored first because the capability queries below read the fields.
	 * Controls are only ever made visible here, never hidden, so a second call for a device
	 * without a feature leaves it showing. The status button is hidden at the end in every case.
	 */
	public void setInitWithSet(int brand, int modelType, int model, int mediaType, int deviceCh, String CamNameSet){
		mBrand = brand;
		mModelType = modelType;
		mModel = model;
		mMediaType = mediaType;
		mDeviceChannel = deviceCh;

		if(Tive.SUCCEEDED(jniRTSP.getInstance().GetEnableAudio(0, mBrand, mModelType, mModel, mMediaType))) {
			setVisibilityControl(R.id.recorder_one_ch_control_btn_speaker, View.VISIBLE);
		}

		if(Tive.SUCCEEDED(jniRTSP.getInstance().GetEnableMic(0, mBrand, mModelType, mModel, mMediaType))) { 
			setVisibilityControl(R.id.recorder_one_ch_control_btn_mic, View.VISIBLE);
		}

		if(Tive.SUCCEEDED(jniRTSP.getInstance().GetEnablePTZPanTilt(0, mBrand, mModelType, mModel, mMediaType))) {
			TiveLog.print("GetEnablePTZ_PAN_TILT: True");
			mJoystick.setVisibility(View.VISIBLE);
		} else {
			TiveLog.print("GetEnablePTZ_PAN_TILT: false");
		}

		if(Tive.SUCCEEDED(jniRTSP.getInstance().GetEnablePTZZoom(0, mBrand, mModelType, mModel, mMediaType))) {
			TiveLog.print("GetEnablePTZ_ZOOM: True");
			mSlideBar.setVisibility(View.VISIBLE);
		} else {
			TiveLog.print("GetEnablePTZ_ZOOM: false");
		}
		
		setChannelText(mDeviceChannel, CamNameSet);
		setVisibilityControl(R.id.recorder_one_ch_control_btn_status, View.GONE);
	}
	
	public boolean isFreezing() {
		return mFreezeView;
	}
	
	/**
	 * This also changes mDeviceChannel, so later PTZ commands go to this channel. For example, ch
	 * 2 with "Door" shows "CH 2 :Door", and with null shows "CH 2".
	 */
	public void setChannelText(int ch, String CamNameSet) {
		mDeviceChannel = ch;
		
	    StringBuilder sb;
	    sb = new StringBuilder();
	    sb.append("CH ");
	    sb.append(Integer.toString(mDeviceChannel));
	    if(CamNameSet != null) {
	    	sb.append(" :" + CamNameSet);
	    }
	    mChannelTextView.setText(sb);
	}
	
	/**
	 * Forces the speaker off and redraws it without calling the click listener.
	 */
	public void offAbilityAudio() {
		mSpeakerView = false;
		setAbilityControl(R.id.recorder_one_ch_control_btn_speaker, mSpeakerView);
	}
	
	/**
	 * Forces the mic off and redraws it without calling the click listener.
	 */
	public void offAbilityMic() {
		mMicView = false;
		setAbilityControl(R.id.recorder_one_ch_control_btn_mic, mMicView);
	}
	
	/**
	 * Looks the button up by id on each call. Ids not handled here, such as the layer buttons, are
	 * only logged.
	 */
	private void setVisibilityControl(int viewer_control_id, int Visibility) {
		switch(viewer_control_id) {
			case R.id.recorder_one_ch_control_btn_mic:
			{
				Button control_btn = (Button)findViewById(R.id.recorder_one_ch_control_btn_mic);
				control_btn.setVisibility(Visibility);
			}
			break;
			case R.id.recorder_one_ch_control_btn_snap:
			{
				Button control_btn = (Button)findViewById(R.id.recorder_one_ch_control_btn_snap);
				control_btn.setVisibility(Visibility);
			}
			break;
			case R.id.recorder_one_ch_control_btn_freeze:
			{
				Button control_btn = (Button)findViewById(R.id.recorder_one_ch_control_btn_freeze);
				control_btn.setVisibility(Visibility);
			}
			break;
			case R.id.recorder_one_ch_control_btn_status:
			{
				Button control_btn = (Button)findViewById(R.id.recorder_one_ch_control_btn_status);
				control_btn.setVisibility(Visibility);
			}
			break;
			case R.id.recorder_one_ch_control_btn_screen:
			{
				Button control_btn = (Button)findViewById(R.id.recorder_one_ch_control_btn_screen);
				control_btn.setVisibility(Visibility);
			}
			break;
			case R.id.recorder_one_ch_control_btn_speaker:
			{
				Button control_btn = (Button)findViewById(R.id.recorder_one_ch_control_btn_speaker);
				control_btn.setVisibility(Visibility);
			}
			break;
			case R.id.recorder_one_ch_control_btn_back:
			{
				Button control_btn = (Button)findViewById(R.id.recorder_one_ch_control_btn_back);
				control_btn.setVisibility(Visibility);
			}
			break;
			default:
				TiveLog.print("setVisibilityControl: default!!!!");
				break;
		}
	}

	/**
	 * Covers only the four toggle buttons; any other id is only logged.
	 */
	private void setAbilityControl(int viewer_control_id, boolean Ability) {
		switch(viewer_control_id) {
			case R.id.recorder_one_ch_control_btn_mic:
			{
				Button control_btn = (Button)findViewById(R.id.recorder_one_ch_control_btn_mic);
				if(Ability == true){
					control_btn.setBackgroundResource(R.drawable.button_mic);
				}
				else{
					control_btn.setBackgroundResource(R.drawable.mic_e);
				}
			}
			break;
			case R.id.recorder_one_ch_control_btn_freeze:
			{
				Button control_btn = (Button)findViewById(R.id.recorder_one_ch_control_btn_freeze);
				if(Ability == true){
					control_btn.setBackgroundResource(R.drawable.button_freeze);
				}
				else{
					control_btn.setBackgroundResource(R.drawable.freeze_e);
				}
			}
			break;
			case R.id.recorder_one_ch_control_btn_status:
			{
				Button control_btn = (Button)findViewById(R.id.recorder_one_ch_control_btn_status);
				if(Ability == true){
					control_btn.setBackgroundResource(R.drawable.button_status);
				}
				else{
					control_btn.setBackgroundResource(R.drawable.status_e);
				}
			}
			break;
			case R.id.recorder_one_ch_control_btn_speaker:
			{
				Button control_btn = (Button)findViewById(R.id.recorder_one_ch_control_btn_speaker);
				if(Ability == true){
					control_btn.setBackgroundResource(R.drawable.button_speaker);
				}
				else{
					control_btn.setBackgroundResource(R.drawable.speaker_e);
				}
			}
			break;
			default:
				TiveLog.print("setAbilityControl: default!!!!");
				break;
		}
	}

	/**
	 * The flag is cleared before command 9 is sent, so the next nonzero percent starts a new
	 * movement.
	 */
	private void stopSlide() {
		mIsSlideMoving = false;
		jniRTSP.getInstance().SetControlPTZ(0, mBrand, 
				mModelType, mModel, mMediaType, 9, 0, 0, mDeviceChannel);
	}
	
	/**
	 * Sends direction 0 twice. mDirection is then reset to -1, so the next move is sent even if it
	 * repeats the direction used before the stop.
	 */
	private void stopJoystick() {
		jniRTSP.getInstance().SetControlPTZ(0, mBrand, 
				mModelType, mModel, mMediaType, 0, 0, 0, mDeviceChannel);
		jniRTSP.getInstance().SetControlPTZ(0, mBrand, 
				mModelType, mModel, mMediaType, 0, 0, 0, mDeviceChannel);
		mDirection = -1;
	}
	
	/**
	 * The layout must be inflated into this view first so findViewById can find the children. The
	 * listeners are attached before the joystick and slide bar are hidden.
	 */
	private void initialize() {
		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.recorder_one_ch_control, this, true);
		mSlideBar = (TiveSlideBar)findViewById(R.id.recorder_one_ch_control_slidebar);
		mSlideBar.setOnTiveSlideBarListener(mOnTiveSlideBarListener);
		mSlideBar.setVisibility(View.INVISIBLE);
		mJoystick = (TiveJoystick)findViewById(R.id.recorder_one_ch_control_joystick);
		mJoystick.setOnTiveJostickListener(mOnTiveJoystickListener);
		mJoystick.setVisibility(View.INVISIBLE);
		mChannelTextView = (TextView)findViewById(R.id.recorder_one_ch_control_textview_ch);
		
		TiveUtil.setViewWithClickListener(this, mOnClickListener, R.id.recorder_one_ch_control_btn_back);
		TiveUtil.setViewWithClickListener(this, mOnClickListener, R.id.recorder_one_ch_control_btn_freeze);
		TiveUtil.setViewWithClickListener(this, mOnClickListener, R.id.recorder_one_ch_control_btn_status);
		TiveUtil.setViewWithClickListener(this, mOnClickListener, R.id.recorder_one_ch_control_btn_screen);
		TiveUtil.setViewWithClickListener(this, mOnClickListener, R.id.recorder_one_ch_control_btn_speaker);
		TiveUtil.setViewWithClickListener(this, mOnClickListener, R.id.recorder_one_ch_control_btn_layer_pre);
		TiveUtil.setViewWithClickListener(this, mOnClickListener, R.id.recorder_one_ch_control_btn_layer_next);
		TiveUtil.setViewWithClickListener(this, mOnClickListener, R.id.recorder_one_ch_control_btn_mic);
		TiveUtil.setViewWithClickListener(this, mOnClickListener, R.id.recorder_one_ch_control_btn_snap);
		
		// Speaker and mic stay hidden until the device reports support
		setVisibilityControl(R.id.recorder_one_ch_control_btn_speaker, View.INVISIBLE);
		setVisibilityControl(R.id.recorder_one_ch_control_btn_mic, View.INVISIBLE);
		
		// The fields are all false here, so every toggle starts with its *_e background.
		setAbilityControl(R.id.recorder_one_ch_control_btn_status, mStatusView);
		setAbilityControl(R.id.recorder_one_ch_control_btn_speaker, mSpeakerView);
		setAbilityControl(R.id.recorder_one_ch_control_btn_freeze, mFreezeView);
		setAbilityControl(R.id.recorder_one_ch_control_btn_mic, mMicView);
	}
	
	/**
	 * Replaces the top control's layout params with new WRAP_CONTENT ones, so any earlier rules
	 * are dropped; rules apply only if its parent is a RelativeLayout. Landscape puts it left of
	 * the bottom control, aligned to that control's top and the parent bottom. Portrait puts it
	 * above that control, aligned to its right edge and the parent right. Any other orientation
	 * leaves it with no rules.
	 */
	public void setParentOrientation(int orientation) {
		View view = findViewById(R.id.recorder_one_ch_control_top_control);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

		if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
			param.addRule(RelativeLayout.ALIGN_TOP, R.id.recorder_one_ch_control_bottom_control);
			param.addRule(RelativeLayout.LEFT_OF, R.id.recorder_one_ch_control_bottom_control);
			// -1 is RelativeLayout.TRUE, which switches on the parent-alignment rule.
			param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
		} else if(orientation == Configuration.ORIENTATION_PORTRAIT) {
			param.addRule(RelativeLayout.ALIGN_RIGHT, R.id.recorder_one_ch_control_bottom_control);
			param.addRule(RelativeLayout.ABOVE, R.id.recorder_one_ch_control_bottom_control);
			param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
		}
		view.setLayoutParams(param);
	}
}
