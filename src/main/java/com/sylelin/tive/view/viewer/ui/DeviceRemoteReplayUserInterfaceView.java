/*
 * Builds the control overlay for remote replay: a back button, nine playback buttons, search, clip
 * and snapshot buttons, and a time text field. The constructor inflates the layout, binds the
 * controls, gives each one a fixed numeric id and clears the time text. Callers attach one shared
 * click listener and pass the ids to the visibility and on/off methods, which ignore any id they
 * do not know. setOnOffButton changes only the backgrounds of the nine playback buttons (ids 51 to
 * 59). The orientation method moves the two upper button groups around a different anchor in each
 * orientation.
 */
package com.sylelin.tive.view.viewer.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylelin.tive.R;
import com.sylelin.tive.activity.device.interfaces.DeviceRemoteReplayUserInterface;
import com.sylelin.tive.applib.util.AppLibLog;

public class DeviceRemoteReplayUserInterfaceView extends RelativeLayout
		implements DeviceRemoteReplayUserInterface {

	private Context mContext = null;

	private Button mBackButton = null;
	private Button mBackwardPlayButton = null;
	private Button mBackwardStepButton = null;
	private Button mPauseButton = null;
	private Button mForwardStepButton = null;
	private Button mForwardPlayButton = null;
	private Button mGotoFirstButton = null;
	private Button mFastBackwardPlayButton = null;
	private Button mFastForwardPlayButton = null;
	private Button mGotoLastButton = null;

	private Button mSearchButton = null;
	private Button mClipButton = null;
	private Button mSnapshotButton = null;

	private TextView mTimeTextView = null;

	/**
	 * Only the XML-inflation constructor exists. mContext has to be set before initMemberView uses
	 * it to get the inflater.
	 */
	public DeviceRemoteReplayUserInterfaceView(Context context,
			AttributeSet attrs) {
		super(context, attrs);

		AppLibLog.debug("Constructor", false);

		mContext = context;

		initMemberObject();

		initMemberView();
	}

	private void initMemberObject() {

	}

	private void initMemberView() {

		LayoutInflater layoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// attachToRoot set to true adds the inflated controls under this view, so the findViewById
		// lookups below can find them.
		layoutInflater.inflate(R.layout.view_device_remote_replay_user_interface, this,
				true);

		mBackButton = (Button) findViewById(R.id.backButton);

		mBackwardPlayButton = (Button) findViewById(R.id.backwardPlayButton);
		
		mBackwardStepButton = (Button) findViewById(R.id.backwardStepButton);

		mPauseButton = (Button) findViewById(R.id.pauseButton);
		
		mForwardStepButton = (Button) findViewById(R.id.forwardStepButton);
		
		mForwardPlayButton = (Button) findViewById(R.id.forwardPlayButton);
		
		mGotoFirstButton = (Button) findViewById(R.id.gotoFirstButton);
		
		mFastBackwardPlayButton = (Button) findViewById(R.id.fastBackwardPlayButton);
		
		mFastForwardPlayButton = (Button) findViewById(R.id.fastForwardPlayButton);
		
		mGotoLastButton = (Button) findViewById(R.id.gotoLastButton);

		mSearchButton = (Button) findViewById(R.id.searchButton);

		mClipButton = (Button) findViewById(R.id.clipButton);

		mSnapshotButton = (Button) findViewById(R.id.snapshotButton);
		
		mTimeTextView = (TextView) findViewById(R.id.timeTextView);

		// Fixed ids by which click listeners and the methods below tell the controls apart
		mBackButton.setId(31);

		mBackwardPlayButton.setId(53);
		
		mBackwardStepButton.setId(54);

		mPauseButton.setId(55);
		
		mForwardStepButton.setId(56);

		mForwardPlayButton.setId(57);
		
		mGotoFirstButton.setId(51);
		
		mFastBackwardPlayButton.setId(52);
		
		mFastForwardPlayButton.setId(58);
		
		mGotoLastButton.setId(59);

		mSearchButton.setId(41);

		mClipButton.setId(42);

		mSnapshotButton.setId(43);
		
		// Starts with an empty time label until setTimeText is called.
		mTimeTextView.setText("");
		
	}

	/**
	 * One listener handles all thirteen buttons. It has to use the ids set above to tell which one
	 * was clicked.
	 */
	@Override
	public void setOnButtonClickListener(OnClickListener listener) {
		mBackButton.setOnClickListener(listener);
		
		mBackwardPlayButton.setOnClickListener(listener);
		
		mBackwardStepButton.setOnClickListener(listener);
		
		mPauseButton.setOnClickListener(listener);
		
		mForwardStepButton.setOnClickListener(listener);
		
		mForwardPlayButton.setOnClickListener(listener);
		
		mGotoFirstButton.setOnClickListener(listener);
		
		mFastBackwardPlayButton.setOnClickListener(listener);
		
		mFastForwardPlayButton.setOnClickListener(listener);
		
		mGotoLastButton.setOnClickListener(listener);
		
		mSearchButton.setOnClickListener(listener);

		mClipButton.setOnClickListener(listener);

		mSnapshotButton.setOnClickListener(listener);
		
	}


	/**
	 * An unknown id matches no case, so no view changes.
	 */
	@Override
	public void setChildViewVisibility(int viewId, int visibility) {
		switch (viewId) {
		case 31:
			mBackButton.setVisibility(visibility);

			break;

		case 53:
			mBackwardPlayButton.setVisibility(visibility);

			break;
		case 54:
			mBackwardStepButton.setVisibility(visibility);

			break;
		case 55:
			mPauseButton.setVisibility(visibility);

			break;
		case 56:
			mForwardStepButton.setVisibility(visibility);

			break;
		case 57:
			mForwardPlayButton.setVisibility(visibility);

			break;
		case 51:
			mGotoFirstButton.setVisibility(visibility);

			break;
		case 52:
			mFastBackwardPlayButton.setVisibility(visibility);

			break;
		case 58:
			mFastForwardPlayButton.setVisibility(visibility);

			break;
		case 59:
			mGotoLastButton.setVisibility(visibility);

			break;

		case 41:
			mSearchButton.setVisibility(visibility);

			break;

		case 42:
			mClipButton.setVisibility(visibility);

			break;

		case 43:
			mSnapshotButton.setVisibility(visibility);

			break;

		default:
			break;

		}
	}

	/**
	 * Changes only this view's own visibility, so child visibilities are kept for when the overlay
	 * is shown again.
	 */
	@Override
	public void setAllGone(boolean isGone) {
		if (isGone) {
			setVisibility(View.GONE);
		} else {
			setVisibility(View.VISIBLE);
		}
	}

	/**
	 * isShown() is also false when an ancestor is hidden or the view is detached. A true result
	 * therefore does not always mean setAllGone(true) was called.
	 */
	@Override
	public boolean getAllGone() {
		boolean ret = false;

		if (isShown()) {
			ret = false;
		} else {
			ret = true;
		}

		return ret;
	}

	/**
	 * Portrait places the left and right groups on either side of dummyCenter. Landscape places
	 * them around bottomLinearLayout, in both cases aligned to that anchor's bottom. New params
	 * are built on every call, so rules from the other orientation are not kept.
	 */
	@Override
	public void setOrientationLayout(boolean isPortrait) {
		LinearLayout aboveLeftLinearLayout = (LinearLayout) findViewById(R.id.aboveLeftLinearLayout);

		LinearLayout aboveRightLinearLayout = (LinearLayout) findViewById(R.id.aboveRightLinearLayout);

		RelativeLayout.LayoutParams relativeLayoutParamsLeft = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		RelativeLayout.LayoutParams relativeLayoutParamsRight = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		if (isPortrait) {
			relativeLayoutParamsLeft.addRule(RelativeLayout.LEFT_OF,
					R.id.dummyCenter);
			relativeLayoutParamsLeft.addRule(RelativeLayout.ALIGN_BOTTOM,
					R.id.dummyCenter);
			
			relativeLayoutParamsRight.addRule(RelativeLayout.RIGHT_OF,
					R.id.dummyCenter);
			relativeLayoutParamsRight.addRule(RelativeLayout.ALIGN_BOTTOM,
					R.id.dummyCenter);
			
		} else {
			relativeLayoutParamsLeft.addRule(RelativeLayout.LEFT_OF,
					R.id.bottomLinearLayout);
			relativeLayoutParamsLeft.addRule(RelativeLayout.ALIGN_BOTTOM,
					R.id.bottomLinearLayout);
			
			relativeLayoutParamsRight.addRule(RelativeLayout.RIGHT_OF,
					R.id.bottomLinearLayout);
			relativeLayoutParamsRight.addRule(RelativeLayout.ALIGN_BOTTOM,
					R.id.bottomLinearLayout);
		}

		aboveLeftLinearLayout.setLayoutParams(relativeLayoutParamsLeft);
		aboveRightLinearLayout.setLayoutParams(relativeLayoutParamsRight);
	}
	
	/**
	 * isOn switches a playback button to its fixed "on" drawable, and false restores its normal
	 * background. Several buttons can be on at once, because this method changes only the button
	 * whose id it is given.
	 */
	@Override
	public void setOnOffButton(int viewId, boolean isOn) {
		
		switch (viewId) {
		
			// For example, setOnOffButton(51, true) gives the go-to-first button the p_gf_b_d
			// background.
			case 51:{
				if (isOn) {			
					mGotoFirstButton.setBackgroundResource(R.drawable.p_gf_b_d);
				}else {
					mGotoFirstButton.setBackgroundResource(R.drawable.btn_playback_goto_first);
				}
				
				break;
			}
			case 52:{
				if (isOn) {			
					mFastBackwardPlayButton.setBackgroundResource(R.drawable.p_fb_b_d);
				}else {
					mFastBackwardPlayButton.setBackgroundResource(R.drawable.btn_playback_fast_backward_play);
				}
				
				break;
			}
			case 53:{
				if (isOn) {			
					mBackwardPlayButton.setBackgroundResource(R.drawable.p_bw_b_d);
				}else {
					mBackwardPlayButton.setBackgroundResource(R.drawable.btn_playback_backward_play);
				}
				
				break;
			}
			case 54:{
				if (isOn) {			
					mBackwardStepButton.setBackgroundResource(R.drawable.p_bws_b_d);
				}else {
					mBackwardStepButton.setBackgroundResource(R.drawable.btn_playback_backward_step);
				}
				
				break;
			}
			case 55:{
				if (isOn) {			
					mPauseButton.setBackgroundResource(R.drawable.p_ps_b_d);
				}else {
					mPauseButton.setBackgroundResource(R.drawable.btn_playback_pause);
				}
				
				break;
			}
			case 56:{
				if (isOn) {			
					mForwardStepButton.setBackgroundResource(R.drawable.p_fws_b_d);
				}else {
					mForwardStepButton.setBackgroundResource(R.drawable.btn_playback_forward_step);
				}
				
				break;
			}
			case 57:{
				if (isOn) {			
					mForwardPlayButton.setBackgroundResource(R.drawable.p_fw_b_d);
				}else {
					mForwardPlayButton.setBackgroundResource(R.drawable.btn_playback_forward_play);
				}
				
				break;
			}
			case 58:{
				if (isOn) {			
					mFastForwardPlayButton.setBackgroundResource(R.drawable.p_ff_b_d);
				}else {
					mFastForwardPlayButton.setBackgroundResource(R.drawable.btn_playback_fast_forward_play);
				}
				
				break;
			}
			case 59:{
				if (isOn) {			
					mGotoLastButton.setBackgroundResource(R.drawable.p_gl_b_d);
				}else {
					mGotoLastButton.setBackgroundResource(R.drawable.btn_playback_goto_last);
				}
				
				break;
			}
			
			// Back, search, clip and snapshot ids, and unknown ids, fall through here without
			// changing any view.
			default:
				break;
		
		}
	
	}
	
	
	/**
	 * The string is shown exactly as given. The view does no formatting of its own.
	 */
	@Override
	public void setTimeText(String timeString) {
		mTimeTextView.setText(timeString);
	}


}
