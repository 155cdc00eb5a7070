/*
 * Callback that passes one menu id to onCircleMenuSelected.
 */
package com.sylelin.tive.listener;

public interface OnTiveCircleMenuListener {
	void onCircleMenuSelected(int menuId);
}
