package com.sylelin.tive.viewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.Observable;
import java.util.Observer;

/**
 * Shows a picture in one of three scale modes, which setNextScaleMode cycles through:
 * centre (the whole picture fitted in the middle, zoomed and panned by its ZoomState), original
 * (one picture pixel per screen pixel, in the middle) and fill (stretched over the whole view).
 * It redraws whenever its ZoomState notifies, and keeps its AspectQuotient up to date.
 */
public class TiveZoomView extends View implements Observer
{
	private static final int SCALE_MODE_CENTER		= 0;
	private static final int SCALE_MODE_ORIGINAL	= 1;
	private static final int SCALE_MODE_FILL		= 2;
	private static final int SCALE_MODE_COUNT		= 3;

	private Bitmap mBitmap = null;
	private ZoomState mState = null;
	private AspectQuotient mAspectQuotient = new AspectQuotient();
	private int mScaleMode = SCALE_MODE_CENTER;

	private Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private RectF mDstRect = new RectF();

	public TiveZoomView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setZoomState(ZoomState state)
	{
		if(mState != null)
			mState.deleteObserver(this);

		mState = state;
		mState.addObserver(this);

		invalidate();
	}

	public AspectQuotient getAspectQuotient()
	{
		return mAspectQuotient;
	}

	public void setImage(Bitmap bitmap)
	{
		mBitmap = bitmap;

		updateAspectQuotient();
		invalidate();
	}

	/**
	 * Forgets the picture; the view shows black.
	 */
	public void setNoImage()
	{
		mBitmap = null;
		invalidate();
	}

	public void setNextScaleMode()
	{
		mScaleMode = (mScaleMode + 1) % SCALE_MODE_COUNT;
		invalidate();
	}

	public boolean IsCenterScaleMode()
	{
		return mScaleMode == SCALE_MODE_CENTER;
	}

	public boolean IsOriginalScaleMode()
	{
		return mScaleMode == SCALE_MODE_ORIGINAL;
	}

	public void setCenterScaleMode()
	{
		mScaleMode = SCALE_MODE_CENTER;
		invalidate();
	}

	@Override
	public void update(Observable observable, Object data)
	{
		// ZoomState may notify from any thread.
		postInvalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);

		updateAspectQuotient();
	}

	private void updateAspectQuotient()
	{
		if(mBitmap != null)
			mAspectQuotient.updateAspectQuotient(getWidth(), getHeight(), mBitmap.getWidth(), mBitmap.getHeight());
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		canvas.drawColor(Color.BLACK);

		Bitmap bitmap = mBitmap;
		if(bitmap == null || bitmap.isRecycled())
			return;

		float viewWidth = getWidth();
		float viewHeight = getHeight();
		float bitmapWidth = bitmap.getWidth();
		float bitmapHeight = bitmap.getHeight();

		if(viewWidth <= 0 || viewHeight <= 0 || bitmapWidth <= 0 || bitmapHeight <= 0)
			return;

		if(mScaleMode == SCALE_MODE_FILL)
		{
			mDstRect.set(0, 0, viewWidth, viewHeight);
		}
		else if(mScaleMode == SCALE_MODE_ORIGINAL)
		{
			float left = (viewWidth - bitmapWidth) / 2f;
			float top = (viewHeight - bitmapHeight) / 2f;
			mDstRect.set(left, top, left + bitmapWidth, top + bitmapHeight);
		}
		else
		{
			float zoom = (mState == null) ? 1f : mState.getZoom();
			float panX = (mState == null) ? 0.5f : mState.getPanX();
			float panY = (mState == null) ? 0.5f : mState.getPanY();

			float scale = Math.min(viewWidth / bitmapWidth, viewHeight / bitmapHeight) * zoom;
			float width = bitmapWidth * scale;
			float height = bitmapHeight * scale;

			mDstRect.set(0, 0, width, height);
			mDstRect.offset(place(viewWidth, width, panX), place(viewHeight, height, panY));
		}

		canvas.drawBitmap(bitmap, null, mDstRect, mPaint);
	}

	/**
	 * Start of the picture along one side: the pan point in the middle of the view, but no gap
	 * beside a picture longer than the view, and a shorter picture in the middle.
	 */
	private float place(float viewLength, float length, float pan)
	{
		if(length <= viewLength)
			return (viewLength - length) / 2f;

		float start = viewLength / 2f - pan * length;
		return Math.max(viewLength - length, Math.min(0f, start));
	}
}
