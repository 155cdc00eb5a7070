/*
 * A password-change form that inflates p2p_account_account into itself, with an ID label, fields
 * for the current, new and confirmed passwords, and a show-password toggle. The owner supplies the
 * login ID and stored password through setLoginID and setLoginPW, then calls isValidEditText
 * before reading the fields. Validation stops at the first failing check and opens a TiveDialog
 * tagged with one of the DIALOG_ constants, and onDialogButtonClick uses the same constant to move
 * focus to the field to fix. release detaches the children and drops the field references.
 */
package com.sylelin.tive.view;

import android.content.Context;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylelin.tive.R;
import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.listener.OnTiveClickListener;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveUtil;

public class P2PAccountAccountView extends LinearLayout implements View.OnClickListener, OnTiveDialogListener
{
    /**
     * Dialog IDs handed to TiveDialog and matched again in showTiveDialog and onDialogButtonClick;
     * they only need to differ from each other within this class.
     */
    private final int DIALOG_EMPTY_CURRENT_PW       = 11;
    private final int DIALOG_EMPTY_NEW_PW           = 12;
    private final int DIALOG_EMPTY_CONFIRM_PW       = 13;
    private final int DIALOG_NOT_MATCH_PW           = 14;
    private final int DIALOG_NOT_MATCH_NEW_PW 		= 15;
    
    private Context mContext = null;
    private OnTiveClickListener mListener = null;

    private TextView mTextViewId = null;
    private EditText mEditTextCurrentPw = null;
    private EditText mEditTextNewPw = null;
    private EditText mEditTextConfirmPw = null;
    private ImageView mImageViewShowPW = null;

    /**
     * Stored password that the current-password field is compared with; it stays null until
     * setLoginPW is called.
     */
    private String mPrefp2pStrPW = null;
    
    public P2PAccountAccountView(Context context, AttributeSet attr)
    {
        super(context, attr);

        mContext = context;

        initialize();
    }

    /**
     * After this the widget fields are null, so the getters, setters, isValidEditText and the
     * show-password click must not be used any more or they throw NullPointerException.
     */
    public void release()
    {
        removeAllViews();

        mTextViewId = null;
        mEditTextCurrentPw = null;
        mEditTextNewPw = null;
        mEditTextConfirmPw = null;
        mImageViewShowPW = null;
    }

    public void setOnTiveClickListener(OnTiveClickListener listener)
    {
        mListener = listener;
    }

    public void setLoginID(String strID)
    {
    	 mTextViewId.setText(strID);
    }
    
    public void setLoginPW(String strPW)
    {
    	mPrefp2pStrPW = strPW;
    }
    
    public String getEditTextCurrentPw()
    {
        return mEditTextCurrentPw.getText().toString();
    }

    public String getEditTextNewPw()
    {
        return mEditTextNewPw.getText().toString();
    }
    
    public String getEditTextConfirmPw()
    {
        return mEditTextConfirmPw.getText().toString();
    }
    
    /**
     * Empty checks run in field order, so when both the current and the new field are empty only
     * the current-password dialog appears.
     */
    public boolean isValidEditText()
    {
    	if (TiveUtil.isEmptyEditText(mContext, mEditTextCurrentPw) == true)
        {
            showTiveDialog(DIALOG_EMPTY_CURRENT_PW);
            return false;
        }
    	else if (TiveUtil.isEmptyEditText(mContext, mEditTextNewPw) == true)
        {
            showTiveDialog(DIALOG_EMPTY_NEW_PW);
            return false;
        }
    	else if (TiveUtil.isEmptyEditText(mContext, mEditTextConfirmPw) == true)
        {
            showTiveDialog(DIALOG_EMPTY_CONFIRM_PW);
            return false;
        }
    	
    	String strCurrentPw = getEditTextCurrentPw();
    	String strNewPw = getEditTextNewPw();
        String strConfirmPw = getEditTextConfirmPw();        
        
        // Compared with the value from setLoginPW; if that was never set it is null, equals
        // returns false, and the not-match dialog shows for any entry.
        if(!strCurrentPw.equals(mPrefp2pStrPW))
        {
            showTiveDialog(DIALOG_NOT_MATCH_PW);
            return false;
        }
        else if (!strNewPw.equals(strConfirmPw)) 
        {
        	 // Reached only when the current password matched; e.g. new "abc" with confirm "abd"
        	 // lands here.
        	 showTiveDialog(DIALOG_NOT_MATCH_NEW_PW);
        	 return false;
        }
        
        return true;
    }

