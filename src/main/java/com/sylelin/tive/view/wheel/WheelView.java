package com.sylelin.tive.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;

/**
 * Vertical wheel picker: the items of a NumericWheelAdapter roll past a centre band, and the item
 * in the band is the current one. Dragging rolls the wheel, a fling keeps it rolling, and it always
 * comes to rest with an item in the band. A tap above or below the band rolls to the tapped item.
 * With setCyclic(true) the first item follows the last.
 */
public class WheelView extends View
{
	private static final int VISIBLE_ITEMS		= 5;
	private static final int TEXT_SIZE_SP		= 24;
	private static final int SNAP_DURATION_MS	= 200;

	private static final int COLOR_BACKGROUND	= 0xFFEEEEEE;
	private static final int COLOR_BAND			= 0xFFBBD4F0;
	private static final int COLOR_BAND_LINE	= 0xFF3C6EA8;
	private static final int COLOR_ITEM			= 0xFF808080;
	private static final int COLOR_CURRENT		= Color.BLACK;

	private NumericWheelAdapter mAdapter = null;
	private int mCurrentItem = 0;
	private boolean mIsCyclic = false;
	private String mLabel = null;
	private ArrayList<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();

	private Paint mItemPaint = null;
	private Paint mCurrentPaint = null;
	private Paint mBandPaint = null;
	private Paint mLinePaint = null;
	private int mItemHeight = 0;

	// Distance in pixels the items are drawn away from their rest places; positive moves them down.
	private float mScrollOffset = 0;

	private GestureDetector mGestureDetector = null;
	private Scroller mScroller = null;
	private int mLastScrollY = 0;
	private boolean mIsSnapping = false;
	private boolean mIsTouching = false;

	public WheelView(Context context)
	{
		super(context);
		initialize(context);
	}

