/*
 * Spinner callback with a spinner id and the selected position that returns a boolean.
 */
package com.sylelin.tive.listener;

public interface OnTiveSpinnerListener {
	boolean onTiveSpinnerSelectedItem(int spinnerId, int position);
}
