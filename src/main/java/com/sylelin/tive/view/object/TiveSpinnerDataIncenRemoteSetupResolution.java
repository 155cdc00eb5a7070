package com.sylelin.tive.view.object;

import android.content.Context;

import com.sylelin.tive.R;

/**
 * Handle Stream Resolution spinner data.
 *
 */
public class TiveSpinnerDataIncenRemoteSetupResolution extends TiveSpinnerData 
{
    /**
     * Main Constructor.  Used to get strings and initialize the string array.
     *
     * @param   context Context
     */
    public TiveSpinnerDataIncenRemoteSetupResolution(Context context)
    {
        // Uses the same resolution names as the stream setup value provider, then applies the
        // shared default setup.
        mAllStrings = context.getResources().getStringArray(R.array.remote_setup_stream_resolution_list);
        defaultInit();
    }
}
