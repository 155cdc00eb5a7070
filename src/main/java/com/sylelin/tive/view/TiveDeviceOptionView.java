package com.sylelin.tive.view;

import android.content.Context;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sylelin.tive.R;
import com.sylelin.tive.TiveConstant;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.listener.OnTiveClickListener;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveUtil;

/**
 * Camera form part below TiveDeviceInfoView: user id, password (with a show-password check), channel,
 * video path, image path and FPS. Which rows show follows the model type: the channel row for the
 * recorder types 3 to 5 (one of their channels is watched as a camera), the two path rows for type 1
 * (generic cameras, whose stream and snapshot paths the library does not know), and the FPS row
 * unless DDVRLS or DDNS is on, where FPS holds the marker 999. The discovery button is reported to
 * the host as onTiveClick(R.id.device_option_btn_discovery, -1).
 */
public class TiveDeviceOptionView extends LinearLayout implements View.OnClickListener {

	private Context mContext = null;

	private EditText mEditTextId = null;
	private EditText mEditTextPw = null;
	private EditText mEditTextChannel = null;
	private EditText mEditTextVideoPath = null;
	private EditText mEditTextImagePath = null;
	private EditText mEditTextFps = null;

	private ImageView mImageViewShowPW = null;

	private View mLayoutChannel = null;
	private View mLayoutVideoPath = null;
	private View mLayoutImagePath = null;
	private View mLayoutFps = null;

	private OnTiveClickListener mClickListener = null;

	public TiveDeviceOptionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (isInEditMode()) {
			return;
		}
		mContext = context;

