/*
 * Shows a title-less screen with a fixed message. Its submit button opens
 * PushEventDetailV2Activity with the launching intent's extras copied over, then closes this
 * screen.
 */
package com.sylelin.tive.test;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.sylelin.tive.R;
import com.sylelin.tive.activity.notification.detail.PushEventDetailV2Activity;

public class Z130131GCMAlertDialogActivity extends Activity {
  private Context mContext;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.z_ym_z_130103_gcm_alert_dialog_activity);
    
    TextView tv = (TextView)findViewById(R.id.message);
    tv.setText("YM:Notification");
    
    Button b = (Button) findViewById(R.id.submit);
    b.setOnClickListener(new SubmitOnClickListener());
    
    // Assigned after the listener is attached, which works because the listener reads it only on a
    // click, after onCreate has returned.
    mContext = this;
  }
  
  private class SubmitOnClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
      Intent it = new Intent(mContext, PushEventDetailV2Activity.class);
      it.putExtras(Z130131GCMAlertDialogActivity.this.getIntent().getExtras());
      Z130131GCMAlertDialogActivity.this.startActivity(it);
      // Finishing right after starting the detail screen keeps this screen from staying beneath
      // it.
      Z130131GCMAlertDialogActivity.this.finish();
    }
    
  }
  
}
