/*
 * Base class for a search and filter bar. It inflates the function bar layout into itself, wires
 * its three buttons and the keyword field back to itself, and tracks a selected filter index plus
 * a keyword. Subclasses supply the filter labels in setOnTiveFuncBarListener and handle button
 * clicks. Keyword edits and spinner choices are reported to the OnTiveFuncBarListener.
 * setOnTiveFuncBarListener must run before clearFilter or a spinner selection, because both index
 * into mFilters.
 */
package com.sylelin.tive.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylelin.tive.R;
import com.sylelin.tive.listener.OnTiveClickListener;
import com.sylelin.tive.listener.OnTiveFuncBarListener;
import com.sylelin.tive.listener.OnTiveSpinnerListener;
import com.sylelin.tive.util.TiveUtil;

public abstract class TiveFunctionBar extends LinearLayout implements View.OnClickListener, TextWatcher, OnTiveSpinnerListener {

	/**
	 * Spinner id that subclasses hand to TiveSpinner and that onTiveSpinnerSelectedItem matches;
	 * selections from any other id are ignored.
	 */
	protected final int SPINNER_FILTER = 1;

	protected Context mContext = null;
	protected OnTiveFuncBarListener mFuncBarListener = null;
	protected OnTiveClickListener mTiveClickListener = null;
	protected EditText mEditTextKeyword = null;
	protected TextView mTextViewFilter = null;
	protected Button mButtonReload = null;
	protected Button mButtonSelectFilter = null;
	protected Button mButtonDeleteKeyword = null;
	protected String[] mFilters = null;
	/**
	 * Stays -1 until a subclass's listener setter resets it to 0; index 0 is the unfiltered state
	 * that isFiltering tests for.
	 */
	protected int mFilterIndex = -1;

	public TiveFunctionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// initialize runs from this constructor, so a subclass override executes before the
		// subclass constructor body.
		initialize();
	}

	protected void initialize() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing true attaches the layout's views as children of the bar, which the findViewById
		// calls below depend on.
		inflater.inflate(R.layout.functionbar, this, true);

		mButtonReload = (Button) findViewById(R.id.functionbar_btn_reload);
		mButtonSelectFilter = (Button) findViewById(R.id.functionbar_btn_filter);
		mButtonDeleteKeyword = (Button) findViewById(R.id.functionbar_btn_delete_keyword);
		mTextViewFilter = (TextView) findViewById(R.id.functionbar_text_filter);
		mEditTextKeyword = (EditText) findViewById(R.id.functionbar_edit_search);

		mButtonReload.setOnClickListener(this);
		mButtonSelectFilter.setOnClickListener(this);
		mButtonDeleteKeyword.setOnClickListener(this);
		mEditTextKeyword.addTextChangedListener(this);
	}

	public void release() {
		removeAllViews();
	}

	public abstract void setOnTiveFuncBarListener(OnTiveFuncBarListener listener);

	public boolean isFiltering() {
		// True when a filter other than index 0 is chosen or the keyword field holds text.
		if ((mFilterIndex != 0) || (!TiveUtil.isEmptyEditText(mContext, mEditTextKeyword))) {
			return true;
		}
		return false;
	}

	public void clearFilter() {
		mFilterIndex = 0;
		mTextViewFilter.setText(mFilters[mFilterIndex]);
		// Clearing the field fires onTextChanged, so the listener receives onTiveTextChanged("")
		// before onTiveClearFilter.
		mEditTextKeyword.setText("");
		if (mFuncBarListener != null) {
			mFuncBarListener.onTiveClearFilter();
		}
	}

	public void setOnTiveClickListener(OnTiveClickListener listener) {
		mTiveClickListener = listener;
	}

	public abstract void onClick(View v);

	public void disableSpinner() {
		View view = findViewById(R.id.functionbar_spinner_filter);
		view.setVisibility(View.GONE);
	}

	@Override
	public void afterTextChanged(Editable s) { }

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String keyword = "";
		int visibility = View.VISIBLE;

		// An empty field hides the delete button and reports an empty keyword; otherwise the
		// button is shown and the current text is reported.
		if (TiveUtil.isEmptyEditText(mContext, mEditTextKeyword) == true) {
			visibility = View.GONE;
		}
		else {
			keyword = mEditTextKeyword.getText().toString();
		}

		if (mButtonDeleteKeyword != null) {
			mButtonDeleteKeyword.setVisibility(visibility);
		}
		if (mFuncBarListener != null) {
			mFuncBarListener.onTiveTextChanged(keyword);
		}
	}

	@Override
	public boolean onTiveSpinnerSelectedItem(
					int spinnerId, int position) {
		switch (spinnerId) {
		case SPINNER_FILTER:
			mFilterIndex = position;
			mTextViewFilter.setText(mFilters[mFilterIndex]);
			if (mFuncBarListener != null) {
				mFuncBarListener.onTiveFilterChanged(position);
			}
			break;
		}
		// Returns false in every case.
		return false;
	}

}
