/*
 * doInBackground returns an Integer for a task id and onCompleted gets that id with a result; the
 * calendar tab returns null on failure.
 */
package com.sylelin.tive.listener;

public interface OnTiveTaskListener {
	Integer doInBackground(int taskId);
	void onCompleted(int taskId, Integer result);
}
