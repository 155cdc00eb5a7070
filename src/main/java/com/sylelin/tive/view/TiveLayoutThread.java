/*
 * Drives frame delivery for a multi-device layout from a background thread. The constructor builds
 * one DeviceInfo per data row whose "_index" is above zero and gives up to TICKET_MAX of them a
 * ticket; the rest wait in a FIFO queue. It picks streaming mode only when there are at most four
 * devices and isNVR is false; otherwise it uses HTTP download mode. run() polls every ticketed
 * device through a small state machine and posts handler messages. The handler side reports back
 * through connected(), failed() and completed(), which change a device's state or return its
 * ticket so the loop can pass it to the next queued device.
 */
package com.sylelin.tive.view;

import android.os.Handler;
import android.os.Message;

import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.database.TiveDataSet;
import com.sylelin.tive.util.Tive;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveUtil;

import exam.aview.jniRTSP;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

public class TiveLayoutThread extends Thread {
	private final int MODE_STREAMING = 0;
	private final int MODE_HTTP_DOWN = 1;
	private final long REFRESH_INTERVAL = 1000;
	
	private final int TICKET_MAX = 4;
	
	//--------------------------------------------------
	// DeviceInfo
	//--------------------------------------------------
	public class DeviceInfo {
		public static final int DEVICE_STATE_NONE = 0;
		public static final int DEVICE_STATE_WAIT = 1;
		public static final int DEVICE_STATE_CONNECT = 2;
		public static final int DEVICE_STATE_DISCONNECT = 3;
		
		public int mState = DEVICE_STATE_NONE;
		public boolean mIsLockBuffer = false;
		public boolean mIsTicket = false;
		public byte[] mStreamBuffer = null;
		
		public int mPosition = -1;
		
		public String mUri = null;
		public String mPort = null;
		public String mId = null;
		public String mPw = null;
		public String mPicPath = null;
		
		/**
		 * Row number in the data set, which can differ from the device's position in mDeviceList
		 * when rows are skipped.
		 */
		public int mIndex = 0;
		public int mBrand = 0;
		public int mModelType = 0;
		public int mModel = 0;
		public int mMedia = 0;
		
		public DeviceInfo(int index, TiveData data) {
			mIndex = index;
			mPosition = data.getInt("_position");
			
			mUri = data.get("_url");
			mPort = data.get("_port");
			
			mId = data.get("_userid");
			mPw = data.get("_userpw");
			mPicPath = data.get("_image_path");
			
			mBrand = data.getInt("_brand");
			mModelType = data.getInt("_model_type");
			mModel = data.getInt("_model");
			mMedia = data.getInt("_media");
		}
	}
	
	private volatile boolean mIsCallback = true;
	private volatile boolean mIsRunning = true;
	private Handler mHandler = null;
	private TiveDataSet mDataSet = null;
	/**
	 * Guarded by synchronized blocks in run(), failed() and completed(). Callbacks index it by
	 * list position, the value sent as arg2.
	 */
	private ArrayList<DeviceInfo> mDeviceList = null;
	private Queue<Integer> mStandbyQueue = null;
	
