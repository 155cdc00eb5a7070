/*
 * Shows a live stream from one channel of a device whose connection details are read from the
 * database by the "_index" intent extra. Each slow step is a TiveTask: the background part
 * (doInBackground) loads or reconnects through the native jniRTSP layer, and the UI-thread part
 * (onCompleted) starts or stops the video, audio and mic threads. Those threads post frames to a
 * Handler bound to this activity, and handleMessage decodes each frame into the zoom view. Three
 * flags (loading completed, suspended, working) fix the order of load, pause, resume and release.
 * Snapshots come from the last decoded frame buffer and are written to storage as JPEG files.
 */
package com.sylelin.tive.activity.recorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.sylelin.tive.R;
import com.sylelin.tive.TiveConstant;
import com.sylelin.tive.TiveSnapshotViewerActivity;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.RecorderData;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.listener.OnTiveClickListener;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.listener.OnTiveSnapshotBarListener;
import com.sylelin.tive.listener.OnTiveTaskListener;
import com.sylelin.tive.task.TiveTask;
import com.sylelin.tive.util.Tive;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveMediaScanner;
import com.sylelin.tive.util.TiveUtil;
import com.sylelin.tive.view.TiveRecorderOneChControlView;
import com.sylelin.tive.view.TiveRecorderViewThreadLiveAudio;
import com.sylelin.tive.view.TiveRecorderViewThreadLiveMic;
import com.sylelin.tive.view.TiveRecorderViewThreadLiveVideo;
import com.sylelin.tive.view.TiveSnapshotBar;
import com.sylelin.tive.viewer.DynamicZoomControl;
import com.sylelin.tive.viewer.PinchZoomListener;
import com.sylelin.tive.viewer.TiveZoomView;

import exam.aview.JNIOutCameraListItem;
import exam.aview.jniRTSP;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * Acts as the callback for its own tasks, dialogs, handler messages, control buttons and snapshot
 * bar, so every event comes back to a method of this class.
 */