		initialize();
	}

	private void initialize() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.manage_device_option, this, true);

		mEditTextId = (EditText) findViewById(R.id.device_option_edit_id);
		mEditTextPw = (EditText) findViewById(R.id.device_option_edit_pw);
		mEditTextChannel = (EditText) findViewById(R.id.device_option_edit_channel);
		mEditTextVideoPath = (EditText) findViewById(R.id.device_option_edit_video_path);
		mEditTextImagePath = (EditText) findViewById(R.id.device_option_edit_image_path);
		mEditTextFps = (EditText) findViewById(R.id.device_option_edit_fps);

		mLayoutChannel = findViewById(R.id.device_option_layout_channel);
		mLayoutVideoPath = findViewById(R.id.device_option_layout_video_path);
		mLayoutImagePath = findViewById(R.id.device_option_layout_image_path);
		mLayoutFps = findViewById(R.id.device_option_layout_fps);

		mImageViewShowPW = (ImageView) TiveUtil.setViewWithClickListener(this, this, R.id.device_option_checkbox_show_password);
		TiveUtil.setViewWithClickListener(this, this, R.id.device_option_btn_discovery);

		setChecked_ShowPW(false);
	}

	public void setOnTiveClickListener(OnTiveClickListener listener) {
		mClickListener = listener;
	}

	/**
	 * Fills the fields from a stored camera (_userid, _userpw, _fps, _channel, _video_path,
	 * _image_path) and shows the rows of its model type. A null value leaves its field as it is.
	 */
	public void initWithSet(TiveData device, boolean isAdd, boolean bDDVRLS) {
		if (device == null) {
			return;
		}

		setText(mEditTextId, device.get("_userid"));
		setText(mEditTextPw, device.get("_userpw"));
		setText(mEditTextChannel, device.get("_channel"));
		setText(mEditTextVideoPath, device.get("_video_path"));
		setText(mEditTextImagePath, device.get("_image_path"));
		setText(mEditTextFps, device.get("_fps"));

		setRowVisibility(device.getInt("_model_type"), bDDVRLS);
	}

	/**
	 * Called after the info view's choice changed. In add mode the fields get the defaults of the
	 * new model type; in edit mode they keep what the user stored. Both show the type's rows.
	 */
	public void setDeviceInfo(int brand, int modelType, int model, int media, boolean isAdd, boolean bDDVRLS) {
		TiveLog.print("[TiveDeviceOptionView] (setDeviceInfo) brand=" + brand + ", modelType=" + modelType
				+ ", model=" + model + ", media=" + media + ", isAdd=" + isAdd + ", bDDVRLS=" + bDDVRLS);

		if (isAdd) {
			// Type 5, and type 4 with model 13, are recorders with the recorder's default login.
			if (modelType == 5 || (modelType == 4 && model == 13)) {
				mEditTextId.setText(R.string.text_camera_sylelin_DVR_defaultID);
				mEditTextPw.setText(R.string.text_camera_sylelin_DVR_defaultPW);
			} else {
				mEditTextId.setText(R.string.text_camera_sylelin_defaultID);
				mEditTextPw.setText(R.string.text_camera_sylelin_defaultPW);
			}

			mEditTextChannel.setText(TiveConstant.DEVICE_CHANNEL_DEFAULT);
			mEditTextVideoPath.setText("");
			mEditTextImagePath.setText("");

			if (bDDVRLS) {
				mEditTextFps.setText(Integer.toString(TiveConstant.DDVRLS_CHECK_NUMBER));
			} else {
				mEditTextFps.setText(R.string.text_camera_defaultFPS);
			}
		}

		setRowVisibility(modelType, bDDVRLS);
	}

	/**
	 * Puts fps in the FPS field; while isChecked (DDVRLS or DDNS on) the row is hidden, because the
	 * field then only carries the marker 999.
	 */
	public void setFpsText(String fps, boolean isChecked) {
		if (fps != null) {
			mEditTextFps.setText(fps);
		}

		mLayoutFps.setVisibility(isChecked ? View.GONE : View.VISIBLE);
	}

	public String getUserId() {
		return mEditTextId.getText().toString();
	}

	public String getUserPw() {
		return mEditTextPw.getText().toString();
	}

	public String getFps() {
		return mEditTextFps.getText().toString();
	}

	public String getChannel() {
		return mEditTextChannel.getText().toString();
	}

	public String getVideoPath() {
		return mEditTextVideoPath.getText().toString();
	}

	public String getImagePath() {
		return mEditTextImagePath.getText().toString();
	}

	private void setRowVisibility(int modelType, boolean bDDVRLS) {
		switch (modelType) {
		case 3:
		case 4:
		case 5:
			mLayoutChannel.setVisibility(View.VISIBLE);
			break;
		default:
			mLayoutChannel.setVisibility(View.GONE);
			break;
		}

		int pathVisibility = (modelType == 1) ? View.VISIBLE : View.GONE;
		mLayoutVideoPath.setVisibility(pathVisibility);
		mLayoutImagePath.setVisibility(pathVisibility);

		mLayoutFps.setVisibility(bDDVRLS ? View.GONE : View.VISIBLE);
	}

	private void setText(EditText editText, String text) {
		if (text != null) {
			editText.setText(text);
		}
	}

	/**
	 * The checked state lives in the view's tag as a Boolean; the background only mirrors it.
	 */
	private void setChecked_ShowPW(boolean isChecked) {
		mImageViewShowPW.setBackgroundResource(isChecked ? R.drawable.check : R.drawable.check_nor);
		mImageViewShowPW.setTag(isChecked);
	}

	private boolean isChecked_ShowPW() {
		Boolean isChecked = (Boolean) mImageViewShowPW.getTag();
		return isChecked == null ? false : isChecked.booleanValue();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.device_option_checkbox_show_password:
			// Checked shows the password as plain text; unchecked masks it again.
			if (isChecked_ShowPW()) {
				setChecked_ShowPW(false);
				mEditTextPw.setTransformationMethod(PasswordTransformationMethod.getInstance());
			} else {
				setChecked_ShowPW(true);
				mEditTextPw.setTransformationMethod(null);
			}
			break;

		default:
			if (mClickListener != null) {
				mClickListener.onTiveClick(v.getId(), -1);
			}
			break;
		}
	}
}
