/*
 * A device info form that inflates p2p_manage_device_device_info into itself, with a name field
 * and a key field. The owner fills the fields with the setters, can turn editing of the key on or
 * off, and calls isValidEditText before reading values back. An empty field opens a TiveDialog,
 * and pressing its button returns focus to that field through onDialogButtonClick. release
 * detaches the children and clears both field references, so no other method may run after it.
 */
package com.sylelin.tive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.sylelin.tive.R;
import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.listener.OnTiveClickListener;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveUtil;

public class P2PManageDeviceDeviceInfoView extends LinearLayout implements View.OnClickListener, OnTiveDialogListener
{
    /**
     * Dialog IDs that showTiveDialog uses to pick the message and onDialogButtonClick uses to pick
     * the field to focus.
     */
    private final int DIALOG_EMPTY_NAME     = 11;
    private final int DIALOG_EMPTY_KEY      = 12;

    private Context mContext = null;
    private OnTiveClickListener mListener = null;

    private EditText mEditTextName = null;
    private EditText mEditTextKey = null;

    public P2PManageDeviceDeviceInfoView(Context context, AttributeSet attr)
    {
        super(context, attr);

        mContext = context;

        initialize();
    }

    public void release()
    {
        removeAllViews();

        mEditTextName = null;
        mEditTextKey = null;
    }

    public void setOnTiveClickListener(OnTiveClickListener listener)
    {
        mListener = listener;
    }

    public void setEditTextName(String name)
    {
        mEditTextName.setText(name);
    }

    public void setEditTextKey(String key)
    {
        mEditTextKey.setText(key);
    }

    public String getEditTextName()
    {
        return mEditTextName.getText().toString();
    }

    public String getEditTextKey()
    {
        return mEditTextKey.getText().toString();
    }
    
    /**
     * Reads the same key field as getEditTextKey.
     */
    public String getEditTextKeyPW()
    {
        return mEditTextKey.getText().toString();
    }

    public boolean isValidEditText()
    {
        // Looks both fields up again by ID before checking them, replacing the references taken in
        // initialize.
        mEditTextName = (EditText) findViewById(R.id.p2p_manage_device_device_info_edit_name);
        mEditTextKey = (EditText) findViewById(R.id.p2p_manage_device_device_info_edit_key);

        // Name is checked before key, so when both are empty only the name dialog shows.
        if (TiveUtil.isEmptyEditText(mContext, mEditTextName) == true)
        {
            showTiveDialog(DIALOG_EMPTY_NAME);
            return false;
        }
        else if (TiveUtil.isEmptyEditText(mContext, mEditTextKey) == true)
        {
            showTiveDialog(DIALOG_EMPTY_KEY);
            return false;
        }

        return true;
    }

    /**
     * Only the enabled state changes; text already in the key field stays, and the getters still
     * return it.
     */
    public void setEnableEditTextKey(boolean isEnable)
    {
        mEditTextKey.setEnabled(isEnable);
    }

    /**
     * An ID other than the two constants returns before show, so no dialog appears.
     */
    private void showTiveDialog(int dialogID)
    {
        TiveDialog dlg = new TiveDialog(mContext, dialogID);
        dlg.setTitle(getResources().getString(R.string.dialog_title_normal));
        if (dialogID == DIALOG_EMPTY_NAME)
            dlg.setMessage(getResources().getString(R.string.dialog_message_empty_name));
        else if (dialogID == DIALOG_EMPTY_KEY)
            dlg.setMessage(getResources().getString(R.string.dialog_message_empty_key));
        else
            return;

        dlg.setButton(TiveDialog.BUTTON_TYPE_POSITIVE, getResources().getString(R.string.dialog_button_ok));
        dlg.setDialogListener(P2PManageDeviceDeviceInfoView.this);
        dlg.show();
    }

    private void initialize()
    {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.p2p_manage_device_device_info, this, true);

        mEditTextName = (EditText) findViewById(R.id.p2p_manage_device_device_info_edit_name);
        mEditTextKey = (EditText) findViewById(R.id.p2p_manage_device_device_info_edit_key);
    }

    /**
     * Only logs the click.
     */
    @Override
    public void onClick(View v)
    {
        TiveLog.print("P2PManageDeviceDeviceInfoView::onClick");
    }

    /**
     * Focuses the empty field the dialog reported and returns false.
     */
    @Override
    public boolean onDialogButtonClick(int dialogId, int buttonType)
    {
        if (dialogId == DIALOG_EMPTY_NAME)
            mEditTextName.requestFocus();
        else if (dialogId == DIALOG_EMPTY_KEY)
            mEditTextKey.requestFocus();

        return false;
    }

}