	public WheelView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initialize(context);
	}

	private void initialize(Context context)
	{
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP, context.getResources().getDisplayMetrics());

		mItemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mItemPaint.setTextSize(textSize);
		mItemPaint.setColor(COLOR_ITEM);
		mItemPaint.setTextAlign(Paint.Align.CENTER);

		mCurrentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mCurrentPaint.setTextSize(textSize);
		mCurrentPaint.setColor(COLOR_CURRENT);
		mCurrentPaint.setTypeface(Typeface.DEFAULT_BOLD);
		mCurrentPaint.setTextAlign(Paint.Align.CENTER);

		mBandPaint = new Paint();
		mBandPaint.setColor(COLOR_BAND);

		mLinePaint = new Paint();
		mLinePaint.setColor(COLOR_BAND_LINE);
		mLinePaint.setStrokeWidth(2);

		// Rows are 1.6 text heights; the text size stands in for the height where no font metrics are
		// known.
		Paint.FontMetrics fm = mItemPaint.getFontMetrics();
		mItemHeight = (int) Math.ceil(Math.max(fm.descent - fm.ascent, textSize) * 1.6f);

		mScroller = new Scroller(context);
		mGestureDetector = new GestureDetector(context, mGestureListener);
		mGestureDetector.setIsLongpressEnabled(false);
	}

	public void setAdapter(NumericWheelAdapter adapter)
	{
		mAdapter = adapter;
		mScrollOffset = 0;
		mScroller.forceFinished(true);

		int count = getItemsCount();
		if(mCurrentItem >= count)
			mCurrentItem = Math.max(0, count - 1);

		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean isCyclic)
	{
		mIsCyclic = isCyclic;
		invalidate();
	}

	/**
	 * Text drawn after the current item, or none for null.
	 */
	public void setLabel(String label)
	{
		mLabel = label;
		requestLayout();
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener)
	{
		mChangingListeners.add(listener);
	}

	/**
	 * Zero-based index of the item in the centre band.
	 */
	public int getCurrentItem()
	{
		return mCurrentItem;
	}

	/**
	 * Puts the item at a zero-based index in the centre band and tells the changing listeners. An
	 * index outside the items wraps on a cyclic wheel and is ignored otherwise.
	 */
	public void setCurrentItem(int index)
	{
		int count = getItemsCount();
		if(count == 0)
			return;

		if(index < 0 || index >= count)
		{
			if(!mIsCyclic)
				return;

			index = ((index % count) + count) % count;
		}

		if(index != mCurrentItem)
		{
			int old = mCurrentItem;
			mCurrentItem = index;

			for(OnWheelChangedListener listener : mChangingListeners)
				listener.onChanged(this, old, mCurrentItem);
		}

		invalidate();
	}

	private int getItemsCount()
	{
		return (mAdapter == null) ? 0 : mAdapter.getItemsCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int length = (mAdapter == null) ? 1 : Math.max(1, mAdapter.getMaximumLength());
		StringBuilder sample = new StringBuilder();
		for(int i = 0; i < length; i++)
			sample.append('0');

		float textWidth = mCurrentPaint.measureText(sample.toString());
		if(mLabel != null)
			textWidth += mCurrentPaint.measureText(" " + mLabel) * 2;

		int wantedWidth = (int) textWidth + mItemHeight * 2 + getPaddingLeft() + getPaddingRight();
		int wantedHeight = mItemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();

		setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec), resolveSize(wantedHeight, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		int width = getWidth();
		int height = getHeight();
		float centerX = width / 2f;
		float centerY = height / 2f;

		canvas.drawColor(COLOR_BACKGROUND);

		float bandTop = centerY - mItemHeight / 2f;
		float bandBottom = centerY + mItemHeight / 2f;
		canvas.drawRect(0, bandTop, width, bandBottom, mBandPaint);
		canvas.drawLine(0, bandTop, width, bandTop, mLinePaint);
		canvas.drawLine(0, bandBottom, width, bandBottom, mLinePaint);

		int count = getItemsCount();
		if(count == 0)
			return;

		Paint.FontMetrics fm = mItemPaint.getFontMetrics();
		float baselineShift = -(fm.ascent + fm.descent) / 2f;
		int half = height / mItemHeight / 2 + 1;

		for(int i = -half; i <= half; i++)
		{
			int index = mCurrentItem + i;
			if(index < 0 || index >= count)
			{
				if(!mIsCyclic)
					continue;

				index = ((index % count) + count) % count;
			}

			String text = mAdapter.getItem(index);
			if(text == null)
				continue;

			float y = centerY + i * mItemHeight + mScrollOffset;
			boolean isCurrent = (i == 0);

			canvas.drawText(text, centerX, y + baselineShift, isCurrent ? mCurrentPaint : mItemPaint);

			if(isCurrent && mLabel != null)
			{
				float textWidth = mCurrentPaint.measureText(text);
				mCurrentPaint.setTextAlign(Paint.Align.LEFT);
				canvas.drawText(" " + mLabel, centerX + textWidth / 2f, y + baselineShift, mCurrentPaint);
				mCurrentPaint.setTextAlign(Paint.Align.CENTER);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if(getItemsCount() == 0)
			return false;

		int action = event.getActionMasked();

		if(action == MotionEvent.ACTION_DOWN)
		{
			mIsTouching = true;
			if(getParent() != null)
				getParent().requestDisallowInterceptTouchEvent(true);
		}

		mGestureDetector.onTouchEvent(event);

		if(action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
		{
			mIsTouching = false;
			if(mScroller.isFinished())
				snap();
		}

		return true;
	}

	private GestureDetector.SimpleOnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener()
	{
		@Override
		public boolean onDown(MotionEvent e)
		{
			mScroller.forceFinished(true);
			mIsSnapping = false;
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
		{
			doScroll(-distanceY);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
		{
			mIsSnapping = false;
			mLastScrollY = 0;
			mScroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
			postInvalidateOnAnimation();
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e)
		{
			// A tap k items above or below the band rolls the wheel by k items.
			float distance = e.getY() - getHeight() / 2f;
			int items = Math.round(distance / mItemHeight);

			if(items != 0)
			{
				mScrollOffset = 0;
				setCurrentItem(mCurrentItem + items);
			}
			return true;
		}
	};

	/**
	 * Moves the items by dy pixels (positive: down), changing the current item each time an item
	 * crosses the centre of the band. A wheel that is not cyclic stops at its first and last item;
	 * then this returns true.
	 */
	private boolean doScroll(float dy)
	{
		boolean isStopped = false;
		int count = getItemsCount();
		if(count == 0)
			return true;

		mScrollOffset += dy;

		while(mScrollOffset > mItemHeight / 2f)
		{
			if(!mIsCyclic && mCurrentItem == 0)
				break;

			mScrollOffset -= mItemHeight;
			setCurrentItem(mCurrentItem - 1);
		}

		while(mScrollOffset < -mItemHeight / 2f)
		{
			if(!mIsCyclic && mCurrentItem == count - 1)
				break;

			mScrollOffset += mItemHeight;
			setCurrentItem(mCurrentItem + 1);
		}

		if(!mIsCyclic)
		{
			if(mCurrentItem == 0 && mScrollOffset > 0)
			{
				mScrollOffset = 0;
				isStopped = true;
			}
			if(mCurrentItem == count - 1 && mScrollOffset < 0)
			{
				mScrollOffset = 0;
				isStopped = true;
			}
		}

		invalidate();
		return isStopped;
	}

	/**
	 * Rolls the wheel back so the current item rests in the centre band.
	 */
	private void snap()
	{
		int offset = Math.round(mScrollOffset);
		if(offset == 0)
		{
			mScrollOffset = 0;
			invalidate();
			return;
		}

		mIsSnapping = true;
		mLastScrollY = 0;
		mScroller.startScroll(0, 0, 0, -offset, SNAP_DURATION_MS);
		postInvalidateOnAnimation();
	}

	@Override
	public void computeScroll()
	{
		if(mScroller.computeScrollOffset())
		{
			int y = mScroller.getCurrY();
			boolean isStopped = doScroll(y - mLastScrollY);
			mLastScrollY = y;

			// A wheel that is not cyclic ends the fling at its first or last item.
			if(isStopped && !mIsSnapping)
				mScroller.forceFinished(true);

			postInvalidateOnAnimation();
		}
		else if(!mIsTouching && !mIsSnapping && mScrollOffset != 0)
		{
			snap();
		}
		else if(mIsSnapping)
		{
			mIsSnapping = false;
			mScrollOffset = 0;
			invalidate();
		}
	}
}
