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
 * Check and Send buttons of the older recorder form (ManageRecorderActivity, ModifyRecorderActivity),
 * with the result of the last check. It shares the camera form's layout manage_device_function.
 * The buttons are reported to the host as onTiveClick(button id, -1).
 */
public class TiveRecorderFuncView extends LinearLayout implements View.OnClickListener, OnTiveTaskListener {

	private final int TASK_CHECK = 1;

	private Context mContext = null;
	private TextView mTextViewResult = null;
	private ImageView mImageViewResult = null;

	private OnTiveClickListener mClickListener = null;
	private OnTiveFuncListener mFuncListener = null;
	private TiveData mCheckData = null;

	public TiveRecorderFuncView(Context context, AttributeSet attrs) {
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
	 * Runs jniRTSP.CheckConnect for the recorder off the UI thread, then shows succeeded or failed
	 * and calls listener.onCompletedChecking with CheckConnect's answer (1 means it connected).
	 * Null data does nothing.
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
	 * Shares the recorder's data as text (ACTION_SEND chooser). Null data does nothing.
	 */
	public void sendData(Activity activity, TiveData data) {
		if (activity == null || data == null) {
			return;
		}

		TiveDataManagerFactory factory = new TiveDataManagerFactory();
		factory.createDataManager(activity, 3).sendData(data, false);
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
			// Address type 2 connects through DVRNS, by the recorder's DVRNS id.
			int dvrns = (mCheckData.getInt("_address_type") == 2) ? 1 : 0;

			result = jniRTSP.getInstance().CheckConnect(mCheckData.get("_url"), mCheckData.get("_port"),
					mCheckData.get("_userid"), mCheckData.get("_userpw"), dvrns, mCheckData.get("_dvrns_id"));
			TiveLog.print("[TiveRecorderFuncView] (doInBackground) CheckConnect=" + result);
		}

		return result;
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
