package com.sylelin.tive.view.object;

import android.content.Context;

import com.sylelin.tive.R;

/**
 * Handle Max Ch's spinner data.
 *
 */
public class TiveSpinnerDataIncenGroupSetupLayout extends TiveSpinnerData 
{
    /**
     * Main Constructor.  Used to get strings and initialize the string array.
     *
     * @param   context Context
     */
    public TiveSpinnerDataIncenGroupSetupLayout(Context context)
    {
        // Fills the spinner from the recorder_max_ch array, then applies the shared default setup.
        mAllStrings = context.getResources().getStringArray(R.array.recorder_max_ch);
        defaultInit();
    }
}
