/*
 * Shows one device's live video in a touch surface view and drives it through the jniRTSP
 * singleton. The device row is loaded from the database by the "_index" intent extra. A
 * TASK_LOADING AppLibTask then checks the network, connects and initializes the client under
 * mJniInitIndex before stream data is enabled on the view. All numbered tasks (load, pause,
 * restart, release, snapshot, wait-for-video) go through the same AppLibTask callbacks, which
 * switch on the task id to per-task pre, background and post methods. onPause tears the client
 * down with TASK_PAUSE, onRestart or onResume rebuild it with TASK_RESTART, and TASK_RELEASE saves
 * a thumbnail, destroys the client and finishes. Joystick, slide bar, toggle, circle menu and
 * dialog events become PTZ, record, audio, mic and light calls, while a TiveTimer refreshes stream
 * figures and two inner AsyncTasks loop audio in and mic PCM out until cancelled.
 */
package com.sylelin.tive.activity.device;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.sylelin.tive.R;
import com.sylelin.tive.TiveBranding;
import com.sylelin.tive.TiveConstant;
import com.sylelin.tive.TiveSnapshotViewerActivity;
import com.sylelin.tive.activity.device.interfaces.DeviceLiveUserInterface;
import com.sylelin.tive.applib.util.AppLibLog;
import com.sylelin.tive.applib.util.AppLibTask;
import com.sylelin.tive.applib.util.BundlePrint;
import com.sylelin.tive.applib.util.FrameRateTimer;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.database.TiveDevice;
import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.dialog.TiveSpinner;
import com.sylelin.tive.dialog.WheelDialog;
import com.sylelin.tive.listener.OnTiveCircleMenuListener;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.listener.OnTiveJoystickListener;
import com.sylelin.tive.listener.OnTiveNaviListener;
import com.sylelin.tive.listener.OnTiveSlideBarListener;
import com.sylelin.tive.listener.OnTiveSnapshotBarListener;
import com.sylelin.tive.listener.OnTiveSpinnerListener;
import com.sylelin.tive.listener.OnTiveTimerListener;
import com.sylelin.tive.listener.OnTiveWheelDialogListener;
import com.sylelin.tive.util.Tive;
import com.sylelin.tive.util.TiveMediaScanner;
import com.sylelin.tive.util.TiveThumbnailUtil;
import com.sylelin.tive.util.TiveTimer;
import com.sylelin.tive.util.TiveUtil;
import com.sylelin.tive.util.media.AudioRecordHelper;
import com.sylelin.tive.util.media.AudioTrackHelper;
import com.sylelin.tive.view.DebugView;
import com.sylelin.tive.view.TiveCircleMenu;
import com.sylelin.tive.view.TiveJoystick;
import com.sylelin.tive.view.TiveNavigationBar;
import com.sylelin.tive.view.TiveSnapshotBar;
import com.sylelin.tive.view.viewer.TouchGLSurfaceView;

import exam.aview.jniRTSP;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Implements every listener that its views, dialogs, timer and AppLibTask call back into, so all
 * UI events and task callbacks arrive on this one object and share its fields.
 */
