/*
 * Timer callback that identifies the timer by one int id.
 */
package com.sylelin.tive.listener;

public interface OnTiveTimerListener {
	void OnTiveTimer(int timerID);
}
