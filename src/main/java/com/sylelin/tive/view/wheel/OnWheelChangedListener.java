package com.sylelin.tive.view.wheel;

/**
 * Told whenever the current item of a WheelView changes; both values are zero-based item indexes.
 */
public interface OnWheelChangedListener
{
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
