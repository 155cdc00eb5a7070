/*
 * Dialog button callback that takes a dialog id and a button type and returns a boolean.
 */
package com.sylelin.tive.listener;

public interface OnTiveDialogListener {
	boolean onDialogButtonClick(int dialogId, int buttonType);
}
