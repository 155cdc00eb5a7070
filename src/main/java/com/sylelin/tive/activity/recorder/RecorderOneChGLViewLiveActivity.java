/*
 * Shows one live channel of a recorder in a GL surface view, with audio and microphone threads,
 * channel stepping, freeze, scale changes and snapshots. onCreate reads the recorder index,
 * channel and channel count from the intent, builds the views and starts a loading task. Every
 * long step runs as a TiveTask whose id is routed by doInBackground and onCompleted to a matching
 * pair of private methods. Connecting loads the recorder record from the database, calls jniRTSP
 * Init with mConnectIndex and mSelectedChannel, then gives the view a client info and enables
 * stream reads; teardown stops the threads first and destroys the device last. The flags
 * mIsLoadingCompleted, mIsSuspended and mIsWorking order the lifecycle: pause suspends only after
 * loading has finished, resume reconnects only after a suspend, and release runs at most once.
 */
package com.sylelin.tive.activity.recorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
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
import com.sylelin.tive.util.TiveMediaScanner;
import com.sylelin.tive.util.TiveUtil;
import com.sylelin.tive.view.TiveRecorderOneChGLControlView;
import com.sylelin.tive.view.TiveRecorderViewThreadLiveAudio;
import com.sylelin.tive.view.TiveRecorderViewThreadLiveMic;
import com.sylelin.tive.view.TiveSnapshotBar;
import com.sylelin.tive.view.viewer.TouchGLSurfaceView;

import exam.aview.JNIOutCameraListItem;
import exam.aview.jniRTSP;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * Acts as its own task, dialog, handler, control-click, snapshot-bar and touch listener, so every
 * callback lands here and works on the fields below.
 */
