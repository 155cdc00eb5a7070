package com.sylelin.tive.view.viewer;

import java.util.ArrayList;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays cells out in rows x columns of equal size that fill the layout, row by row: cell i * columns
 * + j sits at row i, column j, width / columns by height / rows pixels.
 */
public class MultiViewerTableLayout extends ViewGroup {

	private int mRowNum = 1;
	private int mColumnNum = 1;

	public MultiViewerTableLayout(Context context) {
		super(context);
	}

	public MultiViewerTableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Replaces the cells shown with views (rowNum * columnNum of them, in row-major order). The
	 * cells dropped leave the window, and their views stop reading.
	 */
	public void arrangeCellView(ArrayList<View> views, int rowNum, int columnNum) {
		mRowNum = (rowNum > 0) ? rowNum : 1;
		mColumnNum = (columnNum > 0) ? columnNum : 1;

		removeAllViews();

		if (views != null) {
			int count = Math.min(views.size(), mRowNum * mColumnNum);
			for (int i = 0; i < count; i++) {
				View view = views.get(i);
				if (view.getParent() instanceof ViewGroup) {
					((ViewGroup) view.getParent()).removeView(view);
				}
				addView(view);
			}
		}

		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		setMeasuredDimension(width, height);

		int cellWidth = width / mColumnNum;
		int cellHeight = height / mRowNum;
		int childWidthSpec = MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY);

		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childWidthSpec, childHeightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int cellWidth = (r - l) / mColumnNum;
		int cellHeight = (b - t) / mRowNum;

		for (int i = 0; i < getChildCount(); i++) {
			int row = i / mColumnNum;
			int column = i % mColumnNum;
			int left = column * cellWidth;
			int top = row * cellHeight;
			getChildAt(i).layout(left, top, left + cellWidth, top + cellHeight);
		}
	}
}
