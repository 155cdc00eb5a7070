/*
 * A sign-up form that inflates p2p_signup_account into itself, with ID, password and confirm
 * fields and a show-password toggle. The owner calls isValidEditText, then reads the values
 * through the getters. Validation stops at the first problem and shows a TiveDialog keyed by one
 * of the DIALOG_ constants, and onDialogButtonClick uses that key to focus the field to fix. The
 * toggle keeps its state in the image's tag and masks or unmasks both password fields together.
 * release clears the children and field references, after which the other methods can no longer be
 * used.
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

import com.sylelin.tive.R;
import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.listener.OnTiveClickListener;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveUtil;

public class P2PSignUpAccountView extends LinearLayout implements View.OnClickListener, OnTiveDialogListener
{
    /**
     * Dialog IDs that showTiveDialog uses for the message and onDialogButtonClick uses for the
     * field to focus.
     */
    private final int DIALOG_EMPTY_ID           = 11;
    private final int DIALOG_EMPTY_PW           = 12;
    private final int DIALOG_EMPTY_CONFIRM_PW   = 13;
    private final int DIALOG_NOT_MATCH_PW       = 14;

    private Context             mContext = null;
    private OnTiveClickListener mListener = null;

    /**
     * Assigned once in initialize; the getters and validation read them directly.
     */
    private EditText            mEditTextId = null;
    private EditText            mEditTextPw = null;
    private EditText            mEditTextConfirmPw = null;
    private ImageView           mImageViewShowPW = null;

    public P2PSignUpAccountView(Context context, AttributeSet attr)
    {
        super(context, attr);

        mContext = context;

        initialize();
    }

    public void release()
    {
        removeAllViews();

        mEditTextId = null;
        mEditTextPw = null;
        mEditTextConfirmPw = null;
        mImageViewShowPW = null;
    }

    public void setOnTiveClickListener(OnTiveClickListener listener)
    {
        mListener = listener;
    }

    public String getEditTextId()
    {
        return mEditTextId.getText().toString();
    }

    public String getEditTextPw()
    {
        return mEditTextPw.getText().toString();
    }

    public String getEditTextConfirmPw()
    {
        return mEditTextConfirmPw.getText().toString();
    }

    /**
     * Checks run in the order ID, password, confirm, then equality; e.g. an empty ID with
     * mismatching passwords reports only the empty ID.
     */
    public boolean isValidEditText()
    {
        if (TiveUtil.isEmptyEditText(mContext, mEditTextId) == true)
        {
            showTiveDialog(DIALOG_EMPTY_ID);
            return false;
        }
        else if (TiveUtil.isEmptyEditText(mContext, mEditTextPw) == true)
        {
            showTiveDialog(DIALOG_EMPTY_PW);
            return false;
        }
        else if (TiveUtil.isEmptyEditText(mContext, mEditTextConfirmPw) == true)
        {
            showTiveDialog(DIALOG_EMPTY_CONFIRM_PW);
            return false;
        }

        String pw = getEditTextPw();
        String confirmpw = getEditTextConfirmPw();

        // An exact, case-sensitive String comparison, so "Abc" and "abc" fail here.
        if (pw.equals(confirmpw) == false)
        {
            showTiveDialog(DIALOG_NOT_MATCH_PW);
            return false;
        }

        return true;
    }

    private void initialize()
    {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.p2p_signup_account, this, true);

        mEditTextId = (EditText) findViewById(R.id.p2p_signup_account_edit_id);
        mEditTextPw = (EditText) findViewById(R.id.p2p_signup_account_edit_pw);
        mEditTextConfirmPw = (EditText) findViewById(R.id.p2p_signup_account_edit_confirm_pw);
        mImageViewShowPW = (ImageView) findViewById(R.id.p2p_signup_account_checkbox_show_pw);

        // Wires the show-password image to onClick; the text fields get no listener here.
        TiveUtil.setViewWithClickListener(this, this, R.id.p2p_signup_account_checkbox_show_pw);
    }

    private void setChecked_ShowPW(boolean isChecked)
    {
        mImageViewShowPW.setBackgroundResource(isChecked == true ? R.drawable.check : R.drawable.check_nor);
        mImageViewShowPW.setTag(isChecked);
    }

    /**
     * A missing tag counts as unchecked, so the first click reveals the passwords.
     */
    private boolean isChecked_ShowPW()
    {
        Boolean status = (Boolean) mImageViewShowPW.getTag();
        return status == null ? false : status.booleanValue();
    }

    /**
     * An ID not listed returns before show, so nothing is displayed.
     */
    private void showTiveDialog(int dialogID)
    {
        TiveDialog dlg = new TiveDialog(mContext, dialogID);
        dlg.setTitle(getResources().getString(R.string.dialog_title_normal));
        if (dialogID == DIALOG_EMPTY_ID)
            dlg.setMessage(getResources().getString(R.string.dialog_message_empty_id));
        else if (dialogID == DIALOG_EMPTY_PW)
            dlg.setMessage(getResources().getString(R.string.dialog_message_empty_pw));
        else if (dialogID == DIALOG_EMPTY_CONFIRM_PW)
            dlg.setMessage(getResources().getString(R.string.dialog_message_empty_confirm_pw));
        else if (dialogID == DIALOG_NOT_MATCH_PW)
            dlg.setMessage(getResources().getString(R.string.dialog_message_not_match_pw));
        else
            return;

        dlg.setButton(TiveDialog.BUTTON_TYPE_POSITIVE, getResources().getString(R.string.dialog_button_ok));
        dlg.setDialogListener(P2PSignUpAccountView.this);
        dlg.show();
    }

    /**
     * The ID field is left as it is; only the two password fields switch between masked text and
     * plain text, which a null transformation gives.
     */
    private void clickShowPW()
    {
        if (isChecked_ShowPW() == true)
        {
            TiveLog.print("false");
            setChecked_ShowPW(false);

            mEditTextPw.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mEditTextConfirmPw.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        else
        {
            TiveLog.print("true");
            setChecked_ShowPW(true);

            mEditTextPw.setTransformationMethod(null);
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

        // The listener gets every click, with the view ID and -1 as the second argument, after any
        // toggle handling above.
        if (mListener != null)
        {
            mListener.onTiveClick(v.getId(), -1);
        }
    }

    /**
     * A password mismatch sends focus to the confirm field and leaves the first password as
     * entered. Returns false in every case.
     */
    @Override
    public boolean onDialogButtonClick(int dialogId, int buttonType)
    {
        if (dialogId == DIALOG_EMPTY_ID)
            mEditTextId.requestFocus();
        else if (dialogId == DIALOG_EMPTY_PW)
            mEditTextPw.requestFocus();
        else if (dialogId == DIALOG_EMPTY_CONFIRM_PW)
            mEditTextConfirmPw.requestFocus();
        else if (dialogId == DIALOG_NOT_MATCH_PW)
            mEditTextConfirmPw.requestFocus();

        return false;
    }

}
