/*
 * Shows a title-less, dialog-styled screen for an incoming notification with two buttons. The
 * positive button opens PushEventDetailV2Activity with this activity's intent extras and then
 * closes this screen. The negative button only closes it. One listener class serves both buttons
 * and picks the action from the clicked view's id.
 */
package com.sylelin.tive.activity.notification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.sylelin.tive.R;
import com.sylelin.tive.activity.notification.detail.PushEventDetailV2Activity;
import com.sylelin.tive.util.TiveLog;

public class NotificationAlertDialogActivity extends Activity {

    private Context mContext;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, which is why this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.notification_alert_dialog_activity);


        Button positiveButton = (Button) findViewById(R.id.dialog_button_positive);
        positiveButton.setOnClickListener(new SubmitOnClickListener());

        Button negativeButton = (Button) findViewById(R.id.dialog_button_negative);
        negativeButton.setOnClickListener(new SubmitOnClickListener());

        // mContext is read only inside onClick, so setting it after the listeners are attached is
        // still early enough.
        mContext = this;
    }


    private class SubmitOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.dialog_button_positive:
                    TiveLog.print("onTiveClick:: dialog_button_positive");

                    // Forward the extras of the incoming notification intent
                    Intent pushEventDetailActivityIntent = new Intent(mContext, PushEventDetailV2Activity.class);
                    // The detail screen receives exactly the extras this dialog was started with,
                    // so it has to read the keys the notification put there.
                    pushEventDetailActivityIntent.putExtras(NotificationAlertDialogActivity.this.getIntent().getExtras());
                    startActivity(pushEventDetailActivityIntent);

                    // Finishing after startActivity drops this dialog from the back stack, so
                    // leaving the detail screen does not return to it.
                    finish();
                    break;

                case R.id.dialog_button_negative:
                    TiveLog.print("onTiveClick:: dialog_button_negative");

                    finish();
                    break;

                default:
                    TiveLog.print("onTiveClick:: default");
                    break;
            }
        }
    }


}