    /**
     * Builds the dialog with a common title and the message for dialogID; an ID without a message
     * returns before show, so nothing appears.
     */
    private void showTiveDialog(int dialogID)
    {
        TiveDialog dlg = new TiveDialog(mContext, dialogID);
        dlg.setTitle(getResources().getString(R.string.dialog_title_normal));
        
        if (dialogID == DIALOG_EMPTY_CURRENT_PW)
        {
        	dlg.setMessage(getResources().getString(R.string.dialog_message_empty_current_pw));
        }
        else if (dialogID == DIALOG_EMPTY_NEW_PW)
        {
        	dlg.setMessage(getResources().getString(R.string.dialog_message_empty_new_pw));
        }
        else if (dialogID == DIALOG_EMPTY_CONFIRM_PW)
        {
        	dlg.setMessage(getResources().getString(R.string.dialog_message_empty_confirm_pw));
        }
        else if (dialogID == DIALOG_NOT_MATCH_PW)
        {
        	dlg.setMessage(getResources().getString(R.string.dialog_message_not_match_pw));
        }
        else if (dialogID == DIALOG_NOT_MATCH_NEW_PW)
        {
        	dlg.setMessage(getResources().getString(R.string.dialog_message_not_match_new_pw));
        }
        else
        {
        	return;
        }
        
		// A single OK button, with this view as the listener so the press comes back to
		// onDialogButtonClick.
		dlg.setButton(TiveDialog.BUTTON_TYPE_POSITIVE, getResources().getString(R.string.dialog_button_ok));
        dlg.setDialogListener(P2PAccountAccountView.this);
        dlg.show();
    }

    private void initialize()
    {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.p2p_account_account, this, true);

        mTextViewId         = (TextView) findViewById(R.id.p2p_account_account_text_id);
        mEditTextCurrentPw     = (EditText) findViewById(R.id.p2p_account_account_edit_current_pw);
        mEditTextNewPw      = (EditText) findViewById(R.id.p2p_account_account_edit_new_pw);
        mEditTextConfirmPw  = (EditText) findViewById(R.id.p2p_account_account_edit_confirm_pw);
        mImageViewShowPW    = (ImageView) findViewById(R.id.p2p_account_account_checkbox_show_pw);

        // The show-password image is the view wired to onClick here.
        TiveUtil.setViewWithClickListener(this, this, R.id.p2p_account_account_checkbox_show_pw);
        
    }

    /**
     * The toggle state is kept in the image's tag as a Boolean next to its check or check_nor
     * background; isChecked_ShowPW reads a missing tag as false.
     */
    private void setChecked_ShowPW(boolean isChecked)
    {
        mImageViewShowPW.setBackgroundResource(isChecked == true ? R.drawable.check : R.drawable.check_nor);
        mImageViewShowPW.setTag(isChecked);
    }

    private boolean isChecked_ShowPW()
    {
        Boolean status = (Boolean) mImageViewShowPW.getTag();
        return status == null ? false : status.booleanValue();
    }

    /**
     * Flips the toggle and switches all three fields together: the password transformation masks
     * the text and null shows it plainly. The first click finds no tag, so it reveals the
     * passwords.
     */
    private void clickShowPW()
    {
        if (isChecked_ShowPW() == true)
        {
            TiveLog.print("false");
            setChecked_ShowPW(false);

            mEditTextCurrentPw.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mEditTextNewPw.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mEditTextConfirmPw.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        else
        {
            TiveLog.print("true");
            setChecked_ShowPW(true);

            mEditTextCurrentPw.setTransformationMethod(null);
            mEditTextNewPw.setTransformationMethod(null);
            mEditTextConfirmPw.setTransformationMethod(null);
        }
    }

    @Override
    public void onClick(View v)
    {
        TiveLog.print("P2PSignUpAccount::onClick");

        if (v == mImageViewShowPW)
        {
            TiveLog.print("mLoginImageViewShowPW");
            clickShowPW();
        }
        else
        {
            TiveLog.print("Error::::::");
        }

        // Every click goes on to the listener with the view ID and -1, including a click already
        // handled as the show-password toggle.
        if (mListener != null)
        {
            mListener.onTiveClick(v.getId(), -1);
        }
    }

    /**
     * Moves focus to the field behind the dialog that was shown; a current-password mismatch
     * returns to the current field and a new/confirm mismatch to the confirm field. Always returns
     * false.
     */
    @Override
    public boolean onDialogButtonClick(int dialogId, int buttonType)
    {
        if (dialogId == DIALOG_EMPTY_CURRENT_PW)
        {
            mEditTextCurrentPw.requestFocus();
        }
        else if (dialogId == DIALOG_EMPTY_NEW_PW)
        {
        	mEditTextNewPw.requestFocus();
        }
        else if (dialogId == DIALOG_EMPTY_CONFIRM_PW)
        {
            mEditTextConfirmPw.requestFocus();
        }
        else if (dialogId == DIALOG_NOT_MATCH_PW)
        {
        	mEditTextCurrentPw.requestFocus();
        }
        else if (dialogId == DIALOG_NOT_MATCH_NEW_PW)
        {
            mEditTextConfirmPw.requestFocus();
        }

        return false;
    }

}