	/**
	 * Free tickets. It starts at four, drops as devices are admitted and rises again in failed()
	 * and completed().
	 */
	private int mTicket = TICKET_MAX;
	private int mMode = MODE_STREAMING;
	private boolean mIsNVR = false;
	public TiveLayoutThread(Handler handler, TiveDataSet dataSet, boolean isNVR) {
		mHandler = handler;
		mDataSet = dataSet;
		mIsNVR = isNVR;
		
		mDeviceList = new ArrayList<DeviceInfo>();
		mStandbyQueue = new LinkedList<Integer>();
		
		int dataCount = mDataSet.getDataCount();
		TiveLog.print("[GroupThread] dataCount = "+dataCount);
		for (int i = 0; i < dataCount; i++) {
			TiveData data = mDataSet.getData(i);
			
			int index = data.getInt("_index");
			if (index > 0) {
				DeviceInfo info = new DeviceInfo(i, data);
				mDeviceList.add(info);
			} else {
				TiveLog.error("[GroupThread] TiveDevice index <= 0, dataCount="+dataCount);
			}
		}
		
		// Worked example: six devices give tickets to positions 0 to 3 and queue 4 and 5, leaving
		// mTicket at 0. Because six is above four, the mode becomes HTTP_DOWN.
		int deviceCount = mDeviceList.size();
		for (int i = 0; i < deviceCount; i++) {
			if (mTicket > 0) {
				DeviceInfo info = mDeviceList.get(i);
				info.mIsTicket = true;
				mTicket--;
			} else {
				mStandbyQueue.offer(i);
			}
		}
		
		
		if (deviceCount > TICKET_MAX) {
			mMode = MODE_HTTP_DOWN;
		}
		
		if (mIsNVR) {
			mMode = MODE_HTTP_DOWN;
		}

		if (mMode == MODE_STREAMING) {
			TiveLog.print("[GroupThread] MODE_STREAMING");
			TiveLog.print("[GroupThread] MODE_STREAMING");
			TiveLog.print("[GroupThread] MODE_STREAMING");
		} else {
			TiveLog.print("[GroupThread] MODE_HTTP_DOWN");
			TiveLog.print("[GroupThread] MODE_HTTP_DOWN");
			TiveLog.print("[GroupThread] MODE_HTTP_DOWN");
		}
	}

	@Override
	public void run() {
		long refreshTime = 0;
		int countSleep = 0;

		while(mIsRunning) {
			// countSleep counts loop passes since the last report. With refreshTime starting at 0,
			// the first pass reports at once.
			long currentTime = System.currentTimeMillis();
			if (currentTime - refreshTime > REFRESH_INTERVAL) {
				TiveUtil.sendMessage(mHandler, 1012, countSleep);
				
				refreshTime = currentTime;
				countSleep = 0;
			} else {
				countSleep++;
			}

			synchronized (mDeviceList) {
				int deviceCount = mDeviceList.size();
				
				for (int i = 0; i < deviceCount; i++) {
	            	DeviceInfo info = mDeviceList.get(i);
	            	if (!info.mIsTicket) {
	            		continue;
	            	}

					switch (info.mState) {
	            	case DeviceInfo.DEVICE_STATE_NONE: {
	            		// Streaming mode parks the device in WAIT and posts message 2000, carrying
	            		// the data index and the list position. It stays in WAIT until connected()
	            		// sets CONNECT or failed() resets it to NONE. Download mode goes straight
	            		// to CONNECT.
	            		if (mMode == MODE_STREAMING) {
	            			info.mState = DeviceInfo.DEVICE_STATE_WAIT;
	            			
							Message msg = mHandler.obtainMessage();
							msg.what = 2000;
							msg.arg1 = info.mIndex;
							msg.arg2 = i;
							mHandler.sendMessage(msg);
	            		} else {
	            			info.mState = DeviceInfo.DEVICE_STATE_CONNECT;
	            		}
	            	}
	            		break;
	            	case DeviceInfo.DEVICE_STATE_WAIT:
	            		break;
	            	case DeviceInfo.DEVICE_STATE_CONNECT: {
	            		if (mMode == MODE_STREAMING) {
	            			getStream(i, info);
	            		} else {
	            			downloading(i, info);
	            		}
	            	}
	            		break;
	            	case DeviceInfo.DEVICE_STATE_DISCONNECT: {
	            		
	            	}
	            		break;
					}
				}
	            
				// Tickets are refilled only when there are more than four devices; with four or
				// fewer, every device keeps its ticket from the start. Refill follows queue order,
				// so in the example above, completed(1) queues 1 behind 4 and 5, and position 4
				// gets the freed ticket first.
				if (deviceCount > TICKET_MAX) {
					if (mTicket > 0) {
						int remainTicket = mTicket;
						for (int i = 0; i < remainTicket; i++) {
							Integer nextIndex = mStandbyQueue.poll();
							if (nextIndex != null) {
								DeviceInfo info = mDeviceList.get(nextIndex);
								info.mIsTicket = true;
								mTicket--;
							}
						}
					}
				}
			}
			
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
				mIsRunning = false;
			}
		}
		
