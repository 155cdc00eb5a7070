/*
 * A dialog for picking an integer on a cyclic numeric wheel, which mirrors the value in an edit
 * field and reports the pick through a listener. setWheelType, setTitle and setButton only store
 * fields that onCreate reads, so call them before the dialog is first shown. The positive button
 * sends the dialog id and the wheel's current item index, and any handled button click then
 * cancels the dialog. With no listener set, button clicks return early and neither report nor
 * close.
 */
package com.sylelin.tive.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sylelin.tive.R;
import com.sylelin.tive.listener.OnTiveWheelDialogListener;
import com.sylelin.tive.view.wheel.NumericWheelAdapter;
import com.sylelin.tive.view.wheel.OnWheelChangedListener;
import com.sylelin.tive.view.wheel.WheelView;

public class WheelDialog extends Dialog implements View.OnClickListener, OnWheelChangedListener {
	/**
	 * Values for setButton. Any other type is ignored.
	 */
	public static final int BUTTON_TYPE_POSITIVE	= 0;
	public static final int BUTTON_TYPE_NEGATIVE	= -1;

	private int mDialogId = -1;
	private WheelView mWheelView = null;
	private EditText mEditText = null;
	private OnTiveWheelDialogListener mListener = null;
	private String mTitle = null;
	private String mPositiveText = null;
	private String mNegativeText = null;
	private int mMin = 0;
	private int mMax = 0;
	private String mLabel = null;
	private String mFormat = null;

	public WheelDialog(Context context) {
		super(context, R.style.dialog_transparent);
	}

	public WheelDialog(Context context, int dialogId) {
		super(context, R.style.dialog_transparent);
		mDialogId = dialogId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_preset);

		mWheelView = (WheelView) findViewById(R.id.dialog_preset_wheel);

		mEditText = (EditText) findViewById(R.id.dialog_preset_edit);
		// The field starts at mMin. onChanged then shows the wheel item index plus mMin.
		mEditText.setText(Integer.toString(mMin));

		// The adapter is built from the range and format as they stand at onCreate, so a later
		// setWheelType does not change a wheel already created.
		mWheelView.setAdapter(new NumericWheelAdapter(mMin, mMax, mFormat));
		mWheelView.setLabel(mLabel);
		mWheelView.setCyclic(true);
		mWheelView.addChangingListener(this);

		// The same title text goes into both the header and the label beside the edit field.
		if (mTitle != null && !mTitle.equals("")) {
			TextView tv = (TextView) findViewById(R.id.dialog_title);
			tv.setText(mTitle);
			
			tv = (TextView) findViewById(R.id.dialog_preset_text);
			tv.setText(mTitle);
		}

		// A button with no text keeps the layout's visibility and gets no click listener.
		if (mPositiveText != null && !mPositiveText.equals("")) {
			Button button = (Button) findViewById(R.id.dialog_button_positive);
			button.setText(mPositiveText);
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(this);
		}

		if (mNegativeText != null && !mNegativeText.equals("")){
			Button button = (Button) findViewById(R.id.dialog_button_negative);
			button.setText(mNegativeText);
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(this);
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	public void setWheelType(int dialogId, String lable, String format, int min, int max) {
		mDialogId = dialogId;
		mLabel = lable;
		mFormat = format;
		mMin = min;
		mMax = max;
	}

	public void setOnTiveWheelDialogListener(OnTiveWheelDialogListener listener) {
		mListener = listener;
	}

	/**
	 * This takes a String, so it overloads Dialog's setTitle(CharSequence) rather than overriding
	 * it. It only stores the text for onCreate.
	 */
	public void setTitle(String title) {
		mTitle = title;
	}

	public void setButton(int buttonType, String buttonText) {
		if (buttonType == BUTTON_TYPE_POSITIVE) {
			mPositiveText = buttonText;
		} else if (BUTTON_TYPE_NEGATIVE == buttonType) {
			mNegativeText = buttonText;
		}
	}

	@Override
	public void onClick(View v) {
		if (mListener == null)
			return;
		
		int vId = v.getId();
		
		if (vId == R.id.dialog_button_positive) {
			// Sends the item index, not the shown value. With mMin 5 and item 3, the listener gets
			// 3 while the field shows 8.
			mListener.onTiveSelectedWheel(mDialogId, mWheelView.getCurrentItem());
		}
		
		// Reached for both the positive and negative buttons, so every handled click closes the
		// dialog.
		cancel();
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// For example, with mMin 10 and the wheel moved to item 4, the field shows 14.
		mEditText.setText(Integer.toString(wheel.getCurrentItem() + mMin));
	}

}
