package com.sylelin.tive.viewer;

/**
 * Changes a ZoomState for gestures: zoom to a level around a point, and pan. The pan is kept so
 * that the picture never leaves a gap beside it that it could fill, using the AspectQuotient of
 * the view that shows it.
 */
public class DynamicZoomControl
{
	private static final float MIN_ZOOM	= 1f;
	private static final float MAX_ZOOM	= 8f;

	private ZoomState mState = new ZoomState();
	private AspectQuotient mAspectQuotient = null;

	public ZoomState getZoomState()
	{
		return mState;
	}

	public void setAspectQuotient(AspectQuotient aspectQuotient)
	{
		mAspectQuotient = aspectQuotient;
	}

	/**
	 * Sets the zoom level to f (kept within 1..8) so that the point of the picture at (x, y), given
	 * in 0..1 of the view's width and height, stays where it is on the view.
	 */
	public void zoom(float f, float x, float y)
	{
		float oldZoom = mState.getZoom();
		float newZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, f));

		float fitX = getViewToFitX();
		float fitY = getViewToFitY();

		// Point of the picture under (x, y) before the zoom, placed under (x, y) after it.
		float pictureX = mState.getPanX() + (x - 0.5f) * fitX / oldZoom;
		float pictureY = mState.getPanY() + (y - 0.5f) * fitY / oldZoom;

		mState.setZoom(newZoom);
		mState.setPanX(pictureX - (x - 0.5f) * fitX / newZoom);
		mState.setPanY(pictureY - (y - 0.5f) * fitY / newZoom);

		limitPan();
		mState.notifyObservers();
	}

	/**
	 * Moves the picture by dx, dy in 0..1 of the view's width and height (positive: right, down).
	 */
	public void pan(float dx, float dy)
	{
		float zoom = mState.getZoom();

		mState.setPanX(mState.getPanX() - dx * getViewToFitX() / zoom);
		mState.setPanY(mState.getPanY() - dy * getViewToFitY() / zoom);

		limitPan();
		mState.notifyObservers();
	}

	private float getViewToFitX()
	{
		return (mAspectQuotient == null) ? 1f : mAspectQuotient.getViewToFitX();
	}

	private float getViewToFitY()
	{
		return (mAspectQuotient == null) ? 1f : mAspectQuotient.getViewToFitY();
	}

	private void limitPan()
	{
		float zoom = mState.getZoom();

		mState.setPanX(limit(mState.getPanX(), getViewToFitX() / zoom));
		mState.setPanY(limit(mState.getPanY(), getViewToFitY() / zoom));
	}

	// visible: share of the picture the view shows along one side.
	private float limit(float pan, float visible)
	{
		if(visible >= 1f)
			return 0.5f;

		return Math.max(visible / 2f, Math.min(1f - visible / 2f, pan));
	}
}
