/*
 * Snapshot bar callbacks: a button by view id, or a snapshot image with its file name and path.
 */
package com.sylelin.tive.listener;

import android.graphics.Bitmap;

public interface OnTiveSnapshotBarListener {
	void onTiveSnapshotBarButtonOnClick(int viewId);
	void onTiveSnapshotBarSnapImageOnClick(Bitmap image, String fileNameNPath);
}
