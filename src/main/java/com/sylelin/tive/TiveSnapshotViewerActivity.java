/*
 * Shows one snapshot in a zoomable view. onCreate wires a DynamicZoomControl, a PinchZoomListener
 * and the TiveZoomView around one shared zoom state, then starts it centered at 1x. loadSnapshot
 * tries the file path first and falls back to the byte array; with neither the activity finishes.
 * Double taps come back through the Handler to handleMessage, and toggleZoom switches the shared
 * state between 1x and 2x.
 */
package com.sylelin.tive;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.viewer.DynamicZoomControl;
import com.sylelin.tive.viewer.PinchZoomListener;
import com.sylelin.tive.viewer.TiveZoomView;

/**
 * Shows one snapshot: the JPEG at extra "fileNameNPath", or the encoded picture in extra
 * "bitmap" (byte[]) when there is no file to read. Pinch zooms and drags; a double tap zooms in
 * to 2x at the tap or back out to 1x.
 */
public class TiveSnapshotViewerActivity extends Activity implements Handler.Callback {

	private static final String EXTRA_FILE_NAME_N_PATH = "fileNameNPath";
	private static final String EXTRA_BITMAP = "bitmap";

	// 3001 is PinchZoomListener's double tap, with the tap in pixels in arg1 and arg2.
	private static final int MSG_DOUBLE_TAP = 3001;

	private TiveZoomView mZoomView = null;
	private DynamicZoomControl mZoomControl = null;
	private PinchZoomListener mZoomListener = null;
	private Handler mMessageHandler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.snapshot_viewer);

		// Handler(Callback) binds to the looper of the thread that creates it, the UI thread here,
		// so the listener's messages run in handleMessage on that thread.
		mMessageHandler = new Handler(this);
		mZoomControl = new DynamicZoomControl();
		mZoomListener = new PinchZoomListener(this, mMessageHandler);
		mZoomListener.setZoomControl(mZoomControl);

		mZoomView = (TiveZoomView) findViewById(R.id.snapshot_viewer_zoomview);
		mZoomView.setZoomState(mZoomControl.getZoomState());
		mZoomView.setOnTouchListener(mZoomListener);

		mZoomControl.setAspectQuotient(mZoomView.getAspectQuotient());
		mZoomListener.setZoomView(mZoomView);

		// Starts centered (pan 0.5, 0.5) at 1x; notifyObservers pushes these values out before any
		// image is set.
		mZoomControl.getZoomState().setPanX(0.5f);
		mZoomControl.getZoomState().setPanY(0.5f);
		mZoomControl.getZoomState().setZoom(1f);
		mZoomControl.getZoomState().notifyObservers();

		Bitmap bitmap = loadSnapshot();
		// With no picture the activity finishes before setImage, so the view is never given null.
		if (bitmap == null) {
			TiveLog.error("TiveSnapshotViewerActivity: no picture to show");
			finish();
			return;
		}

		mZoomView.setImage(bitmap);
	}

	private Bitmap loadSnapshot() {
		Bitmap bitmap = null;
		String fileNameNPath = getIntent().getStringExtra(EXTRA_FILE_NAME_N_PATH);

		TiveLog.print("TiveSnapshotViewerActivity: fileNameNPath " + fileNameNPath);

		if (fileNameNPath != null) {
			// decodeFile yields null for a missing or undecodable file, which falls through to the
			// byte array extra.
			bitmap = BitmapFactory.decodeFile(fileNameNPath);
		}

		if (bitmap == null) {
			byte[] bytes = getIntent().getByteArrayExtra(EXTRA_BITMAP);
			if (bytes != null) {
				bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			}
		}

		return bitmap;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case MSG_DOUBLE_TAP:
				toggleZoom(msg.arg1, msg.arg2);
				break;

			default:
				break;
		}

		// Every message counts as handled, even an unknown one.
		return true;
	}

	private void toggleZoom(int x, int y) {
		// Before layout the size is 0, and dividing by it below would give Infinity or NaN, so
		// such a tap is ignored.
		if (mZoomView.getWidth() <= 0 || mZoomView.getHeight() <= 0) {
			return;
		}

		if (!mZoomView.IsCenterScaleMode()) {
			mZoomView.setCenterScaleMode();
		}

		// Anything above 1x goes back to 1x, and 1x or less goes to 2x. A tap at (300, 200) on a
		// 600x400 view calls zoom(2, 0.5, 0.5).
		float zoom = (mZoomControl.getZoomState().getZoom() > 1f) ? 1f : 2f;
		mZoomControl.zoom(zoom, (float) x / mZoomView.getWidth(), (float) y / mZoomView.getHeight());
	}
}
