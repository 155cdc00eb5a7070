/*
 * Displays a message dialog with a title, a body and up to two buttons, and hands button clicks to
 * an OnTiveDialogListener together with a dialog id chosen by the caller. The setters store texts
 * that onCreate applies when the dialog is built, so they belong before the first show. The
 * listener's return value decides whether the dialog stays open, and dismiss clears the listener
 * and every text.
 */
package com.sylelin.tive.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.sylelin.tive.R;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.util.Tive;

public class TiveDialog extends Dialog implements android.view.View.OnClickListener 
{
	/**
	 * Choices for the int form of setButton, which picks the ok, yes or no string resource.
	 */
	public static final int BUTTON_OK = 0;
	public static final int BUTTON_YES = 1;
	public static final int BUTTON_NO = 2;
	
	/**
	 * Passed to the listener so it can tell which button was clicked; also the type argument of
	 * both setButton forms.
	 */
	public static final int BUTTON_TYPE_NEGATIVE = -1;
	public static final int BUTTON_TYPE_POSITIVE = 0;
	
	private Context mContext = null;
	/**
	 * Stays -1 unless a constructor or setDialogId supplies an id.
	 */
	private int mDialogId = -1;
	private OnTiveDialogListener mListener = null;
	private String mTitle = null;
	private String mMessage = null;
	
	private String mPositiveText = null;
	private String mNegativeText = null;
	
	/**
	 * Measured in dip and applied to the body text only.
	 */
	private float mMessageSize = 18;
	
	public TiveDialog(Context context) 
	{
		super(context, R.style.dialog_transparent);		
		mContext = context;
	}
	
	public TiveDialog(Context context,int dialogid) 
	{
		super(context, R.style.dialog_transparent);
		mContext = context;
		mDialogId = dialogid;
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);        
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog);
        
        // Each part is filled only when Tive.ERROR returns false for its text, and a button
        // becomes visible only in that case.
        if (!Tive.ERROR(mTitle))
		{			
			TextView tv = (TextView) findViewById(R.id.dialog_title);
		    tv.setText(mTitle);			
		}
        
        if (!Tive.ERROR(mMessage))
		{			
			TextView tv = (TextView) findViewById(R.id.dialog_body);
		    tv.setText(mMessage);
		    tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,mMessageSize);
		}
         
		if (!Tive.ERROR(mPositiveText))
		{			
			Button button = (Button) findViewById(R.id.dialog_button_positive);
			button.setText(mPositiveText);
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(this);
		}
		
		if (!Tive.ERROR(mNegativeText))
		{
			Button button = (Button) findViewById(R.id.dialog_button_negative);
			button.setText(mNegativeText);		
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(this);
		}
    }
    
    @Override
    public void dismiss()
    {
    	super.dismiss();
    	// After this, onClick ignores clicks until a new listener is set, and the texts must be
    	// set again before the dialog is reused.
    	mListener = null;
    	mTitle = null;
    	mMessage = null;
    	mPositiveText = null;
		mNegativeText = null;
    }
    
    @Override
    public void onClick(View v) 
    {
        if (mListener != null)
        {
        	int viewId = v.getId();
        	// the dialog stays open when the listener reports the click as handled
        	if (viewId == R.id.dialog_button_positive)
        	{
        		if (!mListener.onDialogButtonClick(mDialogId, BUTTON_TYPE_POSITIVE))
        		{
        			super.cancel();		
        		}
        	} else if (viewId == R.id.dialog_button_negative)
        	{
        		if (!mListener.onDialogButtonClick(mDialogId, BUTTON_TYPE_NEGATIVE))
        		{
        			super.cancel();
        		}
        	}
        	else
        	{
        		super.cancel();
        	}
        }
    }

    public void setDialogId(int dialogid)
    {
    	mDialogId = dialogid;
    }
    
	public void setDialogListener(OnTiveDialogListener listener)
	{
		mListener = listener;
	}
	
	public void setTitle(String title)
    {
    	mTitle = title;
    }
	
	public void setMessage(String message)
	{
		mMessage = message;
	}
	
	public String getMessage()
	{
		return mMessage;
	}
	
	public void setButton(int type, String text)
    {		
    	if (type == BUTTON_TYPE_POSITIVE)
    	{
    		mPositiveText = text;
    	} else if (type== BUTTON_TYPE_NEGATIVE)
    	{
    		mNegativeText = text;
    	}
    }

	public void setButton(int type, int ID)
    {
    	int id = R.string.dialog_button_ok;
		// For example, ID 2 picks dialog_button_no; any value other than 1 or 2 falls back to
		// dialog_button_ok.
		if(ID == 1)			id = R.string.dialog_button_yes;
		else if(ID == 2)	id = R.string.dialog_button_no;
		
		// Resolves the string through the context kept by either constructor.
		String text = mContext.getResources().getString(id);
		if (type == BUTTON_TYPE_POSITIVE)
		{
			mPositiveText = text;
		} else if (type== BUTTON_TYPE_NEGATIVE)
		{
			mNegativeText = text;
		}
    }

	public void setMessageSize(float size)
	{
		mMessageSize = size;
	}
}
