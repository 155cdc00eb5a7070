package com.sylelin.tive.viewer;

import java.util.Observable;

/**
 * Zoom and pan of a TiveZoomView. Zoom 1 shows the whole picture; pan is the point of the picture
 * (0..1 across and down) shown in the middle of the view. Setters only store; notifyObservers
 * tells the views that watch it.
 */
public class ZoomState extends Observable
{
	private float mZoom = 1f;
	private float mPanX = 0.5f;
	private float mPanY = 0.5f;

	public float getZoom()
	{
		return mZoom;
	}

	public void setZoom(float zoom)
	{
		if(zoom != mZoom)
		{
			mZoom = zoom;
			setChanged();
		}
	}

	public float getPanX()
	{
		return mPanX;
	}

	public void setPanX(float panX)
	{
		if(panX != mPanX)
		{
			mPanX = panX;
			setChanged();
		}
	}

	public float getPanY()
	{
		return mPanY;
	}

	public void setPanY(float panY)
	{
		if(panY != mPanY)
		{
			mPanY = panY;
			setChanged();
		}
	}

	/**
	 * Tells the observers even when nothing changed since the last call, so a caller that resets
	 * the state always gets a redraw.
	 */
	@Override
	public void notifyObservers()
	{
		setChanged();
		super.notifyObservers();
	}
}
