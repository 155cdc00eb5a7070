/*
 * Builds a control overlay for one recorder channel: it inflates a layout of buttons, a slide bar
 * and a joystick, and turns their input into native jniRTSP PTZ calls. The constructor clears
 * every field and then inflates the layout with all optional controls hidden. setInitWithSet must
 * be called next: it stores the connection and device identifiers that every later SetControlPTZ
 * call reuses, and it reveals only the controls whose native capability checks succeed. The toggle
 * buttons keep their on/off state in boolean fields, swap their background drawable, and report
 * each click to the registered OnTiveClickListener.
 */
package com.sylelin.tive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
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

public class TiveRecorderOneChGLControlView extends LinearLayout{
	
	private Context mContext;
	private TiveSlideBar mSlideBar;
	private TiveJoystick mJoystick;

	private OnTiveClickListener mListener;

	/**
	 * On/off state of the four toggle buttons. These start false, are flipped by mOnClickListener,
	 * and pick the button background in setAbilityControl.
	 */
	private boolean mStatusView;
	private boolean mSpeakerView;
	private boolean mFreezeView;
	private boolean mMicView;

	/**
	 * Device identifiers stored by setInitWithSet. They are passed unchanged to every jniRTSP
	 * capability and PTZ call, so calls made before setInitWithSet use the zero defaults from
	 * resetData.
	 */
	private int mBrand;
	private int mModelType;
	private int mModel;

	private int mMediaType;
	private int mDeviceChannel;

	/**
	 * Slide and joystick tracking state. mDirection is -1 when no joystick direction has been
	 * sent; the joystick listener relies on that value to decide whether the next direction is
	 * new.
	 */
	private boolean mIsSlideMoving;
	private int mMovedX;
	private int mMovedY;
	private int mDirection;

	private TextView mChannelTextView;
	private int mConnectIdx;

	public TiveRecorderOneChGLControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// resetData sets mContext to null, so it must run before mContext is assigned. initialize
		// runs last because it needs mContext for the inflater. The listener fields are already
		// built by their initializers at this point, so initialize can attach them.
		resetData();

		mContext = context;
		