public class RecorderOneChGLViewLiveActivity extends Activity implements OnTiveTaskListener, OnTiveDialogListener, Handler.Callback, OnTiveClickListener, OnTiveSnapshotBarListener,
		TouchGLSurfaceView.TouchGLSurfaceViewListener
{
	// debug
	private final boolean							DEBUG_PRINT									= true;
	private final String							LOG_TAG										= "TiveRecorderLive";

	// Gallery
	private static final boolean					THUMBNAIL_PRIORITY_SPEED					= false;

	// Task
	private final int								TASK_LOADING								= 1;
	
	/**
	 * Task ids are passed to TiveTask and compared in doInBackground and onCompleted. They must
	 * stay distinct, because both dispatchers take the first branch whose id matches.
	 */
	private final int								TASK_RELEASE								= 2;
	private final int								TASK_SUSPEND								= 3;
	private final int								TASK_RESTART								= 4;
	
	private final int								TASK_FUN_LAYER_PRE							= 5;
	private final int								TASK_FUN_LAYER_NEXT							= 6;
	
	private final int								TASK_SNAPSHOT_ONE							= 50;
	private final int								TASK_SNAPSHOT_FOLDER						= 51;

	// doInBackground result
	private final int								DOINBACKGROUND_RESULT_OK					= 0;
	/**
	 * The completion handlers pass this failure code to showTiveDialog as a dialog id, so its
	 * value 1 selects DIALOG_INVALID_DATA; changing either constant changes which dialog appears
	 * on a failed connect.
	 */
	private final int								DOINBACKGROUND_RESULT_FAIL_DEVICE_INFO		= 1;

	// Dialog id
	private final int								DIALOG_INVALID_DATA							= 1;
	private final int								DIALOG_ERROR_NETWORK_CONNECTION				= 2;
	private final int								DIALOG_ERROR_NETWORK_RECV_DATA				= 3;

	// activity
	private boolean									mIsLoadingCompleted;
	/**
	 * mIsWorking is set once a release starts. It blocks a second release and makes the back key
	 * ignored.
	 */
	private boolean									mIsWorking;
	/**
	 * Set when a suspend is scheduled, so that the next onResume knows a reconnect is needed.
	 */
	private boolean									mIsSuspended;
	private Context									mContext;

	// data	
	private String									mRecorderIndex;
	/**
	 * The channel is 1-based. initGetIntent and the wrap-around in the layer tasks keep it in
	 * 1..mMaxCell, and initDevice reads it directly.
	 */
	private int										mSelectedChannel;
	/**
	 * Number of channels that the previous and next buttons cycle through; initGetIntent rejects
	 * zero or less.
	 */
	private int										mMaxCell;
	private RecorderData							mRecorderData;

	// id
	private int										mConnectIndex;

	// handler
	private Handler									mMessageHandler;

	// viewer
	private TouchGLSurfaceView						mTouchGLSurfaceView;
	private TiveRecorderOneChGLControlView			mTiveControl;
	private TiveSnapshotBar							mSnapshotBarView;
	
	// thread
	private TiveRecorderViewThreadLiveAudio			mThreadAudio;
	private TiveRecorderViewThreadLiveMic			mThreadMic;

	// gallery info	
	private boolean									mIsNewGallery;
	/**
	 * Counts the snapshots saved here. It is passed to TiveUtil.getSnapShotFileName and advanced
	 * only after a file is written and added to the bar; mIsNewGallery marks that a media scan is
	 * due.
	 */
	private int										mCountSnapSave;

	// snapshot
	private Bitmap									mSnapshotBitamp;
	/**
	 * Path of the snapshot last tapped in the bar, read by goTiveSnapshotViewerActivity2.
	 */
	private String									mSnapshotFileNameNPath;
	

	// cctv info
	private JNIOutCameraListItem[] 					mJniOutCameraListItems		= null;
	
	/**
	 * All fields start cleared here. mContext stays null until onCreate sets it, so nothing that
	 * needs a context can run before then.
	 */
	public RecorderOneChGLViewLiveActivity()
	{
		super();

		DPRINT("Constructor\n");

		resetData();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		DPRINT("onCreate\n");

		mContext = this;

		// Each step runs only if the previous one succeeded. Any failure shows the invalid-data
		// dialog, whose button leads to startReleaseTask, and that finishes the activity directly
		// because loading never completed.
		if(false == initGetIntent())
		{
			showTiveDialog(DIALOG_INVALID_DATA);
		}
		else if(false == allocData())
		{
			showTiveDialog(DIALOG_INVALID_DATA);
		}
		else if(false == initView())
		{
			showTiveDialog(DIALOG_INVALID_DATA);
		}
		else
		{
			// Connecting is left to the loading task. The onResume that follows does nothing,
			// because mIsSuspended is still false.
			startLoadingTask();
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		DPRINT("onResume()");

		// Reconnects only after an earlier onPause has scheduled a suspend.
		startRestartViewerTask();
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		DPRINT("onPause()");

		// Suspends only once loading has completed. After a release has started,
		// mIsLoadingCompleted is false and nothing is scheduled.
		startSuspendViewerTask();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		DPRINT("onDestroy()");
	}

	// debug
	private void DPRINT(String msg)
	{
		if(DEBUG_PRINT)
		{
			Log.v(LOG_TAG, msg);
		}
	}

	/**
	 * Builds a non-cancelable dialog for one of the three known ids and routes its button to
	 * onDialogButtonClick. Any other id returns before the dialog is shown.
	 */
	private void showTiveDialog(int dialogId)
	{
		TiveDialog dlg = new TiveDialog(this, dialogId);
		dlg.setTitle(getResources().getString(R.string.dialog_title_normal));
		dlg.setCancelable(false);

		if(DIALOG_INVALID_DATA == dialogId)
		{
			dlg.setMessage(getResources().getString(R.string.dialog_message_invalid_data));
			dlg.setButton(TiveDialog.BUTTON_TYPE_POSITIVE, getResources().getString(R.string.dialog_button_ok));
		}
		else if(DIALOG_ERROR_NETWORK_CONNECTION == dialogId)
		{
			dlg.setMessage(getResources().getString(R.string.dialog_message_invalid_network_connect));
			dlg.setButton(TiveDialog.BUTTON_TYPE_POSITIVE, getResources().getString(R.string.dialog_button_ok));
		}
		else if(DIALOG_ERROR_NETWORK_RECV_DATA == dialogId)
		{
			dlg.setMessage(getResources().getString(R.string.dialog_message_invalid_network_recv_data));
			dlg.setButton(TiveDialog.BUTTON_TYPE_POSITIVE, getResources().getString(R.string.dialog_button_ok));
		}
		else
		{
			return;
		}

		dlg.setDialogListener(this);
		dlg.show();
	}

	// init
	private boolean initGetIntent()
	{
		// Reads the extras in order and stops at the first bad one. A missing _index, or a
		// selectedChannel or maxCell that is absent (read as 0) or negative, gives false; fields
		// read before the failure keep their values.
		boolean isSuccess = false;

		Intent intent = getIntent();

		if(null == intent)
		{
			DPRINT("[error] intent is null\n");
		}
		else
		{
			mRecorderIndex = intent.getStringExtra("_index");

			if(null == mRecorderIndex)
			{
				DPRINT("[error] mRecorderIndex is null\n");
			}
			else
			{
				mSelectedChannel = intent.getIntExtra("selectedChannel", 0);

				if(0 >= mSelectedChannel)
				{
					DPRINT("[error] mSelectedChannel is invaild\n");
				}
				else
				{
					mMaxCell = intent.getIntExtra("maxCell", 0);

					if(0 >= mMaxCell)
					{
						DPRINT("[error] mMaxCell is invaild\n");
					}
					else
					{
						DPRINT("[success] mRecorderIndex : " + mRecorderIndex);
						DPRINT("[success] mSelectedChannel : " + mSelectedChannel);
						DPRINT("[success] mMaxCell : " + mMaxCell);

						isSuccess = true;
					}
				}
			}
		}

		return isSuccess;
	}

	/**
	 * Puts every field back to its empty value; only the constructor calls it.
	 */
	private void resetData()
	{
		mIsLoadingCompleted = false;
		mIsWorking			= false;
		mIsSuspended		= false;

		mContext			= null;

		mRecorderIndex		= null;
		mSelectedChannel	= 0;
		mMaxCell			= 0;
		mRecorderData		= null;

		mConnectIndex		= 0;
		
		mMessageHandler		= null;

		mTouchGLSurfaceView = null;
		mTiveControl		= null;
		mSnapshotBarView	= null;

		mThreadAudio		= null;
		mThreadMic			= null;

		mIsNewGallery		= false;
		mCountSnapSave		= 0;

		mSnapshotBitamp		= null;
		mSnapshotFileNameNPath	= null;
	}

	/**
	 * Creates the recorder record that loadRecorderInfo fills and the handler that the audio and
	 * mic threads receive. This activity is the handler's callback.
	 */
	private boolean allocData()
	{
		boolean isSuccess = false;

		mRecorderData = new RecorderData();

		if(null == mRecorderData)
		{
			DPRINT("[error] mRecorderData alloc\n");
		}
		else 
		{
			mMessageHandler = new Handler(this);
			
			if(null == mMessageHandler)
			{
				DPRINT("[error] mMessageHandler alloc\n");
			}
			else
			{
				isSuccess = true;
			}
		}

		return isSuccess;
	}

	/**
	 * Finds the GL view, the control overlay and the snapshot bar in that order and registers this
	 * activity on each. A missing view stops the chain and returns false.
	 */
	private boolean initView()
	{
		boolean isSuccess = false;

		setContentView(R.layout.recorder_activity_one_ch_gl_live);

		mTouchGLSurfaceView = (TouchGLSurfaceView)findViewById(R.id.touchGlSurfaceView);

		if(null == mTouchGLSurfaceView)
		{
			DPRINT("[error] mTouchGLSurfaceView init\n");
		}
		else
		{
			mTouchGLSurfaceView.setListener(this);
			
			mTiveControl = (TiveRecorderOneChGLControlView)findViewById(R.id.recorder_one_ch_gl_control);
			
			if(null == mTiveControl)
			{
				DPRINT("[error] mTiveControl init\n");
			}
			else
			{
				mTiveControl.setOnTiveClickListener(this);
				// The control is told the current orientation here, and onConfigurationChanged
				// keeps it up to date.
				mTiveControl.setParentOrientation(getResources().getConfiguration().orientation);
				
				mSnapshotBarView = (TiveSnapshotBar)findViewById(R.id.tiveviewer_snapshot_bar);
				
				if(null == mSnapshotBarView)
				{
					DPRINT("[error] mSnapshotBarView init\n");
				}
				else
				{
					mSnapshotBarView.initSnapshotBar(this);
					
					isSuccess = true;
				}
			}
		}

		return isSuccess;
	}

	/**
	 * Returns 1 when the database has a record for mRecorderIndex and it was copied into
	 * mRecorderData, otherwise 0.
	 */
	private int loadRecorderInfo()
	{
		TiveData td = DatabaseHandler.getInstance().selectDVRInfo(mContext, mRecorderIndex);
		
		int ret = 0;

		if(null != mRecorderData && null != td)
		{
			mRecorderData.setData(td);
			
			ret = 1;
		}
		else
		{
			DPRINT("[error] loadRecorderInfo()\n");
		}

		return ret;
	}

	/**
	 * Returns 0 without calling JNI when the view or the record is missing. Otherwise the view
	 * gets a fresh client info for the index before jniRTSP Destroy runs, and Destroy's result is
	 * returned.
	 */
	private int destroyDevice(int initIndex, RecorderData recordData)
	{
		int ret = 0;

		if(null == mTouchGLSurfaceView || null == recordData)
		{
			DPRINT("[error] destroyDevice()\n");
		}
		else
		{
			mTouchGLSurfaceView.setClientInfo(makeClientInfo(initIndex));
			
			ret = jniRTSP.getInstance().Destroy(
					initIndex,
					recordData.mBrand,
					recordData.mModelType,
					recordData.mModel,
					recordData.mMedia);
		}

		return ret;
	}

	/**
	 * Turns each flag into the 0/1 int that JNI Init takes and a null sub-URL into an empty
	 * string, then connects with the recorder's address, login and model fields. The channel comes
	 * from the field mSelectedChannel, not a parameter, so callers must set it first. Returns
	 * Init's result; 0 is logged as an error and is also returned when recordData is null.
	 */
	private int initDevice(int initIndex, RecorderData recordData, String subUrlString, boolean isGroupView, boolean isP2P, boolean isSWscale, boolean isOpenGLView)
	{
		int ret = 0;

		String			in_suburl		= "";
		int				in_bGroupView	= 0;
		String			in_dvrns_id		= null;

		int				in_bP2P			= 0;
		int				in_bSWScale		= 0;
		int				in_bOpenGL		= 0;

		if(null == recordData)
		{
			DPRINT("[error] data is null()\n");
		}
		else
		{
			if(subUrlString != null) {
				in_suburl = subUrlString;
			}

			if(isGroupView) {
				in_bGroupView = 1;
			}

			in_dvrns_id = recordData.mDvrnsId;

			if(isP2P) {
				in_bP2P = 1;
			}

			if(isSWscale) {
				in_bSWScale = 1;
			}

			if(isOpenGLView) {
				in_bOpenGL = 1;
			}

			DPRINT("--------------------------");
			DPRINT("mUrl = "		+ recordData.mUrl);
			DPRINT("mPort = "		+ recordData.mPort);
			DPRINT("mId = "			+ recordData.mId);
			// The password is masked; every other connection field is logged.
			DPRINT("mPw = ****");
			DPRINT("initIndex = "	+ initIndex);
			DPRINT("mBrand = "		+ recordData.mBrand);
			DPRINT("mModelType = "	+ recordData.mModelType);
			DPRINT("mModel = "		+ recordData.mModel);
			DPRINT("mMedia = "		+ recordData.mMedia);
			DPRINT("mSelectedChannel = " + mSelectedChannel);
			DPRINT("--------------------------");

			ret = jniRTSP.getInstance().Init(
					recordData.mUrl,
					recordData.mPort,
					recordData.mId,
					recordData.mPw,
					initIndex,
					recordData.mBrand, 
					recordData.mModelType,
					recordData.mModel,
					recordData.mMedia,
					in_suburl,
					mSelectedChannel,
					in_bGroupView,
					recordData.getIn_bDDVRLS(), 
					in_dvrns_id,
					in_bP2P, 
					in_bSWScale,
					in_bOpenGL);

			if(0 == ret)
			{
				DPRINT("[error] initDevice()\n");
			}
		}

		return ret;
	}
	
	/**
	 * ClientInfo is an inner class of TouchGLSurfaceView, so it is created through the view
	 * instance and needs mTouchGLSurfaceView to be set. Play type, client type and channel are
	 * fixed values. Only the JNI client index varies, while the chosen channel goes through Init
	 * instead.
	 */
	private TouchGLSurfaceView.ClientInfo makeClientInfo(int initIndex)
	{
		TouchGLSurfaceView.ClientInfo clientInfo = mTouchGLSurfaceView.new ClientInfo();
		
		if(clientInfo != null)
		{
			clientInfo.setmPlayType(0);
			clientInfo.setmClientType(1);
			clientInfo.setmJniClientIndex(initIndex);
			clientInfo.setmClientChannel(0);
		}
		
		return clientInfo;
	}
	
	
	/**
	 * Fetches the names of all cameras on the recorder in one JNI call; getCamName indexes the
	 * result by channel minus one.
	 */
	private JNIOutCameraListItem[] jniGetCamNameList(RecorderData mDvrInfo)
	{
		return jniRTSP.getInstance().GetCamNameList(mDvrInfo.mUrl,
				mDvrInfo.mPort,
				mDvrInfo.mId,
				mDvrInfo.mPw,
				mDvrInfo.mBrand,
				mDvrInfo.mModelType,
				mDvrInfo.mModel,
				mDvrInfo.mMedia,
				mDvrInfo.getIn_bDDVRLS(),
				mDvrInfo.mDvrnsId);
	}

	/**
	 * Returns the name of one channel, or an empty string when the item or its name is null.
	 */
	@Deprecated
	private String jniGetCamName(RecorderData mDvrInfo, int channelNumber)
	{
		String rtnStr = "";
		JNIOutCameraListItem item = jniRTSP.getInstance().GetCamName(mDvrInfo.mUrl,
				mDvrInfo.mPort,
				mDvrInfo.mId,
				mDvrInfo.mPw,
				mDvrInfo.mBrand,
				mDvrInfo.mModelType,
				mDvrInfo.mModel,
				mDvrInfo.mMedia,
				mDvrInfo.getIn_bDDVRLS(), 
				mDvrInfo.mDvrnsId,
				channelNumber);
		
		if(item == null)
		{
			rtnStr = "";
		}
		else if(item.mName == null)
		{
			rtnStr = "";
		}
		else
		{
			rtnStr = item.mName;
		}
		
		return rtnStr;
	}
	
	/**
	 * Maps a 1-based channel to the array slot selectedChannel - 1. A null array, an out-of-range
	 * channel or a null name gives an empty string. For example, channel 3 with 4 items returns
	 * items[2].mName, while channel 3 with 2 items gives "" because 2 >= 2.
	 */
	private String getCamName(JNIOutCameraListItem[] items, int selectedChannel)
	{
		String ret = "";
		
		if( items == null )
		{
			ret = "";
		}
		else if( (selectedChannel - 1) >= items.length )
		{
			ret = "";
		}
		else
		{
			ret = items[selectedChannel - 1].mName;
			
			if(ret == null)
			{
				ret = "";
			}
		}
		
		return ret;
	}

	/**
	 * Makes a new thread bound to the handler, the recorder record and mConnectIndex, and leaves
	 * it paused; the speaker button turns it on through setAudio.
	 */
	private void ThreadAudioStart()
	{
		mThreadAudio = new TiveRecorderViewThreadLiveAudio(this.mMessageHandler, mRecorderData, mConnectIndex);

		if(mThreadAudio != null)
		{
			mThreadAudio.start();
			mThreadAudio.setAudioPlayAndPause(false);
		}
	}
	
	/**
	 * Same as the audio thread: the mic starts paused until the mic button calls setMic with true.
	 */
	private void ThreadMicStart()
	{
		mThreadMic = new TiveRecorderViewThreadLiveMic(this.mMessageHandler, mRecorderData, mConnectIndex);

		if(mThreadMic != null)
		{
			mThreadMic.start();
			mThreadMic.setMicPlayAndPause(false);
		}
	}
	
	/**
	 * Pauses and then shuts down the thread and drops the reference, so later setAudio calls do
	 * nothing until ThreadAudioStart runs again. With no thread, nothing happens.
	 */
	private void ThreadAudioShutdown()
	{
		if(mThreadAudio != null)
		{
			mThreadAudio.setAudioPlayAndPause(false);
			mThreadAudio.shutdown(false);
			
			mThreadAudio = null;
		}
	}
	
	private void ThreadMicShutdown()
	{
		if(mThreadMic != null)
		{
			mThreadMic.setMicPlayAndPause(false);
			mThreadMic.shutdown(false);
			
			mThreadMic = null;
		}
	}

	/**
	 * Each start overwrites the thread fields, so callers stop any running pair with
	 * allThreadRelease first.
	 */
	private void allThreadStart()
	{
		ThreadAudioStart();
		ThreadMicStart();
	}

	private void allThreadRelease()
	{
		ThreadAudioShutdown();
		ThreadMicShutdown();
	}

	private void setAudio(boolean isOnOff)
	{
		if(mThreadAudio != null)
		{
			mThreadAudio.setAudioPlayAndPause(isOnOff);
		}
	}

	private void setMic(boolean isOnOff)
	{
		if(mThreadMic != null)
		{
			mThreadMic.setMicPlayAndPause(isOnOff);
		}
	}
	
	/**
	 * Turns the mic and speaker buttons off and leaves freeze mode, so the controls match threads
	 * that were just stopped or are about to be replaced.
	 */
	private void refreshUI()
	{
		if(mTiveControl != null)
		{
			mTiveControl.offAbilityMic();
			mTiveControl.offAbilityAudio();

			stopFreeze();
		}
	}

	/**
	 * Puts the held snapshot into the intent as PNG bytes together with its path. Returns without
	 * starting the viewer when no bitmap is held.
	 */
	@Deprecated
	private void goTiveSnapshotViewerActivity()
	{
		Intent intent		= new Intent();
		ByteArrayOutputStream stream = new ByteArrayOutputStream();

		if(null == mSnapshotBitamp)
		{
			DPRINT("[error] mSnapshotBitamp is null()\n");
		}
		else
		{
			mSnapshotBitamp.compress(Bitmap.CompressFormat.PNG, 100, stream);

			byte[] byteArray = stream.toByteArray();

			intent.setClass(mContext, TiveSnapshotViewerActivity.class);

			intent.putExtra("bitmap", byteArray);
			intent.putExtra("fileNameNPath", mSnapshotFileNameNPath);

			startActivity(intent);
		}
	}

	/**
	 * Passes only the file path of the last tapped snapshot, with no image data in the intent.
	 */
	private void goTiveSnapshotViewerActivity2()
	{
		Intent intent = new Intent();
		
		intent.setClass(mContext, TiveSnapshotViewerActivity.class);
		intent.putExtra("fileNameNPath", mSnapshotFileNameNPath);
		
		startActivity(intent);
	}

	/**
	 * Opens the image store, external when TiveUtil reports external storage and internal
	 * otherwise, with a bucketId query parameter set to the hash code of the lowercased snapshot
	 * directory path. Lowercasing with Locale.US keeps the hash the same on devices whose default
	 * locale has different case rules.
	 */
	private void goGallery()
	{
		Uri targetUri = null;

		// Gallery Preview
		if(true == TiveUtil.isExternalStorage())
		{
			targetUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		}
		else
		{
			targetUri = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
		}

		if(null == targetUri)
		{
			DPRINT("[error] targetUri is null()\n");
		}
		else
		{
			String targetDir = TiveUtil.getStorageDirectory().getAbsolutePath();

			if(null == targetDir)
			{
				DPRINT("[error] targetDir is null()\n");
			}
			else
			{
				Uri pathTargetUri = targetUri.buildUpon().appendQueryParameter(
						"bucketId", String.valueOf(targetDir.toLowerCase(Locale.US).hashCode())).build();

				if(null == pathTargetUri)
				{
					DPRINT("[error] pathTargetUri is null()\n");
				}
				else
				{
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(pathTargetUri);
					startActivity(intent);
				}
			}
		}
	}

	/**
	 * Asks JNI for a thumbnail of mSelectedChannel, passing 1 for speed priority and 0 otherwise;
	 * THUMBNAIL_PRIORITY_SPEED makes saveSnap pass 0.
	 */
	@Deprecated
	private byte[] jniGetThumbImage(int connectIndex, boolean isPriorityOfSpeed)
	{
		byte[] data = null;

		int thumbnail_priority = ((isPriorityOfSpeed) ? 1 : 0);

		data = jniRTSP.getInstance().GetThumbImage(thumbnail_priority, mSelectedChannel);

		return data;
	}
	
	/**
	 * Unpauses the GL view and clears the control's freeze state together, so the two agree.
	 */
	private void stopFreeze()
	{
		if(null == mTouchGLSurfaceView || null == mTiveControl)
		{
			DPRINT("[error] stopFreeze()\n");
		}
		else
		{
			mTouchGLSurfaceView.setEnabledPause(false);
			mTiveControl.stopFreeze();
		}
	}

	/**
	 * Reads the control's current freeze state and sets the view's pause flag to match it.
	 */
	private void changeFreezeMode()
	{
		if(null == mTouchGLSurfaceView || null == mTiveControl)
		{
			DPRINT("[error] changeFreezeMode()\n");
		}
		else
		{
			if(mTiveControl.isFreezing() == true)
			{
				mTouchGLSurfaceView.setEnabledPause(true);
			}
			else
			{
				mTouchGLSurfaceView.setEnabledPause(false);
			}
		}
	}

	/**
	 * Steps the view to its next scale type; a double tap also reaches this.
	 */
	private void changeDisplayMode()
	{
		if(null == mTouchGLSurfaceView)
		{
			DPRINT("[error] changeDisplayMode()\n");
		}
		else
		{
			mTouchGLSurfaceView.setNextScaleType();
		}
	}

	/**
	 * Hiding the controls also hides the status bar with FLAG_FULLSCREEN, and showing them brings
	 * it back.
	 */
	private void toggleControlView()
	{
		if(null == mTiveControl)
		{
			DPRINT("[error] toggleControlView()\n");
		}
		else
		{
			if(View.VISIBLE == mTiveControl.getVisibility())
			{
				mTiveControl.setVisibility(View.INVISIBLE);
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
			else
			{
				mTiveControl.setVisibility(View.VISIBLE);
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		}
	}
	
	/**
	 * Decodes a JNI thumbnail into a bitmap, writes it as a JPEG at quality 70 and adds it to the
	 * bar. An empty or undecodable buffer, or a write error, gives false and leaves the counter
	 * unchanged.
	 */
	@Deprecated
	private boolean saveSnap()
	{
		boolean		isSuccess	= false;
		byte[] bufStream = jniGetThumbImage(mConnectIndex, THUMBNAIL_PRIORITY_SPEED);

		if(null == bufStream)
		{
			DPRINT("bufStream is null\n");
		}
		else if(0 >= bufStream.length)
		{
			DPRINT("bufStream length = " + bufStream.length);
		}
		else
		{
			StringBuffer getStringFileName		= new StringBuffer();
			StringBuffer getStringGalleryTime	= new StringBuffer();

			TiveUtil.getSnapShotFileName(mCountSnapSave, getStringFileName, getStringGalleryTime);

			Bitmap bitmap = BitmapFactory.decodeByteArray(bufStream, 0, bufStream.length);

			if(null == bitmap)
			{
				DPRINT("bitmap is null\n");
			}
			else
			{
				File				file	= new File(getStringFileName.toString());
				FileOutputStream	fos		= null;

				try
				{
					fos = new FileOutputStream(file);

					// compress and optimize
					bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
					fos.flush();
					fos.close();
				}
				catch(IOException e)
				{
					e.printStackTrace();

					return isSuccess;
				}

				if(null == mSnapshotBarView)
				{
					DPRINT("mSnapshotBarView is null\n");
				}
				else
				{
					mSnapshotBarView.addGalleryImage(bitmap, getStringGalleryTime.toString(), getStringFileName.toString());

					mCountSnapSave++;
					mIsNewGallery	= true;
					isSuccess		= true;
				}
			}
		}

		return isSuccess;
	}

	/**
	 * Takes the frame from the GL view and writes it under a name built from mCountSnapSave. Only
	 * when the write succeeds does it add the image to the bar, advance the counter and flag a
	 * media scan for release.
	 */
	private boolean saveSnap2()
	{
		boolean		isSuccess	= false;
		Bitmap bitmap = getThumbnailBitmap(mTouchGLSurfaceView);
		
		if(null != bitmap)
		{
			StringBuffer getStringFileName		= new StringBuffer();
			StringBuffer getStringGalleryTime	= new StringBuffer();
			
			TiveUtil.getSnapShotFileName(mCountSnapSave, getStringFileName, getStringGalleryTime);
			
			if(true == writeFileBitmap(getStringFileName.toString(), bitmap))
			{
				mSnapshotBarView.addGalleryImage(bitmap, getStringGalleryTime.toString(), getStringFileName.toString());
				
				mCountSnapSave++;
				mIsNewGallery = true;
				isSuccess = true;
			}
		}
		
		return isSuccess;
	}
	
	/**
	 * Writes the bitmap as a JPEG at quality 70 and returns true only after flush and close
	 * succeed. On IOException the stream is closed if it was opened, and false is returned.
	 */
	private boolean writeFileBitmap(String fileName, Bitmap bitmap)
	{
		boolean		isSucceded	= false;
		
		File				file	= new File(fileName);
		FileOutputStream	fos		= null;
		
		try
		{
			fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
			fos.flush();
			fos.close();
			
			isSucceded = true;
		}
		catch(IOException e)
		{
			e.printStackTrace();
			if(null != fos)
			{
				try
				{
					fos.close();
				}
				catch(IOException closeException)
				{
					closeException.printStackTrace();
				}
			}
		}
		
		return isSucceded;
	}

	/**
	 * Never returns null: with no view or no current frame it returns a new 100x100 RGB_565
	 * bitmap, so a snapshot file is still written.
	 */
	private Bitmap getThumbnailBitmap(TouchGLSurfaceView touchGLSurfaceView)
	{
		Bitmap ret = Bitmap.createBitmap(100, 100, Bitmap.Config.RGB_565);
		
		if(touchGLSurfaceView != null)
		{
			Bitmap bitmap = touchGLSurfaceView.getImageBitmap();
			
			if(bitmap != null)
			{
				ret = bitmap;
			}
		}
		
		return ret;
	}

	// Task
	private void startLoadingTask()
	{
		// Loading has no guard flag; onCreate starts it once.
		TiveTask tiveTask = null;
		tiveTask= new TiveTask(TASK_LOADING, mContext, true, this);
		tiveTask.execute();
	}

	private void startRestartViewerTask()
	{
		if(true == mIsSuspended)
		{
			mIsSuspended	= false;

			TiveTask tiveTask = null;
			tiveTask = new TiveTask(TASK_RESTART, mContext, true, this);
			tiveTask.execute();
		}
	}

	private void startSuspendViewerTask()
	{
		if(true == mIsLoadingCompleted)
		{
			mIsSuspended	= true;

			TiveTask tiveTask = null;
			tiveTask = new TiveTask(TASK_SUSPEND, mContext, this);
			tiveTask.execute();
		}
	}

	private void startReleaseTask()
	{
		// mIsWorking makes release run at most once. Before loading has completed there is no
		// connection to tear down, so the activity finishes at once. Clearing mIsLoadingCompleted
		// afterwards stops the onPause that follows from scheduling a suspend.
		if(false == mIsWorking)
		{
			mIsWorking = true;

			if(true == mIsLoadingCompleted)
			{
				TiveTask tiveTask = null;
				tiveTask= new TiveTask(TASK_RELEASE, mContext, this);
				tiveTask.execute();
			}
			else
			{
				finish();
			}

			mIsLoadingCompleted	= false;
		}
	}

	private void startFunLayerPreTask()
	{
		TiveTask tiveTask = null;
		tiveTask= new TiveTask(TASK_FUN_LAYER_PRE, mContext, true, this);
		tiveTask.execute();
	}

	private void startFunLayerNextTask()
	{
		TiveTask tiveTask = null;
		tiveTask= new TiveTask(TASK_FUN_LAYER_NEXT, mContext, true, this);
		tiveTask.execute();
	}

	// snapshot
	private void startTASK_SNAPSHOT_ONE()
	{
		TiveTask tiveTask = null;
		tiveTask= new TiveTask(TASK_SNAPSHOT_ONE, mContext, TiveTask.TASK_MODE_DEFAULT, this);
		tiveTask.execute();
	}

	private void startTASK_SNAPSHOT_FOLDER()
	{
		TiveTask tiveTask = null;
		tiveTask= new TiveTask(TASK_SNAPSHOT_FOLDER, mContext, TiveTask.TASK_MODE_DEFAULT, this);
		tiveTask.execute();
	}

	// doInBackground
	private Integer doInBackgroundTASK_LOADING()
	{
		// Runs in order and returns the device-info failure at the first step that fails: load the
		// record, connect to channel mSelectedChannel, read the camera names, give the view its
		// client info, and enable stream reads last, once the connection exists.
		if(false == Tive.SUCCEEDED(loadRecorderInfo()))
		{
			return Integer.valueOf(DOINBACKGROUND_RESULT_FAIL_DEVICE_INFO);
		}

		if(false == Tive.SUCCEEDED(initDevice(mConnectIndex, mRecorderData, null, false, false, false, true)))
		{
			return Integer.valueOf(DOINBACKGROUND_RESULT_FAIL_DEVICE_INFO);
		}
		
		// Only loading fetches the name list; restart and channel changes reuse it. A null result
		// makes getCamName return empty names.
		mJniOutCameraListItems = jniGetCamNameList(mRecorderData);
		
		TouchGLSurfaceView.ClientInfo clientInfo = makeClientInfo(mConnectIndex);
		if(mTouchGLSurfaceView == null || clientInfo == null)
		{
			return Integer.valueOf(DOINBACKGROUND_RESULT_FAIL_DEVICE_INFO);
		}
		
		mTouchGLSurfaceView.setClientInfo(clientInfo);
		mTouchGLSurfaceView.setEnabledGetStreamData(true);
		
		return Integer.valueOf(DOINBACKGROUND_RESULT_OK);
	}

	private Integer doInBackgroundTASK_RESTART()
	{
		// Same connect sequence as loading, without refreshing the camera names.
		if(false == Tive.SUCCEEDED(loadRecorderInfo()))
		{
			return Integer.valueOf(DOINBACKGROUND_RESULT_FAIL_DEVICE_INFO);
		}

		if(false == Tive.SUCCEEDED(initDevice(mConnectIndex, mRecorderData, null, false, false, false, true)))
		{
			return Integer.valueOf(DOINBACKGROUND_RESULT_FAIL_DEVICE_INFO);
		}
		
		TouchGLSurfaceView.ClientInfo clientInfo = makeClientInfo(mConnectIndex);
		if(mTouchGLSurfaceView == null || clientInfo == null)
		{
			return Integer.valueOf(DOINBACKGROUND_RESULT_FAIL_DEVICE_INFO);
		}

		mTouchGLSurfaceView.setClientInfo(clientInfo);
		mTouchGLSurfaceView.setEnabledGetStreamData(true);
		
		return Integer.valueOf(DOINBACKGROUND_RESULT_OK);
	}

	private Integer doInBackgroundTASK_SUSPEND()
	{
		// Nothing happens here; the suspend teardown is done in onCompletedTASK_SUSPEND.
		return Integer.valueOf(DOINBACKGROUND_RESULT_OK);
	}

	private Integer doInBackgroundTASK_RELEASE()
	{
		// Snapshots taken since the last scan are registered with the media store before the
		// activity leaves.
		if(mIsNewGallery)
		{
			TiveMediaScanner.getInstance().startMediaScaner(mContext);
		}
		
		if(mTouchGLSurfaceView != null)
		{
			mTouchGLSurfaceView.setEnabledPause(false);
		}
		
		return Integer.valueOf(DOINBACKGROUND_RESULT_OK);
	}

	private Integer doInBackgroundTASK_FUN_LAYER_PRE()
	{
		// Steps to the previous channel and wraps from 1 to mMaxCell: with mMaxCell 4, channel 1
		// becomes 4 and channel 3 becomes 2. The channel changes before initDevice, which reads
		// it.
		if(1 == mSelectedChannel)
		{
			mSelectedChannel = mMaxCell;
		}
		else
		{
			mSelectedChannel--;
		}
		
		// Audio and mic threads and stream reads stop before the old connection is destroyed and a
		// new one is made on the same index.
		allThreadRelease();
		mTouchGLSurfaceView.setEnabledGetStreamData(false);
		
		// Any failure from here returns code 1. By then threads and stream reads are already
		// stopped, and the completion shows the invalid-data dialog, which leads to release.
		if(false == Tive.SUCCEEDED(destroyDevice(mConnectIndex, mRecorderData)))
		{
			return Integer.valueOf(DOINBACKGROUND_RESULT_FAIL_DEVICE_INFO);
		}

		if(false == Tive.SUCCEEDED(initDevice(mConnectIndex, mRecorderData, null, false, false, false, true)))
		{
			return Integer.valueOf(DOINBACKGROUND_RESULT_FAIL_DEVICE_INFO);
		}
		
		TouchGLSurfaceView.ClientInfo clientInfo = makeClientInfo(mConnectIndex);
		
		if(mTouchGLSurfaceView == null || clientInfo == null)
		{
			return Integer.valueOf(DOINBACKGROUND_RESULT_FAIL_DEVICE_INFO);
		}
		
		mTouchGLSurfaceView.setClientInfo(clientInfo);
		mTouchGLSurfaceView.setEnabledGetStreamData(true);

		return Integer.valueOf(DOINBACKGROUND_RESULT_OK);
	}

	private Integer doInBackgroundTASK_FUN_LAYER_NEXT()
	{
		// Steps to the next channel and wraps from mMaxCell to 1: with mMaxCell 4, channel 4
		// becomes 1 and channel 2 becomes 3. The rest mirrors the previous-channel task.
		if(mSelectedChannel == mMaxCell)
		{
			mSelectedChannel = 1;
		}
		else
		{
			mSelectedChannel++;
		}
		
		allThreadRelease();
		mTouchGLSurfaceView.setEnabledGetStreamData(false);
		
		if(false == Tive.SUCCEEDED(destroyDevice(mConnectIndex, mRecorderData)))
		{
			return Integer.valueOf(DOINBACKGROUND_RESULT_FAIL_DEVICE_INFO);
		}

		if(false == Tive.SUCCEEDED(initDevice(mConnectIndex, mRecorderData, null, false, false, false, true)))
		{
			return Integer.valueOf(DOINBACKGROUND_RESULT_FAIL_DEVICE_INFO);
		}
		
		TouchGLSurfaceView.ClientInfo clientInfo = makeClientInfo(mConnectIndex);
		
		if(mTouchGLSurfaceView == null || clientInfo == null)
		{
			return Integer.valueOf(DOINBACKGROUND_RESULT_FAIL_DEVICE_INFO);
		}
		
		mTouchGLSurfaceView.setClientInfo(clientInfo);
		mTouchGLSurfaceView.setEnabledGetStreamData(true);

		return Integer.valueOf(DOINBACKGROUND_RESULT_OK);
	}
	
	// snapshot
	private Integer TASK_SNAPSHOT_ONE_doInBackground()
	{
		// Before the viewer opens, audio and mic stop and a media scan runs. Clearing
		// mIsNewGallery avoids a second scan at release. Always returns 0.
		int ret = 0;

		// audio and mic thread stop
		allThreadRelease();
		TiveMediaScanner.getInstance().startMediaScaner(mContext);
		mIsNewGallery = false;

		return Integer.valueOf(ret);
	}

	private Integer TASK_SNAPSHOT_FOLDER_doInBackground()
	{
		// Same preparation as for a single snapshot, run before the gallery opens.
		int ret = 0;

		// audio and mic thread stop
		allThreadRelease();
		TiveMediaScanner.getInstance().startMediaScaner(mContext);
		mIsNewGallery = false;

		return Integer.valueOf(ret);
	}

	// onCompleted
	private void onCompletedTASK_LOADING(int taskId, Integer result)
	{
		// A failure code is passed on as the dialog id, so FAIL_DEVICE_INFO shows the invalid-data
		// dialog.
		if(result.intValue() != DOINBACKGROUND_RESULT_OK)
		{
			TiveUtil.hideLoadingDialog();
			showTiveDialog(result.intValue());
		}
		else
		{
			String cameraName = getCamName(mJniOutCameraListItems, mSelectedChannel);

			if(mTiveControl != null && mRecorderData != null)
			{
				mTiveControl.setInitWithSet(mConnectIndex, mRecorderData.mBrand, mRecorderData.mModelType, mRecorderData.mModel, mRecorderData.mMedia, mSelectedChannel, cameraName);
			}

			allThreadStart();
			TiveUtil.hideLoadingDialog();
			
			// Set only after a successful load; this enables suspend on pause and the full
			// teardown on release.
			mIsLoadingCompleted = true;
		}
	}

	private void onCompletedTASK_RESTART(int taskId, Integer result)
	{
		// Same as the loading completion, but mIsLoadingCompleted is not touched.
		if(result.intValue() != DOINBACKGROUND_RESULT_OK)
		{
			TiveUtil.hideLoadingDialog();
			showTiveDialog(result.intValue());
		}
		else
		{
			String cameraName = getCamName(mJniOutCameraListItems, mSelectedChannel);
			
			if(mTiveControl != null && mRecorderData != null)
			{
				mTiveControl.setInitWithSet(mConnectIndex, mRecorderData.mBrand, mRecorderData.mModelType, mRecorderData.mModel, mRecorderData.mMedia, mSelectedChannel, cameraName);
			}

			allThreadStart();
			TiveUtil.hideLoadingDialog();
		}
	}

	private void onCompletedTASK_SUSPEND(int taskId, Integer result)
	{
		// Teardown order: threads stop, controls reset, stream reads stop, and then the device is
		// destroyed; the destroy result is not checked.
		allThreadRelease();
		refreshUI();
		
		mTouchGLSurfaceView.setEnabledGetStreamData(false);
		
		destroyDevice(mConnectIndex, mRecorderData);
	}

	private void onCompletedTASK_RELEASE(int taskId, Integer result)
	{
		// Same teardown as suspend, followed by finish, which sets the result code.
		allThreadRelease();
		refreshUI();

		mTouchGLSurfaceView.setEnabledGetStreamData(false);

		destroyDevice(mConnectIndex, mRecorderData);

		finish();
	}

	private void onCompletedTASK_FUN_LAYER_PRE(int taskId, Integer result)
	{
		// On success the control shows the new channel number and name, its audio, mic and freeze
		// states are reset, and fresh threads start on the new connection.
		if(result.intValue() == DOINBACKGROUND_RESULT_OK)
		{
			String cameraName = getCamName(mJniOutCameraListItems, mSelectedChannel);

			if(null == mTiveControl)
			{
				return;
			}

			mTiveControl.setChannelText(mSelectedChannel, cameraName);
			refreshUI();
			allThreadStart();
		}
		else
		{
			// Failure code 1 opens the invalid-data dialog, whose button starts release.
			showTiveDialog(result.intValue());
		}
		
		TiveUtil.hideLoadingDialog();
	}

	private void onCompletedTASK_FUN_LAYER_NEXT(int taskId, Integer result)
	{
		if(result.intValue() == DOINBACKGROUND_RESULT_OK)
		{
			String cameraName = getCamName(mJniOutCameraListItems, mSelectedChannel);

			if(null == mTiveControl)
			{
				return;
			}

			mTiveControl.setChannelText(mSelectedChannel, cameraName);
			refreshUI();
			allThreadStart();
		}
		else
		{
			showTiveDialog(result.intValue());
		}

		TiveUtil.hideLoadingDialog();
	}

	// snapshot
	private void TASK_SNAPSHOT_ONE_onCompleted(int taskId, Integer result)
	{
		// Runs after the background step has stopped audio and mic and scanned the media.
		goTiveSnapshotViewerActivity2();
	}

	private void TASK_SNAPSHOT_FOLDER_onCompleted(int taskId, Integer result)
	{
		goGallery();
	}

	// TiveTaskListener
	@Override
	public Integer doInBackground(int taskId)
	{
		// Each known id maps to one private background method; an unknown id returns null.
		Integer returnValue = null;

		if(TASK_LOADING == taskId)
		{
			returnValue = doInBackgroundTASK_LOADING();
		}
		else if(TASK_RESTART == taskId)
		{
			returnValue = doInBackgroundTASK_RESTART();
		}
		else if(TASK_SUSPEND == taskId)
		{
			returnValue = doInBackgroundTASK_SUSPEND();
		}
		else if(TASK_RELEASE == taskId)
		{
			returnValue = doInBackgroundTASK_RELEASE();
		}
		else if(TASK_FUN_LAYER_PRE == taskId)
		{
			returnValue = doInBackgroundTASK_FUN_LAYER_PRE();
		}
		else if(TASK_FUN_LAYER_NEXT == taskId)
		{
			returnValue = doInBackgroundTASK_FUN_LAYER_NEXT();
		}
		else if(TASK_SNAPSHOT_ONE == taskId)
		{
			returnValue = TASK_SNAPSHOT_ONE_doInBackground();
		}
		else if(TASK_SNAPSHOT_FOLDER == taskId)
		{
			returnValue = TASK_SNAPSHOT_FOLDER_doInBackground();
		}

		return returnValue;
	}

	@Override
	public void onCompleted(int taskId, Integer result)
	{
		// Routes the result to the completion method for the same id; unknown ids are ignored.
		if(TASK_LOADING == taskId)
		{
			onCompletedTASK_LOADING(taskId, result);
		}
		else if(TASK_RESTART == taskId)
		{
			onCompletedTASK_RESTART(taskId, result);
		}
		else if(TASK_SUSPEND == taskId)
		{
			onCompletedTASK_SUSPEND(taskId, result);
		}
		else if(TASK_RELEASE == taskId)
		{
			onCompletedTASK_RELEASE(taskId, result);
		}
		else if(TASK_FUN_LAYER_PRE == taskId)
		{
			onCompletedTASK_FUN_LAYER_PRE(taskId, result);
		}
		else if(TASK_FUN_LAYER_NEXT == taskId)
		{
			onCompletedTASK_FUN_LAYER_NEXT(taskId, result);
		}
		else if(TASK_SNAPSHOT_ONE == taskId)
		{
			TASK_SNAPSHOT_ONE_onCompleted(taskId, result);
		}
		else if(TASK_SNAPSHOT_FOLDER == taskId)
		{
			TASK_SNAPSHOT_FOLDER_onCompleted(taskId, result);
		}
	}

	// handler
	@Override
	public boolean handleMessage(Message msg)
	{
		// No message type is handled: every message falls to the default case and false is
		// returned.
		boolean result = false;

		if(msg != null)
		{
			switch(msg.what)
			{
				default:
					break;
			}
		}

		return result;
	}
	
	@Override
	public void finish()
	{
		// The result code is set before super.finish so that the caller receives it.
		setResult(TiveConstant.RESULT_CODE_RECORDER_ONE_CHANNEL_RETURN);

		super.finish();
		// 새 액티비티가 나타나는 애니메이션, 현재 액티비티가 사라지는 애니메이션
		overridePendingTransition(R.anim.exit_hold, R.anim.zoom_exit);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		
		// In portrait the status bar shows only while the controls are visible; in landscape it is
		// always hidden.
		if( (mTiveControl != null) && (newConfig != null) )
		{
			mTiveControl.setParentOrientation(newConfig.orientation);
			
			if( newConfig.orientation == Configuration.ORIENTATION_PORTRAIT )
			{
				if( mTiveControl.getVisibility() == View.VISIBLE )
				{
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				}
			}
			else
			{
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		}
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			// While a release is under way, back is ignored and not passed on. Otherwise release
			// starts and the event still reaches the default handling.
			if(mIsWorking == true)
			{
				return false;
			}

			startReleaseTask();
		}

		return super.onKeyDown(keyCode, event);
	}

	// Dialog Listener
	@Override
	public boolean onDialogButtonClick(int dialogId, int buttonIndex)
	{
		// Every known dialog leads to release. Because mIsWorking is already set, each repeated
		// startReleaseTask call below returns without effect. False is returned for every button.
		if(DIALOG_INVALID_DATA		== dialogId || 
		   DIALOG_ERROR_NETWORK_CONNECTION	== dialogId ||
		   DIALOG_ERROR_NETWORK_RECV_DATA	== dialogId)
		{
			startReleaseTask();
		}

		if(DIALOG_INVALID_DATA == dialogId)
		{
			startReleaseTask();
		}
		else if(DIALOG_ERROR_NETWORK_CONNECTION == dialogId)
		{
			startReleaseTask();
		}
		else if(DIALOG_ERROR_NETWORK_RECV_DATA == dialogId)
		{
			startReleaseTask();
		}

		return false;
	}

	// TiveClickListener
	public boolean onTiveClick(int viewId, int checkState)
	{
		// Maps control buttons to actions. Unknown ids do nothing, and false is always returned.
		switch(viewId)
		{
			// center layer
			case R.id.recorder_one_ch_gl_control_btn_back:					startReleaseTask();						break;
			
			case R.id.recorder_one_ch_gl_control_btn_layer_pre:				startFunLayerPreTask();					break;
			case R.id.recorder_one_ch_gl_control_btn_layer_next:			startFunLayerNextTask();				break;
			
			case R.id.recorder_one_ch_gl_control_btn_speaker:
				// The check state is converted with Tive.SUCCEEDED into on or off for the audio
				// thread.
				boolean audioOnOff = Tive.SUCCEEDED(checkState);
				DPRINT("audio : " + audioOnOff);
				setAudio(audioOnOff);
				break;
			case R.id.recorder_one_ch_gl_control_btn_mic:
				boolean micOnOff = Tive.SUCCEEDED(checkState);
				DPRINT("mic : " + micOnOff);
				setMic(micOnOff);
				break;
				
			case R.id.recorder_one_ch_gl_control_btn_snap:
				// A failed write shows a toast; the counter and the bar stay unchanged.
				boolean snap = saveSnap2();
				if(!snap)
				{
					Toast.makeText(mContext, R.string.toast_message_snap_error, Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.recorder_one_ch_gl_control_btn_freeze:				changeFreezeMode();						break;
			case R.id.recorder_one_ch_gl_control_btn_screen:				changeDisplayMode();					break;
		}

		return false;
	}

	// TiveSnapshotBarListener
	@Override
	public void onTiveSnapshotBarButtonOnClick(int viewId)
	{
		switch(viewId)
		{
			case R.id.tive_snapshot_bar_image_close:
				
				// The close button hides the bar, and the folder button opens the gallery through
				// a task.
				mSnapshotBarView.goneSnapshotBar(true);
				break;
				
			case R.id.tive_snapshot_bar_image_folder:
				
				startTASK_SNAPSHOT_FOLDER();
				break;
		}
	}
	
	@Override
	public void onTiveSnapshotBarSnapImageOnClick(Bitmap bitmap, String fileNameNPath)
	{
		// Keeps the tapped snapshot's bitmap and path; goTiveSnapshotViewerActivity2 reads the
		// path once the task completes.
		mSnapshotBitamp			= bitmap;
		mSnapshotFileNameNPath	= fileNameNPath;

		startTASK_SNAPSHOT_ONE();
	}

	@Override
	public void onTGLSViewSingleTapConfirmed(TouchGLSurfaceView touchGLSurfaceView)
	{
		toggleControlView();
	}

	@Override
	public void onTGLSViewDoubleTap(TouchGLSurfaceView touchGLSurfaceView)
	{
		changeDisplayMode();
	}

	@Override
	public void onTGLSViewStableFrameCount(TouchGLSurfaceView touchGLSurfaceView, int stableStreamCount)
	{
	}
	
}
