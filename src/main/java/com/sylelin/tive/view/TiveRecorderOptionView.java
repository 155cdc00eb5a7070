/*
 * A form for a recorder's connection fields: DVRNS ID, user ID, password and FPS, inflated from a
 * layout into this LinearLayout. Callers fill it through initWithSet or setDeviceInfo and show or
 * hide the DVRNS row with setDeviceInfoAddressType. They then call isValidEditText before reading
 * the getters. A failed check opens a TiveDialog with this view as its listener, and its button
 * callback moves focus back to the empty field. A tappable image toggles password masking, and its
 * checked state is kept in the image's tag.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylelin.tive.R;
import com.sylelin.tive.TiveBranding;
import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveUtil;

public class TiveRecorderOptionView extends LinearLayout implements View.OnClickListener, OnTiveDialogListener
{
  /**
   * Dialog type codes. They are given to TiveDialog and come back in onDialogButtonClick, where
   * they pick which field gets focus.
   */
  private final int DIALOG_EMPTY_DVRNS_ID = 1;
  private final int DIALOG_EMPTY_ID       = 2;
  private final int DIALOG_EMPTY_PW       = 3;

  private Context mContext = null;

  private EditText mEditTextDvrnsId = null;
  private EditText mEditTextId      = null;
  private EditText mEditTextPw      = null;
  private EditText mEditTextFps     = null;

  private ImageView mImageViewShowPW  = null;
  private TextView  mTextViewInfo     = null;
  private RelativeLayout mRelativeLayoutDvrnsID = null;
  private RelativeLayout mRelativeLayoutID      = null;

  public TiveRecorderOptionView(Context context, AttributeSet attrs)
  {
    super(context, attrs);

    mContext = context;
    
    // Must run before any setter or getter, since every one of them dereferences the EditText
    // fields that initialize looks up.
    initialize();
  }
  
  //release
  public void release()
  {
    removeAllViews();
  }
  
  //Init
  public void init()
  {    
  }
  
  //Init with set value
  public void initWithSet(String id, String pw, String fps, String dvs_ns_id)
  {
    // Each setter ignores null, so a null argument leaves that field's current text as it is;
    // initWithSet(null, "pw", null, null) changes only the password.
    setDvrnsId  (dvs_ns_id);
    setId       (id);
    setPw       (pw);
    setFps      (fps);
  }

  /*------ public -----------------------------------------------*/
  
  public void setDeviceInfo(int distBrand, int deviceType, int deviceModel, int connectType, boolean bDeviceAdd)
  {
    // deviceType 5, or deviceType 4 with deviceModel 13, gets the DVR default credentials; every
    // other combination gets the camera defaults. distBrand, connectType and bDeviceAdd are not
    // read here.
    if(deviceType == 5)
    {
      setId(getResources().getString(R.string.text_camera_sylelin_DVR_defaultID));
      setPw(getResources().getString(R.string.text_camera_sylelin_DVR_defaultPW));
    }
    else if(deviceType == 4 && 
            deviceModel == 13)
    {
      setId(getResources().getString(R.string.text_camera_sylelin_DVR_defaultID));
      setPw(getResources().getString(R.string.text_camera_sylelin_DVR_defaultPW));
    }
    else
    {
      setId(getResources().getString(R.string.text_camera_sylelin_defaultID));
      setPw(getResources().getString(R.string.text_camera_sylelin_defaultPW));
    }
    
    // FPS is written directly rather than through setFps, so it is always replaced by the resource
    // default.
    mEditTextFps.setText(getResources().getString(R.string.text_camera_defaultFPS));
  }

  public void setDeviceInfoAddressType(int connectType)
  {
    // Only connectType 2 shows the DVRNS row. Any other type hides it and clears its text, so
    // getDvrnsId then returns an empty string.
    if(connectType == 2)
    {
      mRelativeLayoutDvrnsID.setVisibility(VISIBLE);                    
    }
    else
    {
      mRelativeLayoutDvrnsID.setVisibility(GONE);
      setDvrnsId("");
    }
  }

  /**
   * Fields are checked in order: DVRNS first (only for connectType 2), then ID, then password. The
   * first empty one shows its dialog and the method returns false, so at most one dialog appears
   * per call. FPS is never checked.
   */
  public boolean isValidEditText(int connectType)
  {
    boolean isValid = false;
    
    if(connectType == 2 && TiveUtil.isEmptyEditText(mContext, mEditTextDvrnsId))
    {
      showTiveDialog(DIALOG_EMPTY_DVRNS_ID);
    }
    else if(TiveUtil.isEmptyEditText(mContext, mEditTextId))
    {
      showTiveDialog(DIALOG_EMPTY_ID);
    }
    else if(TiveUtil.isEmptyEditText(mContext, mEditTextPw))
    {
      showTiveDialog(DIALOG_EMPTY_PW);
    }
    else
    {
      isValid = true;
    }
    
    return isValid;
  }

  public String getDvrnsId()
  {
    // Returns the raw current text with no trimming; the other getters work the same way.
    return mEditTextDvrnsId.getText().toString();
  }
  public String getUserId()
  {
    return mEditTextId.getText().toString();
  }
  public String getUserPw()
  {
    return mEditTextPw.getText().toString();
  }
  public String getFps()
  {
    return mEditTextFps.getText().toString();
  }

  /*------ private ---------------------------------------------*/
  private void initialize()
  {
    // Inflating with attachToRoot true makes the layout's views children of this view, which is
    // why the findViewById calls below find them.
    LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.manage_recorder_option, this, true);
    
    // info, edit
    mEditTextDvrnsId  = (EditText)findViewById(R.id.recorder_option_edit_dvrns_id);
    mEditTextId       = (EditText)findViewById(R.id.recorder_option_edit_id);
    mEditTextPw       = (EditText)findViewById(R.id.recorder_option_edit_pw);
    mEditTextFps      = (EditText)findViewById(R.id.recorder_option_edit_fps);    
    
    // checkbox
    mImageViewShowPW  = (ImageView)findViewById(R.id.recorder_option_checkbox_show_password);
    mImageViewShowPW  = (ImageView)TiveUtil.setViewWithClickListener(this, this, R.id.recorder_option_checkbox_show_password);
  
    // etc head text
    mTextViewInfo     = (TextView)findViewById(R.id.recorder_option_head_text_info);
    
    // layout
    mRelativeLayoutDvrnsID = (RelativeLayout)findViewById(R.id.recorder_option_node_layout_dvrns_id);
    mRelativeLayoutID      = (RelativeLayout)findViewById(R.id.recorder_option_node_layout_id);
    
    // The header text resource comes from the TiveBranding singleton.
    mTextViewInfo.setText(TiveBranding.getInstance().GetManageRecorderOptionTitleTextID());
    
  //Brand Distinction
    if(TiveBranding.getInstance().GetDistBrandIndex() == 2)
    {
      mTextViewInfo.setVisibility(View.GONE);
      setHead(mRelativeLayoutID);
    }
  }
  
  private void setDvrnsId(String dvrns_id)
  {
    if(dvrns_id != null)
    {
      mEditTextDvrnsId.setText(dvrns_id);
    }
  }
  private void setId(String id)
  {
    if(id != null)
    {
      mEditTextId.setText(id);
    }
  }
  private void setPw(String pw)
  {
    if(pw != null)
    {
      mEditTextPw     .setText(pw);
    }
  }
  private void setFps(String fps)
  {
    if(fps != null)
    {
      mEditTextFps     .setText(fps);
    }
  }
  
  /**
   * setBackgroundResource can replace a view's padding with the drawable's own padding. The
   * current padding is therefore read first and applied again after the background changes.
   */
  public void setHead(RelativeLayout rl)
  {
    int bottom  = rl.getPaddingBottom();
    int left    = rl.getPaddingLeft();
    int right   = rl.getPaddingRight();
    int top     = rl.getPaddingTop();
    
    rl.setBackgroundResource(R.drawable.list_1);
    rl.setPadding(left, top, right, bottom);
  }
  
  /**
   * Same padding-keeping background swap as setHead, using list_2.
   */
  public void setNode(RelativeLayout rl)
  {
    int bottom  = rl.getPaddingBottom();
    int left    = rl.getPaddingLeft();
    int right   = rl.getPaddingRight();
    int top     = rl.getPaddingTop();
    
    rl.setBackgroundResource(R.drawable.list_2);
    rl.setPadding(left, top, right, bottom);
  }
  /**
   * Same padding-keeping background swap as setHead, using list_3.
   */
  public void setTail(RelativeLayout rl)
  {
    int bottom  = rl.getPaddingBottom();
    int left    = rl.getPaddingLeft();
    int right   = rl.getPaddingRight();
    int top     = rl.getPaddingTop();
    
    rl.setBackgroundResource(R.drawable.list_3);
    rl.setPadding(left, top, right, bottom);
  }
  
  private void setChecked_ShowPW(boolean isChecked)
  {
    // ImageView has no checked state, so the Boolean is stored in the tag for isChecked_ShowPW to
    // read back.
    mImageViewShowPW.setBackgroundResource(isChecked ? R.drawable.check : R.drawable.check_nor);
    mImageViewShowPW.setTag(isChecked);
  }
  
  private boolean isChecked_ShowPW()
  {
    Boolean isChecked = (Boolean)mImageViewShowPW.getTag();
    // Before the first tap the tag is null and counts as unchecked, so the first tap reveals the
    // password.
    return isChecked == null ? false : isChecked.booleanValue();
  }

  /**
   * Only the three DIALOG_EMPTY codes get a message; any other code returns before the dialog is
   * shown.
   */
  private void showTiveDialog(int dialogType)
  {
    TiveDialog dlg = new TiveDialog(mContext, dialogType);

    dlg.setTitle(getResources().getString(R.string.dialog_title_normal));

    if      (dialogType == DIALOG_EMPTY_DVRNS_ID)
    {
      dlg.setMessage(getResources().getString(R.string.dialog_message_empty_dvrns_id));
    }
    else if (dialogType == DIALOG_EMPTY_ID)
    {
      dlg.setMessage(getResources().getString(R.string.dialog_message_empty_id));
    }
    else if (dialogType == DIALOG_EMPTY_PW)
    {
      dlg.setMessage(getResources().getString(R.string.dialog_message_empty_pw));
    }
    else
    {
      return;
    }
    dlg.setButton(TiveDialog.BUTTON_TYPE_POSITIVE, getResources().getString(R.string.dialog_button_ok));
    // Pressing OK calls onDialogButtonClick with the same dialogType, which moves focus to the
    // field that was empty.
    dlg.setDialogListener(this);
    dlg.show();
  }

  /*------ OnClickListener -------------------------------------*/
  @Override
  public void onClick(View v)
  {
    switch(v.getId())
    {
      /*------ CheckBox -------------------------------*/
      case R.id.recorder_option_checkbox_show_password:
      {
        // If the password is shown it is masked again. Otherwise a null transformation method
        // displays it as plain text.
        if(isChecked_ShowPW())
        {
          TiveLog.print("false");
          setChecked_ShowPW(false);
          mEditTextPw     .setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        else
        {
          TiveLog.print("true");
          setChecked_ShowPW(true);
          mEditTextPw     .setTransformationMethod(null);
        }
        break;
      }
      default:
      {
        break;
      }
    }
  }

  /*------ OnTiveDialogListener --------------------------------*/
  @Override
  public boolean onDialogButtonClick(int dialogType, int which)
  {
    if      (dialogType == DIALOG_EMPTY_DVRNS_ID)
    {
      mEditTextDvrnsId.requestFocus();
    }
    else if (dialogType == DIALOG_EMPTY_ID)
    {
      mEditTextId.requestFocus();
    }
    else if (dialogType == DIALOG_EMPTY_PW)
    {
      mEditTextPw.requestFocus();
    }
    
    return false;
  }
}
