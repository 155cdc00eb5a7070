package com.sylelin.tive.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylelin.tive.R;

/**
 * Indicator of one TabHost tab: the tab's title on a background drawable. The hosts swap the
 * background with setResource, list_tap_1 for the selected tab and selector_list_1 for the others.
 * It inflates management_tab, whose view layout_tab (a TextView) holds the title.
 */
public class TabImageView extends LinearLayout {

	private TextView mTextView = null;

	public TabImageView(Context context, int titleId, int resourceId) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.management_tab, this, true);

		mTextView = (TextView) findViewById(R.id.layout_tab);
		mTextView.setText(titleId);

		setResource(resourceId);
	}

	/**
	 * Padding is saved and restored, because setting a background drawable can replace the view's
	 * padding with the drawable's own.
	 */
	public void setResource(int resourceId) {
		int paddingBottom = mTextView.getPaddingBottom();
		int paddingLeft = mTextView.getPaddingLeft();
		int paddingRight = mTextView.getPaddingRight();
		int paddingTop = mTextView.getPaddingTop();

		mTextView.setBackgroundResource(resourceId);
		mTextView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
	}
}
