/*
 * Streams frames from several cameras on a background thread. The constructor creates one
 * CameraInfo per data row that has all four of brand, model type, model and media; the four values
 * are parsed as integers. run() moves each new camera to WAIT and posts message 2000 with its
 * camera index. The handler side then uses setCameraState() to mark the camera connected.
 * Connected cameras are polled through the native RTSP interface at most every 200 ms, and each
 * valid frame is posted as message 1010. The frame's buffer stays locked until unlock() is called.
 * When the loop ends, every native session is destroyed and message 2100 is sent.
 */
package com.sylelin.tive.view;

import android.os.Handler;
import android.os.Message;

import com.sylelin.tive.database.TiveDataSet;
import com.sylelin.tive.util.Tive;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveUtil;

import exam.aview.jniRTSP;

import java.util.ArrayList;

public class TiveMultiBufferThread extends Thread {
	//--------------------------------------------------
	// CameraInfo
	//--------------------------------------------------
	public class CameraInfo {
		public static final int CAMERA_STATE_NONE = 0;
		public static final int CAMERA_STATE_WAIT = 1;
		public static final int CAMERA_STATE_CONNECT = 2;
		public static final int CAMERA_STATE_DISCONNECT = 3;
		
		public int mCameraState = CAMERA_STATE_NONE;
		/**
		 * Time of this camera's last native poll, used to throttle CONNECT polling to one poll per
		 * 200 ms.
		 */
		public long refreshTime = 0;
		
		public boolean mIsConnected = false;
		public boolean mIsLockBuffer= false;
		public byte[] mStreamBuffer = null;
		
		/**
		 * The data-set row number. All lookups by index match on this, not on the position in
		 * mCameraList.
		 */
		public int mCameraIndex = -1;
		public int mResultValue = -1;
		
	    public int mBrand = 0;
	    public int mModelType = 0;
	    public int mModel = 0;
	    public int mMedia = 0;
	    
	    /**
	     * Passed to GetStrm. The main constructor always supplies 2.
	     */
	    public int mStreamType = 2;
		
		public CameraInfo(int index) {
		    mCameraIndex = index;
		}
		
		public CameraInfo(int index, int Brand, int ModelType, int Model, int Media, int streamType) {
		    mCameraIndex = index;

		    mBrand = Brand;
		    mModelType = ModelType;
		    mModel = Model;
		    mMedia = Media;
		    mStreamType = streamType;
		}
	}
	
	//--------------------------------------------------
	// Variables
	//--------------------------------------------------
	private volatile boolean mIsRunning = true;
	private Handler mMessageHandler = null;
	
	private TiveDataSet mTiveDataSet = null;
	
	private ArrayList<CameraInfo> mCameraList = null;
	
	public TiveMultiBufferThread(Handler messageHandler, TiveDataSet tiveDataSet) {
		mMessageHandler = messageHandler;
		
		mTiveDataSet = tiveDataSet;
		
		int count = mTiveDataSet.getDataCount();
		
		mCameraList = new ArrayList<CameraInfo>();

		for (int i = 0; i < count; i++) {
		    int streamType = 2;
		    
		    String brand = mTiveDataSet.getData(i).get("_brand");
		    String modelType = mTiveDataSet.getData(i).get("_model_type");
		    String model = mTiveDataSet.getData(i).get("_model");
		    String media = mTiveDataSet.getData(i).get("_media");
		                
		    //brand, modelType, model, media가 모두 유효한 경우만 적용.
		    if(brand != null && modelType != null && model != null && media != null) {
		    	TiveLog.print("[TMBT] (TiveMultiBufferThread #) Device Info, i="+i);
		    	TiveLog.print(" brand = "+brand);
		    	TiveLog.print(" modelType = "+modelType);
		    	TiveLog.print(" model = "+model);
		    	TiveLog.print(" media = "+media);
			    		    	
		    	CameraInfo cameraInfo = new CameraInfo(i, Integer.parseInt(brand), Integer.parseInt(modelType), Integer.parseInt(model), Integer.parseInt(media), streamType);
		    	mCameraList.add(cameraInfo);
		    }
		}
	}
	
	/*****************************************************************************************************************************
		Function - setCameraState(), getCameraState()
	*****************************************************************************************************************************/
	public void setCameraState(int cameraIndex, int state) {
		// Searches linearly by camera index and updates only the first match. An unknown index, or
		// a list already cleared after run() ends, leaves nothing changed.
		if (mCameraList == null) {
			return;
		}
		
		int count = mCameraList.size();
		for (int i = 0; i < count; i++) {
			CameraInfo object = mCameraList.get(i);
			if (object == null) {
				continue;
			}
			
			if (cameraIndex == object.mCameraIndex) {
				mCameraList.get(i).mCameraState = state;
				break;
			}
		}
	}
	
