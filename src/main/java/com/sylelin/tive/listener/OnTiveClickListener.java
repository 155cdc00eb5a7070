/*
 * Click callback with a view id and an extra value; RemoteCalendarSearchActivity returns true only
 * for its play button.
 */
package com.sylelin.tive.listener;

public interface OnTiveClickListener {
	boolean onTiveClick(int viewId, int extra);
}
