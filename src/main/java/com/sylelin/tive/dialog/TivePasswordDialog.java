/*
 * Shows a password prompt whose title and button texts are stored by the setters and applied to
 * the views in onCreate, so they must be set before the dialog is first shown. A button is made
 * visible and wired only when its text is non-empty. Clicks reach the listener with the typed
 * password for the positive button or null for the negative one. Back key presses are ignored, and
 * dismiss clears the entered text.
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
import com.sylelin.tive.util.TiveLog;

public class TivePasswordDialog extends Dialog implements View.OnClickListener{
	
	public static final int BUTTON_TYPE_POSITIVE = 0;
	public static final int BUTTON_TYPE_NEGATIVE = -1;
	
	/**
	 * The return value decides whether the dialog stays open: true keeps it, false cancels it.
	 */
	public interface OnTivePasswordDialogClickListener { 
		boolean onButtonClick(int buttonType, String password );
	}
	
	private String mTitle;
	private String mPositiveText;
	private String mNegativeText;
	
	private OnTivePasswordDialogClickListener mClickListener;
	
	private EditText mEditPassword;
	
	/**
	 *  Constructor
	 * 
	 * @param context
	 * 		The context in which the dialog should run. In particular, it 
	 * 		uses the window manager and theme from this context to
	 * 		present its UI.
	 */
	public TivePasswordDialog(Context context) {
		super(context, R.style.dialog_transparent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.dialog_password);
		mEditPassword = (EditText) findViewById(R.id.dialog_edit_password);
		
		TiveLog.print("PasswordDialog::onCreate");
		
		// Set Title
		if (mTitle != null && !mTitle.equals("")) {
			TextView tv = (TextView) findViewById(R.id.dialog_title);
			tv.setText(mTitle);
		}

		// Set Positive Button
		if (mPositiveText != null && !mPositiveText.equals("")) {
			Button button = (Button) findViewById(R.id.dialog_button_positive);
			button.setText(mPositiveText);
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(this);
		}

		// Set Negative Button
		if (mNegativeText != null && !mNegativeText.equals("")) {
			Button button = (Button) findViewById(R.id.dialog_button_negative);
			button.setText(mNegativeText);
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(this);
		}
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		
		// Empties the field so the old password is gone on the next show; the field is still null
		// if onCreate has not run.
		if (mEditPassword != null) {
			mEditPassword.setText(null);
		}
	}

	@Override
	public void onClick(View v) {
		TiveLog.print("TivPasswordDialog::onClick");
		
		// Without a listener, clicks are ignored and the dialog stays open, since the back key is
		// ignored as well.
		if(mClickListener == null) {
			TiveLog.print("TivPasswordDialog::onClick::null ClickListener");
			return;
		}
		
		int viewID = v.getId();
		
		// 리스너가 false를 반환하거나 다른 view가 눌리면 dialog를 닫는다.
		if(R.id.dialog_button_positive == viewID) {
			if(!mClickListener.onButtonClick(
					BUTTON_TYPE_POSITIVE, mEditPassword.getText().toString())) {
				super.cancel();
			}
		} else if(R.id.dialog_button_negative == viewID) {
			if(!mClickListener.onButtonClick(BUTTON_TYPE_NEGATIVE, null)) {
				super.cancel();
			}
		} else {
			super.cancel();
		}
	}
	
	@Override
	public void onBackPressed() {
		// do nothing
	}
	
	public void setClickListener(OnTivePasswordDialogClickListener clickListener) {
		this.mClickListener = clickListener;
	}
	
	public void setTitle(String title) {
		mTitle = title;
	}
	
	/**
	 * Only the two BUTTON_TYPE values are stored; any other type is ignored.
	 */
	public void setButton(int buttonType, String buttonText) {
		if(BUTTON_TYPE_POSITIVE == buttonType) {
			mPositiveText = buttonText;
		} else if(BUTTON_TYPE_NEGATIVE == buttonType) {
			mNegativeText = buttonText;
		} else {
			// do nothing
		}
	}
}
