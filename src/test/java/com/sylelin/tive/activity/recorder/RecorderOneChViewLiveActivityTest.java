package com.sylelin.tive.activity.recorder;

import static com.sylelin.tive.activity.recorder.RecorderLiveGLViewerActivityTest.recorderIntent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.sylelin.tive.R;
import com.sylelin.tive.TestWait;
import com.sylelin.tive.viewer.TiveZoomView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecorderOneChViewLiveActivityTest {

	private final Context mContext = RuntimeEnvironment.getApplication();

	@Test
	public void opensTheChannelInItsZoomView() throws Exception {
		// Nothing starts this screen; it takes the one-channel extras of the GL screen.
		Intent intent = recorderIntent(mContext, RecorderOneChViewLiveActivity.class, "127.0.0.1", 0);
		intent.putExtra("selectedChannel", 2);
		intent.putExtra("maxCell", 4);
		RecorderOneChViewLiveActivity activity = Robolectric.buildActivity(RecorderOneChViewLiveActivity.class, intent).setup().get();

		// The video thread's 16:9 frames of channel 2 reach the zoom view of the portrait screen.
		TiveZoomView zoomView = (TiveZoomView) activity.findViewById(R.id.tiveviewer_zoomview);
		TextView channel = (TextView) activity.findViewById(R.id.recorder_one_ch_control_textview_ch);
		TestWait.until(() -> zoomView.getAspectQuotient().get() != 1f);
		assertNotEquals(1f, zoomView.getAspectQuotient().get(), 0f);
		assertEquals("CH 2 :Camera 2", channel.getText().toString());
	}
}
