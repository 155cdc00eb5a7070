package com.sylelin.tive.util;

import android.content.Context;
import android.os.Environment;

import com.sylelin.tive.TiveConstant;

import java.io.File;

/**
 * Deletes the local-replay thumbnails of one camera when the camera is deleted. They are kept in
 * a folder of their own per camera, named by the camera's index (its _type_index):
 * [storage]/[album]/Thumbnail/LocalReplay/[index]/, where [storage] is the external storage when it
 * is mounted and the app's files directory otherwise (as ImageFileCache chooses).
 * Runs on a worker thread.
 */
public class TiveLocalReplayThumbnailDelete {

	public static final String LOCAL_REPLAY_DIR = "LocalReplay";

	private Context mContext = null;
	private String mDeviceIndex = null;

	public TiveLocalReplayThumbnailDelete(Context context, String deviceIndex) {
		mContext = context;
		mDeviceIndex = deviceIndex;
	}

	/**
	 * True when the folder is gone afterwards (or was never there). An empty index deletes
	 * nothing, so the parent folder of all cameras is never removed.
	 */
	public boolean deleteDir() {
		if (mDeviceIndex == null || mDeviceIndex.trim().length() == 0) {
			return false;
		}

		File root;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			root = Environment.getExternalStorageDirectory();
		} else {
			root = mContext.getFilesDir();
		}

		File dir = new File(root, TiveConstant.SDCARD_APP_THUMBNAIL_DIR + LOCAL_REPLAY_DIR + "/" + mDeviceIndex.trim());
		TiveLog.print("[TiveLocalReplayThumbnailDelete] (deleteDir) " + dir.getAbsolutePath());

		return delete(dir);
	}

	private boolean delete(File file) {
		if (!file.exists()) {
			return true;
		}

		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}

		return file.delete();
	}
}