		initialize();
	}

	public void setOnTiveClickListener(OnTiveClickListener listener) {
		mListener = listener;
	}

	/**
	 * Call after construction. This only makes controls visible; controls whose capability check
	 * fails keep the INVISIBLE state set in initialize. The status button is always hidden (GONE)
	 * at the end.
	 */
	public void setInitWithSet(int connectIdx, 
							   int brand, 
							   int modelType, 
							   int model, 
							   int media, 
							   int deviceChannel, 
							   String name) {
		mConnectIdx = connectIdx;
		
		mBrand = brand;
		mModelType = modelType;
		mModel = model;
		
		mMediaType = media;
		mDeviceChannel = deviceChannel;

		if(Tive.SUCCEEDED(jniRTSP.getInstance().GetEnableAudio(mConnectIdx,
															   mBrand, 
															   mModelType, 
															   mModel, 
															   mMediaType))) {

			setVisibilityControl(R.id.recorder_one_ch_gl_control_btn_speaker, View.VISIBLE);
		}
		
		if(Tive.SUCCEEDED(jniRTSP.getInstance().GetEnableMic(mConnectIdx,
															 mBrand, 
															 mModelType, 
															 mModel, 
															 mMediaType))) {
			
			setVisibilityControl(R.id.recorder_one_ch_gl_control_btn_mic, View.VISIBLE);
		}
		
		if(Tive.SUCCEEDED(jniRTSP.getInstance().GetEnablePTZPanTilt(mConnectIdx,
																	mBrand, 
																	mModelType, 
																	mModel, 
																	mMediaType))) {
			Log.v("TiveDebug", "GetEnablePTZ_PAN_TILT: True");
			mJoystick.setVisibility(View.VISIBLE);
		}
		else {
			Log.v("TiveDebug", "GetEnablePTZ_PAN_TILT: false");
		}

		if(Tive.SUCCEEDED(jniRTSP.getInstance().GetEnablePTZZoom(mConnectIdx,
																 mBrand, 
																 mModelType, 
																 mModel, 
																 mMediaType))) {
			Log.v("TiveDebug", "GetEnablePTZ_ZOOM: True");
			mSlideBar.setVisibility(View.VISIBLE);
		}
		else {
			Log.v("TiveDebug", "GetEnablePTZ_ZOOM: false");
		}
		
		setChannelText(mDeviceChannel, name);
		
		setVisibilityControl(R.id.recorder_one_ch_gl_control_btn_status, View.GONE);
	}

	public boolean isFreezing() {
		return mFreezeView;
	}
	
	/**
	 * Builds the label from the channel number and an optional name, for example ch 3 with name
	 * "Lobby" gives "CH 3 :Lobby", and a null name gives "CH 3". It also overwrites
	 * mDeviceChannel, so later PTZ calls target this channel.
	 */
	public void setChannelText(int ch, String name) {
		mDeviceChannel = ch;
		
		StringBuilder channelString = new StringBuilder();
		channelString.append("CH ");
		channelString.append(Integer.toString(mDeviceChannel));
		if(name != null) {
			channelString.append(" :" + name);
		}

		if(mChannelTextView != null) {
			mChannelTextView.setText(channelString);
		}
	}

	/**
	 * Forces the speaker toggle off and shows its off background without notifying mListener.
	 */
	public void offAbilityAudio() {
		mSpeakerView = false;
		setAbilityControl(R.id.recorder_one_ch_gl_control_btn_speaker, mSpeakerView);
	}

	public void offAbilityMic() {
		mMicView = false;
		setAbilityControl(R.id.recorder_one_ch_gl_control_btn_mic, mMicView);
	}

	/**
	 * Only the seven listed button ids are handled; any other id is logged and ignored. Each call
	 * looks the button up again with findViewById.
	 */
	private void setVisibilityControl(int viewer_control_id, int Visibility) {
		Button control_btn;	

		switch(viewer_control_id) {
		case R.id.recorder_one_ch_gl_control_btn_back:
			control_btn = (Button) findViewById(R.id.recorder_one_ch_gl_control_btn_back);
			control_btn.setVisibility(Visibility);
			break;
		
		case R.id.recorder_one_ch_gl_control_btn_screen:
			control_btn = (Button) findViewById(R.id.recorder_one_ch_gl_control_btn_screen);
			control_btn.setVisibility(Visibility);
			break;
		
		case R.id.recorder_one_ch_gl_control_btn_status:
			control_btn = (Button) findViewById(R.id.recorder_one_ch_gl_control_btn_status);
			control_btn.setVisibility(Visibility);
			break;
		
		case R.id.recorder_one_ch_gl_control_btn_snap:
			control_btn = (Button) findViewById(R.id.recorder_one_ch_gl_control_btn_snap);
			control_btn.setVisibility(Visibility);
			break;
		
		case R.id.recorder_one_ch_gl_control_btn_freeze:
			control_btn = (Button) findViewById(R.id.recorder_one_ch_gl_control_btn_freeze);
			control_btn.setVisibility(Visibility);
			break;

		case R.id.recorder_one_ch_gl_control_btn_mic:
			control_btn = (Button) findViewById(R.id.recorder_one_ch_gl_control_btn_mic);
			control_btn.setVisibility(Visibility);
			break;
		
		case R.id.recorder_one_ch_gl_control_btn_speaker:
			control_btn = (Button) findViewById(R.id.recorder_one_ch_gl_control_btn_speaker);
			control_btn.setVisibility(Visibility);
			break;
		
		default:
			TiveLog.print("setVisibilityControl: default!!!!");
			break;
		}
	}

	/**
	 * true selects the button's normal drawable and false selects its "_e" drawable. Only the
	 * status, freeze, mic and speaker buttons have cases; back, screen and snap fall to the logged
	 * default.
	 */
	private void setAbilityControl(int viewer_control_id, boolean Ability) {
		Button control_btn;
		
		switch(viewer_control_id) {
		case R.id.recorder_one_ch_gl_control_btn_status:
			control_btn = (Button) findViewById(R.id.recorder_one_ch_gl_control_btn_status);
			if(Ability) {
				control_btn.setBackgroundResource(R.drawable.button_status);
			}
			else {
				control_btn.setBackgroundResource(R.drawable.status_e);
			}
			break;
		
		case R.id.recorder_one_ch_gl_control_btn_freeze:
			control_btn = (Button) findViewById(R.id.recorder_one_ch_gl_control_btn_freeze);
			if(Ability) {
				control_btn.setBackgroundResource(R.drawable.button_freeze);
			}
			else {
				control_btn.setBackgroundResource(R.drawable.freeze_e);
			}
			break;

		case R.id.recorder_one_ch_gl_control_btn_mic:
			control_btn = (Button) findViewById(R.id.recorder_one_ch_gl_control_btn_mic);
			if(Ability) {
				control_btn.setBackgroundResource(R.drawable.button_mic);
			}
			else {
				control_btn.setBackgroundResource(R.drawable.mic_e);
			}
			break;
		
		case R.id.recorder_one_ch_gl_control_btn_speaker:
			control_btn = (Button) findViewById(R.id.recorder_one_ch_gl_control_btn_speaker);
			if(Ability) {
				control_btn.setBackgroundResource(R.drawable.button_speaker);
			}
			else {
				control_btn.setBackgroundResource(R.drawable.speaker_e);
			}
			break;
		
		default:	
			TiveLog.print("setAbilityControl: default!!!!");
			break;
		}
	}

	/**
	 * Clears the moving flag first, so the next non-zero slide value is treated as the start of a
	 * new movement. It then sends command code 9 with zero arguments.
	 */
	private void stopSlide() {
		mIsSlideMoving = false;
		
		jniRTSP.getInstance().SetControlPTZ(mConnectIdx,
										    mBrand, 
											mModelType, 
											mModel, 
											mMediaType, 
											9, 
											0, 
											0, 
											mDeviceChannel);
	}

	/**
	 * Sends code 0 with zero arguments, then resets mDirection to -1 so that any valid direction
	 * reported after this is sent again.
	 */
	private void stopJoystick() {
		jniRTSP.getInstance().SetControlPTZ(mConnectIdx,
										    mBrand, 
											mModelType, 
											mModel, 
											mMediaType, 
											0, 
											0, 
											0, 
											mDeviceChannel);
		
		jniRTSP.getInstance().SetControlPTZ(mConnectIdx,
										    mBrand,
											mModelType,
											mModel,
											mMediaType,
											0,
											0,
											0,
											mDeviceChannel);
		
		mDirection = -1;
	}

	private OnTiveSlideBarListener mOnTiveSlideBarListener = new OnTiveSlideBarListener() {

		@Override
		public void OnSlideReturnedToCenter() {
			stopSlide();
		}

		@Override
		public void OnSlideReleased() {
			stopSlide();
		}

		// A value of 0 stops only a movement already in progress; 0 while idle is ignored.
		// Non-zero values are not deduplicated. For example, the sequence 0, -5, -7, 0 sends
		// nothing, then 10, then 10 again, then 9.
		@Override
		public void OnSlideMoved(int value) {
			if(mIsSlideMoving) {
				if(value == 0) {
					stopSlide();
					return;
				}
			}
			else if(value == 0) {
				return;
			}

			mIsSlideMoving = true;

			if(value < 0) {
				jniRTSP.getInstance().SetControlPTZ(mConnectIdx,
													mBrand, 
													mModelType, 
													mModel, 
													mMediaType, 
													10, 
													0, 
													0, 
													mDeviceChannel);
			}
			else if(value > 0) {
				jniRTSP.getInstance().SetControlPTZ(mConnectIdx,
													mBrand, 
													mModelType, 
													mModel, 
													mMediaType, 
													11, 
													0, 
													0, 
													mDeviceChannel);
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

		// A command is sent only when the pointer is active, the coordinates changed, and the
		// computed direction differs from the last one sent and is non-negative. A negative
		// direction leaves mDirection unchanged. So directions 2, 2, -1, 2 send only once, for the
		// first 2.
		@Override
		public void OnJoystickMoved(TiveJoystick joystick, int x, int y) {
			if(mJoystick == null) {
				return;
			}

			if(mJoystick.getPointerId() != -1) {
				if(mMovedX != x || mMovedY != y) {
					mMovedX = x;
					mMovedY = y;

					int direction = mJoystick.getDirection(mMovedX, mMovedY);

					if(mDirection != direction) {
						if(direction >= 0) {
							mDirection = direction;

							jniRTSP.getInstance().SetControlPTZ(mConnectIdx,
																mBrand, 
																mModelType,
																mModel, 
																mMediaType, 
																mDirection, 
																1, 
																0, 
																mDeviceChannel);
							jniRTSP.getInstance().SetControlPTZ(mConnectIdx,
																mBrand,
																mModelType,
																mModel, 
																mMediaType, 
																mDirection, 
																1, 
																0, 
																mDeviceChannel);
						}
					}
				}
			}
		}
	};

	/**
	 * Sets every field to its starting value. mDeviceChannel starts at 1, not 0, and mDirection
	 * starts at the -1 "nothing sent" marker.
	 */
	private void resetData() {
		mContext = null;
		mSlideBar = null;
		mJoystick = null;
		mListener = null;

		mStatusView = false;
		mSpeakerView = false;
		mFreezeView = false;
		mMicView = false;
		
		mBrand = 0;
		mModelType = 0;
		mModel = 0;
		
		mMediaType = 0;
		mDeviceChannel = 1;
		
		mIsSlideMoving = false;
		mMovedX = 0;
		mMovedY = 0;
		mDirection = -1;

		mChannelTextView = null;
		
		mConnectIdx = 0;
	}

	private void initialize() {
		// Inflates with this view as the attached root, so every findViewById below searches the
		// inflated children.
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.recorder_one_ch_gl_control, this, true);
		
		mSlideBar = (TiveSlideBar) findViewById(R.id.recorder_one_ch_gl_control_slidebar);
		mSlideBar.setOnTiveSlideBarListener(mOnTiveSlideBarListener);
		mSlideBar.setVisibility(INVISIBLE);

		mJoystick = (TiveJoystick) findViewById(R.id.recorder_one_ch_gl_control_joystick);
		mJoystick.setOnTiveJostickListener(mOnTiveJoystickListener);
		mJoystick.setVisibility(INVISIBLE);

		mChannelTextView = (TextView) findViewById(R.id.recorder_one_ch_gl_control_textview_ch);

		TiveUtil.setViewWithClickListener(this, mOnClickListener, R.id.recorder_one_ch_gl_control_btn_back);
		TiveUtil.setViewWithClickListener(this, mOnClickListener, R.id.recorder_one_ch_gl_control_btn_freeze);
		TiveUtil.setViewWithClickListener(this, mOnClickListener, R.id.recorder_one_ch_gl_control_btn_status);
		TiveUtil.setViewWithClickListener(this, mOnClickListener, R.id.recorder_one_ch_gl_control_btn_screen);
		TiveUtil.setViewWithClickListener(this, mOnClickListener, R.id.recorder_one_ch_gl_control_btn_speaker);
		TiveUtil.setViewWithClickListener(this, mOnClickListener, R.id.recorder_one_ch_gl_control_btn_layer_pre);
		TiveUtil.setViewWithClickListener(this, mOnClickListener, R.id.recorder_one_ch_gl_control_btn_layer_next);
		TiveUtil.setViewWithClickListener(this, mOnClickListener, R.id.recorder_one_ch_gl_control_btn_mic);
		TiveUtil.setViewWithClickListener(this, mOnClickListener, R.id.recorder_one_ch_gl_control_btn_snap);

		// The speaker, mic, slide bar and joystick start hidden; setInitWithSet reveals them
		// depending on the native capability checks.
		setVisibilityControl(R.id.recorder_one_ch_gl_control_btn_speaker, View.INVISIBLE);
		setVisibilityControl(R.id.recorder_one_ch_gl_control_btn_mic, View.INVISIBLE);

		// Applies the initial all-false backgrounds so each toggle button's drawable matches its
		// state field from the start.
		setAbilityControl(R.id.recorder_one_ch_gl_control_btn_status, mStatusView);
		setAbilityControl(R.id.recorder_one_ch_gl_control_btn_speaker, mSpeakerView);
		setAbilityControl(R.id.recorder_one_ch_gl_control_btn_freeze, mFreezeView);
		setAbilityControl(R.id.recorder_one_ch_gl_control_btn_mic, mMicView);
	}

	private OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int viewID = v.getId();
			// status stays 0 for the back, screen, snap and layer buttons. The listener is still
			// called for them, with the view id and 0.
			int status = 0;
			
			switch(viewID) {
			case R.id.recorder_one_ch_gl_control_btn_status:
				// Each toggle flips its field, redraws the button, and converts the new boolean
				// into the status passed to mListener.
				mStatusView = mStatusView ? false : true;
				setAbilityControl(viewID, mStatusView);
				status = Tive.SUCCEEDED(mStatusView);
				break;

			case R.id.recorder_one_ch_gl_control_btn_speaker:
				mSpeakerView = mSpeakerView ? false : true;
				setAbilityControl(viewID, mSpeakerView);
				status = Tive.SUCCEEDED(mSpeakerView);
				break;

			case R.id.recorder_one_ch_gl_control_btn_freeze:
				mFreezeView = mFreezeView ? false : true;
				setAbilityControl(viewID, mFreezeView);
				status = Tive.SUCCEEDED(mFreezeView);
				break;

			case R.id.recorder_one_ch_gl_control_btn_mic:
				mMicView = mMicView ? false : true;
				setAbilityControl(viewID, mMicView);
				status = Tive.SUCCEEDED(mMicView);
				break;
			}

			if(mListener != null) {
				mListener.onTiveClick(viewID, status);
			}
		}
	};

	/**
	 * Replaces the top control's layout params entirely, so earlier rules are dropped. An
	 * orientation that is neither landscape nor portrait leaves the params with no rules.
	 */
	public void setParentOrientation(int orientation) {
		View main = findViewById(R.id.recorder_one_ch_gl_control_top_control);
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 
																			 RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		if(orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
			params.addRule(RelativeLayout.ALIGN_TOP, R.id.recorder_one_ch_gl_control_bottom_control);
			params.addRule(RelativeLayout.LEFT_OF, R.id.recorder_one_ch_gl_control_bottom_control);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		}
		else if(orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT) {
			params.addRule(RelativeLayout.ALIGN_RIGHT, R.id.recorder_one_ch_gl_control_bottom_control);
			params.addRule(RelativeLayout.ABOVE, R.id.recorder_one_ch_gl_control_bottom_control);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		}

		main.setLayoutParams(params);
	}
	
	/**
	 * Clears the freeze toggle only if it is on and updates its background. mListener is not
	 * notified.
	 */
	public void stopFreeze() {
		if(mFreezeView) {
			mFreezeView = false;
			setAbilityControl(R.id.recorder_one_ch_gl_control_btn_freeze, mFreezeView);
		}
	}


}
