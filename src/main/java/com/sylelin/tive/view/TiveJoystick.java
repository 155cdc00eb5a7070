package com.sylelin.tive.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.sylelin.tive.listener.OnTiveJoystickListener;

/**
 * Pan/tilt joystick: a round base with a knob that follows the finger inside the base and springs
 * back to the centre when the finger lifts.
 *
 * While a finger drags the knob the listener gets OnJoystickMoved with the knob's offset from the
 * centre, in percent of the base radius (x to the right, y downwards, each -100..100).
 * getDirection turns such an offset into the PTZ direction command. When the knob is dragged back
 * into the centre, OnJoystickReturnedToCenter is sent once; lifting the finger sends
 * OnJoystickReleased, and a cancelled touch sends OnJoystickReturnedToCenter.
 */
public class TiveJoystick extends View
{
	/** PTZ direction commands returned by getDirection; 0 (stop) is never a direction. */
	public static final int DIRECTION_NONE			= -1;
	public static final int DIRECTION_UP			= 1;
	public static final int DIRECTION_DOWN			= 2;
	public static final int DIRECTION_LEFT			= 3;
	public static final int DIRECTION_RIGHT			= 4;
	public static final int DIRECTION_UP_LEFT		= 5;
	public static final int DIRECTION_UP_RIGHT		= 6;
	public static final int DIRECTION_DOWN_LEFT		= 7;
	public static final int DIRECTION_DOWN_RIGHT	= 8;

	/** Offsets closer to the centre than this (percent of the radius) have no direction. */
	private static final int DEAD_ZONE_PERCENT		= 25;
	private static final int MAX_PERCENT			= 100;

	private static final int COLOR_BASE			= 0x80303030;
	private static final int COLOR_BASE_RING	= 0xC0FFFFFF;
	private static final int COLOR_KNOB			= 0xE0E0E0E0;
	private static final int COLOR_KNOB_ACTIVE	= 0xE04A90E2;

	private OnTiveJoystickListener mListener = null;

	private int mPointerId = -1;
	// Knob offset from the centre in pixels.
	private float mKnobX = 0;
	private float mKnobY = 0;
	private boolean mIsOutOfCenter = false;

	private Paint mBasePaint = null;
	private Paint mRingPaint = null;
	private Paint mKnobPaint = null;

	public TiveJoystick(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		mBasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mBasePaint.setColor(COLOR_BASE);

		mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mRingPaint.setColor(COLOR_BASE_RING);
		mRingPaint.setStyle(Paint.Style.STROKE);
		mRingPaint.setStrokeWidth(3);

		mKnobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mKnobPaint.setColor(COLOR_KNOB);
	}

	public void setOnTiveJostickListener(OnTiveJoystickListener listener)
	{
		mListener = listener;
	}

	/**
	 * Id of the pointer that drags the knob, or -1 when no finger is on the joystick.
	 */
	public int getPointerId()
	{
		return mPointerId;
	}

	/**
	 * The PTZ direction command for a knob offset given as OnJoystickMoved gives it: one of eight
	 * directions by 45-degree sectors, or -1 inside the dead zone around the centre.
	 */
	public int getDirection(int movedX, int movedY)
	{
		double distance = Math.sqrt((double) movedX * movedX + (double) movedY * movedY);
		if(distance < DEAD_ZONE_PERCENT)
			return DIRECTION_NONE;

		// Angle counter-clockwise from the right, with up positive.
		double angle = Math.toDegrees(Math.atan2(-movedY, movedX));
		if(angle < 0)
			angle += 360;

		int sector = (int) Math.floor((angle + 22.5) / 45.0) % 8;

		switch(sector)
		{
			case 0:		return DIRECTION_RIGHT;
			case 1:		return DIRECTION_UP_RIGHT;
			case 2:		return DIRECTION_UP;
			case 3:		return DIRECTION_UP_LEFT;
			case 4:		return DIRECTION_LEFT;
			case 5:		return DIRECTION_DOWN_LEFT;
			case 6:		return DIRECTION_DOWN;
			default:	return DIRECTION_DOWN_RIGHT;
		}
	}

	private float getBaseRadius()
	{
		return Math.min(getWidth(), getHeight()) / 2f * 0.75f;
	}

	private float getKnobRadius()
	{
		return Math.min(getWidth(), getHeight()) / 2f * 0.25f;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		float baseRadius = getBaseRadius();

		canvas.drawCircle(centerX, centerY, baseRadius, mBasePaint);
		canvas.drawCircle(centerX, centerY, baseRadius, mRingPaint);

		mKnobPaint.setColor(mPointerId == -1 ? COLOR_KNOB : COLOR_KNOB_ACTIVE);
		canvas.drawCircle(centerX + mKnobX, centerY + mKnobY, getKnobRadius(), mKnobPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if(!isEnabled())
			return false;

		switch(event.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
			{
				// Only a touch on the base takes the knob.
				float dx = event.getX() - getWidth() / 2f;
				float dy = event.getY() - getHeight() / 2f;
				if(Math.sqrt(dx * dx + dy * dy) > getBaseRadius() + getKnobRadius())
					return false;

				if(getParent() != null)
					getParent().requestDisallowInterceptTouchEvent(true);

				mPointerId = event.getPointerId(0);
				mIsOutOfCenter = false;
				moveKnob(dx, dy);
				return true;
			}
			case MotionEvent.ACTION_MOVE:
			{
				int pointerIndex = event.findPointerIndex(mPointerId);
				if(mPointerId == -1 || pointerIndex < 0)
					return true;

				moveKnob(event.getX(pointerIndex) - getWidth() / 2f, event.getY(pointerIndex) - getHeight() / 2f);
				return true;
			}
			case MotionEvent.ACTION_POINTER_UP:
			{
				if(event.getPointerId(event.getActionIndex()) == mPointerId)
				{
					resetKnob();
					if(mListener != null)
						mListener.OnJoystickReleased();
				}
				return true;
			}
			case MotionEvent.ACTION_UP:
			{
				if(mPointerId != -1)
				{
					resetKnob();
					if(mListener != null)
						mListener.OnJoystickReleased();
				}
				return true;
			}
			case MotionEvent.ACTION_CANCEL:
			{
				if(mPointerId != -1)
				{
					resetKnob();
					if(mListener != null)
						mListener.OnJoystickReturnedToCenter();
				}
				return true;
			}
			default:
				return true;
		}
	}

	private void moveKnob(float dx, float dy)
	{
		float baseRadius = getBaseRadius();
		if(baseRadius <= 0)
			return;

		// The knob stays on the base.
		double distance = Math.sqrt(dx * dx + dy * dy);
		if(distance > baseRadius)
		{
			dx = (float) (dx * baseRadius / distance);
			dy = (float) (dy * baseRadius / distance);
		}

		mKnobX = dx;
		mKnobY = dy;
		invalidate();

		int movedX = Math.round(dx * MAX_PERCENT / baseRadius);
		int movedY = Math.round(dy * MAX_PERCENT / baseRadius);

		boolean isOutOfCenter = (getDirection(movedX, movedY) != DIRECTION_NONE);

		if(mListener != null)
		{
			if(mIsOutOfCenter && !isOutOfCenter)
				mListener.OnJoystickReturnedToCenter();

			mListener.OnJoystickMoved(this, movedX, movedY);
		}

		mIsOutOfCenter = isOutOfCenter;
	}

	private void resetKnob()
	{
		mPointerId = -1;
		mIsOutOfCenter = false;
		mKnobX = 0;
		mKnobY = 0;
		invalidate();
	}
}
