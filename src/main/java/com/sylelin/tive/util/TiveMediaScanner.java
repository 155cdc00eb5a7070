/*
 * Runs a blocking media scan of the top-level entries of the app storage directory through one
 * shared MediaScannerConnection. startMediaScaner fills the connection, file list and flags in
 * initMediaScaner, connects, then polls mIsMediaScanning every 500 ms. The connection callback
 * queues one scanFile per entry, and each onScanCompleted adds to a counter until it reaches the
 * list length. At that point the connection is closed and releaseMediaScaner clears all state,
 * which ends the wait.
 */
package com.sylelin.tive.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

public class TiveMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
	private static volatile TiveMediaScanner mInstance = null;
	private MediaScannerConnection mMediaScannerConnection = null; 
	private File[]  mScanFiles = null;
	private int     mScanCount = 0;
	/**
	 * Set true in initMediaScaner and false only in releaseMediaScaner; volatile so the polling
	 * loop sees the write made from the scanner callback.
	 */
	private volatile boolean mIsMediaScanning = false;
	
	
	public static TiveMediaScanner getInstance() {
		if (mInstance == null) {
			mInstance = new TiveMediaScanner();
		}
		return mInstance;
	}
 
	public void startMediaScaner(Context context) {
		TiveLog.print(getClass().getSimpleName(), "startMediaScan:: start");
		// While a connection is still open, a second call returns at once and does not wait for
		// the running scan.
		if (mMediaScannerConnection != null && mMediaScannerConnection.isConnected()) {
			TiveLog.print(getClass().getSimpleName(), "startMediaScan:: return isConnected");
			return;
		}
		initMediaScaner(context);
		// connect returns before the callbacks run; the loop below is what makes this call wait
		// for completion.
		mMediaScannerConnection.connect();

		// Block until every file has been reported as scanned
		while (mIsMediaScanning) { 
			try {
				TiveLog.print(getClass().getSimpleName(), "startMediaScan:: sleep : mIsMediaScanning");
				Thread.sleep(500);
			} catch (InterruptedException e) {
				// An interrupt is only logged; the loop keeps sleeping until the flag clears.
				e.printStackTrace();
			}
		}
		TiveLog.print(getClass().getSimpleName(), "startMediaScan:: End");
	}
	
	@Override
	public void onMediaScannerConnected() { 
		TiveLog.print(getClass().getSimpleName(), "onMediaScannerConnected:: start");
		// Nothing to scan: no completion callback will arrive, so finish now
		if (mScanFiles == null || mScanFiles.length == 0) {
			mMediaScannerConnection.disconnect();
			releaseMediaScaner();
			TiveLog.print(getClass().getSimpleName(), "onMediaScannerConnected:: end");
			return;
		}
		//Start for All scanned
		for (int i=0; i<mScanFiles.length; i++) {
			mMediaScannerConnection.scanFile(mScanFiles[i].getAbsolutePath(), null); 
		} 
		TiveLog.print(getClass().getSimpleName(), "onMediaScannerConnected:: end");
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		//End for All scanned
		mScanCount++;
		TiveLog.print(getClass().getSimpleName(), "onScanCompleted:: mScanCount:" + mScanCount);
		// Callbacks are counted, not matched by path: after N callbacks for the N listed entries
		// the scan counts as finished.
		if (mScanCount >= mScanFiles.length) {
			mMediaScannerConnection.disconnect();
			releaseMediaScaner();
		}
	}
	
	private void initMediaScaner(Context context) {
		File startDir = TiveUtil.getStorageDirectory();
		
		mMediaScannerConnection = new MediaScannerConnection(context, this);
		// listFiles gives only direct children, not subdirectory contents, and null when the path
		// is not a readable directory; onMediaScannerConnected treats null like an empty list.
		mScanFiles = startDir.listFiles();
		mScanCount = 0;
		mIsMediaScanning = true;
	}

	private void releaseMediaScaner() {
		mMediaScannerConnection = null;
		mScanFiles = null;
		mScanCount = 0;
		mIsMediaScanning = false;
	}
	
}
