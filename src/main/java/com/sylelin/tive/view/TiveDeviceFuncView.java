package com.sylelin.tive.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylelin.tive.R;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.listener.OnTiveClickListener;
import com.sylelin.tive.listener.OnTiveFuncListener;
import com.sylelin.tive.listener.OnTiveTaskListener;
import com.sylelin.tive.task.TiveTask;
import com.sylelin.tive.util.TiveDataManagerFactory;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveUtil;

import exam.aview.jniRTSP;

/**
 * Check and Send buttons of a camera form, with the result of the last check. The buttons are
 * reported to the host as onTiveClick(R.id.device_function_btn_check or
 * R.id.device_function_btn_sendlink, -1); the host then calls checkConnection or sendData with the
 * form's data, which is null when the form is not valid. TiveRecorderFuncView is the same for the
 * older recorder form, with its own data-manager type and CheckConnect call.
 */
public class TiveDeviceFuncView extends LinearLayout implements View.OnClickListener, OnTiveTaskListener {

	private final int TASK_CHECK = 1;

	private Context mContext = null;
	private TextView mTextViewResult = null;
	private ImageView mImageViewResult = null;

	private OnTiveClickListener mClickListener = null;
	private OnTiveFuncListener mFuncListener = null;
	private TiveData mCheckData = null;

	public TiveDeviceFuncView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (isInEditMode()) {
			return;
		}
		mContext = context;

		initialize();
	}

	private void initialize() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.manage_device_function, this, true);

		TiveUtil.setViewWithClickListener(this, this, R.id.device_function_btn_check);
		TiveUtil.setViewWithClickListener(this, this, R.id.device_function_btn_sendlink);

		mTextViewResult = (TextView) findViewById(R.id.device_function_text_result);
		mImageViewResult = (ImageView) findViewById(R.id.device_function_image_result);
	}

	public void setOnTiveClickListener(OnTiveClickListener listener) {
		mClickListener = listener;
	}

	/**
	 * Runs jniRTSP.CheckConnect for the camera off the UI thread, then shows succeeded or failed
	 * and calls listener.onCompletedChecking with CheckConnect's answer (1 means it connected).
	 * Null data does nothing: the form has already said what is missing.
	 */
	public void checkConnection(Context context, TiveData data, OnTiveFuncListener listener) {
		if (data == null) {
			return;
		}

		mCheckData = data;
		mFuncListener = listener;

		mTextViewResult.setText("");
		mImageViewResult.setVisibility(View.INVISIBLE);

		TiveTask task = new TiveTask(TASK_CHECK, context, this);
		task.execute();
	}

	/**
	 * Shares the camera's data as text (ACTION_SEND chooser). Null data does nothing.
	 */
	public void sendData(Activity activity, TiveData data) {
		if (activity == null || data == null) {
			return;
		}

		TiveDataManagerFactory factory = new TiveDataManagerFactory();
		factory.createDataManager(activity, getDataManagerType()).sendData(data, false);
	}

	/**
	 * The TiveDataManagerFactory type that shares this form's data: 1, a camera.
	 */
	protected int getDataManagerType() {
		return 1;
	}

	@Override
	public void onClick(View v) {
		if (mClickListener != null) {
			mClickListener.onTiveClick(v.getId(), -1);
		}
	}

	@Override
	public Integer doInBackground(int taskId) {
		Integer result = null;

		if (taskId == TASK_CHECK && mCheckData != null) {
			result = checkConnect(mCheckData);
			TiveLog.print("[" + getClass().getSimpleName() + "] (doInBackground) CheckConnect=" + result);
		}

		return result;
	}

	/**
	 * Calls jniRTSP.CheckConnect for a camera. An FPS of 999 marks a camera reached through DDVRLS,
	 * which connects by its user id.
	 */
	protected Integer checkConnect(TiveData data) {
		int ddvrls = (data.getInt("_fps") == 999) ? 1 : 0;
		String userId = data.get("_userid");

		return jniRTSP.getInstance().CheckConnect(data.get("_url"), data.get("_port"),
				userId, data.get("_userpw"), ddvrls, userId);
	}

	@Override
	public void onCompleted(int taskId, Integer result) {
		if (taskId == TASK_CHECK) {
			int checkResult = (result == null) ? 0 : result.intValue();

			if (checkResult == 1) {
				mTextViewResult.setText(R.string.text_device_function_text_result_succeeded);
				mImageViewResult.setImageResource(R.drawable.icon_check);
				mImageViewResult.setVisibility(View.VISIBLE);
			} else {
				mTextViewResult.setText(R.string.text_device_function_text_result_failed);
				mImageViewResult.setVisibility(View.INVISIBLE);
			}

			if (mFuncListener != null) {
				mFuncListener.onCompletedChecking(checkResult);
			}
		}
	}
}
