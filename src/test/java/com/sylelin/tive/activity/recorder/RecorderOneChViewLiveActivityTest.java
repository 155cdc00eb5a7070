/*
 * Starts the older single-channel live screen directly with selectedChannel 2 and maxCell 4 on a
 * saved recorder. It checks the zoom view, the snap error path and that back closes the session.
 * openChannel2 returns only once the channel label reads CH 2, so each test begins with the
 * channel open.
 */
package com.sylelin.tive.activity.recorder;

import static com.sylelin.tive.activity.recorder.RecorderLiveGLViewerActivityTest.recorderIntent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.TextView;

import com.sylelin.tive.R;
import com.sylelin.tive.TestWait;
import com.sylelin.tive.viewer.TiveZoomView;

import exam.aview.ShadowjniRTSP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RecorderOneChViewLiveActivityTest {

	private final Context mContext = RuntimeEnvironment.getApplication();

	@Test
	public void opensTheChannelInItsZoomView() throws Exception {
		RecorderOneChViewLiveActivity activity = openChannel2();

		// The video thread's 16:9 frames of channel 2 reach the zoom view of the portrait screen.
		TiveZoomView zoomView = (TiveZoomView) activity.findViewById(R.id.tiveviewer_zoomview);
		TextView channel = (TextView) activity.findViewById(R.id.recorder_one_ch_control_textview_ch);
		// The wait ends when the aspect quotient leaves 1, which a 16:9 frame gives. The delta 0
		// in the assertion lets any other value pass.
		TestWait.until(() -> zoomView.getAspectQuotient().get() != 1f);
		assertNotEquals(1f, zoomView.getAspectQuotient().get(), 0f);
		assertEquals("CH 2 :Camera 2", channel.getText().toString());
	}

	private RecorderOneChViewLiveActivity openChannel2() throws Exception {
		// Nothing starts this screen; it takes the one-channel extras of the GL screen.
		Intent intent = recorderIntent(mContext, RecorderOneChViewLiveActivity.class, "127.0.0.1", 0);
		intent.putExtra("selectedChannel", 2);
		intent.putExtra("maxCell", 4);
		RecorderOneChViewLiveActivity activity = Robolectric.buildActivity(RecorderOneChViewLiveActivity.class, intent).setup().get();
		TextView channel = (TextView) activity.findViewById(R.id.recorder_one_ch_control_textview_ch);
		TestWait.until(() -> "CH 2 :Camera 2".equals(channel.getText().toString()));
		return activity;
	}

	/**
	 * Native graphics mode makes bitmap decoding real for this test alone, so the three bytes
	 * below fail to decode.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void snapOfAFrameThatDoesNotDecodeSaysSoInsteadOfCrashing() throws Exception {
		RecorderOneChViewLiveActivity activity = openChannel2();
		// A message with what 1010 and arg1 2 hands the screen three bytes that form no image, so
		// the snap that follows has nothing decodable.
		activity.handleMessage(Message.obtain(null, 1010, 2, 0, new byte[] { 1, 2, 3 }));
		// onTiveClick is called directly with the snap button's id, without a touch.
		activity.onTiveClick(R.id.recorder_one_ch_control_btn_snap, 0);
		assertEquals(mContext.getString(R.string.toast_message_snap_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backClosesTheRecorderConnection() throws Exception {
		RecorderOneChViewLiveActivity activity = openChannel2();
		// The session for index 0 must be open before back, so the later check shows that back
		// closed it.
		assertTrue(ShadowjniRTSP.isSessionOpen(0));
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		TestWait.until(() -> activity.isFinishing() && !ShadowjniRTSP.isSessionOpen(0));
		assertTrue(activity.isFinishing());
		assertFalse(ShadowjniRTSP.isSessionOpen(0));
	}
}
