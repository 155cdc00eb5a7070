/*
 * Function bar variant that keeps the reload button visible and takes its filter labels from the
 * p2p_filter array. The filter button opens a TiveSpinner, and the pick returns through
 * onTiveSpinnerSelectedItem. Clicks are logged, handled locally and then forwarded to the click
 * listener.
 */
package com.sylelin.tive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.sylelin.tive.R;
import com.sylelin.tive.dialog.TiveSpinner;
import com.sylelin.tive.listener.OnTiveFuncBarListener;
import com.sylelin.tive.util.TiveLog;

public class TiveFunctionBarP2P extends TiveFunctionBar {

	public TiveFunctionBarP2P(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void initialize() {
		super.initialize();
	}

	@Override
	public void setOnTiveFuncBarListener(OnTiveFuncBarListener listener) {
		mFuncBarListener = listener;
		// Setting a listener also resets the filter to index 0 and reloads the labels.
		mFilterIndex = 0;
		mFilters = getResources().getStringArray(R.array.p2p_filter);
		mTextViewFilter.setText(mFilters[mFilterIndex]);
	}

	private void click_functionbar_btn_filter() {
		TiveSpinner spinner = new TiveSpinner(mContext,
						this, SPINNER_FILTER,
						getResources().getStringArray(R.array.p2p_filter),
						mFilterIndex,
						R.string.text_camera_type);
		spinner.show();
	}

	private void click_functionbar_btn_delete_keyword() {
		if (mEditTextKeyword != null) {
			mEditTextKeyword.setText("");
		}
	}

	/**
	 * Reload does nothing here; its only effect is the forwarded click in onClick.
	 */
	private void click_functionbar_btn_reload() {
		/**
		 * Nothing
		 */
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.functionbar_btn_reload:
			TiveLog.print("onClick:: functionbar_btn_reload");
			click_functionbar_btn_reload();
			break;
		case R.id.functionbar_btn_filter:
			TiveLog.print("onClick:: functionbar_btn_filter");
			click_functionbar_btn_filter();
			break;
		case R.id.functionbar_btn_delete_keyword:
			TiveLog.print("onClick:: functionbar_btn_delete_keyword");
			click_functionbar_btn_delete_keyword();
			break;
		default:
			TiveLog.print("onClick:: default");
			break;
		}
		// Every click, including reload and unknown ids, reaches the click listener with the view
		// id and -1.
		if (mTiveClickListener != null) {
			mTiveClickListener.onTiveClick(v.getId(), -1);
		}
	}

}
