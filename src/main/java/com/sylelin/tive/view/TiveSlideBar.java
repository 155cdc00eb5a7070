package com.sylelin.tive.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.sylelin.tive.listener.OnTiveSlideBarListener;

/**
 * Zoom slide bar: a track with a thumb that rests in the middle, follows the finger and springs
 * back to the middle when the finger lifts. The bar is vertical when the view is taller than wide
 * (up is "+"), horizontal otherwise (right is "+").
 *
 * While the thumb is dragged the listener gets OnSlideMoved with the thumb's place in percent of
 * half the track, -100..100, negative towards "-" (zoom out), positive towards "+" (zoom in), and
 * 0 near the middle. Lifting the finger sends OnSlideReleased; a cancelled touch sends
 * OnSlideReturnedToCenter.
 */
public class TiveSlideBar extends View
{
	/** Places closer to the middle than this (percent) are reported as 0. */
	private static final int DEAD_ZONE_PERCENT	= 15;
	private static final int MAX_PERCENT		= 100;

	private static final int COLOR_TRACK		= 0x80303030;
	private static final int COLOR_TRACK_LINE	= 0xC0FFFFFF;
	private static final int COLOR_THUMB		= 0xE0E0E0E0;
	private static final int COLOR_THUMB_ACTIVE	= 0xE04A90E2;
	private static final int COLOR_SIGN			= 0xFFFFFFFF;

	private OnTiveSlideBarListener mListener = null;

	private boolean mIsTracking = false;
	// Thumb offset from the middle in pixels, along the track; positive towards "+".
	private float mThumbOffset = 0;

	private Paint mTrackPaint = null;
	private Paint mLinePaint = null;
	private Paint mThumbPaint = null;
	private Paint mSignPaint = null;
	private RectF mRect = new RectF();

	public TiveSlideBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTrackPaint.setColor(COLOR_TRACK);

		mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mLinePaint.setColor(COLOR_TRACK_LINE);
		mLinePaint.setStyle(Paint.Style.STROKE);
		mLinePaint.setStrokeWidth(3);

		mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mThumbPaint.setColor(COLOR_THUMB);

		mSignPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mSignPaint.setColor(COLOR_SIGN);
		mSignPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnTiveSlideBarListener(OnTiveSlideBarListener listener)
	{
		mListener = listener;
	}

	private boolean isVertical()
	{
		return getHeight() > getWidth();
	}

	// Width of the bar across the track.
	private float getThickness()
	{
		return Math.min(getWidth(), getHeight());
	}

	// Farthest the thumb moves from the middle.
	private float getHalfTravel()
	{
		return Math.max(getWidth(), getHeight()) / 2f - getThickness() / 2f;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		float thickness = getThickness();
		float radius = thickness / 2f;
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;

		mRect.set(0, 0, getWidth(), getHeight());
		canvas.drawRoundRect(mRect, radius, radius, mTrackPaint);
		canvas.drawRoundRect(mRect, radius, radius, mLinePaint);

		mSignPaint.setTextSize(thickness * 0.6f);
		Paint.FontMetrics fm = mSignPaint.getFontMetrics();
		float baselineShift = -(fm.ascent + fm.descent) / 2f;
		float halfTravel = getHalfTravel();

		if(isVertical())
		{
			canvas.drawText("+", centerX, centerY - halfTravel + baselineShift, mSignPaint);
			canvas.drawText("-", centerX, centerY + halfTravel + baselineShift, mSignPaint);
		}
		else
		{
			canvas.drawText("-", centerX - halfTravel, centerY + baselineShift, mSignPaint);
			canvas.drawText("+", centerX + halfTravel, centerY + baselineShift, mSignPaint);
		}

		float thumbX = isVertical() ? centerX : centerX + mThumbOffset;
		float thumbY = isVertical() ? centerY - mThumbOffset : centerY;

		mThumbPaint.setColor(mIsTracking ? COLOR_THUMB_ACTIVE : COLOR_THUMB);
		canvas.drawCircle(thumbX, thumbY, radius * 0.8f, mThumbPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if(!isEnabled())
			return false;

		switch(event.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				if(getParent() != null)
					getParent().requestDisallowInterceptTouchEvent(true);

				mIsTracking = true;
				moveThumb(event.getX(), event.getY());
				return true;

			case MotionEvent.ACTION_MOVE:
				if(mIsTracking)
					moveThumb(event.getX(), event.getY());
				return true;

			case MotionEvent.ACTION_UP:
				if(mIsTracking)
				{
					resetThumb();
					if(mListener != null)
						mListener.OnSlideReleased();
				}
				return true;

			case MotionEvent.ACTION_CANCEL:
				if(mIsTracking)
				{
					resetThumb();
					if(mListener != null)
						mListener.OnSlideReturnedToCenter();
				}
				return true;

			default:
				return true;
		}
	}

	private void moveThumb(float x, float y)
	{
		float halfTravel = getHalfTravel();
		if(halfTravel <= 0)
			return;

		float offset = isVertical() ? (getHeight() / 2f - y) : (x - getWidth() / 2f);
		offset = Math.max(-halfTravel, Math.min(halfTravel, offset));

		mThumbOffset = offset;
		invalidate();

		int value = Math.round(offset * MAX_PERCENT / halfTravel);
		if(Math.abs(value) < DEAD_ZONE_PERCENT)
			value = 0;

		if(mListener != null)
			mListener.OnSlideMoved(value);
	}

	private void resetThumb()
	{
		mIsTracking = false;
		mThumbOffset = 0;
		invalidate();
	}
}
