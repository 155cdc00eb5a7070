package com.sylelin.tive.view;

import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.sylelin.tive.util.TiveLog;

/**
 * Gesture listener for a GestureDetector that turns taps into handler messages: 3000 for a
 * confirmed single tap, 3001 for a double tap with the tap position in pixels in arg1 and arg2.
 */
public class TiveGestureDetector extends GestureDetector.SimpleOnGestureListener
{
	private Handler mHandler = null;

	public TiveGestureDetector(Handler handler)
	{
		mHandler = handler;
	}

	@Override
	public boolean onDown(MotionEvent e)
	{
		// The detector only sees the rest of the gesture when the down event is taken.
		return true;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e)
	{
		TiveLog.print("Gesture: single tap");

		sendMessage(3000, (int) e.getX(), (int) e.getY());
		return true;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e)
	{
		TiveLog.print("Gesture: double tap");

		sendMessage(3001, (int) e.getX(), (int) e.getY());
		return true;
	}

	private void sendMessage(int what, int x, int y)
	{
		if(mHandler == null)
			return;

		Message msg = mHandler.obtainMessage();
		msg.what = what;
		msg.arg1 = x;
		msg.arg2 = y;
		mHandler.sendMessage(msg);
	}
}
