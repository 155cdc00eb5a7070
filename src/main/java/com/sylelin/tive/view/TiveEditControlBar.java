package com.sylelin.tive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.sylelin.tive.R;
import com.sylelin.tive.listener.OnTiveClickListener;
import com.sylelin.tive.util.TiveUtil;

/**
 * OK / Cancel bar of the device list's reorder mode. It is shown in mode 1 (reordering) and hidden
 * in mode 2 (normal), which is where it starts. Its buttons are reported to the listener as
 * onTiveClick(R.id.main_list_edit_button_ok or R.id.main_list_edit_button_cancel, -1).
 */
public class TiveEditControlBar extends LinearLayout implements View.OnClickListener {

	public static final int MODE_EDIT = 1;
	public static final int MODE_NORMAL = 2;

	private Context mContext = null;
	private OnTiveClickListener mListener = null;

	public TiveEditControlBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (isInEditMode()) {
			return;
		}
		mContext = context;

		initialize();
	}

	private void initialize() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.main_list_edit_control, this, true);

		TiveUtil.setViewWithClickListener(this, this, R.id.main_list_edit_button_ok);
		TiveUtil.setViewWithClickListener(this, this, R.id.main_list_edit_button_cancel);

		setMode(MODE_NORMAL);
	}

	public void setOnTiveClickListener(OnTiveClickListener listener) {
		mListener = listener;
	}

	/**
	 * Any mode other than 1 and 2 leaves the bar as it is.
	 */
	public void setMode(int mode) {
		switch (mode) {
		case MODE_EDIT:
			setVisibility(View.VISIBLE);
			break;
		case MODE_NORMAL:
			setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		if (mListener != null) {
			mListener.onTiveClick(v.getId(), -1);
		}
	}
}
