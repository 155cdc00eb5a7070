/*
 * A debug strip that inflates view_debug into itself, shows a title in a text view and forwards
 * taps on five buttons as the numbers 1 to 5. Every click is logged first, and the number is
 * delivered only when a listener has been set with setListener, so clicks before that are only
 * logged. The text view and buttons are public fields that initMemberView assigns during
 * construction, so callers can reach the widgets directly.
 */
package com.sylelin.tive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylelin.tive.R;
import com.sylelin.tive.util.TiveLog;

public class DebugView extends LinearLayout implements View.OnClickListener
{
    private Context               mContext  = null;

    private OnDebugViewListener   mListener = null;

    /**
     * Public so callers can read or change the widgets directly; assigned by initMemberView from
     * the inflated layout.
     */
    public TextView               mTextView = null;

    public Button                 mButton1  = null;
    public Button                 mButton2  = null;
    public Button                 mButton3  = null;
    public Button                 mButton4  = null;
    public Button                 mButton5  = null;

    /**
     * The only constructor takes an attribute set, the form used when the view is declared in a
     * layout file.
     */
    public DebugView(Context context, AttributeSet attr)
    {
        super(context, attr);
        TiveLog.print("Constructor");

        mContext = context;

        initMemberObject();
        initMemberView();
    }

    private void initMemberObject()
    {

    }

    private void initMemberView()
    {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_debug, this, true);

        mTextView = (TextView) findViewById(R.id.textView);
        mButton1 = (Button) findViewById(R.id.button1);
        mButton2 = (Button) findViewById(R.id.button2);
        mButton3 = (Button) findViewById(R.id.button3);
        mButton4 = (Button) findViewById(R.id.button4);
        mButton5 = (Button) findViewById(R.id.button5);

        // Default title until setDebugTitle replaces it.
        mTextView.setText("DebugView");

        mButton1.setOnClickListener(this);
        mButton2.setOnClickListener(this);
        mButton3.setOnClickListener(this);
        mButton4.setOnClickListener(this);
        mButton5.setOnClickListener(this);
    }

    public void setDebugTitle(String title)
    {
        mTextView.setText(title);
    }

    public void setListener(OnDebugViewListener listener)
    {
        this.mListener = listener;
    }

    /**
     * Callback for button taps; buttonNo is 1 to 5, matching mButton1 to mButton5.
     */
    public interface OnDebugViewListener
    {
        public void onClickDebugButton(int buttonNo);
    }

    @Override
    public void onClick(View v)
    {
        // Buttons are matched by reference, not by ID, so each test compares against the exact
        // instances found in initMemberView.
        if (v == mButton1)
            TiveLog.print("mButton1");
        if (v == mButton2)
            TiveLog.print("mButton2");
        if (v == mButton3)
            TiveLog.print("mButton3");
        if (v == mButton4)
            TiveLog.print("mButton4");
        if (v == mButton5)
            TiveLog.print("mButton5");

        // Without a listener the click ends after logging.
        if (mListener != null)
        {
            if (v == mButton1)
                mListener.onClickDebugButton(1);
            if (v == mButton2)
                mListener.onClickDebugButton(2);
            if (v == mButton3)
                mListener.onClickDebugButton(3);
            if (v == mButton4)
                mListener.onClickDebugButton(4);
            if (v == mButton5)
                mListener.onClickDebugButton(5);
        }
    }

}// public class DebugView extends LinearLayout implements android.view.View.OnClickListener
