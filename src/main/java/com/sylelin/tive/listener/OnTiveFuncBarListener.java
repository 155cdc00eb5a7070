/*
 * Three callbacks for a bar: the text changed, the filter type changed, or the filter was cleared.
 */
package com.sylelin.tive.listener;

public interface OnTiveFuncBarListener {
	void onTiveTextChanged(String text);
	void onTiveFilterChanged(int filterType);
	void onTiveClearFilter();
}
