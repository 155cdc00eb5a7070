/*
 * Shows a dialog with two wheels for choosing pan and tilt speed, and reports the choice to a
 * listener. The setters store the title and button texts, and onCreate reads them once, so they
 * must be set before the dialog is first shown. A positive click passes both speeds to
 * OnTiveChangeSpeedListener and closes the dialog.
 */
package com.sylelin.tive.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.sylelin.tive.R;
import com.sylelin.tive.listener.OnTiveChangeSpeedListener;
import com.sylelin.tive.view.wheel.NumericWheelAdapter;
import com.sylelin.tive.view.wheel.WheelView;

public class SpeedDialog extends Dialog implements android.view.View.OnClickListener 
{
	private String mTitle;
	
	private String mPositiveText;
	private String mNegativeText;
	
	private WheelView mWheelPan = null;
	private WheelView mWheelTilt = null;
	
	private OnTiveChangeSpeedListener mListener = null;
	
	public SpeedDialog(Context context) 
	{
		super(context, R.style.dialog_transparent);		
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);        
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_speed);
        
        mWheelPan = (WheelView) findViewById(R.id.dialog_speed_pan_wheel);
        // Values run from 1 to 8 and wrap around, so scrolling past 8 returns to 1.
        mWheelPan.setAdapter(new NumericWheelAdapter(1, 8, null));
        mWheelPan.setCyclic(true);
        mWheelTilt = (WheelView) findViewById(R.id.dialog_speed_tilt_wheel);
        mWheelTilt.setAdapter(new NumericWheelAdapter(1, 8, null));
        mWheelTilt.setCyclic(true);
        
        // A null or empty title leaves the layout's own title text.
        if (mTitle != null)
		{
			if (!mTitle.equals(""))
			{
				TextView tv = (TextView) findViewById(R.id.dialog_title);
			    tv.setText(mTitle);
			}
		}
         
		// A button is shown and wired to onClick only when its text is non-empty.
		if (mPositiveText != null)
		{
			if (!mPositiveText.equals(""))
			{
				Button button = (Button) findViewById(R.id.dialog_button_positive);
				button.setText(mPositiveText);
				button.setVisibility(View.VISIBLE);
				button.setOnClickListener(this);
			}
		}
		
		if (mNegativeText != null)
		{
			if (!mNegativeText.equals(""))
			{
				Button button = (Button) findViewById(R.id.dialog_button_negative);
				button.setText(mNegativeText);		
				button.setVisibility(View.VISIBLE);
				button.setOnClickListener(this);
			}
		}
    }
    
    @Override
    public void dismiss()
    {
    	super.dismiss();
    }
    
    public void setTitle(String title)
    {
    	mTitle = title;
    }
    
    /**
     * Takes the button type constants of TiveDialog; any other type is ignored.
     */
    public void setButton(int type, String text)
    {
    	if (type == TiveDialog.BUTTON_TYPE_POSITIVE)
    	{
    		mPositiveText = text;
    	} else if (TiveDialog.BUTTON_TYPE_NEGATIVE == type)
    	{
    		mNegativeText = text;
    	}
    }
    
	public void setOnTiveChangeSpeedListener(OnTiveChangeSpeedListener listener)
	{
		mListener = listener;
	}

	@Override
	public void onClick(View v) 
	{
		// Without a listener a click does nothing and the dialog stays open; with one, the
		// negative button also closes it but reports nothing.
		if (mListener != null)
        {
        	int viewId = v.getId();
        	if (viewId == R.id.dialog_button_positive)
        	{
        		// wheel items are zero-based, speeds start at 1
        		mListener.onTiveChangeSpeed(mWheelPan.getCurrentItem()+1, mWheelTilt.getCurrentItem()+1);
        	}
        	super.cancel();
        }
	}
}
