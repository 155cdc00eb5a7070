package com.sylelin.tive.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylelin.tive.listener.OnTiveCircleMenuListener;

/**
 * Menu of labelled round buttons set evenly on a circle in the middle of the view, the first at
 * the top and the rest clockwise. A tap on a button reports its position in the array given to
 * createMenu. Touches beside the buttons pass through to the views below.
 */
public class TiveCircleMenu extends ViewGroup
{
	private static final int ITEM_SIZE_DP	= 88;
	private static final int TEXT_SIZE_SP	= 14;

	private static final int COLOR_ITEM			= 0xE02E5E9A;
	private static final int COLOR_ITEM_PRESSED	= 0xE0F0A030;
	private static final int COLOR_ITEM_RING	= 0xFFFFFFFF;
	private static final int COLOR_TEXT			= 0xFFFFFFFF;

	private OnTiveCircleMenuListener mListener = null;
	private int mItemSize = 0;

	public TiveCircleMenu(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		mItemSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ITEM_SIZE_DP, context.getResources().getDisplayMetrics());
	}

	public void setOnCircleMenuListener(OnTiveCircleMenuListener listener)
	{
		mListener = listener;
	}

	/**
	 * Removes the buttons of the last createMenu.
	 */
	public void releaseMenu()
	{
		removeAllViews();
	}

	/**
	 * Adds one button per label; an empty array adds none.
	 */
	public void createMenu(String[] labels)
	{
		if(labels == null)
			return;

		for(int i = 0; i < labels.length; i++)
		{
			final int menuId = i;

			TextView item = new TextView(getContext());
			item.setText(labels[i]);
			item.setTextColor(COLOR_TEXT);
			item.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP);
			item.setGravity(Gravity.CENTER);
			item.setPadding(mItemSize / 10, 0, mItemSize / 10, 0);
			item.setBackgroundDrawable(makeItemBackground());
			item.setClickable(true);
			item.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if(mListener != null)
						mListener.onCircleMenuSelected(menuId);
				}
			});

			addView(item);
		}

		requestLayout();
	}

	private StateListDrawable makeItemBackground()
	{
		StateListDrawable background = new StateListDrawable();
		background.addState(new int[] {android.R.attr.state_pressed}, makeCircle(COLOR_ITEM_PRESSED));
		background.addState(new int[] {}, makeCircle(COLOR_ITEM));
		return background;
	}

	private GradientDrawable makeCircle(int color)
	{
		GradientDrawable circle = new GradientDrawable();
		circle.setShape(GradientDrawable.OVAL);
		circle.setColor(color);
		circle.setStroke(3, COLOR_ITEM_RING);
		return circle;
	}

	private int getItemSize()
	{
		// Smaller buttons when the view cannot hold three of them across.
		int room = Math.min(getMeasuredWidth(), getMeasuredHeight());
		return (room > 0) ? Math.min(mItemSize, room / 3) : mItemSize;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int wanted = mItemSize * 3 + getPaddingLeft() + getPaddingRight();
		setMeasuredDimension(resolveSize(wanted, widthMeasureSpec), resolveSize(wanted, heightMeasureSpec));

		int itemSize = getItemSize();
		int spec = MeasureSpec.makeMeasureSpec(itemSize, MeasureSpec.EXACTLY);
		for(int i = 0; i < getChildCount(); i++)
			getChildAt(i).measure(spec, spec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		int count = getChildCount();
		if(count == 0)
			return;

		int width = r - l;
		int height = b - t;
		int itemSize = getItemSize();
		float centerX = width / 2f;
		float centerY = height / 2f;
		// One button sits in the middle; more sit on a circle a button wide inside the view.
		float radius = (count == 1) ? 0 : itemSize;

		for(int i = 0; i < count; i++)
		{
			double angle = Math.toRadians(-90 + 360.0 * i / count);
			int x = Math.round((float) (centerX + radius * Math.cos(angle)) - itemSize / 2f);
			int y = Math.round((float) (centerY + radius * Math.sin(angle)) - itemSize / 2f);

			getChildAt(i).layout(x, y, x + itemSize, y + itemSize);
		}
	}
}
