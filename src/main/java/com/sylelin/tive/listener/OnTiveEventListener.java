/*
 * Callback with a single int event; the calendar tab treats a negative event as a day without
 * data.
 */
package com.sylelin.tive.listener;

public interface OnTiveEventListener {
	void onTiveEvent(int event);
}
