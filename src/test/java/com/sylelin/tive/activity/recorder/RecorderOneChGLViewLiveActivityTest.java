/*
 * Exercises the single-channel GL live screen with the extras the grid passes on a double tap.
 * oneChannelIntent adds selectedChannel 4 and maxCell 4 to the recorder Intent shared from
 * RecorderLiveGLViewerActivityTest. One test walks an NVR-type recorder through its picture,
 * channel stepping, sound both ways, zoom and back, reading ShadowjniRTSP's session, audio and
 * live control call records. The other test gives an empty url and checks the error dialog. Native
 * graphics mode makes bitmaps hold real pixels, so getPixel can tell two pictures apart.
 */
package com.sylelin.tive.activity.recorder;

import static com.sylelin.tive.activity.recorder.RecorderLiveGLViewerActivityTest.recorderIntent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.sylelin.tive.R;
import com.sylelin.tive.TestWait;
import com.sylelin.tive.view.viewer.TouchGLSurfaceView;

import exam.aview.ShadowjniRTSP;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecorderOneChGLViewLiveActivityTest {

	private final Context mContext = RuntimeEnvironment.getApplication();

	/** The Intent the channel grid builds on a double tap on channel 4 of a 4-channel recorder. */
	private Intent oneChannelIntent(String url, int modelType) {
		Intent intent = recorderIntent(mContext, RecorderOneChGLViewLiveActivity.class, url, modelType);
		intent.putExtra("selectedChannel", 4);
		intent.putExtra("maxCell", 4);
		return intent;
	}

	@Test
	public void showsTheChannelStepsOnAndSendsSoundBothWays() throws Exception {
		// An NVR: its channels have sound, a microphone, pan/tilt and zoom.
		RecorderOneChGLViewLiveActivity activity = Robolectric.buildActivity(RecorderOneChGLViewLiveActivity.class, oneChannelIntent("127.0.0.1", 4)).setup().get();
		TouchGLSurfaceView video = (TouchGLSurfaceView) activity.findViewById(R.id.touchGlSurfaceView);
		TextView channel = (TextView) activity.findViewById(R.id.recorder_one_ch_gl_control_textview_ch);
		// The first decoded picture and the channel label must both be present before anything is
		// checked.
		TestWait.until(() -> video.getImageBitmap() != null && channel.getText().length() > 0);
		assertEquals(ShadowjniRTSP.VIDEO_FRAME_WIDTH, video.getImageBitmap().getWidth());
		assertEquals("CH 4 :Camera 4", channel.getText().toString());
		// Each of these four controls must be visible for model type 4.
		int[] shown = { R.id.recorder_one_ch_gl_control_btn_speaker, R.id.recorder_one_ch_gl_control_btn_mic,
				R.id.recorder_one_ch_gl_control_joystick, R.id.recorder_one_ch_gl_control_slidebar };
		for (int id : shown) {
			assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
		}

		// The next channel after the last is the first; the recorder is opened on it again and shows its picture.
		int picture = video.getImageBitmap().getPixel(8, 8);
		TestWait.touch(activity.findViewById(R.id.recorder_one_ch_gl_control_btn_layer_next));
		// From channel 4, the last of four, the next one wraps to channel 1. The pixel at (8,8)
		// must also change, so the frames come from the channel opened again.
		TestWait.until(() -> channel.getText().toString().startsWith("CH 1 ") && video.getImageBitmap().getPixel(8, 8) != picture);
		assertEquals("CH 1 :Camera 1", channel.getText().toString());
		assertNotEquals(picture, video.getImageBitmap().getPixel(8, 8));
		assertTrue(ShadowjniRTSP.isSessionOpen(0));

		// Speaker and microphone: the recorder sends its sound and takes the phone's.
		ShadowjniRTSP.clearLiveControlCalls();
		activity.findViewById(R.id.recorder_one_ch_gl_control_btn_speaker).performClick();
		activity.findViewById(R.id.recorder_one_ch_gl_control_btn_mic).performClick();
		// The speaker shows up as the live control call AUDIO 1, and the microphone as two-way
		// audio reported on for session 0.
		TestWait.until(() -> ShadowjniRTSP.getLiveControlCalls(0).contains("AUDIO 1") && ShadowjniRTSP.isTwoWayAudioOn(0));
		assertTrue(ShadowjniRTSP.getLiveControlCalls(0).contains("AUDIO 1"));
		assertTrue(ShadowjniRTSP.isTwoWayAudioOn(0));

		// A finger on the zoom bar's "-" end zooms out (10) until it lifts (9); the channel stays.
		ShadowjniRTSP.clearLiveControlCalls();
		View zoom = activity.findViewById(R.id.recorder_one_ch_gl_control_slidebar);
		// The touch lands in the middle across and half a width up from the bottom edge, inside
		// the lower end of the bar. The exact list then shows that one press and release send only
		// these two calls.
		TestWait.touch(zoom, zoom.getWidth() / 2f, zoom.getHeight() - zoom.getWidth() / 2f);
		assertEquals(Arrays.asList("PTZ 10 0 0 1", "PTZ 9 0 0 1"), ShadowjniRTSP.getLiveControlCalls(0));
		assertEquals("CH 1 :Camera 1", channel.getText().toString());

		// Back releases the channel, then the screen closes.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Finishing and audio going off may come at different moments, so both are awaited
		// together.
		TestWait.until(() -> activity.isFinishing() && !ShadowjniRTSP.isTwoWayAudioOn(0));
		assertTrue(activity.isFinishing());
		assertFalse(ShadowjniRTSP.isSessionOpen(0));
		assertFalse(ShadowjniRTSP.isTwoWayAudioOn(0));
	}

	@Test
	public void channelThatDoesNotOpenShowsItsDialogAndClosesOnOk() throws Exception {
		RecorderOneChGLViewLiveActivity activity = Robolectric.buildActivity(RecorderOneChGLViewLiveActivity.class, oneChannelIntent("", 0)).setup().get();
		Dialog[] dialog = new Dialog[1];
		// isShowing is required too, so a dialog already dismissed does not end the wait.
		TestWait.until(() -> (dialog[0] = ShadowDialog.getLatestDialog()) != null && dialog[0].isShowing() && dialog[0].findViewById(R.id.dialog_body) != null);
		assertEquals(mContext.getString(R.string.dialog_message_invalid_data),
				((TextView) dialog[0].findViewById(R.id.dialog_body)).getText().toString());

		dialog[0].findViewById(R.id.dialog_button_positive).performClick();
		// There is no wait here: the positive button must finish the screen at once.
		assertTrue(activity.isFinishing());
	}
}