public class RecorderOneChViewLiveActivity extends Activity
		implements OnTiveTaskListener,
		OnTiveDialogListener,
		Handler.Callback,
		OnTiveClickListener,
        OnTiveSnapshotBarListener
{
	
	// Async Task id
	private final int TASK_LOADING 					= 0x01;
	private final int TASK_RELEASE 					= 0x02;
	private final int TASK_SUSPEND 					= 0x03;
	private final int TASK_RESTART 					= 0x04;
	private final int TASK_FUN_LAYER_PRE 			= 0x05;
	private final int TASK_FUN_LAYER_NEXT 			= 0x06;
    /**
     * Snapshot task ids go through the same doInBackground and onCompleted dispatch as the
     * lifecycle ids above.
     */
    private final int TASK_SNAPSHOT_ONE             = 0x32;
    private final int TASK_SNAPSHOT_FOLDER          = 0x33;

	
	// doInBackground return result
	private final int DOINBACKGROUND_RESULT_OK 					= 0;
	/**
	 * Failure codes 1 and 2 equal DIALOG_INVALID_DATA and DIALOG_ERROR_NETWORK_CONNECTION, and
	 * onCompleted passes the result straight to showTiveDialog as the dialog id.
	 */
	private final int DOINBACKGROUND_RESULT_FAIL_DEVICE_INFO 	= 1;
	private final int DOINBACKGROUND_RESULT_FAIL_CONNECTION 	= 2;
	
	// Dialog id
	private final int DIALOG_INVALID_DATA 				= 1;
	/**
	 * Ids 1 to 3 are the only values showTiveDialog and onDialogButtonClick act on.
	 */
	private final int DIALOG_ERROR_NETWORK_CONNECTION 	= 2;
	private final int DIALOG_ERROR_NETWORK_RECV_DATA	= 3;
	
	/**
	 * Set only after a successful load has started the stream threads. It decides whether pausing
	 * suspends anything and whether release must tear down the native recorder or can just finish.
	 */
	private boolean mIsLoadingCompleted = false;
	/**
	 * Set by the first release request and never cleared, so later back presses and release calls
	 * do nothing.
	 */
	private boolean mIsWorking = false;
	/**
	 * Set when a suspend task is queued and cleared by the next onResume, which then reconnects.
	 */
	private boolean mIsSuspended = false;
	
	private Context mContext = null;

	private String mRecorderIndex = null;
	private Handler mMessageHandler = null;
	
	private RecorderData mRecorderData = null;
	/**
	 * Stays 0 here and is passed to every native call, so all of them address the same native
	 * connection slot.
	 */
	private int mConnectIndex = 0;
	
	/**
	 * Channel number starting at 1: getCamName reads index channel-1 and the view mask uses bit
	 * channel-1.
	 */
	private int mSelectedChannel = 0;
	/**
	 * Highest channel number; the previous/next layer tasks wrap between 1 and this value.
	 */
	private int mMaxCell = 0;

	private TiveZoomView mZoomView = null;
	private DynamicZoomControl mZoomControl = null;
	private PinchZoomListener mZoomListener = null;
	
	private TiveRecorderOneChControlView mTiveControl = null;
    private TiveSnapshotBar mSnapshotBarView = null;
	
	private TiveRecorderViewThreadLiveVideo mThreadVideo = null;
	private TiveRecorderViewThreadLiveAudio mThreadAudio = null;
	private TiveRecorderViewThreadLiveMic mThreadMic = null;
	
	/**
	 * Holds the latest frame bytes of the selected channel. It is updated even while the view is
	 * frozen and is the only source saveSnap copies from.
	 */
	private byte[] mStreamBuffer = null;

    /**
     * Becomes true after a snapshot is saved. Release runs the media scanner only when it is true,
     * and the snapshot tasks clear it after their own scan.
     */
    private boolean mIsNewGallery 				= false;
    /**
     * Grows by one for each saved snapshot and is handed to TiveUtil.getSnapShotFileName when the
     * next name is built.
     */
    private int mCountSnapSave 				= 0;
    /**
     * Set by a snapshot bar tap just before TASK_SNAPSHOT_ONE, whose completion sends this image
     * to the viewer activity.
     */
    private Bitmap mSnapshotBitamp = null;
    private String mSnapshotFileNameNPath = null;
	
	public RecorderOneChViewLiveActivity() {
		super();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		TiveLog.print("ACT", "ACTI:: onCreate:: " + this.getClass().getName());
		
		boolean isValid = true;
		
		mContext = this;

		Intent intent = getIntent();
		if(intent == null) {
			isValid = false;
		} else {
			mRecorderIndex = intent.getStringExtra("_index");
			
			if(mRecorderIndex == null) {
				isValid = false;
			}
			
			// Missing extras default to 0.
			mSelectedChannel = intent.getIntExtra("selectedChannel", 0); 
		    mMaxCell = intent.getIntExtra("maxCell", 0);
		    
			TiveLog.print("(onCreate #) mRecorderIndex   = " + mRecorderIndex);
			TiveLog.print("(onCreate #) mSelectedChannel = " + mSelectedChannel);
		    TiveLog.print("(onCreate #) mMaxCell         = " + mMaxCell);
		}
		
		// With a missing intent or "_index", no handler or layout is built. The dialog's button
		// then calls startReleaseTask, which simply finishes because loading never completed.
		if(isValid) {
			createHandler();
			
			InitLayout();
			startLoadingTask();
		} else {
			showTiveDialog(DIALOG_INVALID_DATA);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		TiveLog.print("ACT", "ACTI:: onResume:: " + this.getClass().getName());
		
		// On first launch mIsSuspended is still false, so nothing happens here. A reconnect only
		// follows an onPause that actually suspended the stream.
		startRestartViewerTask();
	}
	
	@Override
	protected void onPause() {
		
		super.onPause();
		
		TiveLog.print("ACT", "ACTI:: onPause:: " + this.getClass().getName());
		
		// Suspends only when loading has completed, so a pause during the first load leaves the
		// pending load alone.
		startSuspendViewerTask();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		TiveLog.print("ACT", "ACTI:: onDestroy:: " + this.getClass().getName());
		
		
	}

	private void InitLayout() {
		setContentView(R.layout.recorder_activity_one_ch_live);

		mZoomControl = new DynamicZoomControl();
		// The listener gets mMessageHandler, which createHandler must already have built; onCreate
		// calls createHandler before InitLayout for this reason.
		mZoomListener = new PinchZoomListener(mContext, mMessageHandler);
		mZoomListener.setZoomControl(mZoomControl);
		
		mZoomView = (TiveZoomView) findViewById(R.id.tiveviewer_zoomview);
		mZoomView.setZoomState(mZoomControl.getZoomState());
		mZoomView.setOnTouchListener(mZoomListener);
		
		mZoomControl.setAspectQuotient(mZoomView.getAspectQuotient());
		mZoomListener.setZoomView(mZoomView);
		
		// Starts the view centred (pan 0.5, 0.5) at zoom 1, and notifies observers so the view
		// picks up the reset state.
		mZoomControl.getZoomState().setPanX(0.5f);
        mZoomControl.getZoomState().setPanY(0.5f);
        mZoomControl.getZoomState().setZoom(1f);
        mZoomControl.getZoomState().notifyObservers();
        
        mTiveControl = (TiveRecorderOneChControlView) findViewById(R.id.recorder_one_ch_control);
        mTiveControl.setOnTiveClickListener(this);
        // The control view is told the current orientation, and onConfigurationChanged keeps it
        // updated later.
        mTiveControl.setParentOrientation(getResources().getConfiguration().orientation);
        
        mSnapshotBarView = (TiveSnapshotBar) findViewById(R.id.tiveviewer_snapshot_bar);
        mSnapshotBarView.initSnapshotBar(this);
	}
	
	// Async Task 관련 함수 - Begin -----------------------------------------------
	// Async Task 시작 함수
	private void startLoadingTask() {
		TiveLog.print("ACT", "  TASK:: Loading:: " + this.getClass().getName());
		
		TiveTask task = new TiveTask(TASK_LOADING, mContext, true, this);
		task.execute();
	}
	private void startRestartViewerTask() {

		TiveLog.print("ACT", "  TASK:: Restart:: " + this.getClass().getName());
		
		// The flag is cleared before the task runs, so a second onResume before the next pause
		// cannot start another reconnect.
		if (mIsSuspended == true) {
			mIsSuspended = false;
			
			TiveTask task = new TiveTask(TASK_RESTART, mContext, true, this);
			task.execute();
		}
	}

	private void startSuspendViewerTask() {
		TiveLog.print("ACT", "  TASK:: Suspend:: " + this.getClass().getName());
		
		// Before the first load completes there are no threads or native recorder to stop, so no
		// task runs and mIsSuspended stays false.
		if (mIsLoadingCompleted == true) {
			TiveTask task = new TiveTask(TASK_SUSPEND, mContext, this);
			task.execute();
			
			mIsSuspended = true;
		}
	}

	private void startReleaseTask() {
		TiveLog.print("ACT", "  TASK:: Release:: " + this.getClass().getName());
		
		// Only the first call gets past this check; it sets mIsWorking for good.
		if (mIsWorking == false) {
			mIsWorking = true;
			
			// After a completed load, the release task scans media if needed and then tears down
			// threads and the recorder before finishing. Otherwise the activity finishes at once.
			if (mIsLoadingCompleted == true) {
				TiveTask task = new TiveTask(TASK_RELEASE, mContext, this);
				task.execute();
			} else {
				finish();
			}
			
			// Cleared so that the onPause that follows finish does not queue a suspend for a
			// stream that is already being released.
			mIsLoadingCompleted = false;
		}
	}
	
	/**
	 * The background step only changes mSelectedChannel; the completion then switches video and
	 * audio to it.
	 */
	private void startFunLayerPreTask() {
		TiveTask task = new TiveTask(TASK_FUN_LAYER_PRE, mContext, true, this);
		task.execute();
	}
	private void startFunLayerNextTask() {
		TiveTask task = new TiveTask(TASK_FUN_LAYER_NEXT, mContext, true, this);
		task.execute();
	}

    /**
     * The background step scans media, and the completion stops the stream threads and opens the
     * viewer.
     */
    private void startTASK_SNAPSHOT_ONE() {
        TiveLog.print("ACT", "  TASK:: TASK_SNAPSHOT_ONE:: " + this.getClass().getName());

        TiveTask task = new TiveTask(TASK_SNAPSHOT_ONE, mContext, TiveTask.TASK_MODE_DEFAULT, this);
        task.execute();
    }

    private void startTASK_SNAPSHOT_FOLDER() {
        TiveLog.print("ACT", "  TASK:: TASK_SNAPSHOT_FOLDER:: " + this.getClass().getName());

        TiveTask task = new TiveTask(TASK_SNAPSHOT_FOLDER, mContext, TiveTask.TASK_MODE_DEFAULT, this);
        task.execute();
    }

    private void goTiveSnapshotViewerActivity() {
        Intent intent = new Intent();

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Encodes as PNG, which is lossless, so the quality value 100 has no effect. The encoded
        // bytes travel in the intent as the "bitmap" extra.
        mSnapshotBitamp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();

        intent.setClass(mContext, TiveSnapshotViewerActivity.class);
        intent.putExtra("bitmap", b);
        intent.putExtra("fileNameNPath", mSnapshotFileNameNPath);
        startActivity(intent);
    }

    private void goGallery() {
        Uri targetUri = null;


        // Uses the external images collection when TiveUtil reports external storage, and the
        // internal one otherwise.
        if (TiveUtil.isExternalStorage()) {
            targetUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        } else {
            targetUri = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
        }

        String targetDir = TiveUtil.getStorageDirectory().getAbsolutePath();

        // Adds a bucketId query parameter equal to the hashCode of the lowercased storage path.
        // Locale.US keeps the lowercasing independent of the device language, so the same path
        // always gives the same number.
        Uri pathTargetUri = targetUri.buildUpon().appendQueryParameter("bucketId",
                String.valueOf(targetDir.toLowerCase(Locale.US).hashCode())).build();

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(pathTargetUri);

        TiveLog.print(this.getClass().getSimpleName(), "goGallery:: pathTargetUri: " + pathTargetUri.toString());
        startActivity(intent);
    }
	
	// Async Task 관련 함수 - End -----------------------------------------------

	private void createHandler() {
		// A Handler built without a Looper binds to the thread that creates it, here the UI
		// thread. As a result handleMessage can touch views even though the stream threads post to
		// it.
		mMessageHandler = new Handler(this);
	}

	private void drawImage(Message msg) {
		
		// A frame tagged with another channel (msg.arg1) is logged and dropped, for example one
		// still in flight after a channel switch.
		if (mSelectedChannel != msg.arg1){
			TiveLog.print("Error Channel");
			
			TiveLog.print("mSelected Channel: " + mSelectedChannel);
			TiveLog.print("stream    Channel: " + msg.arg1);
		}
		else{
			mStreamBuffer = (byte[]) msg.obj;
			
			// Buffers of 4 bytes or fewer are not decoded. A frozen control view still updates
			// mStreamBuffer but keeps the old image on screen.
			if (mStreamBuffer != null && mStreamBuffer.length > 4) {
				BitmapDrawable bd = new BitmapDrawable(new ByteArrayInputStream(mStreamBuffer));
				Bitmap mBitmap = bd.getBitmap();
				
				if (mBitmap != null && !mTiveControl.isFreezing()) {
					mZoomView.setImage(mBitmap);	
				}
			}			
		}

		// Reached on every path, including a dropped frame, so the video thread gets unlocked
		// after each message it sends.
		if (mThreadVideo != null) {
			mThreadVideo.unlock();
		}
	}

	/**
	 * Any id outside 1 to 3 returns before show(), so no dialog appears.
	 */
	private void showTiveDialog(int dialogId) {
		TiveDialog dlg = new TiveDialog(this, dialogId);
		dlg.setTitle(getResources().getString(R.string.dialog_title_normal));
		dlg.setCancelable(false);
		
		if(dialogId == DIALOG_INVALID_DATA) {
			dlg.setMessage(getResources().getString(R.string.dialog_message_invalid_data));
			dlg.setButton(TiveDialog.BUTTON_TYPE_POSITIVE, getResources().getString(R.string.dialog_button_ok));
		} else if (dialogId == DIALOG_ERROR_NETWORK_CONNECTION) {
			dlg.setMessage(getResources().getString(R.string.dialog_message_invalid_network_connect));
			dlg.setButton(TiveDialog.BUTTON_TYPE_POSITIVE, getResources().getString(R.string.dialog_button_ok));
		} else if (dialogId == DIALOG_ERROR_NETWORK_RECV_DATA) {
			dlg.setMessage(getResources().getString(R.string.dialog_message_invalid_network_recv_data));
			dlg.setButton(TiveDialog.BUTTON_TYPE_POSITIVE, getResources().getString(R.string.dialog_button_ok));
		} else {
			return;
		}
		
		dlg.setDialogListener(this);
		dlg.show();
	}
	
	/**
	 * Reads the record for mRecorderIndex and copies it into a new RecorderData. It returns 1
	 * whatever the lookup found.
	 */
	private int loadRecorderInfo() {
		TiveData tiveData = DatabaseHandler.getInstance().selectDVRInfo(mContext, mRecorderIndex);
		mRecorderData = new RecorderData();
		mRecorderData.setData(tiveData);
		
		return 1;
	}
	
	private int RecorderInit() {
		int in_bDDVRLS = 0;

		// The native flag in_bDDVRLS is 1 only for address type 2 and 0 for every other type.
		if(mRecorderData.mAddressType == 2) {
			in_bDDVRLS = 1;
		}

		// The returned value is what the load and restart tasks test with Tive.SUCCEEDED.
		int size = jniRTSP.getInstance().InitRecorder(mRecorderData.mUrl, mRecorderData.mPort, mRecorderData.mId, mRecorderData.mPw,
				mConnectIndex, 
				mRecorderData.mBrand, mRecorderData.mModelType, mRecorderData.mModel, mRecorderData.mMedia, mRecorderData.mStream,
				"", 1, 0, in_bDDVRLS,
				mRecorderData.mDvrnsId, 1, 0);

		return size;
	}
	
	/**
	 * Stops the native recorder, then destroys it, on the same connection index. Suspend and
	 * release both call this after the threads are shut down.
	 */
	private void RecorderDestory() {
		jniRTSP.getInstance().StopRecorder(mConnectIndex,
				mRecorderData.mBrand, mRecorderData.mModelType, mRecorderData.mModel, mRecorderData.mMedia);
		jniRTSP.getInstance().DestroyRecorder(mConnectIndex,
				mRecorderData.mBrand, mRecorderData.mModelType, mRecorderData.mModel, mRecorderData.mMedia);
	}
	
	private void ThreadVideoStart() {
		mThreadVideo = new TiveRecorderViewThreadLiveVideo(mMessageHandler, mRecorderData, mConnectIndex);
		mThreadVideo.start();
	}
	private void ThreadAudioStart() {
		mThreadAudio = new TiveRecorderViewThreadLiveAudio(mMessageHandler, mRecorderData, mConnectIndex);
		mThreadAudio.start();
		
		// Audio starts paused; only the speaker button turns it on.
		mThreadAudio.setAudioPlayAndPause(false);
	}
	private void ThreadMicStart() {
		mThreadMic = new TiveRecorderViewThreadLiveMic(mMessageHandler, mRecorderData, mConnectIndex);
		mThreadMic.start();
		
		// The mic also starts paused until its button is pressed.
		mThreadMic.setMicPlayAndPause(false);
	}

	/**
	 * Shuts down video first, then audio, then mic. Each field is set to null, so a later start
	 * builds fresh threads.
	 */
	private void allThreadRelease() {
		ThreadVideoShutdown();
		ThreadAudioShutdown();
		ThreadMicShutdown();
	}
	private void ThreadVideoShutdown() {
		if(mThreadVideo != null) {
			mThreadVideo.shutdown(false);
		}
			
		mThreadVideo = null;		
		
	}
	private void ThreadAudioShutdown() {
		if(mThreadAudio != null){
			// Pauses playback before shutdown, the same order the mic uses below.
			mThreadAudio.setAudioPlayAndPause(false);
			mThreadAudio.shutdown(false);
		}
			
		mThreadAudio = null;		
	}
	private void ThreadMicShutdown() {
		if(mThreadMic != null){
			mThreadMic.setMicPlayAndPause(false);
			mThreadMic.shutdown(false);
		}
			
		mThreadMic = null;		
	}
	

	/**
	 * Stops the view, applies the new channel mask, then starts the view again. The mask must
	 * change while the view is stopped.
	 */
	private void selectedChannel() {
		controlViewRecorderStop();
		controlViewRecorderChange();
		controlViewRecorderStart();
	}
	
	private void controlViewRecorderStop() {
		jniRTSP.getInstance().ControlViewRecorder(mConnectIndex,
				mRecorderData.mBrand, mRecorderData.mModelType, mRecorderData.mModel, mRecorderData.mMedia,
				0, 0);
	}
	private void controlViewRecorderChange() {
		int in_channelMask = 0;
		// One bit per channel, starting at bit 0. Channel 3 gives 1 << 2 = 4, binary 100.
		in_channelMask += (1 << (mSelectedChannel - 1));
		
		jniRTSP.getInstance().ControlViewRecorder(mConnectIndex,
				mRecorderData.mBrand, mRecorderData.mModelType, mRecorderData.mModel, mRecorderData.mMedia,
				2, in_channelMask);
	}
	private void controlViewRecorderStart() {
		jniRTSP.getInstance().ControlViewRecorder(mConnectIndex,
				mRecorderData.mBrand, mRecorderData.mModelType, mRecorderData.mModel, mRecorderData.mMedia,
				1, 0);
	}

	/**
	 * Cycles to the next scale mode. Centre and original modes also reset pan and zoom so the
	 * image sits centred at zoom 1.
	 */
	private void changeDisplayMode() {
		if (mZoomView != null) {
			mZoomView.setNextScaleMode();
			
			if (mZoomView.IsCenterScaleMode() || mZoomView.IsOriginalScaleMode()) {
				mZoomControl.getZoomState().setPanX(0.5f);
	            mZoomControl.getZoomState().setPanY(0.5f);
	            mZoomControl.getZoomState().setZoom(1f);
	            mZoomControl.getZoomState().notifyObservers();
	            // Integer division runs before the float cast. For a width of 601, 601/2 = 300 and
	            // 300/601 ≈ 0.499, so the focus is about half of the view.
	            mZoomControl.zoom(1, (float) (mZoomView.getWidth() / 2) / mZoomView.getWidth(), (float) (mZoomView.getHeight() / 2) / mZoomView.getHeight());
	        }
		}
	}

	/**
	 * Hiding the controls always turns on fullscreen. Showing them turns fullscreen off only in
	 * portrait, so landscape stays fullscreen.
	 */
	private void toggleControlView() {
		int visibility = mTiveControl.getVisibility();
		
		if(visibility == View.VISIBLE) {
			mTiveControl.setVisibility(View.INVISIBLE);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			mTiveControl.setVisibility(View.VISIBLE);
			if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		}
	}

	/**
	 * Double-tap zoom switches to centre scale mode first. A zoom above 1 goes back to 1,
	 * otherwise it goes to 2 around the tapped point. Example: a tap at x 300 in a 600 px wide
	 * view gives a focus of 0.5.
	 */
	private void toggleZoomView(Message msg) {
		if( !mZoomView.IsCenterScaleMode() ){
			mZoomView.setCenterScaleMode();
		}
		
		if ( mZoomControl.getZoomState().getZoom() > 1f ) {
			mZoomControl.zoom(1, (float) msg.arg1 / mZoomView.getWidth(), (float) msg.arg2 / mZoomView.getHeight());
			
		} else {
			mZoomControl.zoom(2, (float) msg.arg1 / mZoomView.getWidth(), (float) msg.arg2 / mZoomView.getHeight());
		}
	}

	/**
	 * Returns false when no frame has arrived, when the bytes do not decode, or when writing the
	 * file fails. Only a full success updates the snapshot bar, the counter and mIsNewGallery.
	 */
	private boolean saveSnap() {
		boolean bRet = true;

		// No frame has been received yet
		if (mStreamBuffer == null) {
			return false;
		}

		byte[] bufStream;
		// Decoding works on a private copy of the most recent frame, not on the field that
		// drawImage replaces.
		bufStream = new byte[mStreamBuffer.length];
		System.arraycopy(mStreamBuffer, 0, bufStream, 0, mStreamBuffer.length);

        StringBuffer getStringFileName = new StringBuffer();
        StringBuffer getStringGalleryTime = new StringBuffer();

        // Fills both buffers: the full file path used for writing, and the time text shown in the
        // snapshot bar.
        TiveUtil.getSnapShotFileName(mCountSnapSave, getStringFileName, getStringGalleryTime);

		Bitmap bitmap = BitmapFactory.decodeByteArray(bufStream, 0, bufStream.length);				
		if (bitmap == null) {
			return false;
		}
		File file = new File(getStringFileName.toString());
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			
			// The decoded frame is written as JPEG at quality 70 to the path that
			// getSnapShotFileName built.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
			fos.flush();
			fos.close();
			
		} catch (IOException e) {
			e.printStackTrace();
			bRet = false;
			
			return bRet;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		// The bar gets the decoded bitmap along with its time text and file path; a tap later
		// hands both back through onTiveSnapshotBarSnapImageOnClick.
		mSnapshotBarView.addGalleryImage(bitmap,
                getStringGalleryTime.toString(),
                getStringFileName.toString());
		
		mCountSnapSave++;
		mIsNewGallery = true;
		
		return bRet;
	}

	private void setAudio(boolean isPlay) {
		mThreadAudio.setAudioPlayAndPause(isPlay);
	}
	
	private void setMic(boolean isPlay) {
		mThreadMic.setMicPlayAndPause(isPlay);
	}
	
	/**
	 * Sends the plain channel number, not the bit mask that controlViewRecorderChange uses.
	 */
	private void controlAudioRecorderChange() {
		TiveLog.print("Change Audio: " + mSelectedChannel);
		
		jniRTSP.getInstance().SelectChannelRecorder(mConnectIndex,
				mRecorderData.mBrand, mRecorderData.mModelType, mRecorderData.mModel, mRecorderData.mMedia, mSelectedChannel);
	}
	
	/**
	 * Turns off the control view's mic and audio abilities once the threads serving them are gone.
	 */
	private void refreshUI() {
		mTiveControl.offAbilityMic();
		mTiveControl.offAbilityAudio();
	}
	
	/**
	 * Fetches every camera name at once with the device connection settings; load and restart
	 * store the result in mJniOutCameraListItems.
	 */
	private JNIOutCameraListItem[] jniGetCamNameList(RecorderData recorderData) {
		return jniRTSP.getInstance().GetCamNameList(recorderData.mUrl, recorderData.mPort, recorderData.mId, recorderData.mPw,
				recorderData.mBrand, recorderData.mModelType, recorderData.mModel, recorderData.mMedia,
				recorderData.getIn_bDDVRLS(),
				recorderData.mDvrnsId);
	}
    @Deprecated
	private String jniGetCamName(RecorderData recorderData, int clientChannel) {
		String cameraName = "";
		
		JNIOutCameraListItem jniOutCameraListItem = jniRTSP.getInstance().GetCamName(recorderData.mUrl, recorderData.mPort, recorderData.mId, recorderData.mPw,
				recorderData.mBrand, recorderData.mModelType, recorderData.mModel, recorderData.mMedia,
				recorderData.getIn_bDDVRLS(),
				recorderData.mDvrnsId,
				clientChannel);
		
		if(jniOutCameraListItem == null) {
			cameraName = "";
		} else if (jniOutCameraListItem.mName == null) {
			cameraName = "";
			
		} else {
			cameraName = jniOutCameraListItem.mName;
		}
		
		return cameraName;
	}
	
	private String getCamName(JNIOutCameraListItem[] cameraListItems, int clientChannel) {
		String cameraName = "";
		
		if(cameraListItems == null) {
			cameraName = "";
		} else {
			// Channel 1 reads element 0. A null array or a null name gives an empty string.
			cameraName = cameraListItems[clientChannel-1].mName;			
			
			cameraName = (cameraName == null ? "" : cameraName);
		}
		
		return cameraName;
	}

	/**
	 * Written by the load and restart background steps, and read on the UI thread by their
	 * completions and by the channel-switch completions.
	 */
	private JNIOutCameraListItem[] mJniOutCameraListItems = null;
	
	// Background Thread
	@Override
	public Integer doInBackground(int taskId) {
		Integer ret = null;
		
		if(taskId == TASK_LOADING) {
			TiveLog.print("ACT", "    BACK:: TASK_LOADING:: " + this.getClass().getName());
			
			ret = doInBackgroundTASK_LOADING();
		} else if(taskId == TASK_RESTART) {
			TiveLog.print("ACT", "    BACK:: TASK_RESTART:: " + this.getClass().getName());
			
			ret = doInBackgroundTASK_RESTART();
		} else if(taskId == TASK_SUSPEND) {
			TiveLog.print("ACT", "    BACK:: TASK_SUSPEND:: " + this.getClass().getName());
			
			ret = doInBackgroundTASK_SUSPEND();
		} else if(taskId == TASK_RELEASE) {
			TiveLog.print("ACT", "    BACK:: TASK_RELEASE:: " + this.getClass().getName());
			
			ret = doInBackgroundTASK_RELEASE();
		} else if (taskId == TASK_FUN_LAYER_PRE) {
			TiveLog.print("ACT", "    BACK:: TASK_FUN_LAYER_PRE:: " + this.getClass().getName());
		
			ret = doInBackgroundTASK_FUN_LAYER_PRE();
		} else if (taskId == TASK_FUN_LAYER_NEXT) {
			TiveLog.print("ACT", "    BACK:: TASK_FUN_LAYER_NEXT:: " + this.getClass().getName());
			
			ret = doInBackgroundTASK_FUN_LAYER_NEXT();
		} else if (taskId == TASK_SNAPSHOT_ONE) {
            TiveLog.print("[TiveLiveViewerActivity] (doInBackground #) TASK_SNAPSHOT_ONE" );

            ret = TASK_SNAPSHOT_ONE_doInBackground();
        } else if (taskId == TASK_SNAPSHOT_FOLDER) {
            TiveLog.print("[TiveLiveViewerActivity] (doInBackground #) TASK_SNAPSHOT_FOLDER" );

            ret = TASK_SNAPSHOT_FOLDER_doInBackground();
        }
		
		return ret;
	}
	
	/**
	 * Runs the steps in order and stops at the first failure, returning its code. The camera list
	 * is fetched only after the connection is up, and 0 (DOINBACKGROUND_RESULT_OK) means all steps
	 * worked.
	 */
	private Integer doInBackgroundTASK_LOADING() {
		Integer ret = 0;
		
		if(!Tive.SUCCEEDED(loadRecorderInfo())) {
			TiveLog.print("(doInBackground #) loadRecorderInfo Failed !!");
			
			ret = DOINBACKGROUND_RESULT_FAIL_DEVICE_INFO;
		} else if (!Tive.SUCCEEDED(RecorderInit())){
			TiveLog.print("(doInBackground #) Init Failed !!, uri=" + mRecorderData.mUrl + ", port=" + mRecorderData.mPort);
			
			ret = DOINBACKGROUND_RESULT_FAIL_CONNECTION;
		} else {
			mJniOutCameraListItems = jniGetCamNameList(mRecorderData);
			
			TiveLog.print("(doInBackground #) start!!");

		}
		
		return ret;
	}
	
	/**
	 * Suspend destroyed the native recorder, so this re-reads the database record and reconnects
	 * from the start instead of reusing the old connection.
	 */
	private Integer doInBackgroundTASK_RESTART() {
		Integer ret = 0;
		
		if(!Tive.SUCCEEDED(loadRecorderInfo())) {
			TiveLog.print("(doInBackground #) loadRecorderInfo Failed !!");
			ret = DOINBACKGROUND_RESULT_FAIL_DEVICE_INFO;
		} else if (!Tive.SUCCEEDED(RecorderInit())){
			TiveLog.print("(doInBackground #) Init Failed !!, uri=" + mRecorderData.mUrl + ", port=" + mRecorderData.mPort);
			
			ret = DOINBACKGROUND_RESULT_FAIL_CONNECTION;
		} else {
			mJniOutCameraListItems = jniGetCamNameList(mRecorderData);
		}
		
		return ret;
	}
	
	/**
	 * Does no background work; all teardown for a suspend runs on the UI thread in
	 * onCompletedTASK_SUSPEND.
	 */
	private Integer doInBackgroundTASK_SUSPEND() {
		Integer ret = 0;
		
		return ret;
	}
	
	private Integer doInBackgroundTASK_RELEASE() {
		Integer ret = 0;

        // Scans media only when snapshots were saved after the last scan.
        if (mIsNewGallery) {
            TiveMediaScanner.getInstance().startMediaScaner(mContext);
        }
		
		return ret;
	}
	/**
	 * Steps down and wraps around. With mMaxCell 4, channel 3 becomes 2 and channel 1 becomes 4.
	 */
	private Integer doInBackgroundTASK_FUN_LAYER_PRE() {
		Integer ret = 0;
		
		if (mSelectedChannel == 1)
			mSelectedChannel = mMaxCell;
		else
			mSelectedChannel--;
		
		return ret;
	}
	/**
	 * Steps up and wraps around. With mMaxCell 4, channel 4 becomes 1.
	 */
	private Integer doInBackgroundTASK_FUN_LAYER_NEXT() {
		Integer ret = 0;

		if (mSelectedChannel == mMaxCell)
			mSelectedChannel = 1;
		else
			mSelectedChannel ++;
		
		return ret;
	}

    private Integer TASK_SNAPSHOT_ONE_doInBackground() {
        Integer ret = 0;

        // All stream threads are released on the UI thread before leaving for the viewer. The
        // scan makes saved snapshots visible and clears the pending-scan flag.
        TiveMediaScanner.getInstance().startMediaScaner(mContext);
        mIsNewGallery = false;

        return ret;
    }

    /**
     * Makes the saved snapshots visible before the gallery opens in the completion step.
     */
    private Integer TASK_SNAPSHOT_FOLDER_doInBackground() {
        Integer ret = 0;

        TiveMediaScanner.getInstance().startMediaScaner(mContext);
        mIsNewGallery = false;

        return ret;
    }

	// UI Thread
	@Override
	public void onCompleted(int taskId, Integer result) {
		if(taskId == TASK_LOADING) {
			TiveLog.print("ACT", "    COMP:: TASK_LOADING:: " + this.getClass().getName());
			
			onCompletedTASK_LOADING(taskId, result);
		} else if(taskId == TASK_RESTART) {
			TiveLog.print("ACT", "    COMP:: TASK_RESTART:: " + this.getClass().getName());
			
			onCompletedTASK_RESTART(taskId, result);
		} else if(taskId == TASK_SUSPEND) {
			TiveLog.print("ACT", "    COMP:: TASK_SUSPEND:: " + this.getClass().getName());
			
			onCompletedTASK_SUSPEND(taskId, result);
		} else if(taskId == TASK_RELEASE) {
			TiveLog.print("ACT", "    COMP:: TASK_RELEASE:: " + this.getClass().getName());
			
			onCompletedTASK_RELEASE(taskId, result);
		} else if(taskId == TASK_FUN_LAYER_PRE) {
			TiveLog.print("ACT", "    COMP:: TASK_FUN_LAYER_PRE:: " + this.getClass().getName());
			
			onCompletedTASK_FUN_LAYER_PRE(taskId, result);
		} else if (taskId == TASK_FUN_LAYER_NEXT) {
			TiveLog.print("ACT", "    COMP:: TASK_FUN_LAYER_NEXT:: " + this.getClass().getName());
			
			onCompletedTASK_FUN_LAYER_NEXT(taskId, result);
		} else if(taskId == TASK_SNAPSHOT_ONE) {
            TiveLog.print("[TiveLiveViewerActivity] (onCompleted #) TASK_SNAPSHOT_ONE" );

            TASK_SNAPSHOT_ONE_onCompleted(taskId, result);
        } else if (taskId == TASK_SNAPSHOT_FOLDER) {
            TiveLog.print("[TiveLiveViewerActivity] (onCompleted #) TASK_SNAPSHOT_FOLDER" );

            TASK_SNAPSHOT_FOLDER_onCompleted(taskId, result);
        }
	}
	
	private void onCompletedTASK_LOADING(int taskId, Integer result) {
		// The Integer result is unboxed for the compare. A failure code is also the id of the
		// dialog that gets shown.
		if(result != DOINBACKGROUND_RESULT_OK) {
			TiveUtil.hideLoadingDialog();
			
			showTiveDialog(result);
		} else {
			String cameraName = getCamName(mJniOutCameraListItems, mSelectedChannel);
			
			// The control view is filled in first, then the channel is selected on the device,
			// then the threads start. The completed flag is set last, once everything is running.
			mTiveControl.setInitWithSet(mRecorderData.mBrand, mRecorderData.mModelType, mRecorderData.mModel, mRecorderData.mMedia, mSelectedChannel, cameraName);
			
			selectedChannel();

			ThreadVideoStart();
			ThreadAudioStart();
			ThreadMicStart();
			
	        TiveUtil.hideLoadingDialog();
	        
	        mIsLoadingCompleted = true;
		}
	}
	
	/**
	 * Leaves mIsLoadingCompleted as it was, still true from the first load, so later pauses keep
	 * suspending.
	 */
	private void onCompletedTASK_RESTART(int taskId, Integer result) {
		if(result != DOINBACKGROUND_RESULT_OK) {
			TiveUtil.hideLoadingDialog();
			
			showTiveDialog(result);
		} else {			
			String cameraName = getCamName(mJniOutCameraListItems, mSelectedChannel);

			mTiveControl.setInitWithSet(mRecorderData.mBrand, mRecorderData.mModelType, mRecorderData.mModel, mRecorderData.mMedia, mSelectedChannel, cameraName);
			
			selectedChannel();

			ThreadVideoStart();
			ThreadAudioStart();
			ThreadMicStart();
			
	        TiveUtil.hideLoadingDialog();
		}
	}
	
	/**
	 * Stops the threads and resets the control abilities before the native recorder is destroyed,
	 * so no thread still reads from it.
	 */
	private void onCompletedTASK_SUSPEND(int taskId, Integer result) {
		allThreadRelease();
		refreshUI();
		RecorderDestory();
	}
	
	private void onCompletedTASK_RELEASE(int taskId, Integer result) {
		allThreadRelease();
		refreshUI();
		RecorderDestory();
		
		// Finishes only after all teardown has run on the UI thread.
		finish();
	}
	
	/**
	 * Clears the old image, updates the channel label, switches the video channel, then switches
	 * the audio channel.
	 */
	private void onCompletedTASK_FUN_LAYER_PRE(int taskId, Integer result) {
		mZoomView.setNoImage();
		String cameraName = getCamName(mJniOutCameraListItems, mSelectedChannel);
		
		mTiveControl.setChannelText(mSelectedChannel, cameraName);
		selectedChannel();
		controlAudioRecorderChange();
		
		TiveUtil.hideLoadingDialog();
	}
	
	private void onCompletedTASK_FUN_LAYER_NEXT(int taskId, Integer result) {
		mZoomView.setNoImage();
		String cameraName = getCamName(mJniOutCameraListItems, mSelectedChannel);
		
		mTiveControl.setChannelText(mSelectedChannel, cameraName);
		selectedChannel();
		controlAudioRecorderChange();
		
		TiveUtil.hideLoadingDialog();
	}

    /**
     * Stops the stream threads before opening the snapshot viewer, which gets the bitmap and path
     * stored by the bar tap.
     */
    private void TASK_SNAPSHOT_ONE_onCompleted(int taskId, Integer result) {
        allThreadRelease();
        goTiveSnapshotViewerActivity();
    }

    private void TASK_SNAPSHOT_FOLDER_onCompleted(int taskId, Integer result) {
        allThreadRelease();
        goGallery();
    }
	
	@Override
	public boolean handleMessage(Message msg) {
		switch(msg.what) {
			case 1010: {
				drawImage(msg); 	
				break;
			}
			case 3000: {
				toggleControlView();
				
				break;
			}
			case 3001: {
				toggleZoomView(msg);
				
				break;
			}
			case 5002: {
				TiveLog.print("Thread Stop");
				break;
			}
			default : {

			}
		}
		return false;
	}

	@Override
	public void finish() {
		setResult(TiveConstant.RESULT_CODE_RECORDER_ONE_CHANNEL_RETURN);
		
		super.finish();

		TiveLog.print("ACT:: finish:: " + this.getClass().getName());
		
		overridePendingTransition(R.anim.exit_hold, R.anim.zoom_exit);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		if(mTiveControl != null) {
			mTiveControl.setParentOrientation(newConfig.orientation);
		}
		
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			if(mTiveControl != null) {
				int visibility = mTiveControl.getVisibility();
				
				if(visibility == View.VISIBLE) {
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				}
			}
		} else {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			if(mIsWorking == true) {
				return false;
			}
			
			startReleaseTask();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onDialogButtonClick(int dialogId, int buttonType) {
		if(dialogId == DIALOG_INVALID_DATA ||
				dialogId == DIALOG_ERROR_NETWORK_CONNECTION ||
				dialogId == DIALOG_ERROR_NETWORK_RECV_DATA) {
			
			startReleaseTask();
		}
		
		if(dialogId == DIALOG_INVALID_DATA) {
			startReleaseTask();
		} else if (dialogId == DIALOG_ERROR_NETWORK_CONNECTION) {
			startReleaseTask();
		} else if (dialogId == DIALOG_ERROR_NETWORK_RECV_DATA) {
			startReleaseTask();
		}
		return false;
	}

	@Override
	public boolean onTiveClick(int resId, int checkState) {
		switch(resId) {
		case R.id.recorder_one_ch_control_btn_layer_pre:
			startFunLayerPreTask();
			break;
			
		case R.id.recorder_one_ch_control_btn_layer_next:
			startFunLayerNextTask();
			break;
			
		case R.id.recorder_one_ch_control_btn_mic:
			TiveLog.print("mic : " + Tive.SUCCEEDED(checkState));
			setMic(Tive.SUCCEEDED(checkState));
			break;
			
		case R.id.recorder_one_ch_control_btn_snap:
            // A failed save leaves the snapshot bar unchanged and only shows a short toast.
            if(!saveSnap()) {
                Toast.makeText(mContext, R.string.toast_message_snap_error, Toast.LENGTH_SHORT).show();
            }

			break;
			
		case R.id.recorder_one_ch_control_btn_screen:
			changeDisplayMode();
			
			break;
			
		case R.id.recorder_one_ch_control_btn_speaker:
			TiveLog.print("audio : " + Tive.SUCCEEDED(checkState));
			setAudio(Tive.SUCCEEDED(checkState));
			break;
			
		case R.id.recorder_one_ch_control_btn_back:
			startReleaseTask();
			break;
			
		default:
			break;
		}
		
		return false;
	}

    @Override
    public void onTiveSnapshotBarButtonOnClick(int viewId) {
        TiveLog.print("TiveLiveViewerActivity::onTiveSnapshotBarImageOnClick: viewId: " + viewId);

        switch(viewId) {
            case R.id.tive_snapshot_bar_image_folder:
                startTASK_SNAPSHOT_FOLDER();
                break;
            case R.id.tive_snapshot_bar_image_close:
                mSnapshotBarView.goneSnapshotBar(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onTiveSnapshotBarSnapImageOnClick(Bitmap bitmap, String fileNameNPath) {
        TiveLog.print("SnapshotBar::onTiveSnapshotBarGalleryOnItemClick: bitmap: " + bitmap);
        mSnapshotBitamp = bitmap;
        mSnapshotFileNameNPath = fileNameNPath;
        startTASK_SNAPSHOT_ONE();
    }
}
