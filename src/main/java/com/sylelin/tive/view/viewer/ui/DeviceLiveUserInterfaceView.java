/*
 * Builds the on-screen controls for a live device view: a joystick, a slide bar, buttons, toggle
 * buttons and a status bar with text fields. The constructor inflates the layout, binds every
 * control and gives each one a fixed numeric id. Callers then attach listeners and pass those ids
 * to the visibility, checked-state and blink methods. Any id that matches no case is ignored, and
 * the getter returns false for it. The blink state of the record button lives in a
 * ToggleButtonBlink object kept in that button's tag, which the two blink methods share. The
 * status setters build their text from string resources plus formatted numbers.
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
import android.widget.ToggleButton;

import com.sylelin.tive.R;
import com.sylelin.tive.activity.device.interfaces.DeviceLiveUserInterface;
import com.sylelin.tive.applib.util.AppLibLog;
import com.sylelin.tive.listener.OnTiveJoystickListener;
import com.sylelin.tive.listener.OnTiveSlideBarListener;
import com.sylelin.tive.util.TiveUtil;
import com.sylelin.tive.view.TiveJoystick;
import com.sylelin.tive.view.TiveSlideBar;

import java.text.DecimalFormat;

public class DeviceLiveUserInterfaceView extends RelativeLayout implements
		DeviceLiveUserInterface {

	private Context mContext = null;

	private TiveJoystick mTiveJoystick = null;
	private TiveSlideBar mTiveSlideBar = null;
	private Button mBackButton = null;
	private Button mAdvancedButton = null;
	private ToggleButton mRecordToggleButton = null;
	private Button mSmartFocusButton = null;
	private ToggleButton mMicToggleButton = null;
	private ToggleButton mLightToggleButton = null;
	private Button mSnapshotButton = null;
	private ToggleButton mFreezeToggleButton = null;
	private ToggleButton mStatusToggleButton = null;
	private Button mScaleButton = null;
	private ToggleButton mSpeakerToggleButton = null;
	private RelativeLayout mStatusBarRelativeLayout = null;
	private TextView mDataBaseNameTextView = null;
	private TextView mDeviceNameTextView = null;
	private TextView mVideoBpsTextView = null;
	private TextView mFpsTextView = null;
	private TextView mRecordTextView = null;
	private TextView mAudioBpsTextView = null;
	private TextView mResolutionTextView = null;
	
	/**
	 * Blink state for the record toggle button. The mode flag says whether blinking is on, and the
	 * status flag says which of the two background drawables was applied last.
	 */
	private class ToggleButtonBlink{
		private boolean mIsBlinkMode = false;
		private boolean mIsBlinkStatus = false;
	}

	/**
	 * Only the XML-inflation constructor exists. mContext must be set before initMemberView,
	 * because that method takes the layout inflater from it.
	 */
	public DeviceLiveUserInterfaceView(Context context, AttributeSet attrs) {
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

		// With attachToRoot set to true, the inflated controls become children of this view, so
		// the findViewById calls below search this subtree.
		layoutInflater.inflate(R.layout.view_device_live_user_interface, this,
				true);

		mTiveJoystick = (TiveJoystick) findViewById(R.id.tiveJoystick);
		
		mTiveSlideBar = (TiveSlideBar) findViewById(R.id.tiveSlideBar);
		
		mBackButton = (Button) findViewById(R.id.backButton);

		mAdvancedButton = (Button) findViewById(R.id.advancedButton);

		mRecordToggleButton = (ToggleButton) findViewById(R.id.recordToggleButton);

		mSmartFocusButton = (Button) findViewById(R.id.smartFocusButton);

		mMicToggleButton = (ToggleButton) findViewById(R.id.micToggleButton);
		
		mLightToggleButton = (ToggleButton) findViewById(R.id.lightToggleButton);

		mSnapshotButton = (Button) findViewById(R.id.snapshotButton);

		mFreezeToggleButton = (ToggleButton) findViewById(R.id.freezeToggleButton);

		mStatusToggleButton = (ToggleButton) findViewById(R.id.statusToggleButton);

		mScaleButton = (Button) findViewById(R.id.scaleButton);
		
		mSpeakerToggleButton = (ToggleButton) findViewById(R.id.speakerToggleButton);

		mStatusBarRelativeLayout = (RelativeLayout) findViewById(R.id.statusBarRelativeLayout);

		mDataBaseNameTextView = (TextView) findViewById(R.id.dataBaseNameTextView);

		mDeviceNameTextView = (TextView) findViewById(R.id.deviceNameTextView);

		mVideoBpsTextView = (TextView) findViewById(R.id.videoBpsTextView);

		mFpsTextView = (TextView) findViewById(R.id.fpsTextView);

		mRecordTextView = (TextView) findViewById(R.id.recordTextView);

		mAudioBpsTextView = (TextView) findViewById(R.id.audioBpsTextView);
		
		mResolutionTextView = (TextView) findViewById(R.id.resolutionTextView);

		// Fixed ids by which click listeners and the methods below tell the controls apart
		mBackButton.setId(31);

		mRecordToggleButton.setId(61);

		mAdvancedButton.setId(32);

		mSmartFocusButton.setId(35);

		mMicToggleButton.setId(65);

		mLightToggleButton.setId(66);

		mSnapshotButton.setId(33);

		mFreezeToggleButton.setId(62);

		mStatusToggleButton.setId(63);

		mScaleButton.setId(34);
		
		mSpeakerToggleButton.setId(64);

		mStatusBarRelativeLayout.setId(71);
		
		// One blink object is created per view and stored as the record button's tag. The blink
		// methods cast getTag() without a null check, so they depend on this having run.
		ToggleButtonBlink toggleButtonBlink = new ToggleButtonBlink();
		
		mRecordToggleButton.setTag(toggleButtonBlink);
		
	}

	/**
	 * Forwards the listener to the joystick if the layout supplied one. The joystick and slide bar
	 * are left out of setOnButtonClickListener.
	 */
	@Override
	public void setOnTiveJostickListener(OnTiveJoystickListener listener) {
		if (mTiveJoystick != null) {
			mTiveJoystick.setOnTiveJostickListener(listener);
		}
	}

	@Override
	public void setOnTiveSlideBarListener(OnTiveSlideBarListener listener) {
		if (mTiveSlideBar != null) {
			mTiveSlideBar.setOnTiveSlideBarListener(listener);
		}
	}
	
	/**
	 * One listener receives clicks from all eleven buttons and toggle buttons. It can tell them
	 * apart through the ids set in initMemberView.
	 */
	@Override
	public void setOnButtonClickListener(OnClickListener listener) {
		mBackButton.setOnClickListener(listener);
		
		mAdvancedButton.setOnClickListener(listener);

		mRecordToggleButton.setOnClickListener(listener);

		mSmartFocusButton.setOnClickListener(listener);

		mMicToggleButton.setOnClickListener(listener);
		
		mLightToggleButton.setOnClickListener(listener);
		
		mSnapshotButton.setOnClickListener(listener);

		mFreezeToggleButton.setOnClickListener(listener);

		mStatusToggleButton.setOnClickListener(listener);

		mScaleButton.setOnClickListener(listener);
		
		mSpeakerToggleButton.setOnClickListener(listener);
	}

	/**
	 * Ids 11 and 12 are never assigned by setId. They serve only as switch keys for the joystick
	 * and slide bar. Unknown ids leave all views unchanged.
	 */
	@Override
	public void setChildViewVisibility(int viewId, int visibility) {
		switch (viewId) {
		case 11:
			mTiveJoystick.setVisibility(visibility);
			
			break;
		case 12:
			mTiveSlideBar.setVisibility(visibility);
			
			break;
		case 31:
			mBackButton.setVisibility(visibility);

			break;
		case 32:
			mAdvancedButton.setVisibility(visibility);

			break;
		case 61:
			mRecordToggleButton.setVisibility(visibility);

			break;
		case 35:
			mSmartFocusButton.setVisibility(visibility);

			break;
		case 65:
			mMicToggleButton.setVisibility(visibility);

			break;
		case 66:
			mLightToggleButton.setVisibility(visibility);

			break;
		case 33:
			mSnapshotButton.setVisibility(visibility);

			break;
		case 62:
			mFreezeToggleButton.setVisibility(visibility);

			break;
		case 63:
			mStatusToggleButton.setVisibility(visibility);

			break;
		case 34:
			mScaleButton.setVisibility(visibility);

			break;
		case 64:
			mSpeakerToggleButton.setVisibility(visibility);

			break;
		case 71:
			mStatusBarRelativeLayout.setVisibility(visibility);

			break;
		default:
			break;

		}
	}

	/**
	 * Hides or shows the whole overlay by setting this view's own visibility. The per-child
	 * visibilities are left as they are.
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
	 * Uses isShown(), which is false when this view or any ancestor is not visible, or when it is
	 * not attached to a window. It can therefore return true even after setAllGone(false).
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
	 * Each call builds fresh wrap-content params, so rules from the previous orientation do not
	 * carry over. Any params from XML are replaced. Portrait puts the upper row above the bottom
	 * row, aligned right. Landscape puts it to the left of the bottom row, aligned to its top.
	 */
	@Override
	public void setOrientationLayout(boolean isPortrait) {
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.aboveLinearLayout);

		RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		if (isPortrait) {
			relativeLayoutParams.addRule(RelativeLayout.ABOVE,
					R.id.bottomLinearLayout);
			relativeLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT,
					R.id.bottomLinearLayout);
		} else {
			relativeLayoutParams.addRule(RelativeLayout.LEFT_OF,
					R.id.bottomLinearLayout);
			relativeLayoutParams.addRule(RelativeLayout.ALIGN_TOP,
					R.id.bottomLinearLayout);
		}

		linearLayout.setLayoutParams(relativeLayoutParams);
	}

	/**
	 * Only the six toggle button ids are read. Plain button ids and unknown ids give false.
	 */
	@Override
	public boolean getChildToggleButtonChecked(int viewId) {
		boolean ret = false;

		switch (viewId) {
		case 61:
			ret = mRecordToggleButton.isChecked();

			break;
		case 65:
			ret = mMicToggleButton.isChecked();

			break;
		case 66:
			ret = mLightToggleButton.isChecked();

			break;
		case 62:
			ret = mFreezeToggleButton.isChecked();

			break;
		case 63:
			ret = mStatusToggleButton.isChecked();

			break;
		case 64:
			ret = mSpeakerToggleButton.isChecked();

			break;
		default:
			break;

		}

		return ret;
	}

	@Override
	public void setChildToggleButtonChecked(int viewId, boolean checked) {
		switch (viewId) {
		case 61:
			mRecordToggleButton.setChecked(checked);

			break;
		case 65:
			mMicToggleButton.setChecked(checked);

			break;
		case 66:
			mLightToggleButton.setChecked(checked);

			break;
		case 62:
			mFreezeToggleButton.setChecked(checked);

			break;
		case 63:
			mStatusToggleButton.setChecked(checked);

			break;
		case 64:
			mSpeakerToggleButton.setChecked(checked);

			break;
		default:
			break;

		}
	}

	/**
	 * Only the record button (61) supports blinking. Turning it on shows new_record_d with status
	 * false. Turning it off clears both flags and restores the toggle_btn_record background.
	 */
	@Override
	public void setChildToggleButtonBlinkMode(int viewId, boolean isOn) {
		switch (viewId) {
		
			case 61:{
				ToggleButtonBlink toggleButtonBlink = (ToggleButtonBlink)mRecordToggleButton.getTag();
								
				if (!isOn) {
					
					toggleButtonBlink.mIsBlinkMode = false;
					
					toggleButtonBlink.mIsBlinkStatus = false;
					
					mRecordToggleButton.setBackgroundResource(R.drawable.toggle_btn_record);
					
				}else {
					toggleButtonBlink.mIsBlinkMode = true;
					
					toggleButtonBlink.mIsBlinkStatus = false;
					
					mRecordToggleButton.setBackgroundResource(R.drawable.new_record_d);
					
				}
				
				break;
			}
		
			default:
				break;

		}
	}
	
	/**
	 * Each call in blink mode flips the status and applies the matching drawable. For example,
	 * after blink mode is turned on, the first call sets status true and reapplies new_record_d,
	 * so no change is visible yet. The second call switches to toggle_btn_record. Calls outside
	 * blink mode do nothing.
	 */
	@Override
	public void toggleChildToggleButtonBlinkStatus(int viewId) {
		switch (viewId) {
		
		case 61:{
			ToggleButtonBlink toggleButtonBlink = (ToggleButtonBlink)mRecordToggleButton.getTag();
							
			if (toggleButtonBlink.mIsBlinkMode) {
				
				toggleButtonBlink.mIsBlinkStatus = !toggleButtonBlink.mIsBlinkStatus;
				
				if (toggleButtonBlink.mIsBlinkStatus) {
					mRecordToggleButton.setBackgroundResource(R.drawable.new_record_d);
				}else {
					mRecordToggleButton.setBackgroundResource(R.drawable.toggle_btn_record);
					
				}				
			}
			
			break;
		}
	
		default:
			break;

		}
	}
	

	@Override
	public void setDataBaseName(String sting) {
		mDataBaseNameTextView.setText(sting);
	}

	@Override
	public void setDeviceName(String sting) {
		mDeviceNameTextView.setText(sting);
	}

	/**
	 * Divides by 1024 using integer division, so 524288 shows as 512 Kbps and any value below 1024
	 * shows as 0.
	 */
	@Override
	public void setVideoBps(int videoBps) {
		String string = mContext.getResources().getString(
				R.string.text_tiveviewer_status_videobps)
				+ ": " + videoBps / 1024 + "Kbps";

		mVideoBpsTextView.setText(string);
	}

	@Override
	public void setAudioBps(int audioBps) {
		String string = mContext.getResources().getString(
				R.string.text_tiveviewer_status_audiobps)
				+ ": " + audioBps / 1024 + "Kbps";

		mAudioBpsTextView.setText(string);
	}

	@Override
	public void setFps(int fps) {
		String string = mContext.getResources().getString(
				R.string.text_tiveviewer_status_fps)
				+ ": " + fps;

		mFpsTextView.setText(string);
	}

	/**
	 * Joins width and height after the label, for example 1280 and 720 give "<label>:1280 x 720".
	 */
	@Override
	public void setResolution(int width, int height) {
		String string = mContext.getResources().getString(
				R.string.text_tiveviewer_status_res)
				+ ":" + width + " x " + height;
		
		mResolutionTextView.setText(string);		
	}

	@Override
	public void setRecordSize(int recordSize) {

		// Values of zero or below leave the previous record text unchanged.
		if (recordSize > 0) {
			long freeSize = TiveUtil.getAvailableExternalStorageSize();

			// The free size is divided by 1024 twice, for example 3221225472 becomes 3072. The
			// record size is divided only once, and both are labelled MB.
			freeSize = freeSize / 1024 / 1024;

			int i = recordSize / 1024;

			// Groups digits in threes with the locale's separator, so 3072 prints as 3,072 in an
			// English locale.
			DecimalFormat decimalFormat = new DecimalFormat("###,###,###");
			String strRecodSize = decimalFormat.format(i);
			String strFreeSize = decimalFormat.format(freeSize);

			String string = getResources().getString(
					R.string.text_tiveviewer_status_record_record_file)
					+ ": "
					+ strRecodSize
					+ " MB  / "
					+ getResources().getString(
							R.string.text_tiveviewer_status_record_available)
					+ ": " + strFreeSize + " MB";

			mRecordTextView.setText(string);
		}
	}

}