@SuppressWarnings("deprecation")
public class LiveGLViewerActivity extends Activity 
	implements AppLibTask.OnAppLibTaskListener,
			OnTiveNaviListener,
			DebugView.OnDebugViewListener,
			OnTiveJoystickListener,
			OnTiveSlideBarListener,
			View.OnClickListener,
			OnTiveCircleMenuListener,
			OnTiveSpinnerListener,
			OnTiveWheelDialogListener,
			TouchGLSurfaceView.TouchGLSurfaceViewListener,
			OnTiveTimerListener,
			OnTiveSnapshotBarListener,
			OnTiveDialogListener	{
	//debug
	private static final boolean DEBUG_FRAME_RATE_TIMER	= false;
	/**
	 * When false, initMemberView hides both the navigation bar and the debug view after wiring
	 * their listeners.
	 */
	private static final boolean DEBUG_BUTTON_VIEW		= false;
	
	//settings
	private static final boolean THUMBNAIL_PRIORITY_SPEED	= false;

	//ints
	private static final int DIALOG_ERROR_NETWORK_CONNECTION	= -1;
	/**
	 * Dialog ids are negative so they can double as error results from the background steps, where
	 * null means success; showTiveDialog and onDialogButtonClick both switch on these same values.
	 */
	private static final int DIALOG_ERROR_CLIENT_INIT			= -2;
	private static final int DIALOG_ERROR_NETWORK_RECV_DATA		= -3;
	/**
	 * Non-null error result of TASK_GET_SNAPSHOT; it matches no dialog case, and the snapshot post
	 * step only logs when it gets a non-null result.
	 */
	private static final int ON_IN_BACKGROUND_RETURN_ERROR		= -100;
	
	/**
	 * Task ids passed to AppLibTask and handed back to onPreExecute, doInBackground and
	 * onPostExecute; each must be unique, because all three dispatch switches route on it.
	 */
	private static final int TASK_LOADING			= 1;
	private static final int TASK_RELEASE			= 2;
	private static final int TASK_PAUSE				= 3;
	private static final int TASK_RESTART			= 4;
	private static final int TASK_GET_SNAPSHOT		= 41;
	private static final int TASK_SNAPSHOT_ONE		= 51;
	private static final int TASK_SNAPSHOT_FOLDER	= 52;
	private static final int TASK_WAIT_VIDEO		= 71;
	
	/**
	 * Milliseconds passed to Thread.sleep between reads in the audio playback loop and the mic
	 * upload loop.
	 */
	private static final long SLEEP_GET_AUDIO_STREAM_TASK	= 1;
	private static final long SLEEP_GET_MIC_STREAM_TASK		= 1;
	/**
	 * The wait-video loop sleeps 200 ms per step and gives up at 5000 ms, so 25 uninterrupted
	 * steps pass before the receive-data error is returned.
	 */
	private static final long SLEEP_WAIT_VIDEO_TASK			= 200; //MILLISECOND
	private static final long MAX_SLEEP_WAIT_VIDEO_TASK		= 5000; //5000 = 5 SECOND, DEFAULT 5초	
	
	//members
	private boolean mIsReleased			= false;
	/**
	 * Set by onPause when it starts TASK_PAUSE and cleared by onRestart or onResume as they start
	 * TASK_RESTART; mIsReleased, set in the release pre-step, keeps onPause from pausing and the
	 * back key from releasing again.
	 */
	private boolean mIsPasued			= false;
	
	/**
	 * Client slot passed to every jniRTSP call and to the view's ClientInfo; it is not reassigned
	 * in this class, so all init, destroy and control calls target slot 0.
	 */
	private int mJniInitIndex			= 0;
	/**
	 * Shared between the UI thread and the wait-video background loop: the pre-step sets it,
	 * onTGLSViewStableFrameCount clears it, and the loop ends without error once it reads false.
	 */
	private boolean mIsKeepWaitVideoTask	= false;
	
	/**
	 * Passed to TiveUtil.getSnapShotFileName to name the next snapshot and incremented only after
	 * a file was written.
	 */
	private int mCountSnapSave			= 0;

	/**
	 * True once a snapshot file has been written; the release, snapshot-one and snapshot-folder
	 * background steps start a media scan and clear it, so each batch of snapshots is scanned
	 * once.
	 */
	private boolean mIsNewGallery		= false;

	//joystick
	private boolean mIsSlideMoving	= false;
	/**
	 * Last joystick offsets and the PTZ direction last sent; -1 means no direction is active, so
	 * after a stop the next valid direction is always sent.
	 */
	private int mMovedX			= 0;
	private int mMovedY			= 0;
	private int mDirection		= -1;
	
	//managers
	private Context mContext						= null;
	/**
	 * Database key read from the "_index" extra and used once to build mTiveDevice.
	 */
	private String mDeviceIndex						= null;
	private TiveDevice mTiveDevice					= null;
	private FrameRateTimer mFrameRateTimer			= null;
	/**
	 * The running audio and mic tasks are held so a new start, a pause or a release can cancel the
	 * loop already running.
	 */
	private GetAudioStreamTask mGetAudioStreamTask	= null;
	private GetMicStreamTask mGetMicStreamTask		= null;
	
	//advanced menu
	private String [] mAllAdvancedMenuStrings			= null;
	private ArrayList<String> mAdvancedMenuStringArrayList	= null;
	
	//tive timer
	private TiveTimer mTiveTimer	= null;
	
	//dialog
	private TiveDialog mTiveDialog	= null;
	
	//thread
	private Bitmap mTaskGetSnapshotBitmap	= null;
	private Bitmap mOnClickSnapshotBitamp	= null;
	/**
	 * Path of the snapshot tapped in the snapshot bar, read by goTiveSnapshotViewerActivity after
	 * TASK_SNAPSHOT_ONE finishes.
	 */
	private String mOnClickSnapshotFileNameNPath	= null;
	
	//native view
	private TiveNavigationBar mNavigationBar		= null;
	private DebugView mDebugView					= null;
	private TouchGLSurfaceView mTouchGLSurfaceView	= null;
	private DeviceLiveUserInterface mDeviceLiveUserInterface	= null;
	private TiveCircleMenu mTiveCircleMenu			= null;
	private TiveSnapshotBar mSnapshotBarView	= null;
	
	int testJniInitIndex	= 1;
	TiveDevice testTiveDevice	= null;
	
	/**
	 * mContext is the activity itself; setting it here makes it available before onCreate runs any
	 * task.
	 */
	public LiveGLViewerActivity() {
		super();
		AppLibLog.debug("Constructor", false);
		mContext = this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		AppLibLog.debug("", true);
	
		// Order matters: mTiveDevice must exist before any task touches the client, and the views
		// must be bound before TASK_LOADING's pre-step changes their visibility.
		initGetIntent();
		initMemberObject();
		initMemberView();
		startTask_TASK_LOADING();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		AppLibLog.debug("", true);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		
		AppLibLog.debug("", true);

		// Clearing the flag before starting the restart keeps the onResume that follows onRestart
		// from starting a second TASK_RESTART.
		mIsPasued	= false;
		startTask_TASK_RESTART();
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		AppLibLog.debug("", true);
	}

	//it can use the saveInstanceState, so putted super to the first line.
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		
		AppLibLog.debug("", true);
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		AppLibLog.debug("", true);
		
		// Only restarts when a pause was not already followed by onRestart, as when onPause is
		// followed by onResume without onStop.
		if(mIsPasued) {
			mIsPasued = false;
			startTask_TASK_RESTART();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		AppLibLog.debug("", true);
		
		// Skipped once release has begun, because the release task already destroys the client and
		// finishes the activity.
		if(!mIsReleased)	{
			mIsPasued = true;
			startTask_TASK_PAUSE();
		}
	}

 
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		AppLibLog.debug("", true);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		AppLibLog.debug("", true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		AppLibLog.debug("", true);
	}

	//init
	private void initGetIntent()	{
		// The extras are logged, then the "_index" string selects the device row; a missing extra
		// leaves mDeviceIndex null and that null is passed to the database lookup.
		Intent i = getIntent();
		Bundle extras = i.getExtras();

		BundlePrint bp = new BundlePrint(extras);
		bp.print();
		
		mDeviceIndex	= i.getStringExtra("_index");
		mTiveDevice		= makeTiveDevice(mContext, mDeviceIndex);
	}

	private void initMemberObject() {
		// The order of this array fixes the 0 to 4 indices used by openAdvancedMenu and
		// onCircleMenuSelected.
		mAllAdvancedMenuStrings	= this.getResources().getStringArray(R.array.advanced_menu);
	}
	
	private void initMemberView() {
		// The layout has to be set before the findViewById calls below, which would otherwise
		// return null.
		setContentView(R.layout.activity_live_gl_viewer);
		
		mNavigationBar	= (TiveNavigationBar)findViewById(R.id.navigationbar);
		mNavigationBar.setTitle(R.string.title_test);
		mNavigationBar.setButton(TiveNavigationBar.NAVI_BUTTON_LEFT, R.string.button_back, View.VISIBLE);
		mNavigationBar.setButton(TiveNavigationBar.NAVI_BUTTON_RIGHT, R.string.button_test, View.VISIBLE);
		mNavigationBar.setClickListener(this);
		
		if(!DEBUG_BUTTON_VIEW)	{
			mNavigationBar.setVisibility(View.GONE);
		}
		
		mDebugView	= (DebugView)findViewById(R.id.debug_view);
		mDebugView.setDebugTitle(this.getClass().getSimpleName());
		mDebugView.setListener(this);
		
		if(!DEBUG_BUTTON_VIEW)	{
			mDebugView.setVisibility(View.GONE);
		}
		
		mTouchGLSurfaceView			= (TouchGLSurfaceView)findViewById(R.id.touchGlSurfaceView);
		mDeviceLiveUserInterface 	= (DeviceLiveUserInterface)findViewById(R.id.deviceLiveUserInterfaceView); 
		mTiveCircleMenu				= (TiveCircleMenu)findViewById(R.id.tiveCircleMenu);
		mSnapshotBarView		= (TiveSnapshotBar)findViewById(R.id.tiveviewer_snapshot_bar);

		// All view callbacks come back to this activity; the snapshot bar takes its listener
		// through initSnapshotBar instead of a setter.
		mTouchGLSurfaceView.setListener(this);
		mDeviceLiveUserInterface.setOnTiveJostickListener(this);
		mDeviceLiveUserInterface.setOnTiveSlideBarListener(this);
		mDeviceLiveUserInterface.setOnButtonClickListener(this);
		mTiveCircleMenu.setOnCircleMenuListener(this);
		mSnapshotBarView.initSnapshotBar(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		AppLibLog.debug("", true);
	}
	
	@Deprecated
	private void goXXXXActivity()	{
		return;
	}
	
	/**
	 * Opens the snapshot viewer on the path stored by onTiveSnapshotBarSnapImageOnClick, passed as
	 * the "fileNameNPath" extra.
	 */
	private void goTiveSnapshotViewerActivity()	{
		Intent intent = new Intent();
        intent.setClass(mContext, TiveSnapshotViewerActivity.class);
        
        intent.putExtra("fileNameNPath", mOnClickSnapshotFileNameNPath);
        
        startActivity(intent);
	}
	
	/**
	 * Chooses the external or internal MediaStore images URI, adds a bucketId query parameter and
	 * opens it with ACTION_VIEW so the gallery can show the snapshot folder.
	 */
	private void goGallery() {
		Uri targetUri;
		if(TiveUtil.isExternalStorage())	{
			targetUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		}	else	{
			targetUri = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
		}	
		
		String targetDir = TiveUtil.getStorageDirectory().getAbsolutePath();
		// bucketId is the hash of the lower-cased storage path; for a directory "/a" it is
		// String.valueOf("/a".hashCode()), which is 31*47+97 = 1554. Locale.US keeps the
		// lower-casing, and so the hash, independent of the device language.
		Uri pathTargetUri = targetUri.buildUpon().appendQueryParameter("bucketId", String.valueOf(targetDir.toLowerCase(Locale.US).hashCode())).build();
	
		Intent intent = new Intent(Intent.ACTION_VIEW);  
		intent.setData(pathTargetUri);  
		AppLibLog.debug("goGallery:: pathTargetUri: " + pathTargetUri.toString(), true);  
		startActivity(intent);  
	}
	
	/**
	 * Returns true only when CheckConnect returns exactly 1; mId is passed twice, as the login id
	 * and as the last argument.
	 */
	private boolean jniCheckConnect(TiveDevice tiveDevice)	{
		
		String in_strIP				= tiveDevice.mUrl; 
		String in_strPORT			= tiveDevice.mPort; 
		String in_strID				= tiveDevice.mId; 
		String in_strPWD			= tiveDevice.mPw; 
		int in_strDDNS_IP			= tiveDevice.mDDVRLS; 
		String in_strDDNS_NAME_ID	= tiveDevice.mId; 

		int res = jniRTSP.getInstance().CheckConnect(in_strIP, in_strPORT, in_strID, in_strPWD, in_strDDNS_IP, in_strDDNS_NAME_ID);
		
		return (res == 1) ? true : false;
	}
	
	/**
	 * Converts each flag to 1 or 0 and a null sub-URL to an empty string before calling Init;
	 * success is only a result of 1. Both callers pass no sub-URL and only the OpenGL flag set.
	 */
	private boolean jniInit(TiveDevice tiveDevice, int initIndex, String subUrlString, boolean isGroupView, boolean isP2P, boolean isSWscale, boolean isOpenGLView)	{
		String in_suburl	= "";
		if(subUrlString != null) {
			in_suburl	= subUrlString; 
		}
		int in_bGroupView = (isGroupView == true) ? 1 : 0; 
		String in_dvrns_id = tiveDevice.mId; 
		int in_bP2P = (isP2P == true) ? 1 : 0;
		int in_bSWScale = (isSWscale == true) ? 1 : 0;
		int in_bOpenGL = (isOpenGLView) ? 1 : 0;
		
		int res = jniRTSP.getInstance().Init(tiveDevice.mUrl, tiveDevice.mPort, tiveDevice.mId, tiveDevice.mPw, initIndex, tiveDevice.mBrand, tiveDevice.mModelType, tiveDevice.mModel, tiveDevice.mMedia, in_suburl, tiveDevice.mDeviceChannel, in_bGroupView, tiveDevice.mDDVRLS, in_dvrns_id, in_bP2P, in_bSWScale, in_bOpenGL);

		return (res == 1) ? true : false;
	}
	
	/**
	 * Success is a result of 1; the pause and release tasks ignore the returned value.
	 */
	private boolean jniDestroy(TiveDevice tiveDevice, int initIndex)	{
		int res = jniRTSP.getInstance().Destroy(initIndex, tiveDevice.mBrand, tiveDevice.mModelType, tiveDevice.mModel, tiveDevice.mMedia);
		return (res == 1) ? true : false;
	}
	
	private void jniSetLiveAudio(TiveDevice tiveDevice, int initIndex, boolean isOn)	{
		int in_audio_onoff = (isOn == true) ? 1 : 0;
		
		jniRTSP.getInstance().SetLiveAudio(initIndex, tiveDevice.mBrand, tiveDevice.mModelType, tiveDevice.mModel, tiveDevice.mMedia, in_audio_onoff);
	}
	
	/**
	 * Reads the next audio buffer through GetStrm with a fixed last argument of 3; the result may
	 * be null or empty, and GetAudioStreamTask skips both.
	 */
	private byte[] jniAudioGetStream(TiveDevice tiveDevice, int initIndex)	{
		return jniRTSP.getInstance().GetStrm(initIndex, tiveDevice.mBrand, tiveDevice.mModelType, tiveDevice.mModel, tiveDevice.mMedia, 3);
	}
	
	/**
	 * Unlike Init and CheckConnect, the mic and control wrappers from here on treat any non-zero
	 * result as success.
	 */
	private boolean jniSendMicPCM(TiveDevice tiveDevice, int initIndex, byte [] pcm)	{
		int res = jniRTSP.getInstance().SendMicPCM(initIndex, tiveDevice.mBrand, tiveDevice.mModelType, tiveDevice.mModel, tiveDevice.mMedia, pcm);
		return (res != 0) ? true : false;
	}
	
	/**
	 * The device channel is appended to every PTZ command; callers pass 0 for speed and requestId
	 * when the command does not use them.
	 */
	private boolean jniSetControlPTZ(TiveDevice tiveDevice, int initIndex, int command, int speed, int requestId)	{
		int res = jniRTSP.getInstance().SetControlPTZ(initIndex, tiveDevice.mBrand, tiveDevice.mModelType, tiveDevice.mModel, tiveDevice.mMedia, command, speed, requestId, tiveDevice.mDeviceChannel);
		return (res != 0) ? true : false;
	}
	
	private boolean jniSetControlSmartFocus(TiveDevice tiveDevice, int initIndex, boolean isOn)	{
		int in_setCmd = (isOn == true) ? 1 : 0;
		
		int res = jniRTSP.getInstance().SetControlSmartFocus(initIndex, tiveDevice.mBrand, tiveDevice.mModelType, tiveDevice.mModel, tiveDevice.mMedia, in_setCmd);
	
		return (res != 0) ? true : false;
	}
	
	/**
	 * On sends light level 2 and off sends 0.
	 */
	private boolean jniSetControlLight(TiveDevice tiveDevice, int initIndex, boolean isOn)	{
		int in_lightLevel = (isOn == true) ? 2 : 0;
		
		int res = jniRTSP.getInstance().SetControlLight(initIndex, tiveDevice.mBrand, tiveDevice.mModelType, tiveDevice.mModel, tiveDevice.mMedia, in_lightLevel);
	
		return (res != 0) ? true : false;
	}
	
	private boolean jniSetRecord(TiveDevice tiveDevice, int initIndex, boolean isOn, String fileName)	{
		
		int in_recode_onoff = (isOn == true) ? 1 : 0;
		String in_file_name = fileName;
		int res = jniRTSP.getInstance().SetRecord(initIndex, tiveDevice.mBrand, tiveDevice.mModelType, tiveDevice.mModel, tiveDevice.mMedia, in_recode_onoff, in_file_name);
		
		return (res != 0) ? true : false;
	}
	
	/**
	 * Decodes the returned bytes as UTF-8; null bytes or an encoding error give null, which
	 * OnTiveTimer passes to setDeviceName as is.
	 */
	private String jniGetDeviceName(TiveDevice tiveDevice, int initIndex)	{
		byte[] nameArrays	= jniRTSP.getInstance().GetDeviceName(initIndex, tiveDevice.mBrand, tiveDevice.mModelType, tiveDevice.mModel, tiveDevice.mMedia);
		String name = null;
		
		try {
			if(nameArrays == null)	{
				name	= null;
			}	else	{
				name	= new String(nameArrays, "UTF-8");
			}
		} catch (UnsupportedEncodingException e) {
			name	= null;
			e.printStackTrace();
		}

		return name;
	}
	
	/**
	 * Pass-through getters read on each timer tick; OnTiveTimer hands their values to the UI
	 * without checks.
	 */
	private int jniGetVideoBps(TiveDevice tiveDevice, int initIndex)	{
		return jniRTSP.getInstance().GetVideoBps(initIndex, tiveDevice.mBrand, tiveDevice.mModelType, tiveDevice.mModel, tiveDevice.mMedia); 
	}

	private int jniGetAudioBps(TiveDevice tiveDevice, int initIndex)	{
		return jniRTSP.getInstance().GetAudioBps(initIndex, tiveDevice.mBrand, tiveDevice.mModelType, tiveDevice.mModel, tiveDevice.mMedia);
	}

	private int jniGetVideoWidth(TiveDevice tiveDevice, int initIndex)	{
		return jniRTSP.getInstance().GetVideoWidth(initIndex, tiveDevice.mBrand, tiveDevice.mModelType, tiveDevice.mModel, tiveDevice.mMedia);
	}

	private int jniGetVideoHeight(TiveDevice tiveDevice, int initIndex)	{
		return jniRTSP.getInstance().GetVideoHeight(initIndex, tiveDevice.mBrand, tiveDevice.mModelType, tiveDevice.mModel, tiveDevice.mMedia);
	}

	private int jniGetRecordStatus(TiveDevice tiveDevice, int initIndex)	{
		return jniRTSP.getInstance().GetRecordStatus(initIndex, tiveDevice.mBrand, tiveDevice.mModelType, tiveDevice.mModel, tiveDevice.mMedia);
	}
	
	private int jniGetRecordSize(TiveDevice tiveDevice, int initIndex)	{
		return jniRTSP.getInstance().GetRecordSize(initIndex, tiveDevice.mBrand, tiveDevice.mModelType, tiveDevice.mModel, tiveDevice.mMedia);
	}
	
	@Deprecated
	private byte[] jniGetThumbImage(TiveDevice tiveDevice, boolean isRecorder)	{

		int in_bRecorder = (isRecorder == true) ? 1 : 0;
		return jniRTSP.getInstance().GetThumbImage(in_bRecorder, tiveDevice.mDeviceChannel);
	}
	
	/**
	 * Null-tolerant wrapper, so the tasks can call it whether or not the view was found.
	 */
	private void setEnabledGetStreamDataTouchGLSurfaceView(TouchGLSurfaceView touchGLSurfaceView, boolean isGetStreamData)	{
		if(touchGLSurfaceView != null)	{
			touchGLSurfaceView.setEnabledGetStreamData(isGetStreamData);
		}
	}
	
	private void setEnabledPauseTouchGLSurfaceView(TouchGLSurfaceView touchGLSurfaceView, boolean isPause)	{
		if(touchGLSurfaceView != null)	{
			touchGLSurfaceView.setEnabledPause(isPause);
		}
	}
	
	private void excuteFrameRateTimer()	{
		if(mFrameRateTimer != null)	{
			cancelFrameRateTimer();
		}
	}
	
	private void cancelFrameRateTimer()	{
		if(mFrameRateTimer != null)	{
			mFrameRateTimer.release();
			mFrameRateTimer = null;
		}
	}
	
	/**
	 * Cancels any running audio task first so only one playback loop exists. THREAD_POOL_EXECUTOR
	 * is used because the loop runs until cancelled, and on the default serial executor it would
	 * hold back every later AsyncTask.execute().
	 */
	private void excuteGetAudioStreamTask()	{
		
		cancelGetAudioStreamTask();
		
		GetAudioStreamTask getAudioStreamTask	= new GetAudioStreamTask();
		getAudioStreamTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		mGetAudioStreamTask = getAudioStreamTask;
	}

	/**
	 * cancel(true) interrupts the sleeping thread and sets isCancelled, which ends the loop; the
	 * task then destroys its own helper on its thread.
	 */
	private void cancelGetAudioStreamTask()	{
		if(mGetAudioStreamTask != null)	{
			mGetAudioStreamTask.cancel(true);
			mGetAudioStreamTask = null;
		}
	}
	
	/**
	 * Same pattern as the audio task: one mic loop at a time, run on the thread pool so it does
	 * not block other AsyncTasks.
	 */
	private void excuteGetMicStreamTask()	{
		
		cancelGetMicStreamTask();
		
		GetMicStreamTask getMicStreamTask	= new GetMicStreamTask();
		getMicStreamTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		mGetMicStreamTask = getMicStreamTask;
	}

	private void cancelGetMicStreamTask()	{
		if(mGetMicStreamTask != null)	{
			mGetMicStreamTask.cancel(true);
			mGetMicStreamTask = null;
		}
	}
	
	/**
	 * Replaces any running timer with a fresh one whose ticks arrive in OnTiveTimer.
	 */
	private void excuteTiveTimer()	{
		
		cancelTiveTimer();
		
		mTiveTimer	= new TiveTimer(0, 1000L, this);
		mTiveTimer.run();
	}
	
	private void cancelTiveTimer()	{
		if(mTiveTimer != null)	{
			mTiveTimer.stop();
			mTiveTimer	= null;
		}
	}
	
	/**
	 * Before loading, hides the circle menu and every control except view 31, so the only usable
	 * control during connect is the one that starts TASK_RELEASE.
	 */
	private void willLoadingButtonVisibility()	{
		this.mTiveCircleMenu.setVisibility(View.GONE);
		
		mDeviceLiveUserInterface.setChildViewVisibility(11, View.INVISIBLE);
		mDeviceLiveUserInterface.setChildViewVisibility(12, View.INVISIBLE);
		mDeviceLiveUserInterface.setChildViewVisibility(31, View.VISIBLE);
		mDeviceLiveUserInterface.setChildViewVisibility(32, View.INVISIBLE);
		mDeviceLiveUserInterface.setChildViewVisibility(33, View.INVISIBLE);
		mDeviceLiveUserInterface.setChildViewVisibility(34, View.INVISIBLE);
		mDeviceLiveUserInterface.setChildViewVisibility(35, View.INVISIBLE);
		mDeviceLiveUserInterface.setChildViewVisibility(61, View.INVISIBLE);
		mDeviceLiveUserInterface.setChildViewVisibility(62, View.INVISIBLE);
		mDeviceLiveUserInterface.setChildViewVisibility(63, View.INVISIBLE);
		mDeviceLiveUserInterface.setChildViewVisibility(64, View.INVISIBLE);
		mDeviceLiveUserInterface.setChildViewVisibility(65, View.INVISIBLE);
		mDeviceLiveUserInterface.setChildViewVisibility(66, View.INVISIBLE);
		mDeviceLiveUserInterface.setChildViewVisibility(71, View.INVISIBLE);
	}
	
	/**
	 * Optional buttons appear only when the native client reports the feature through
	 * Tive.SUCCEEDED. Buttons 31, 33, 34, 61, 62 and 63 are always shown.
	 */
	private void didLoadButtonVisibility()	{
		
		// Each capability query uses mJniInitIndex, so this must run after Init succeeded;
		// TASK_LOADING_onPostExecute calls it only on a null result. TASK_RESTART does not call
		// it, so the visibility set after the first load is kept.
		if(Tive.SUCCEEDED(jniRTSP.getInstance().GetEnablePTZPanTilt(mJniInitIndex, mTiveDevice.mBrand, mTiveDevice.mModelType, mTiveDevice.mModel, mTiveDevice.mMedia))) {
			mDeviceLiveUserInterface.setChildViewVisibility(11, View.VISIBLE);
		}
		
		if(Tive.SUCCEEDED(jniRTSP.getInstance().GetEnablePTZZoom(mJniInitIndex, mTiveDevice.mBrand, mTiveDevice.mModelType, mTiveDevice.mModel, mTiveDevice.mMedia))) {
			mDeviceLiveUserInterface.setChildViewVisibility(12, View.VISIBLE);
		}
		
		mDeviceLiveUserInterface.setChildViewVisibility(31, View.VISIBLE);
		
		if(Tive.SUCCEEDED(jniRTSP.getInstance().GetEnableAdvancedMenu(mJniInitIndex, mTiveDevice.mBrand, mTiveDevice.mModelType, mTiveDevice.mModel, mTiveDevice.mMedia))) {
			mDeviceLiveUserInterface.setChildViewVisibility(32, View.VISIBLE);
		}
		
		mDeviceLiveUserInterface.setChildViewVisibility(33, View.VISIBLE);
		mDeviceLiveUserInterface.setChildViewVisibility(34, View.VISIBLE);
		
		if(Tive.SUCCEEDED(jniRTSP.getInstance().GetEnableSmartFocus(mJniInitIndex, mTiveDevice.mBrand, mTiveDevice.mModelType, mTiveDevice.mModel, mTiveDevice.mMedia))) {
			mDeviceLiveUserInterface.setChildViewVisibility(35, View.VISIBLE);
		}
		
		mDeviceLiveUserInterface.setChildViewVisibility(61, View.VISIBLE);
		mDeviceLiveUserInterface.setChildViewVisibility(62, View.VISIBLE);
		mDeviceLiveUserInterface.setChildViewVisibility(63, View.VISIBLE);

		if(Tive.SUCCEEDED(jniRTSP.getInstance().GetEnableAudio(mJniInitIndex, mTiveDevice.mBrand, mTiveDevice.mModelType, mTiveDevice.mModel, mTiveDevice.mMedia))) {
			mDeviceLiveUserInterface.setChildViewVisibility(64, View.VISIBLE);
		}

		if(Tive.SUCCEEDED(jniRTSP.getInstance().GetEnableMic(mJniInitIndex, mTiveDevice.mBrand, mTiveDevice.mModelType, mTiveDevice.mModel, mTiveDevice.mMedia))) {
			mDeviceLiveUserInterface.setChildViewVisibility(65, View.VISIBLE);
		}

		if(Tive.SUCCEEDED(jniRTSP.getInstance().GetEnableLight(mJniInitIndex, mTiveDevice.mBrand, mTiveDevice.mModelType, mTiveDevice.mModel, mTiveDevice.mMedia))) {
			mDeviceLiveUserInterface.setChildViewVisibility(66, View.VISIBLE);
		}
	}
	
	private boolean isPortrait()	{
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}
	
	private void setFullScreen(boolean isFull)	{
		if(isFull) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}	else	{
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}
	
	/**
	 * Landscape is always full screen; portrait is full screen only while the control overlay is
	 * all gone, so tapping the video toggles both together.
	 */
	private void updateFullScreen()	{
		if(isPortrait())	{
			if(mDeviceLiveUserInterface.getAllGone())	{
				setFullScreen(true);
			}	else	{
				setFullScreen(false);
			}
		}	else	{
			setFullScreen(true);
		}
	}
	
	/**
	 * Stores the dialog in mTiveDialog so a later stable frame or button click can dismiss it. It
	 * is not cancelable, so the user must press its button, which starts release. An unknown id
	 * creates the dialog but never shows it and leaves mTiveDialog null.
	 */
	private void showTiveDialog(int dialogId)	{
		TiveDialog dlg = new TiveDialog(this, dialogId);
		dlg.setTitle(getResources().getString(R.string.dialog_title_normal));
		dlg.setCancelable(false);
		dlg.setDialogListener(this);
		mTiveDialog = dlg;
		
		switch(dialogId)	{
			case DIALOG_ERROR_NETWORK_RECV_DATA:
				dlg.setMessage(getResources().getString(R.string.dialog_message_invalid_network_recv_data));
				dlg.setButton(TiveDialog.BUTTON_TYPE_POSITIVE, getResources().getString(R.string.dialog_button_ok));
				dlg.show();
				break;
				
			case DIALOG_ERROR_CLIENT_INIT:
				dlg.setMessage(getResources().getString(R.string.dialog_message_invalid_index));
				dlg.setButton(TiveDialog.BUTTON_TYPE_POSITIVE, getResources().getString(R.string.dialog_button_ok));
				dlg.show();
				break;
				
			case DIALOG_ERROR_NETWORK_CONNECTION:
				dlg.setMessage(getResources().getString(R.string.dialog_message_invalid_network_connect));
				dlg.setButton(TiveDialog.BUTTON_TYPE_POSITIVE, getResources().getString(R.string.dialog_button_ok));
				dlg.show();
				break;
				
			default:
				mTiveDialog		= null;
				break;
		}
	}
	
	private void showToast(Context context, int stringId, int duration)	{
		String string	= getResources().getString(stringId);
		Toast.makeText(context, string, duration).show();
	}
	
	private void showToast(Context context, String string, int duration)	{
		Toast.makeText(context, string, duration).show();
	}
	
	/**
	 * Flips the overlay between shown and all gone.
	 */
	private void updateUserInterfaceAllGone()	{
		boolean res = mDeviceLiveUserInterface.getAllGone();
		mDeviceLiveUserInterface.setAllGone(!res);
	}
	
	private void updateButtonRowLayout()	{
		if(isPortrait()) {
			mDeviceLiveUserInterface.setOrientationLayout(true);
		}	else	{
			mDeviceLiveUserInterface.setOrientationLayout(false);
		}
	}

	/**
	 * Queries five capabilities and keeps, in fixed order, only labels whose query returns exactly
	 * 1, so circle menu id i maps to the i-th enabled label. For example, with only preset and
	 * tour enabled, ids 0 and 1 map to full-array labels 1 and 3.
	 */
	private void openAdvancedMenu(TiveDevice tiveDevice, int initIndex)	{
		
		boolean isAlarm		= false;
		boolean isPreset	= false;
		boolean isAutoScan	= false;
		boolean isTour		= false;
		boolean isPattern	= false;
		
		if(jniRTSP.getInstance().GetEnableManualTrigger(initIndex, tiveDevice.mBrand, tiveDevice.mModelType, tiveDevice.mModel, tiveDevice.mMedia) == 1)	{
			isAlarm		= true;
		}
		
		if(jniRTSP.getInstance().GetEnablePreset(initIndex, tiveDevice.mBrand, tiveDevice.mModelType, tiveDevice.mModel, tiveDevice.mMedia) == 1)	{
			isPreset	= true;
		}
		
		if(jniRTSP.getInstance().GetEnableAScan(initIndex, tiveDevice.mBrand, tiveDevice.mModelType, tiveDevice.mModel, tiveDevice.mMedia) == 1)	{
			isAutoScan	= true;
		}

		if(jniRTSP.getInstance().GetEnableTour(initIndex, tiveDevice.mBrand, tiveDevice.mModelType, tiveDevice.mModel, tiveDevice.mMedia) == 1)	{
			isTour		= true;
		}
		
		if(jniRTSP.getInstance().GetEnablePattern(initIndex, tiveDevice.mBrand, tiveDevice.mModelType, tiveDevice.mModel, tiveDevice.mMedia) == 1)	{
			isPattern	= true;
		}
		
		mAdvancedMenuStringArrayList = new ArrayList<String>();
		
		// 0: alarm, 1: preset, 2: auto scan, 3: tour, 4: pattern
		if(isAlarm)		{mAdvancedMenuStringArrayList.add(mAllAdvancedMenuStrings[0]);}
		if(isPreset)	{mAdvancedMenuStringArrayList.add(mAllAdvancedMenuStrings[1]);}
		if(isAutoScan)	{mAdvancedMenuStringArrayList.add(mAllAdvancedMenuStrings[2]);}
		if(isTour)	{mAdvancedMenuStringArrayList.add(mAllAdvancedMenuStrings[3]);}
		if(isPattern)	{mAdvancedMenuStringArrayList.add(mAllAdvancedMenuStrings[4]);}
		
		// The sized array lets toArray fill it in place; with no feature enabled it is empty and
		// the menu is built with no entries.
		String [] menuArray	= new String[mAdvancedMenuStringArrayList.size()];
		
		mTiveCircleMenu.releaseMenu();
		mTiveCircleMenu.createMenu(mAdvancedMenuStringArrayList.toArray(menuArray));
		mTiveCircleMenu.setVisibility(View.VISIBLE);
	}
	
	private void closeAdvancedMenu()	{
		mTiveCircleMenu.setVisibility(View.GONE);
	}
	
	/**
	 * Reads the device row and wraps it in a TiveDevice; both objects are logged. The result
	 * supplies the address, login, brand, model, media and channel for every client call.
	 */
	private TiveDevice makeTiveDevice(Context context, String deviceIndex)	{
		TiveDevice ret	= null;
		TiveData tiveData	= DatabaseHandler.getInstance().selectDeviceInfo(context, deviceIndex);
		tiveData.print();
		ret	= new TiveDevice(tiveData);
		ret.print();
		
		return ret;
	}
	
	
	/**
	 * Builds a ClientInfo tied to the given view through its inner-class constructor; both callers
	 * pass 0 for play type, client type and channel.
	 */
	private TouchGLSurfaceView.ClientInfo makeClientInfo(TouchGLSurfaceView touchGLSurfaceView, int playType, int clientType, int jniClientIndex, int jniClientChannel)	{
		TouchGLSurfaceView.ClientInfo ret	= touchGLSurfaceView.new ClientInfo();
		
		ret.setmPlayType(playType);
		ret.setmClientType(clientType);
		ret.setmJniClientIndex(jniClientIndex);
		ret.setmClientChannel(jniClientChannel);
		
		ret.print();
		
		return ret;
	}
	
	/**
	 * Short-circuits, so the device connect check runs only when TiveUtil reports a network and no
	 * connection attempt is made offline.
	 */
	private boolean checkNetworkAndConnect(Context context, TiveDevice tiveDevice) {
		return (TiveUtil.isNetworkAvailable(context) && jniCheckConnect(tiveDevice));
	}
	
	/**
	 * Both record wrappers build the file name from URL, port and channel, so switching off names
	 * the same file that switching on used for this device.
	 */
	private boolean setRecordOn(TiveDevice tiveDevice, int initIndex)	{
		String in_file_name = TiveUtil.getRecordFileName(tiveDevice.mUrl, tiveDevice.mPort, tiveDevice.mDeviceChannel);
		return jniSetRecord(tiveDevice, initIndex, true, in_file_name);
	}

	private boolean setRecordOff(TiveDevice tiveDevice, int initIndex)	{
		String in_file_name = TiveUtil.getRecordFileName(tiveDevice.mUrl, tiveDevice.mPort, tiveDevice.mDeviceChannel);
		return jniSetRecord(tiveDevice, initIndex, false, in_file_name);
	}
	
	/**
	 * Sends PTZ command 0 twice, as OnJoystickMoved sends each direction twice, and resets
	 * mDirection so the next move is sent even in the same direction as before.
	 */
	private void stopJoystick()	{
		jniSetControlPTZ(mTiveDevice, mJniInitIndex, 0, 0, 0);
		jniSetControlPTZ(mTiveDevice, mJniInitIndex, 0, 0, 0);
		
		mDirection = -1;
	}

	/**
	 * Sends PTZ command 9 and clears the moving flag and direction; after this OnSlideMoved
	 * ignores direction 0 until a non-zero move arrives.
	 */
	private void stopSlide()	{
		mIsSlideMoving	= false;
		jniSetControlPTZ(mTiveDevice, mJniInitIndex, 9, 0, 0);
		mDirection = -1;
	}
	
	/**
	 * Writes the bitmap as JPEG at quality 70 and returns true only if compress, flush and close
	 * all ran without IOException; on failure the stream is closed. The bitmap must be non-null,
	 * which getThumbnailBitmap provides for its callers.
	 */
	private boolean writeFileBitmap(String path, Bitmap bitmap)	{
		File file = new File(path);	
		boolean ret	= false;
		FileOutputStream fos = null;
		
		try {
			fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
			fos.flush();
			fos.close();
			ret	= true;
		} catch (IOException e) {
			ret	= false;
			e.printStackTrace();
			if(fos != null)	{
				try {
					fos.close();
				} catch (IOException closeException) {
					closeException.printStackTrace();
				}
			}
		}

		return ret;
	}
	
	/**
	 * Never returns null: when the view or its image is missing it falls back to a blank 100 x 100
	 * RGB_565 bitmap, so the release thumbnail and snapshot steps always get something to write.
	 */
	private Bitmap getThumbnailBitmap(TouchGLSurfaceView touchGLSurfaceView)	{
		Bitmap ret	= Bitmap.createBitmap(100, 100, Bitmap.Config.RGB_565);
		
		if(touchGLSurfaceView != null)	{
			Bitmap getBitmap	= touchGLSurfaceView.getImageBitmap();
			if(getBitmap != null)	{
				ret = getBitmap;
			}
		}
				
		return ret;
	}
	
	/**
	 * Returns false without saving when any argument is null; otherwise returns the thumbnail
	 * cache's own result.
	 */
	private boolean saveThumbnail(Context context, TiveDevice tiveDevice, Bitmap bitmap)	{
		return ((context != null) && (tiveDevice != null) && (bitmap!= null))
				? TiveThumbnailUtil.getInstance().SaveDeviceThumbCache(context, tiveDevice, bitmap) 
				: false;
	}
	
	@Deprecated
	private boolean saveSnapshot()	{
		
		Bitmap bitmap	= mTouchGLSurfaceView.getImageBitmap();
		boolean ret	= true;
		
		StringBuffer getStringFileName	= new StringBuffer();
		StringBuffer getStringGalleryTime	= new StringBuffer();
		
		TiveUtil.getSnapShotFileName(mCountSnapSave, getStringFileName, getStringGalleryTime);
		
		File file = new File(getStringFileName.toString());	
		
		try {
			FileOutputStream fos = null;
			fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
			fos.flush();
			fos.close();
		} catch (IOException e) {
			ret	= false;
			e.printStackTrace();
		}

		
		if(ret)	{
			mSnapshotBarView.addGalleryImage(bitmap, getStringGalleryTime.toString(), getStringFileName.toString());
			mCountSnapSave++;
			mIsNewGallery	= true;
		}	
		
		return	false;
	}
	
	/**
	 * Each starter builds a fresh AppLibTask with its id, this activity as listener and 0 as third
	 * argument; the tasks are not stored, so none of them can be cancelled later.
	 */
	private void startTask_TASK_LOADING()	{
		AppLibTask appLibTask	= new AppLibTask(TASK_LOADING, mContext, 0, this);
		appLibTask.execute();
	}

	private void startTask_TASK_RELEASE()	{
		AppLibTask appLibTask	= new AppLibTask(TASK_RELEASE, mContext, 0, this);
		appLibTask.execute();
	}
	
	private void startTask_TASK_PAUSE()	{
		AppLibTask appLibTask	= new AppLibTask(TASK_PAUSE, mContext, 0, this);
		appLibTask.execute();
	}
	
	private void startTask_TASK_RESTART()	{
		AppLibTask appLibTask	= new AppLibTask(TASK_RESTART, mContext, 0, this);
		appLibTask.execute();
	}
	
	private void startTask_TASK_GET_SNAPSHOT()	{
		AppLibTask appLibTask	= new AppLibTask(TASK_GET_SNAPSHOT, mContext, 0, this);
		appLibTask.execute();
	}
	
	private void startTask_TASK_SNAPSHOT_ONE()	{
		AppLibTask appLibTask	= new AppLibTask(TASK_SNAPSHOT_ONE, mContext, 0, this);
		appLibTask.execute();
	}
	
	private void startTask_TASK_SNAPSHOT_FOLDER()	{
		AppLibTask appLibTask	= new AppLibTask(TASK_SNAPSHOT_FOLDER, mContext, 0, this);
		appLibTask.execute();
	}
	
	private void startTask_TASK_WAIT_VIDEO()	{
		AppLibTask appLibTask	= new AppLibTask(TASK_WAIT_VIDEO, mContext, 0, this);
		appLibTask.execute();
	}
	
	private void TASK_LOADING_onPreExecute(int taskId)	{
		willLoadingButtonVisibility();
	}
	
	/**
	 * Returns null on success or a dialog id: DIALOG_ERROR_NETWORK_CONNECTION when there is no
	 * network or CheckConnect fails, DIALOG_ERROR_CLIENT_INIT when Init fails.
	 */
	private Integer TASK_LOADING_doInBackground(int taskId)	{
		Integer ret	= null;
		
		if(!checkNetworkAndConnect(mContext, mTiveDevice))	{
			ret	= DIALOG_ERROR_NETWORK_CONNECTION;
		}	else	{
			if(!jniInit(mTiveDevice, this.mJniInitIndex, null, false, false, false, true))	{
				ret = DIALOG_ERROR_CLIENT_INIT;
			}
		}
		
		return ret;
	}
	
	/**
	 * Layout and full screen are refreshed either way. On success the view is bound to the client
	 * slot before stream data is enabled, then the timer, name label, wait-video watchdog and
	 * button visibility follow.
	 */
	private void TASK_LOADING_onPostExecute(int taskId, Integer result)	{
		
		updateButtonRowLayout();
		updateFullScreen();
		
		if(result != null) {
			AppLibLog.error("", true);
			showTiveDialog(result);
		}	else	{
			
			TouchGLSurfaceView.ClientInfo clientInfo	= makeClientInfo(mTouchGLSurfaceView, 0, 0, mJniInitIndex, 0);
			mTouchGLSurfaceView.setClientInfo(clientInfo);
			setEnabledGetStreamDataTouchGLSurfaceView(mTouchGLSurfaceView, true);
			excuteFrameRateTimer();
			
			excuteTiveTimer();
			String string	= mTiveDevice.mName;
			mDeviceLiveUserInterface.setDataBaseName(string);
			
			// Starts the watchdog; if no stable frame count arrives within
			// MAX_SLEEP_WAIT_VIDEO_TASK, the receive-data error dialog appears.
			startTask_TASK_WAIT_VIDEO();
			
			didLoadButtonVisibility();
		}
	}

	/**
	 * Runs before the background destroy. mIsReleased is set first so onPause and the back key
	 * stop starting tasks, then timers, audio, mic and recording are stopped, the view is unpaused
	 * and the toggles are reset.
	 */
	private void TASK_RELEASE_onPreExecute(int taskId)	{
		mIsReleased	= true;
		cancelFrameRateTimer();
		cancelTiveTimer();
		cancelGetAudioStreamTask();
		cancelGetMicStreamTask();
		setRecordOff(mTiveDevice, mJniInitIndex);
		setEnabledPauseTouchGLSurfaceView(mTouchGLSurfaceView, false);
		
		mDeviceLiveUserInterface.setChildToggleButtonBlinkMode(61, false);
		mDeviceLiveUserInterface.setChildToggleButtonChecked(61, false);
		mDeviceLiveUserInterface.setChildToggleButtonChecked(62, false);
		mDeviceLiveUserInterface.setChildToggleButtonChecked(64, false);
		mDeviceLiveUserInterface.setChildToggleButtonChecked(65, false);
		mDeviceLiveUserInterface.setChildToggleButtonChecked(66, false);
	}
	
	/**
	 * The thumbnail is grabbed before stream data is disabled and the client destroyed.
	 * RESULT_CODE_UPDATE is set only when the cache save succeeded, so the starting activity gets
	 * it only when a thumbnail was stored.
	 */
	private Integer TASK_RELEASE_doInBackground(int taskId)	{
		Integer ret			= null;
		
		Bitmap bitmap	= getThumbnailBitmap(mTouchGLSurfaceView);
		
		if(saveThumbnail(mContext, mTiveDevice, bitmap)) 	{
			setResult(TiveConstant.RESULT_CODE_UPDATE);
		}
		
		setEnabledGetStreamDataTouchGLSurfaceView(mTouchGLSurfaceView, false);
		jniDestroy(mTiveDevice, mJniInitIndex);
		if(mIsNewGallery){
			TiveMediaScanner.getInstance().startMediaScaner(mContext);
			mIsNewGallery = false;
		}
		
		return ret;
	}
	
	/**
	 * finish() comes after the background step, so the result code set there is already in place.
	 */
	private void TASK_RELEASE_onPostExecute(int taskId, Integer result)	{
		finish();
	}
	
	/**
	 * Same teardown as the release pre-step except that mIsReleased stays false, so the activity
	 * can be restarted afterwards.
	 */
	private void TASK_PAUSE_onPreExecute(int taskId)	{
		cancelFrameRateTimer();
		cancelTiveTimer();
		cancelGetAudioStreamTask();
		cancelGetMicStreamTask();
		setRecordOff(mTiveDevice, mJniInitIndex);
		setEnabledPauseTouchGLSurfaceView(mTouchGLSurfaceView, false);
		
		mDeviceLiveUserInterface.setChildToggleButtonBlinkMode(61, false);
		mDeviceLiveUserInterface.setChildToggleButtonChecked(61, false);
		mDeviceLiveUserInterface.setChildToggleButtonChecked(62, false);
		mDeviceLiveUserInterface.setChildToggleButtonChecked(64, false);
		mDeviceLiveUserInterface.setChildToggleButtonChecked(65, false);
		mDeviceLiveUserInterface.setChildToggleButtonChecked(66, false);
	}
	
	/**
	 * Destroys the client on the same slot that TASK_RESTART will initialize again.
	 */
	private Integer TASK_PAUSE_doInBackground(int taskId)	{
		Integer ret	= null;
		
		setEnabledGetStreamDataTouchGLSurfaceView(mTouchGLSurfaceView, false);
		jniDestroy(mTiveDevice, mJniInitIndex);
		
		return ret;
	}
	
	private void TASK_PAUSE_onPostExecute(int taskId, Integer result)	{
		
	}
	
	private void TASK_RESTART_onPreExecute(int taskId)	{
		
	}
	
	/**
	 * Normally follows TASK_PAUSE, which destroyed the client on mJniInitIndex, and rebuilds it
	 * with the same checks and Init arguments as loading.
	 */
	private Integer TASK_RESTART_doInBackground(int taskId)	{
		Integer ret	= null;
		
		if(!checkNetworkAndConnect(mContext, mTiveDevice))	{
			ret	= DIALOG_ERROR_NETWORK_CONNECTION;
		}	else	{
			if(!jniInit(mTiveDevice, this.mJniInitIndex, null, false, false, false, true))	{
				ret = DIALOG_ERROR_CLIENT_INIT;
			}
		}
		
		return ret;
	}
	
	/**
	 * Same success path as loading, except that button visibility is left as it was.
	 */
	private void TASK_RESTART_onPostExecute(int taskId, Integer result)	{
		
		updateButtonRowLayout();
		updateFullScreen();
		
		if(result != null) {
			AppLibLog.error("", true);
 			showTiveDialog(result);
		}	else	{
			
			TouchGLSurfaceView.ClientInfo clientInfo	= makeClientInfo(mTouchGLSurfaceView, 0, 0, mJniInitIndex, 0);
			mTouchGLSurfaceView.setClientInfo(clientInfo);
			setEnabledGetStreamDataTouchGLSurfaceView(mTouchGLSurfaceView, true);
			excuteFrameRateTimer();
			excuteTiveTimer();
			String string	= mTiveDevice.mName;
			mDeviceLiveUserInterface.setDataBaseName(string);
			
			startTask_TASK_WAIT_VIDEO();
		}	
	}
	
	private void TASK_GET_SNAPSHOT_onPreExecute(int taskId)	{
		
	}
	
	/**
	 * Grabs the current frame in the background into mTaskGetSnapshotBitmap, where the post step
	 * picks it up.
	 */
	private Integer TASK_GET_SNAPSHOT_doInBackground(int taskId)	{
		Integer ret	= null;

		mTaskGetSnapshotBitmap	= null;
		mTaskGetSnapshotBitmap	= getThumbnailBitmap(mTouchGLSurfaceView);
		
		if(mTaskGetSnapshotBitmap == null)	{
			ret = ON_IN_BACKGROUND_RETURN_ERROR;
		}
		
		return ret;
	}
	
	/**
	 * The file name and gallery time label come back through the two StringBuffers; only a
	 * successful write adds the image to the snapshot bar, advances the counter and marks the
	 * gallery for scanning.
	 */
	private void TASK_GET_SNAPSHOT_onPostExecute(int taskId, Integer result)	{
		
		if(result != null) {
			AppLibLog.error("", true);
		}	else	{
			StringBuffer getStringFileName	= new StringBuffer();
			StringBuffer getStringGalleryTime	= new StringBuffer();
			
			TiveUtil.getSnapShotFileName(mCountSnapSave, getStringFileName, getStringGalleryTime);
		
			if(writeFileBitmap(getStringFileName.toString(), mTaskGetSnapshotBitmap))	{
				mSnapshotBarView.addGalleryImage(mTaskGetSnapshotBitmap, getStringGalleryTime.toString(), getStringFileName.toString());
				mCountSnapSave++;
				mIsNewGallery	= true;
			}
		}
	}

	private void TASK_SNAPSHOT_ONE_onPreExecute(int taskId)	{
		
	}
	
	/**
	 * Starts a media scan only if a snapshot was saved since the last scan; the post step then
	 * opens the snapshot viewer.
	 */
	private Integer TASK_SNAPSHOT_ONE_doInBackground(int taskId)	{
		Integer ret	= null;
		
		if(mIsNewGallery){
			TiveMediaScanner.getInstance().startMediaScaner(mContext);
			mIsNewGallery = false;
		}
		
		return ret;
	}
	
	private void TASK_SNAPSHOT_ONE_onPostExecute(int taskId, Integer result)	{
		goTiveSnapshotViewerActivity();
	}
	
	private void TASK_SNAPSHOT_FOLDER_onPreExecute(int taskId)	{

	}
	
	/**
	 * Same scan rule as TASK_SNAPSHOT_ONE, followed by opening the gallery in the post step.
	 */
	private Integer TASK_SNAPSHOT_FOLDER_doInBackground(int taskId)	{
		Integer ret	= null;
		
		if(mIsNewGallery){
			TiveMediaScanner.getInstance().startMediaScaner(mContext);
			mIsNewGallery = false;
		}
		
		return ret;
	}
	
	private void TASK_SNAPSHOT_FOLDER_onPostExecute(int taskId, Integer result)	{
		goGallery();
	}
	
	/**
	 * Resets the view's stable frame count before arming the flag, so only frames after this point
	 * can end the wait.
	 */
	private void TASK_WAIT_VIDEO_onPreExecute(int taskId)	{
		mTouchGLSurfaceView.initStableFrameCount();
		mIsKeepWaitVideoTask	= true;
	}
	
	/**
	 * Polls the shared flag every SLEEP_WAIT_VIDEO_TASK ms. Returns null once
	 * onTGLSViewStableFrameCount cleared it, or DIALOG_ERROR_NETWORK_RECV_DATA after 5000 ms; an
	 * interrupted sleep adds no time, so interruptions stretch the wait.
	 */
	private Integer TASK_WAIT_VIDEO_doInBackground(int taskId)	{
		Integer ret					= null;
		
		float totalSleepTime	= 0;
		
		while(true)	{
			try {
				Thread.sleep(SLEEP_WAIT_VIDEO_TASK);
				totalSleepTime += SLEEP_WAIT_VIDEO_TASK;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			if(!mIsKeepWaitVideoTask)	{
				break;
			}	else	if(totalSleepTime >= MAX_SLEEP_WAIT_VIDEO_TASK)	{
				ret	= DIALOG_ERROR_NETWORK_RECV_DATA;
				break;
			}			
		}
		
		return ret;
	}
	
	/**
	 * A stable frame that arrives after the timeout still dismisses this dialog through
	 * onTGLSViewStableFrameCount.
	 */
	private void TASK_WAIT_VIDEO_onPostExecute(int taskId, Integer result)	{
		
		if(result != null) {
			AppLibLog.error("TimeOver", true);
			showTiveDialog(result);
		}	else	{
			AppLibLog.debug("Ok", true);
		}
	}
	
	//Override AppLibTask callback functions.
	@Override
	public void onPreExecute(int taskId)	{
		
		// AppLibTask calls this before the background step; ids without a case do nothing.
		switch(taskId)	{
		
			case TASK_LOADING:
				TASK_LOADING_onPreExecute(taskId);
				break;
				
			case TASK_RELEASE:
				TASK_RELEASE_onPreExecute(taskId);
				break;
				
			case TASK_PAUSE:
				TASK_PAUSE_onPreExecute(taskId);
				break;
				
			case TASK_RESTART:
				TASK_RESTART_onPreExecute(taskId);
				break;
				
			case TASK_GET_SNAPSHOT:
				TASK_GET_SNAPSHOT_onPreExecute(taskId);
				break;
				
			case TASK_WAIT_VIDEO:
				TASK_WAIT_VIDEO_onPreExecute(taskId);
				break;
				
			case TASK_SNAPSHOT_ONE:
				TASK_SNAPSHOT_ONE_onPreExecute(taskId);
				break;
				
			case TASK_SNAPSHOT_FOLDER:
				TASK_SNAPSHOT_FOLDER_onPreExecute(taskId);
				break;
					
			default:
				break;
		}
	}
	
	@Override
	public Integer doInBackground(int taskId)	{
		// The returned Integer is null on success or an error id for the matching post step;
		// unknown ids return null.
		Integer ret = null;
		
		switch(taskId)	{
			case TASK_LOADING:
				ret = TASK_LOADING_doInBackground(taskId);
				break;
				
			case TASK_RELEASE:
				ret = TASK_RELEASE_doInBackground(taskId);
				break;
				
			case TASK_PAUSE:
				ret = TASK_PAUSE_doInBackground(taskId);
				break;
				
			case TASK_RESTART:
				ret = TASK_RESTART_doInBackground(taskId);
				break;
				
			case TASK_GET_SNAPSHOT:
				ret = TASK_GET_SNAPSHOT_doInBackground(taskId);
				break;
				
			case TASK_WAIT_VIDEO:
				ret = TASK_WAIT_VIDEO_doInBackground(taskId);
				break;
				
			case TASK_SNAPSHOT_ONE:
				ret = TASK_SNAPSHOT_ONE_doInBackground(taskId);
				break;
				
			case TASK_SNAPSHOT_FOLDER:
				ret = TASK_SNAPSHOT_FOLDER_doInBackground(taskId);
				break;
			
			default:
				break;
		}
		
		return ret;
	}

	@Override
	public void onPostExecute(int taskId, Integer result)	{
		
		switch(taskId)	{
		
			case TASK_LOADING:
				TASK_LOADING_onPostExecute(taskId, result);
				break;
				
			case TASK_RELEASE:
				TASK_RELEASE_onPostExecute(taskId, result);
				break;
				
			case TASK_PAUSE:
				TASK_PAUSE_onPostExecute(taskId, result);
				break;
				
			case TASK_RESTART:
				TASK_RESTART_onPostExecute(taskId, result);
				break;
				
			case TASK_GET_SNAPSHOT:
				TASK_GET_SNAPSHOT_onPostExecute(taskId, result);
				break;
				
			case TASK_WAIT_VIDEO:
				TASK_WAIT_VIDEO_onPostExecute(taskId, result);
				break;
				
			case TASK_SNAPSHOT_ONE:
				TASK_SNAPSHOT_ONE_onPostExecute(taskId,result);
				break;
				
			case TASK_SNAPSHOT_FOLDER:
				TASK_SNAPSHOT_FOLDER_onPostExecute(taskId,result);
				break;
			
			default:
				break;
		}
	}

	/**
	 * Re-lays out the buttons and full-screen state on rotation without touching the stream;
	 * Android calls this only when the activity handles configuration changes itself.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			AppLibLog.debug("SCREEN_ORIENTATION_PORTRAIT", true);
		} else {
			AppLibLog.debug("SCREEN_ORIENTATION_ETC", true);
		}
		
		updateButtonRowLayout();
		updateFullScreen();
	}

	/**
	 * Back first closes an open circle menu and consumes the key; otherwise it starts release once
	 * and returns false. Back is never passed to super, so closing goes through TASK_RELEASE,
	 * whose post step calls finish().
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		boolean ret = false;
		
		if(keyCode == KeyEvent.KEYCODE_BACK)	{
			if((mTiveCircleMenu != null) && (mTiveCircleMenu.isShown()))	{
				closeAdvancedMenu();
				ret = true;
			}	else	if(!mIsReleased)	{
				startTask_TASK_RELEASE();
			}
		}	else	{
			ret = super.onKeyDown(keyCode, event);
		}
		
		return ret;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		int id = item.getItemId();

		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	public boolean onNaviButtonClick(int buttonType) {

		boolean ret	= false;
		
		switch(buttonType)	{
			default:
				break;
		}

		
		return ret;
	}

	@Deprecated
	private void testSetTiveDevice()	{
		testTiveDevice				= new TiveDevice(null);

		testTiveDevice.mUrl				= "10.0.0.249";
		testTiveDevice.mPort			= "80";
		testTiveDevice.mId				= "admin";
		testTiveDevice.mPw				= "admin";
		
		testTiveDevice.mBrand			= 1;
		testTiveDevice.mModelType		= 1;
		testTiveDevice.mModel			= 0;
		testTiveDevice.mMedia			= 2;
		testTiveDevice.mDeviceChannel	= 0;
		testTiveDevice.mDDVRLS			= 0;
	}

	@Override
	public void onClickDebugButton(int id) {
		
		switch(id)	{
			default:
				break;
		}
	}

	/**
	 * Sends PTZ only when the offsets changed and the computed direction is non-negative and
	 * differs from the last one sent; each command goes out twice at speed 1. Moving from (10,0)
	 * to (12,0) with both mapping to the same direction sends nothing.
	 */
	@Override
	public void OnJoystickMoved(TiveJoystick tiveJoystick, int movedX, int movedY) {
		
		AppLibLog.debug("", true);
		
		// -1: no active pointer
		if(tiveJoystick.getPointerId() == -1)	{
			return;
		}
		
		int direction	= -1;
		
		if((mMovedX != movedX) || (mMovedY != movedY))	{
			mMovedX = movedX;
			mMovedY = movedY;
			
			direction = tiveJoystick.getDirection(mMovedX, mMovedY);
			
			if(mDirection != direction)	{
				if(direction >= 0)	{
					mDirection = direction;
					jniSetControlPTZ(mTiveDevice, mJniInitIndex, mDirection, 1, 0);
					jniSetControlPTZ(mTiveDevice, mJniInitIndex, mDirection, 1, 0);
				}
			}
		}
	}

	/**
	 * Release and return-to-center both send the stop command, so either event ends the movement
	 * and resets the direction.
	 */
	@Override
	public void OnJoystickReleased() {
		AppLibLog.debug("", true);
		
		stopJoystick();
	}

	@Override
	public void OnJoystickReturnedToCenter() {
		AppLibLog.debug("", true);
		
		stopJoystick();
	}

	/**
	 * Direction 0 stops an active zoom and is ignored when idle. Any other value marks the slide
	 * as moving and sends command 10 or 11 by sign; repeated moves of the same sign resend it.
	 */
	@Override
	public void OnSlideMoved(int direction) {
		AppLibLog.debug("", true);
		
		if(mIsSlideMoving)	{
			if(direction == 0)	{
				stopSlide();
				return;
			}
		}	else	{
			if(direction == 0)	{
				return;
			}
		}
		
		mIsSlideMoving	= true;
		
		// 10: zoom out, 11: zoom in
		if(direction < 0)	{
			jniSetControlPTZ(mTiveDevice, mJniInitIndex, 10, 0, 0);
		}	else	if(direction > 0)	{
			jniSetControlPTZ(mTiveDevice, mJniInitIndex, 11, 0, 0);
		}
	}

	/**
	 * Release and return-to-center both stop the zoom through stopSlide.
	 */
	@Override
	public void OnSlideReleased() {
		AppLibLog.debug("", true);
		
		stopSlide();
	}

	@Override
	public void OnSlideReturnedToCenter() {
		AppLibLog.debug("", true);
		
		stopSlide();
	}

	@Override
	public void onClick(View v) {
		AppLibLog.debug("", true);
		
		// Switches on the view id set by the control overlay, the same ids used by the visibility
		// methods.
		int viewId	= v.getId();
		
		AppLibLog.debug("v.id=" + viewId, true);
		switch(viewId)	{
			// View 31 ends the session through TASK_RELEASE; it is also the one control left
			// visible while loading.
			case 31:
				startTask_TASK_RELEASE();
				break;
				
			// Hides the overlay and updates full screen before opening the advanced menu, so the
			// circle menu has the whole screen.
			case 32:
				mDeviceLiveUserInterface.setAllGone(true);
				updateFullScreen();
				openAdvancedMenu(mTiveDevice, mJniInitIndex);
				break;
				
			// The frame grab runs in a task so it happens off the UI thread.
			case 33:
				startTask_TASK_GET_SNAPSHOT();
				break;
				
			// Cycles the view's scale type, the same action as a double tap.
			case 34:
				mTouchGLSurfaceView.setNextScaleType();
				break;
				
			// Smart focus is only ever sent as on from this button.
			case 35:
				jniSetControlSmartFocus(mTiveDevice, mJniInitIndex, true);			
				break;
			
			// The toggle's new checked state picks the action. A failed start unchecks the toggle
			// again so it matches the client; a successful start also checks toggle 63 and shows
			// view 71. On stop, blinking ends whether or not the call succeeded.
			case 61:
				ToggleButton recordToggle	= (ToggleButton)v;
				
				if(recordToggle.isChecked()) {
					if(setRecordOn(mTiveDevice, mJniInitIndex))	{
						mDeviceLiveUserInterface.setChildToggleButtonBlinkMode(61, true);
						mDeviceLiveUserInterface.setChildToggleButtonChecked(63, true);
						mDeviceLiveUserInterface.setChildViewVisibility(71, View.VISIBLE);
						Toast.makeText(mContext, R.string.toast_message_record_on_pass, Toast.LENGTH_SHORT).show();
					}	else	{
						mDeviceLiveUserInterface.setChildToggleButtonBlinkMode(61, false);
						mDeviceLiveUserInterface.setChildToggleButtonChecked(61, false);
						Toast.makeText(mContext, R.string.toast_message_record_on_error, Toast.LENGTH_SHORT).show();
					}
				}	else	{
					if(setRecordOff(mTiveDevice, mJniInitIndex))	{
						mDeviceLiveUserInterface.setChildToggleButtonBlinkMode(61, false);
						Toast.makeText(mContext, R.string.toast_message_record_off_pass, Toast.LENGTH_SHORT).show();
					}	else	{
						mDeviceLiveUserInterface.setChildToggleButtonBlinkMode(61, false);
						Toast.makeText(mContext, R.string.toast_message_record_off_error, Toast.LENGTH_SHORT).show();
					}
				}
				break;
				
			case 62:
				ToggleButton pauseToggle	= (ToggleButton)v;

				if(pauseToggle.isChecked()) {
					setEnabledPauseTouchGLSurfaceView(mTouchGLSurfaceView, true);
				}	else	{
					setEnabledPauseTouchGLSurfaceView(mTouchGLSurfaceView, false);
				}
				break;
				
			// Toggle 63 only shows or hides view 71 and sends nothing to the client.
			case 63:
				ToggleButton recordMarkToggle	= (ToggleButton)v;
				if(recordMarkToggle.isChecked()) {
					mDeviceLiveUserInterface.setChildViewVisibility(71, View.VISIBLE);
				}	else	{
					mDeviceLiveUserInterface.setChildViewVisibility(71, View.INVISIBLE);
				}
				break;
			
			// Audio is switched on at the client before the playback loop starts, and switched off
			// at the client when the loop is cancelled.
			case 64:
				ToggleButton audioToggle	= (ToggleButton)v;
				if(audioToggle.isChecked()) {
					jniSetLiveAudio(mTiveDevice, mJniInitIndex, true);
					excuteGetAudioStreamTask();
				}	else	{
					jniSetLiveAudio(mTiveDevice, mJniInitIndex, false);
					cancelGetAudioStreamTask();
				}
				break;
				
			// The mic needs no client switch; the toggle only starts or cancels GetMicStreamTask.
			case 65:
				ToggleButton micToggle	= (ToggleButton)v;
				if(micToggle.isChecked()) {
					excuteGetMicStreamTask();
				}	else	{
					cancelGetMicStreamTask();
				}
				break;
			
			case 66:
				ToggleButton lightToggle	= (ToggleButton)v;
				if(lightToggle.isChecked()) {
					jniSetControlLight(mTiveDevice, mJniInitIndex, true);		
				}	else	{
					jniSetControlLight(mTiveDevice, mJniInitIndex, false);				
				}
				break;

			default:
				break;
		}
	}

	/**
	 * menuId indexes the filtered list; its label is looked up again in the full array to recover
	 * the fixed index 0 to 4, which picks the dialog and becomes the spinner or wheel dialog id. A
	 * label that is not found keeps index 0, the alarm case.
	 */
	@Override
	public void onCircleMenuSelected(int menuId) {
		AppLibLog.debug("menuId=" + menuId, true);
		
		int advancedMenuStringIndex	= 0; //zero is default
		String menuString	= mAdvancedMenuStringArrayList.get(menuId);
		
		for(int i=0; i<mAllAdvancedMenuStrings.length; i++)	{
			if(menuString.equals(mAllAdvancedMenuStrings[i]))	{
				advancedMenuStringIndex	= i;
				break;
			}
		}
		
		switch(advancedMenuStringIndex)	{
		
			case 0:	
				TiveSpinner tiveSpinner	= new TiveSpinner(mContext, this, advancedMenuStringIndex, getResources().getStringArray(R.array.advanced_trigger_alarm), 0, R.string.dialog_spinner_title_alarm);
				tiveSpinner.show();
		
				break;
				
			case 1:
				WheelDialog presetWheelDialog	= new WheelDialog(this);
				String presetPosiString	= getResources().getString(TiveBranding.getInstance().GetLiveAdvacedPresetID());
				String presetNegaString	= getResources().getString(R.string.dialog_button_negative_cancel);
				
				presetWheelDialog.setTitle(getResources().getString(R.string.dialog_spinner_title_preset));
				presetWheelDialog.setButton(WheelDialog.BUTTON_TYPE_POSITIVE, presetPosiString);
				presetWheelDialog.setButton(WheelDialog.BUTTON_TYPE_NEGATIVE, presetNegaString);
				// Each wheel gets the menu index as its id, a "%03d" format and the arguments 1
				// and 256; onTiveSelectedWheel later adds 1 to the chosen value.
				presetWheelDialog.setWheelType(advancedMenuStringIndex, null, "%03d", 1, 256);
				presetWheelDialog.setOnTiveWheelDialogListener(this);
				presetWheelDialog.show();
				
				break;
				
			case 2:
				WheelDialog autoScanWheelDialog	= new WheelDialog(this);
				String asPosiString	= getResources().getString(R.string.dialog_button_positive_go);
				String asNegaString	= getResources().getString(R.string.dialog_button_negative_cancel);
				
				autoScanWheelDialog.setTitle(getResources().getString(R.string.dialog_spinner_title_auto_scan));
				autoScanWheelDialog.setButton(WheelDialog.BUTTON_TYPE_POSITIVE, asPosiString);
				autoScanWheelDialog.setButton(WheelDialog.BUTTON_TYPE_NEGATIVE, asNegaString);
				autoScanWheelDialog.setWheelType(advancedMenuStringIndex, null,"%03d", 1, 256);
				autoScanWheelDialog.setOnTiveWheelDialogListener(this);
				autoScanWheelDialog.show();
		
				break;
				
			case 3:
				WheelDialog tourWheelDialog	= new WheelDialog(this);
				String tourPosiString	= getResources().getString(R.string.dialog_button_positive_go);
				String tourNegaString	= getResources().getString(R.string.dialog_button_negative_cancel);
				
				tourWheelDialog.setTitle(getResources().getString(R.string.dialog_spinner_title_tour));
				tourWheelDialog.setButton(WheelDialog.BUTTON_TYPE_POSITIVE, tourPosiString);
				tourWheelDialog.setButton(WheelDialog.BUTTON_TYPE_NEGATIVE, tourNegaString);
				tourWheelDialog.setWheelType(advancedMenuStringIndex, null,"%03d", 1, 256);
				tourWheelDialog.setOnTiveWheelDialogListener(this);
				tourWheelDialog.show();

				break;
				
			case 4:
				WheelDialog patternWheelDialog	= new WheelDialog(this);
				String patternPosiString	= getResources().getString(R.string.dialog_button_positive_go);
				String patternNegaString	= getResources().getString(R.string.dialog_button_negative_cancel);
				
				patternWheelDialog.setTitle(getResources().getString(R.string.dialog_spinner_title_pattern));
				patternWheelDialog.setButton(WheelDialog.BUTTON_TYPE_POSITIVE, patternPosiString);
				patternWheelDialog.setButton(WheelDialog.BUTTON_TYPE_NEGATIVE, patternNegaString);
				patternWheelDialog.setWheelType(advancedMenuStringIndex, null,"%03d", 1, 256);
				patternWheelDialog.setOnTiveWheelDialogListener(this);
				patternWheelDialog.show();
		
				break;
					
			default:
				break;
		}
	}

	/**
	 * Only spinner id 0, the alarm dialog, acts. The request id is position + 1, so the first
	 * entry triggers 1. The method returns false in every case.
	 */
	@Override
	public boolean onTiveSpinnerSelectedItem(int spinnerId, int position) {
		
		if(spinnerId == 0)	{
			int request_id	= position + 1;

			String toastString	= getResources().getString(R.string.toast_advanced_menu_trigger_event) + ": " + request_id;
			Toast.makeText(mContext, toastString, Toast.LENGTH_SHORT).show();
			closeAdvancedMenu();

			jniRTSP.getInstance().SetControlManualTrigger(mJniInitIndex, mTiveDevice.mBrand, mTiveDevice.mModelType, mTiveDevice.mModel, mTiveDevice.mMedia, request_id);
		}
		
		return false;
	}

	/**
	 * dialogId is the fixed menu index; the chosen value plus 1 is the request id sent with PTZ
	 * commands 18 to 21. For example, value 4 in the tour wheel sends command 20 with request id
	 * 5.
	 */
	@Override
	public void onTiveSelectedWheel(int dialogId, int value) {
		int request_id	= value + 1;
		String toastString;
		
		switch(dialogId)	{
		
			case 1:
				toastString	= getResources().getString(R.string.toast_advanced_menu_set_preset) + ": " + request_id;
				Toast.makeText(mContext, toastString, Toast.LENGTH_SHORT).show();
				closeAdvancedMenu();

				jniSetControlPTZ(mTiveDevice, mJniInitIndex, 18, 0, request_id);

				break;
				
			case 2:
				toastString	= getResources().getString(R.string.toast_advanced_menu_set_auto_scan) + ": " + request_id;
				Toast.makeText(mContext, toastString, Toast.LENGTH_SHORT).show();
				closeAdvancedMenu();

				jniSetControlPTZ(mTiveDevice, mJniInitIndex, 19, 0, request_id);

				break;
				
			case 3:	
				toastString	= getResources().getString(R.string.toast_advanced_menu_set_tour) + ": " + request_id;
				Toast.makeText(mContext, toastString, Toast.LENGTH_SHORT).show();
				closeAdvancedMenu();

				jniSetControlPTZ(mTiveDevice, mJniInitIndex, 20, 0, request_id);

				break;
				
			case 4:	
				toastString	= getResources().getString(R.string.toast_advanced_menu_set_Pattern) + ": " + request_id;
				Toast.makeText(mContext, toastString, Toast.LENGTH_SHORT).show();
				closeAdvancedMenu();
				
				jniSetControlPTZ(mTiveDevice, mJniInitIndex, 21, 0, request_id);

				break;
					
			default:
				break;
		}
	}
	

	/**
	 * Ignored while the circle menu is visible; otherwise toggles the overlay and refreshes full
	 * screen to match.
	 */
	@Override
	public void onTGLSViewSingleTapConfirmed(TouchGLSurfaceView touchGLSurfaceView) {
		AppLibLog.debug("", true);
		
		if(mTiveCircleMenu.isShown())	{
			
		}	else	{
			updateUserInterfaceAllGone();
			updateFullScreen();
		}
	}

	/**
	 * Also ignored while the circle menu is visible, so taps on the menu do not change the scale.
	 */
	@Override
	public void onTGLSViewDoubleTap(TouchGLSurfaceView touchGLSurfaceView) {
		AppLibLog.debug("", true);
		
		if(mTiveCircleMenu.isShown())	{
			
		}	else	{
			mTouchGLSurfaceView.setNextScaleType();
		}
	}

	/**
	 * Ends the wait-video loop without error and dismisses any open dialog, including a
	 * receive-data error shown after a timeout; dismissing here bypasses onDialogButtonClick, so
	 * no release task is started.
	 */
	@Override
	public void onTGLSViewStableFrameCount(TouchGLSurfaceView touchGLSurfaceView, int stableStreamCount) {
		AppLibLog.debug("", true);
		
		mIsKeepWaitVideoTask	= false;
		
		if(mTiveDialog != null)	{
			mTiveDialog.dismiss();
			mTiveDialog	= null;
		}
	}

	/**
	 * Each tick refreshes the device name, bitrates, resolution and the frames counted since the
	 * previous tick, then resets that count, so the fps figure covers one tick interval.
	 */
	@Override
	public void OnTiveTimer(int timerID) {

		String resString	= jniGetDeviceName(mTiveDevice, mJniInitIndex);
		mDeviceLiveUserInterface.setDeviceName(resString);
		
		int value	= jniGetVideoBps(mTiveDevice, mJniInitIndex);
		mDeviceLiveUserInterface.setVideoBps(value);
		
		value	= jniGetAudioBps(mTiveDevice, mJniInitIndex);
		mDeviceLiveUserInterface.setAudioBps(value);
		
		value	= jniGetVideoWidth(mTiveDevice, mJniInitIndex);
		int height	= jniGetVideoHeight(mTiveDevice, mJniInitIndex);
		mDeviceLiveUserInterface.setResolution(value, height);
		
		value	= mTouchGLSurfaceView.getFrameCount();
		mDeviceLiveUserInterface.setFps(value);
		mTouchGLSurfaceView.initFrameCount();
		
		// While recording, each tick flips the blink state and reads the record status. Statuses
		// 0, 2 and 4 switch recording off and uncheck the toggle, 2 and 4 with a toast. Status 1
		// updates the size. Status 3 stops and restarts recording on the same file name and checks
		// the toggles again.
		if(mDeviceLiveUserInterface.getChildToggleButtonChecked(61))	{
			mDeviceLiveUserInterface.toggleChildToggleButtonBlinkStatus(61);
			
			switch(jniGetRecordStatus(mTiveDevice, mJniInitIndex))	{
				case 0:
					AppLibLog.debug("JNI_RECORD_STOP", true);

					setRecordOff(mTiveDevice, mJniInitIndex);
					mDeviceLiveUserInterface.setChildToggleButtonBlinkMode(61, false);
					mDeviceLiveUserInterface.setChildToggleButtonChecked(61, false);
					
					break;
					
				case 1:
					AppLibLog.debug("JNI_RECORD_RUN", true);
					
					int size	= jniGetRecordSize(mTiveDevice, mJniInitIndex);
					mDeviceLiveUserInterface.setRecordSize(size);
					
					break;
					
				case 2:
					AppLibLog.debug("JNI_RECORD_CAN_STOP", true);

					setRecordOff(mTiveDevice, mJniInitIndex);
					mDeviceLiveUserInterface.setChildToggleButtonBlinkMode(61, false);
					mDeviceLiveUserInterface.setChildToggleButtonChecked(61, false);
					Toast.makeText(mContext, R.string.toast_message_record_stop, Toast.LENGTH_SHORT).show();
					break;
					
				case 3:
					AppLibLog.debug("JNI_RECORD_REDO", true);
					
					setRecordOff(mTiveDevice, mJniInitIndex);
					setRecordOn(mTiveDevice, mJniInitIndex);

					mDeviceLiveUserInterface.setChildToggleButtonBlinkMode(61, true);
					mDeviceLiveUserInterface.setChildToggleButtonChecked(61, true);
					mDeviceLiveUserInterface.setChildToggleButtonChecked(63, true);
					mDeviceLiveUserInterface.setChildViewVisibility(71, View.VISIBLE);
					
					Toast.makeText(mContext, R.string.toast_message_record_redo, Toast.LENGTH_SHORT).show();
					break;
					
				case 4:
					AppLibLog.debug("JNI_RECORD_STORAGE_FULL", true);
					
					setRecordOff(mTiveDevice, mJniInitIndex);
					mDeviceLiveUserInterface.setChildToggleButtonBlinkMode(61, false);
					mDeviceLiveUserInterface.setChildToggleButtonChecked(61, false);
					
					Toast.makeText(mContext, R.string.toast_message_record_storage_full, Toast.LENGTH_SHORT).show();
					break;
					
				default:
					break;
			}
		}
			
	}

	/**
	 * The folder button scans media and then opens the gallery through TASK_SNAPSHOT_FOLDER; the
	 * close button hides the bar.
	 */
	@Override
	public void onTiveSnapshotBarButtonOnClick(int viewId) {
		switch(viewId)	{
			case R.id.tive_snapshot_bar_image_folder:
				startTask_TASK_SNAPSHOT_FOLDER();			
				break;
				
			case R.id.tive_snapshot_bar_image_close:
				mSnapshotBarView.goneSnapshotBar(true);
				break;
				
			default:
				break;
		}
	}

	/**
	 * Stores the tapped image's path for goTiveSnapshotViewerActivity, then starts
	 * TASK_SNAPSHOT_ONE, which scans media before opening it.
	 */
	@Override
	public void onTiveSnapshotBarSnapImageOnClick(Bitmap image, String fileNameNPath) {
		mOnClickSnapshotBitamp	= image;
		mOnClickSnapshotFileNameNPath	= fileNameNPath;
		startTask_TASK_SNAPSHOT_ONE();	
	}

	/**
	 * Each of the three error dialogs ends the activity through TASK_RELEASE, whatever button was
	 * pressed; the dialog is dismissed afterwards and the method returns false.
	 */
	@Override
	public boolean onDialogButtonClick(int dialogId, int buttonType) {

		
		switch(dialogId)	{
	
			case DIALOG_ERROR_NETWORK_RECV_DATA:
				startTask_TASK_RELEASE();
				break;
			
			case DIALOG_ERROR_CLIENT_INIT:
				startTask_TASK_RELEASE();
				break;
			
			case DIALOG_ERROR_NETWORK_CONNECTION:
				startTask_TASK_RELEASE();
				break;
				
			default:
				break;
		}
		
		if(mTiveDialog != null)	{
			mTiveDialog.dismiss();
			mTiveDialog	= null;
		}
		
		return false;
	}

	/**
	 * Plays incoming audio: it creates a helper set to the client's audio type, writes each
	 * non-empty buffer from jniAudioGetStream, sleeps between reads and, once cancelled, destroys
	 * the helper on its own thread.
	 */
	private class GetAudioStreamTask extends AsyncTask<String, Integer, Integer>{
		
		private AudioTrackHelper mAudioTrackHelper	= null;
		
		public GetAudioStreamTask(){
			super();
			AppLibLog.debug("Constructor", false);
			initMemberObject();
		}
		
		private void initMemberObject()	{
			
		}
		
		@Override
		protected Integer doInBackground(String... params) {
	        
			initAudioTrackHelper();
			
			while(!isCancelled()){
				boolean isOk	= true;
				byte [] bytes	= jniAudioGetStream(mTiveDevice, mJniInitIndex);
				
				// Null and empty buffers are logged and skipped, and the loop keeps polling.
				if(bytes == null)	{
					AppLibLog.error("null", true);
					isOk	= false;
				}	else	if(bytes.length < 1)	{
					AppLibLog.error("Audio length", true);
					isOk	= false;
				}
				
				if(isOk)	{
					mAudioTrackHelper.write(bytes, bytes.length);			
				}

	        	// The short sleep yields between polls; an interrupt from cancel(true) lands here,
	        	// and the loop then sees isCancelled and exits.
	        	try {
	                Thread.sleep(SLEEP_GET_AUDIO_STREAM_TASK);
	            } catch (InterruptedException e) {
	                e.printStackTrace();
	            }
	        }
			
			destoryAudioTrackHelper();
			
			return null;
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}
		
	      /**
	       * The audio type is read from the client when the task starts, so the client must
	       * already be initialized; the audio toggle only becomes visible after a successful load.
	       */
	      private void initAudioTrackHelper(){
	         AppLibLog.debug("", true);
	         
	         mAudioTrackHelper = new AudioTrackHelper();
	         if(mAudioTrackHelper != null){
	        	 mAudioTrackHelper.setAudioType(jniRTSP.getInstance().GetAudioType(mJniInitIndex));
	         }   
	      }
	      
	      private void destoryAudioTrackHelper(){
	         AppLibLog.debug("", true);
	         
	         mAudioTrackHelper.destory();
	      }
	}
	
	
	/**
	 * Captures microphone PCM with AudioRecordHelper and forwards each non-empty buffer through
	 * jniSendMicPCM until cancelled, then destroys the recorder on its own thread.
	 */
	private class GetMicStreamTask extends AsyncTask<String, Integer, Integer>{
		
		private AudioRecordHelper mAudioRecordHelper	= null;
	
		public GetMicStreamTask(){
			super();
			AppLibLog.debug("Constructor", false);
			initMemberObject();
		}
		
		private void initMemberObject()	{
			
		}
		
		@Override
		protected Integer doInBackground(String... params) {
			
			// If the recorder cannot be set up, IllegalStateException ends the task before the
			// loop, so the destroy step is skipped.
			try {
				initAudioRecordHelper();
			} catch (IllegalStateException e) {
				AppLibLog.error("Mic not available", true);
				return null;
			}
			
			while(!isCancelled()){
				boolean isOk	= true;
				// Null and empty reads are logged as failures and skipped; the result of each send
				// is not checked.
				byte[] bytes	= mAudioRecordHelper.read();
				
				if(bytes == null)	{
					isOk	= false;
				}	else	if(bytes.length < 1)	{
					AppLibLog.error("Mic length", true);
					isOk	= false;
				}
				
				if(isOk)	{
					AppLibLog.debug("Mic ok", true);
					jniSendMicPCM(mTiveDevice,  mJniInitIndex, bytes);
				}	else	{
					AppLibLog.error("fali", true);
				}
	        	try {
	                Thread.sleep(SLEEP_GET_MIC_STREAM_TASK);
	            } catch (InterruptedException e) {
	                e.printStackTrace();
	            }
	        }
			
			destoryAudioRecordHelper();
			
			return null;
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}
		
		/**
		 * The recorder is configured with the same audio type the client reports for playback,
		 * read from mJniInitIndex when the task starts.
		 */
		private void initAudioRecordHelper(){
			AppLibLog.debug("", true);
			mAudioRecordHelper = new AudioRecordHelper();
	         if(mAudioRecordHelper != null){
	        	 mAudioRecordHelper.setRecoderType(jniRTSP.getInstance().GetAudioType(mJniInitIndex));
	         }   
		}

		private void destoryAudioRecordHelper(){
			AppLibLog.debug("", true);
			mAudioRecordHelper.destory();
		}
	}

}
