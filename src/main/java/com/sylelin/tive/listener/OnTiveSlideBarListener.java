/*
 * Slide bar callbacks: moved to a value, released, or returned to centre.
 */
package com.sylelin.tive.listener;

public interface OnTiveSlideBarListener {
	void OnSlideMoved(int value);
	void OnSlideReleased();
	void OnSlideReturnedToCenter();
}
