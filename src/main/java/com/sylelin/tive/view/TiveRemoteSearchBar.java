/*
 * Inflates remote_search_control_bar into this LinearLayout and keeps its date and time text
 * views, which setDate and setTime fill. A click on the play button reaches onClick, which passes
 * the button's id to the listener set by setOnTiveClickListener; a click before a listener is set
 * is dropped.
 */
package com.sylelin.tive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylelin.tive.R;
import com.sylelin.tive.listener.OnTiveClickListener;
import com.sylelin.tive.util.TiveUtil;

import java.util.Locale;

/**
 * The bar under the remote search calendar: it shows the chosen date and time and holds the play
 * button, which it reports as onTiveClick(R.id.remote_search_control_btn_play, -1).
 */
public class TiveRemoteSearchBar extends LinearLayout implements View.OnClickListener {

	private Context mContext = null;
	private TextView mTextDate = null;
	private TextView mTextTime = null;
	private OnTiveClickListener mClickListener = null;

	public TiveRemoteSearchBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;

		initialize();
	}

	private void initialize() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot true puts the layout's views under this bar, so the findViewById calls
		// below find them in this view's own tree.
		inflater.inflate(R.layout.remote_search_control_bar, this, true);

		mTextDate = (TextView) findViewById(R.id.remote_search_control_text_date);
		mTextTime = (TextView) findViewById(R.id.remote_search_control_text_time);

		TiveUtil.setViewWithClickListener(this, this, R.id.remote_search_control_btn_play);
	}

	public void setOnTiveClickListener(OnTiveClickListener listener) {
		mClickListener = listener;
	}

	/**
	 * month is 1-12, e.g. (2024, 5, 3) shows "2024/05/03".
	 */
	public void setDate(int year, int month, int day) {
		// Locale.US keeps the digits and zero padding in ASCII whatever the device locale is.
		mTextDate.setText(String.format(Locale.US, "%04d/%02d/%02d", year, month, day));
	}

	/**
	 * (9, 5) shows "09:05".
	 */
	public void setTime(int hour, int minute) {
		mTextTime.setText(String.format(Locale.US, "%02d:%02d", hour, minute));
	}

	@Override
	public void onClick(View v) {
		if (mClickListener != null) {
			// Only the button id tells clicks apart; the second argument is always -1.
			mClickListener.onTiveClick(v.getId(), -1);
		}
	}
}
