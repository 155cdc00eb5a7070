/*
 * Callback that hands one int result to onCompletedChecking.
 */
package com.sylelin.tive.listener;

public interface OnTiveFuncListener {
	void onCompletedChecking(int result);
}
