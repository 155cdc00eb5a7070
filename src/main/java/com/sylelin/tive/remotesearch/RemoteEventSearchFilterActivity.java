/*
 * Shows the remote event search filter screen by inflating its layout when the activity is
 * created.
 */
package com.sylelin.tive.remotesearch;

import android.app.Activity;
import android.os.Bundle;

import com.sylelin.tive.R;

/**
 * RemoteEventSearchFilterActivity
 */
public class RemoteEventSearchFilterActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remote_event_search_filter);
    }
}