		// Native sessions exist only in streaming mode, so only that mode destroys them, once for
		// every device, ticketed or not.
		if (mMode == MODE_STREAMING) {
			for (int i = 0; i < mDeviceList.size(); i++) {
				DeviceInfo info = mDeviceList.get(i);
				jniRTSP.getInstance().Destroy(info.mIndex, info.mBrand, info.mModelType, info.mModel, info.mMedia);
			}
		}
		
		mDeviceList.clear();
		mDeviceList = null;
		
		if (mIsCallback) {
			TiveUtil.sendMessage(mHandler, 2100);
		}
	}
	
	//destroy 진행하고 Callback 메시지 전달 여부
	public void shutdown(boolean isCallback) {
		mIsCallback = isCallback;
		mIsRunning = false;
	}
	
	public boolean isRunning() {
		return mIsRunning;
	}
	
	public void connected(int index) {
		if (mIsRunning) {
			DeviceInfo info = mDeviceList.get(index);
			info.mState = DeviceInfo.DEVICE_STATE_CONNECT;
		}
	}
	
	/**
	 * Resets the device to NONE so it connects again once it holds a ticket. With more than four
	 * devices, it also gives up its ticket and goes to the back of the queue.
	 */
	public void failed(int index) {
		if (mIsRunning) {
			DeviceInfo info = mDeviceList.get(index);
			info.mState = DeviceInfo.DEVICE_STATE_NONE;

			if (mDeviceList.size() > TICKET_MAX) {
				synchronized (mDeviceList) {
				info.mIsTicket = false;
				mStandbyQueue.offer(index);
				mTicket++;
				}
			}
		}
	}
	
	/**
	 * Clears the buffer lock so the next frame or download request can go out. The state stays
	 * CONNECT, so a device that gets a ticket again resumes at once.
	 */
	public void completed(int index) {
		if (mIsRunning) {
			DeviceInfo info = mDeviceList.get(index);
			info.mIsLockBuffer = false;

			if (mDeviceList.size() > TICKET_MAX) {
				synchronized (mDeviceList) {
				info.mIsTicket = false;
				mStandbyQueue.offer(index);
				mTicket++;
				}
			}
		}
	}
	
	/**
	 * Posts one download request (1015) and then waits. mIsLockBuffer blocks repeats until
	 * completed() clears it.
	 */
	private void downloading(int position, DeviceInfo info) {
		if (!info.mIsLockBuffer) {
			info.mIsLockBuffer = true;

			Message msg = mHandler.obtainMessage();
			msg.what = 1015;
			msg.arg1 = info.mIndex;
			msg.arg2 = position;
			mHandler.sendMessage(msg);
		}
	}

	private void getStream(int position, DeviceInfo info) {
		// Only status 8 with an unlocked buffer fetches a frame, using stream type 2. Status 10
		// moves the device to DISCONNECT, which the loop then leaves alone. Any other status just
		// retries on the next pass.
		int status = jniRTSP.getInstance().CheckStatus(info.mIndex, info.mBrand, info.mModelType, info.mModel, info.mMedia);

		if (status == 8 && !info.mIsLockBuffer) {
			info.mStreamBuffer = jniRTSP.getInstance().GetStrm(info.mIndex, info.mBrand, info.mModelType, info.mModel, info.mMedia, 2);

			if (Tive.isValidBuffer(info.mStreamBuffer)) {
				// The buffer stays locked, and so is not overwritten, until completed() is called
				// for this position.
				info.mIsLockBuffer = true;
				
				if (mHandler != null) {
					Message msg = mHandler.obtainMessage();
					msg.what = 1010;
					msg.arg1 = info.mIndex;
					msg.arg2 = position;
					msg.obj = info.mStreamBuffer;
					mHandler.sendMessage(msg);
				}
			}
		} else if (status == 10) {
			info.mState = DeviceInfo.DEVICE_STATE_DISCONNECT;
		}
	}
}
