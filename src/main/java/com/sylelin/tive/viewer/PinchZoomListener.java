package com.sylelin.tive.viewer;

import android.content.Context;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.sylelin.tive.view.TiveGestureDetector;

/**
 * Touch listener of a TiveZoomView. Two fingers pinch the zoom (switching the view to its centre
 * scale mode first), one finger pans a zoomed picture. A single tap sends 3000 and a double tap
 * 3001 with the tap position in pixels in arg1 and arg2 to the handler.
 */
public class PinchZoomListener implements View.OnTouchListener
{
	private DynamicZoomControl mZoomControl = null;
	private TiveZoomView mZoomView = null;

	private GestureDetector mGestureDetector = null;
	private ScaleGestureDetector mScaleGestureDetector = null;

	private int mPanPointerId = -1;
	private float mLastX = 0;
	private float mLastY = 0;

	public PinchZoomListener(Context context, Handler handler)
	{
		mGestureDetector = new GestureDetector(context, new TiveGestureDetector(handler));
		mScaleGestureDetector = new ScaleGestureDetector(context, mScaleListener);
	}

	public void setZoomControl(DynamicZoomControl zoomControl)
	{
		mZoomControl = zoomControl;
	}

	public void setZoomView(TiveZoomView zoomView)
	{
		mZoomView = zoomView;
	}

	private ScaleGestureDetector.SimpleOnScaleGestureListener mScaleListener = new ScaleGestureDetector.SimpleOnScaleGestureListener()
	{
		@Override
		public boolean onScale(ScaleGestureDetector detector)
		{
			if(mZoomControl == null || mZoomView == null)
				return false;

			if(!mZoomView.IsCenterScaleMode())
				mZoomView.setCenterScaleMode();

			int width = mZoomView.getWidth();
			int height = mZoomView.getHeight();
			if(width <= 0 || height <= 0)
				return false;

			mZoomControl.zoom(mZoomControl.getZoomState().getZoom() * detector.getScaleFactor(),
					detector.getFocusX() / width, detector.getFocusY() / height);
			return true;
		}
	};

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		mScaleGestureDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);

		switch(event.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				startPan(event, 0);
				break;

			case MotionEvent.ACTION_POINTER_UP:
			{
				// The pan goes on with a finger that stays down.
				int upIndex = event.getActionIndex();
				if(event.getPointerId(upIndex) == mPanPointerId)
					startPan(event, (upIndex == 0) ? 1 : 0);
				break;
			}

			case MotionEvent.ACTION_MOVE:
			{
				int index = event.findPointerIndex(mPanPointerId);
				if(index < 0)
					break;

				float x = event.getX(index);
				float y = event.getY(index);

				if(!mScaleGestureDetector.isInProgress() && event.getPointerCount() == 1)
					pan(v, x - mLastX, y - mLastY);

				mLastX = x;
				mLastY = y;
				break;
			}

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mPanPointerId = -1;
				break;

			default:
				break;
		}

		return true;
	}

	private void startPan(MotionEvent event, int index)
	{
		mPanPointerId = event.getPointerId(index);
		mLastX = event.getX(index);
		mLastY = event.getY(index);
	}

	private void pan(View v, float dx, float dy)
	{
		if(mZoomControl == null || v.getWidth() <= 0 || v.getHeight() <= 0)
			return;

		// Only a zoomed picture in the centre scale mode moves.
		if(mZoomView != null && !mZoomView.IsCenterScaleMode())
			return;

		if(mZoomControl.getZoomState().getZoom() <= 1f)
			return;

		mZoomControl.pan(dx / v.getWidth(), dy / v.getHeight());
	}
}
