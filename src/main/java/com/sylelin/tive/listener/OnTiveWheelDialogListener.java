/*
 * Wheel dialog callback with the dialog id and the selected value.
 */
package com.sylelin.tive.listener;

public interface OnTiveWheelDialogListener {
	void onTiveSelectedWheel(int dialogId, int value);
}
