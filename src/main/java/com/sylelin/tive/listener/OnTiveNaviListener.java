/*
 * Navigation button callback keyed by button type that returns a boolean.
 */
package com.sylelin.tive.listener;

public interface OnTiveNaviListener {
	boolean onNaviButtonClick(int buttonType);
}
