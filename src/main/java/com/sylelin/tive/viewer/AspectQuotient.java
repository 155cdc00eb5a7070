package com.sylelin.tive.viewer;

import java.util.Observable;

/**
 * The picture's aspect ratio divided by the view's: above 1 the picture is wider than the view
 * and fills its width, below 1 it fills its height. A TiveZoomView keeps it up to date for the
 * DynamicZoomControl that limits the pan.
 */
public class AspectQuotient extends Observable
{
	private float mAspectQuotient = 1f;

	public float get()
	{
		return mAspectQuotient;
	}

	public void updateAspectQuotient(float viewWidth, float viewHeight, float contentWidth, float contentHeight)
	{
		if(viewWidth <= 0 || viewHeight <= 0 || contentWidth <= 0 || contentHeight <= 0)
			return;

		float aspectQuotient = (contentWidth / contentHeight) / (viewWidth / viewHeight);

		if(aspectQuotient != mAspectQuotient)
		{
			mAspectQuotient = aspectQuotient;
			setChanged();
			notifyObservers();
		}
	}

	/**
	 * View width over the width of the whole picture fitted in the view at zoom 1 (1 when the
	 * picture fills the width).
	 */
	public float getViewToFitX()
	{
		return Math.max(1f, 1f / mAspectQuotient);
	}

	/**
	 * View height over the height of the fitted picture (1 when the picture fills the height).
	 */
	public float getViewToFitY()
	{
		return Math.max(1f, mAspectQuotient);
	}
}