	public int getCameraState(int cameraIndex) {
		// Returns CAMERA_STATE_NONE both for an unknown index and for a camera that is really in
		// NONE.
		int state = CameraInfo.CAMERA_STATE_NONE;
		
		if (mCameraList == null) {
			return state;
		}
		
		int count = mCameraList.size();
		for (int i = 0; i < count; i++) {
			CameraInfo object = mCameraList.get(i);
			if (object == null) {
				continue;
			}
			
			if (cameraIndex == object.mCameraIndex) {
				state = mCameraList.get(i).mCameraState;
				break;
			}
		}

		return state;
	}
	
	/**
	 * Called once the consumer has finished with the last posted frame. Until then,
	 * processCheckState fetches no new frame for that camera.
	 */
	public void unlock(int index) {
		for (int i = 0; i < mCameraList.size(); i++) {
			CameraInfo object = mCameraList.get(i);
			if (object == null) {
				continue;
			}

			if (index == object.mCameraIndex) {
				mCameraList.get(i).mIsLockBuffer = false;
				break;
			}
		}
	}
	
	@Override
	public void run() {
		long refreshTime = 0;
		int countSleep = 0;
		
		while (mIsRunning) {
			long currentTime = System.currentTimeMillis();
			// Sends message 1012 once per second with the number of loop passes since the last
			// report.
			if (currentTime - refreshTime > 1000L) {
				TiveUtil.sendMessage(mMessageHandler, 1012, countSleep);

				refreshTime = currentTime;
				countSleep = 0;
			} else {
				countSleep++;
			}
			
			for (int i = 0; i < mCameraList.size(); i++) {
				CameraInfo info = mCameraList.get(i);
				int state = info.mCameraState;
				switch(state) {
				case CameraInfo.CAMERA_STATE_NONE:
					//Device 연결 시작
					info.mCameraState = CameraInfo.CAMERA_STATE_WAIT;
					
					TiveUtil.sendMessage(mMessageHandler, 2000, info.mCameraIndex);
					break;
				case CameraInfo.CAMERA_STATE_WAIT:
					break;
				case CameraInfo.CAMERA_STATE_CONNECT:
					// Uses the per-camera refreshTime, so each camera is throttled separately from
					// the once-per-second report above.
					if (currentTime - info.refreshTime > 200L) {
						info.refreshTime = currentTime;

						//Streaming Mode 진행
						processCheckState(info);
					}
					break;
				case CameraInfo.CAMERA_STATE_DISCONNECT:
					break;
				}
			}
			
			//Thread Sleep
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// The interrupt is only logged. The loop ends only after shutdown() clears
				// mIsRunning.
				e.printStackTrace();
			}
	    }
		
		for (int i = 0; i < mCameraList.size(); i++) {
			jniRTSP.getInstance().Destroy(mCameraList.get(i).mCameraIndex, 
					mCameraList.get(i).mBrand, 
					mCameraList.get(i).mModelType, 
					mCameraList.get(i).mModel, 
					mCameraList.get(i).mMedia);
		}
		
		mCameraList.clear();
		mCameraList = null;
		
		// Unlike the layout thread, this completion message is always sent.
		mMessageHandler.sendEmptyMessage(2100);
	}
	
	public void shutdown() {
		mIsRunning = false;
	}
	
	public boolean isRunning() {
		return mIsRunning;
	}
	
	private void processCheckState(CameraInfo info) {
		// Status 8 with no locked buffer fetches a frame. Status 10 marks the camera DISCONNECT,
		// and the loop then skips it. Any other status retries after the next 200 ms window.
		int status = jniRTSP.getInstance().CheckStatus(info.mCameraIndex, info.mBrand, info.mModelType, info.mModel, info.mMedia);

		if (status == 8 && !info.mIsLockBuffer) {
			info.mStreamBuffer = jniRTSP.getInstance().GetStrm(info.mCameraIndex, info.mBrand, info.mModelType, info.mModel, info.mMedia, info.mStreamType);

			if (Tive.isValidBuffer(info.mStreamBuffer)) {
				info.mIsLockBuffer = true;

				if (mMessageHandler != null) {
					Message msg = mMessageHandler.obtainMessage();
					msg.what = 1010;
					msg.arg1 = info.mCameraIndex;
					msg.obj = info.mStreamBuffer;
					mMessageHandler.sendMessage(msg);
				}
			}
		} else if (status == 10) {
			info.mCameraState = CameraInfo.CAMERA_STATE_DISCONNECT;
		}
	}
}
