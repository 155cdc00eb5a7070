/*
 * Callback that takes a pan value and a tilt value together in one call.
 */
package com.sylelin.tive.listener;

public interface OnTiveChangeSpeedListener {
	void onTiveChangeSpeed(int pan, int tilt);
}
