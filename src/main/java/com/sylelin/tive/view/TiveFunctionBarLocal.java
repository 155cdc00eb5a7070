/*
 * Function bar variant with the reload button hidden. Its filter choices come from the
 * camera_filter string array and are picked through a TiveSpinner dialog, and every click is also
 * forwarded to the click listener.
 */
package com.sylelin.tive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.sylelin.tive.R;
import com.sylelin.tive.dialog.TiveSpinner;
import com.sylelin.tive.listener.OnTiveFuncBarListener;
import com.sylelin.tive.util.TiveLog;

public class TiveFunctionBarLocal extends TiveFunctionBar {

	public TiveFunctionBarLocal(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void initialize() {
		super.initialize();
		mButtonReload.setVisibility(View.GONE);
	}

	@Override
	public void setOnTiveFuncBarListener(OnTiveFuncBarListener listener) {
		mFuncBarListener = listener;
		// Setting a listener also resets the selection to the first label, which is the unfiltered
		// state.
		mFilterIndex = 0;
		mFilters = getResources().getStringArray(R.array.camera_filter);
		mTextViewFilter.setText(mFilters[mFilterIndex]);
	}

	private void click_functionbar_btn_filter() {
		// The dialog opens on the current index and reports the choice back through
		// onTiveSpinnerSelectedItem with SPINNER_FILTER.
		TiveSpinner spinner = new TiveSpinner(mContext,
						this, SPINNER_FILTER,
						getResources().getStringArray(R.array.camera_filter) ,
						mFilterIndex,
						R.string.text_camera_type);
		spinner.show();
	}

	private void click_functionbar_btn_delete_keyword() {
		if (mEditTextKeyword != null) {
			mEditTextKeyword.setText("");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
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
		// Runs after the switch for every clicked view and passes the view's id and -1.
		if (mTiveClickListener != null) {
			mTiveClickListener.onTiveClick(v.getId(), -1);
		}
	}

}
