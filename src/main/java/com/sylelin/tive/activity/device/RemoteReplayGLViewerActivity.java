/*
 * Plays back recorded video from a remote device stored in the local database, drawing it through
 * a TouchGLSurfaceView fed by the native jniRTSP player. Lifecycle callbacks and button clicks
 * start AppLibTask jobs, and the listener methods onPreExecute, doInBackground and onPostExecute
 * route each TASK_* id to its own trio of methods. A normal start runs TASK_LOADING for the
 * network and playback checks, then TASK_GET_GOTO_LAST to fetch a start time, then
 * TASK_INIT_PLAYBACK, which opens the native player and starts GetStreamInfoTask to poll the
 * playback time. mCurTimeMapData is the shared position: the poller, the GOTO tasks and a search
 * result all overwrite it, and a restart resumes from it. Pausing or leaving tears the player down
 * through clearInitPlayback, and TASK_RELEASE then finishes the activity.
 */
package com.sylelin.tive.activity.device;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.sylelin.tive.R;
import com.sylelin.tive.TiveBranding;
import com.sylelin.tive.TiveConstant;
import com.sylelin.tive.activity.device.interfaces.DeviceRemoteReplayUserInterface;
import com.sylelin.tive.applib.data.MapData;
import com.sylelin.tive.applib.util.AppLibLog;
import com.sylelin.tive.applib.util.AppLibTask;
import com.sylelin.tive.applib.util.BundlePrint;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.database.TiveDevice;
import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.listener.OnTiveNaviListener;
import com.sylelin.tive.remotesearch.RemoteSearchActivity;
import com.sylelin.tive.util.TiveUtil;
import com.sylelin.tive.view.DebugView;
import com.sylelin.tive.view.TiveNavigationBar;
import com.sylelin.tive.view.viewer.TouchGLSurfaceView;

import exam.aview.jniRTSP;

/**
 * Acts as the listener for its own tasks, the navigation bar, the debug view, the button panel,
 * its dialogs and the GL view's touch events, so every callback below runs on this one instance
 * and shares its fields.
 */
public class RemoteReplayGLViewerActivity extends Activity implements AppLibTask.OnAppLibTaskListener, OnTiveNaviListener, DebugView.OnDebugViewListener, View.OnClickListener, OnTiveDialogListener, TouchGLSurfaceView.TouchGLSurfaceViewListener
{
	private static final boolean DEBUG_BUTTON_VIEW = false;

	//Dialog ID(Error)
	private static final int DIALOG_ERROR_NETWORK_CONNECTION = -1;
	/**
	 * The dialog ids in this group also serve as background task results: TASK_LOADING and
	 * TASK_RESTART return one of them, and their post-execute passes it straight to
	 * showTiveDialog.
	 */
	private static final int DIALOG_ERROR_CLIENT_INIT = -2;
	private static final int DIALOG_ERROR_NETWORK_RECV_DATA = -3;
	private static final int DIALOG_DISABLE_PLAYBACK = -10;

	//Error Return Value
	private static final int ON_IN_BACKGROUND_RETURN_ERROR = -100;

	//Task ID Value
	private static final int TASK_LOADING = 1;
	/**
	 * Task ids select a branch in onPreExecute, doInBackground and onPostExecute; each startTask_
	 * method runs a fresh AppLibTask carrying one of them.
	 */
	private static final int TASK_RELEASE = 2;
	private static final int TASK_PAUSE = 3;
	private static final int TASK_RESTART = 4;
	private static final int TASK_GET_GOTO_FIRST = 21;
	private static final int TASK_GET_GOTO_LAST = 22;
	private static final int TASK_INIT_PLAYBACK = 31;
	private static final int TASK_WAIT_VIDEO = 71;

	//Timer Value
	private static final long SLEEP_GET_STREAM_INFO_TASK = 20L;
	/**
	 * The wait-video loop sleeps 200 ms per step and gives up once the total reaches 5000 ms,
	 * which is after 25 uninterrupted steps.
	 */
	private static final long SLEEP_WAIT_VIDEO_TASK = 200L;
	private static final long MAX_SLEEP_WAIT_VIDEO_TASK = 5000L;//5sec

	//Member Variable
	private boolean mIsReleased = false;
	/**
	 * Set by onPause when playback was torn down, so onResume knows it must start TASK_RESTART;
	 * onRestart clears it first so the two callbacks do not both start one.
	 */
	private boolean mIsPasued = false;

	/**
	 * Native player slot passed to every jniRTSP call; no code here changes it from 0.
	 */
	private int mJniInitIndex = 0;
	/**
	 * True only between a successful TASK_INIT_PLAYBACK and the next clearInitPlayback; onClick
	 * uses it to decide which set of buttons responds.
	 */
	private boolean mCurIsInitPlayback = false;
	/**
	 * Last playback command the native player accepted (2, 3, 5, 7 or 8), or 0 when none;
	 * changePlaybackButtonOnOff uses it to know which button to switch off.
	 */
	private int mCurPlaybackControl = 0;
	/**
	 * Loop flag of TASK_WAIT_VIDEO: set true in its pre-execute and cleared by
	 * onTGLSViewStableFrameCount to end the wait early.
	 */
	private boolean mIsKeepWaitVideoTask = false;

	//Member Object
	private Context mContext = null;
	private String mDeviceIndex = null;
	private TiveDevice mTiveDevice = null;
	/**
	 * Current playback position keyed _year, _month, _day, _hour, _minute, _secode and _timeindex;
	 * null means no position is known, which makes TASK_RESTART fetch the last time instead of
	 * re-initialising at a stored one.
	 */
	private MapData mCurTimeMapData = null;
	/**
	 * The running stream-info poller, or null; excuteGetStreamInfoTask and cancelGetStreamInfoTask
	 * keep at most one alive through this field.
	 */
	private GetStreamInfoTask mGetStreamInfoTask = null;

	/**
	 * Dialog built by showTiveDialog, kept so a dialog button click or a stable-frame callback can
	 * dismiss it.
	 */
	private TiveDialog mTiveDialog = null;

	//Member View
	private TiveNavigationBar mNavigationBar = null;
	private DebugView mDebugView = null;
	private TouchGLSurfaceView mTouchGLSurfaceView = null;
	private DeviceRemoteReplayUserInterface mDeviceRemoteReplayUserInterface = null;

	//Default contructor
	public RemoteReplayGLViewerActivity()
	{
		AppLibLog.debug("Constructor", false);
		mContext = this;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		AppLibLog.debug("", true);

		// Order matters: the device must be read from the database before the views and
		// TASK_LOADING use mTiveDevice.
		initGetIntent();
		initMemberObject();
		initMemberView();

		startTask_TASK_LOADING();
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		AppLibLog.debug("", true);
		return super.onCreateOptionsMenu(menu);
	}


	@Override
	protected void onRestart()
	{
		super.onRestart();
		AppLibLog.debug("", true);

		// Clearing the flag here stops onResume, which follows onRestart, from starting a second
		// TASK_RESTART.
		mIsPasued = false;
		startTask_TASK_RESTART();
	}


	@Override
	protected void onStart()
	{
		super.onStart();
		AppLibLog.debug("", true);

	}


	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		AppLibLog.debug("", true);


	}


	@Override
	protected void onResume()
	{
		super.onResume();
		AppLibLog.debug("", true);

		// Only restarts when onPause tore playback down; the first resume after onCreate finds the
		// flag false and relies on TASK_LOADING instead.
		if (mIsPasued) {
			mIsPasued = false;
			startTask_TASK_RESTART();
		}
	}


	@Override
	protected void onPause()
	{
		super.onPause();
		AppLibLog.debug("", true);

		// Once TASK_RELEASE has begun, pausing must not start a second teardown; otherwise
		// playback is cleared in the background and the flag asks the next resume to rebuild it.
		if (!mIsReleased) {
			mIsPasued = true;
			startTask_TASK_PAUSE();
		}
	}


	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		AppLibLog.debug("", true);

	}


	@Override
	protected void onStop()
	{
		super.onStop();
		AppLibLog.debug("", true);

	}


	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		AppLibLog.debug("", true);

	}


	//Private Member Method.
	private void initGetIntent()
	{
		Intent intent = getIntent();
		BundlePrint bundlePrint = new BundlePrint(intent.getExtras());
		bundlePrint.print();

		// The _index extra is the database key of the device; makeTiveDevice loads its connection
		// and model fields from it, and the same key is handed on to RemoteSearchActivity.
		mDeviceIndex = intent.getStringExtra("_index");
		mTiveDevice = makeTiveDevice(mContext, mDeviceIndex);
	}


	private void initMemberObject()
	{

	}


	private void initMemberView()
	{
		setContentView(R.layout.activity_remote_replay_gl_viewer);

		mNavigationBar = (TiveNavigationBar)findViewById(R.id.navigationbar);

		mNavigationBar.setTitle(R.string.title_test);

		mNavigationBar.setButton(TiveNavigationBar.NAVI_BUTTON_LEFT, R.string.button_back, View.VISIBLE);
		mNavigationBar.setButton(TiveNavigationBar.NAVI_BUTTON_RIGHT, R.string.button_test, View.VISIBLE);
		mNavigationBar.setClickListener(this);

		mNavigationBar.setVisibility(View.GONE);

		mDebugView = (DebugView) findViewById(R.id.debug_view);

		mDebugView.setDebugTitle(getClass().getSimpleName());
		mDebugView.setListener(this);

		mDebugView.setVisibility(View.GONE);

		mTouchGLSurfaceView = (TouchGLSurfaceView)findViewById(R.id.touchGlSurfaceView);
		// The button panel is the source of the 31 to 59 view ids handled in onClick, and its
		// buttons report to this activity.
		mDeviceRemoteReplayUserInterface = (DeviceRemoteReplayUserInterface)findViewById(R.id.deviceRemoteReplayUserInterfaceView);

		mTouchGLSurfaceView.setListener(this);
		mDeviceRemoteReplayUserInterface.setOnButtonClickListener(this);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		AppLibLog.debug("", true);

		// A time chosen in RemoteSearchActivity replaces mCurTimeMapData; missing extras become 0
		// except _timeindex, which defaults to 1. Playback is not restarted here: when the
		// activity comes back, TASK_RESTART finds the non-null time and runs TASK_INIT_PLAYBACK
		// from it.
		if (requestCode == TiveConstant.REQUEST_REMOTE_REPLAY) {
			if (resultCode == TiveConstant.RESULT_CODE_REMOTE_SEARCH) {
				int[] timeDatas = {
					data.getIntExtra("_year", 0),
					data.getIntExtra("_month", 0),
					data.getIntExtra("_day", 0),
					data.getIntExtra("_hour", 0),
					data.getIntExtra("_minute", 0),
					data.getIntExtra("_secode", 0),
					data.getIntExtra("_timeindex", 1)
				};

				mCurTimeMapData = makeTimeMapData(timeDatas);
				mCurTimeMapData.print();
			}
		}
	}


	@Deprecated
	private void goXXXXActivity()
	{


	}


	private void goRemoteSearchActivity()
	{
		Intent intent = new Intent(mContext, RemoteSearchActivity.class);

		intent.putExtra("_index", mDeviceIndex);
		// The REQUEST_REMOTE_REPLAY code lets onActivityResult pick out this reply.
		startActivityForResult(intent, TiveConstant.REQUEST_REMOTE_REPLAY);
	}


	private boolean jniCheckConnect(TiveDevice tiveDevice)
	{
		// Each jni* wrapper turns the native int status into a boolean, treating only 1 as
		// success; any other value reads as false.
		return (jniRTSP.getInstance().CheckConnect(
											tiveDevice.mUrl,
											tiveDevice.mPort,
											tiveDevice.mId,
											tiveDevice.mPw,
											tiveDevice.mDDVRLS, tiveDevice.mId) == 1) ? true : false;
	}


	private boolean jniGetEnableGF(TiveDevice tiveDevice)
	{
		return (jniRTSP.getInstance().GetEnableGF(
											tiveDevice.mBrand,
											tiveDevice.mModelType,
											tiveDevice.mModel,
											tiveDevice.mMedia) == 1) ? true : false;
	}


	private boolean jniGetEnableGL(TiveDevice tiveDevice)
	{
		return (jniRTSP.getInstance().GetEnableGL(
											tiveDevice.mBrand,
											tiveDevice.mModelType,
											tiveDevice.mModel,
											tiveDevice.mMedia) == 1) ? true : false;
	}


	private boolean jniGetEnablePlayback(TiveDevice tiveDevice, int initIndex)
	{
		return (jniRTSP.getInstance().GetEnablePlayback(
											tiveDevice.mUrl,
											tiveDevice.mPort,
											tiveDevice.mId,
											tiveDevice.mPw,
											initIndex,
											tiveDevice.mBrand,
											tiveDevice.mModelType,
											tiveDevice.mModel,
											tiveDevice.mMedia) == 1) ? true : false;
	}


	private int[] jniGetGotoFirstLastTimeData(TiveDevice tiveDevice, int initIndex, boolean isFirst, boolean isRecorder)
	{
		// The native calls take flags as ints, so each boolean maps to 1 or 0.
		int bFirst = isFirst ? 1 : 0;
		int in_bRecorder = isRecorder ? 1 : 0;

		// makeTimeMapData reads the returned array as year, month, day, hour, minute, second and
		// time index in slots 0 to 6, so it needs at least seven values; null means the device
		// gave no time.
		int[] ret = jniRTSP.getInstance().GetGotoFL(
											tiveDevice.mUrl,
											tiveDevice.mPort,
											tiveDevice.mId,
											tiveDevice.mPw,
											initIndex,

											tiveDevice.mBrand,
											tiveDevice.mModelType,
											tiveDevice.mModel,
											tiveDevice.mMedia,
											tiveDevice.mDeviceChannel,
											bFirst,

											tiveDevice.mDDVRLS,
											in_bRecorder);

		return (ret == null) ? null : ret;
	}


	private boolean jniInitPB(TiveDevice tiveDevice, int initIndex, int streamMode, String subUrlString, MapData timeMapData, boolean isRecorder, boolean isSWscale, boolean isOpenGLView)
	{
		// A stream mode of 0 is sent as 1 and a null sub URL as an empty string, so the native
		// side always receives a concrete value.
		int in_streamMode = (streamMode == 0) ? 1 : streamMode;
		String in_suburl = (subUrlString == null) ? "" : subUrlString;

		// Missing keys become 0; timeMapData must not be null, since each getInt call dereferences
		// it.
		int in_year = timeMapData.getInt("_year", 0);
		int in_month = timeMapData.getInt("_month", 0);
		int in_day = timeMapData.getInt("_day", 0);
		int in_hour = timeMapData.getInt("_hour", 0);
		int in_minute = timeMapData.getInt("_minute", 0);
		int in_second = timeMapData.getInt("_secode", 0);
		int in_timeIndex = timeMapData.getInt("_timeindex", 0);

		String in_dvrns_id = tiveDevice.mId;

		int in_bRecorder	= isRecorder ? 1 : 0;
		int in_bSWScale = isSWscale ? 1 : 0;
		int in_bOpenGL		= isOpenGLView ? 1 : 0;

		int res = jniRTSP.getInstance().InitPB(
											tiveDevice.mUrl,
											tiveDevice.mPort,
											tiveDevice.mId,
											tiveDevice.mPw,
											initIndex,

											tiveDevice.mBrand,
											tiveDevice.mModelType,
											tiveDevice.mModel,
											tiveDevice.mMedia,
											in_streamMode,
											in_suburl,
											tiveDevice.mDeviceChannel,

											in_year,
											in_month,
											in_day,
											in_hour,
											in_minute,
											in_second,
											in_timeIndex,

											tiveDevice.mDDVRLS,
											in_dvrns_id,
											in_bRecorder,
											in_bSWScale,
											in_bOpenGL);

		return (res == 1) ? true : false;
	}


	private boolean jniDestroyPB(TiveDevice tiveDevice, int initIndex)
	{
		return (jniRTSP.getInstance().DestroyPB(initIndex,
											tiveDevice.mBrand,
											tiveDevice.mModelType,
											tiveDevice.mModel,
											tiveDevice.mMedia) == 1) ? true : false;
	}


	private boolean jniControlPB(TiveDevice tiveDevice, int initIndex, int command, boolean isRefresh, boolean isFastChange)
	{
		// res stays 0 for every command that is not forwarded, so those return false and the
		// caller shows the invalid-control toast.
		int res = 0;

		int in_refresh = isRefresh ? 1 : 0;
		int in_fastChange = isFastChange ? 1 : 0;

		// Only commands 2, 3, 5, 7 and 8 are passed to the native player
		switch (command) {
			case 0: {
				res = 0;
				break;
			}
			case 1: {
				res = 0;
				break;
			}
			case 2:
			case 3: {
				res = jniRTSP.getInstance().ControlPB(initIndex,
											tiveDevice.mBrand,
											tiveDevice.mModelType,
											tiveDevice.mModel,
											tiveDevice.mMedia,
											command,
											in_refresh,
											in_fastChange);
				break;
			}
			case 4: {
				res = 0;
				break;
			}
			case 5: {
				res = jniRTSP.getInstance().ControlPB(initIndex,
											tiveDevice.mBrand,
											tiveDevice.mModelType,
											tiveDevice.mModel,
											tiveDevice.mMedia,
											command,
											in_refresh,
											in_fastChange);
				break;
			}
			case 6: {
				res = 0;
				break;
			}
			case 7:
			case 8: {
				res = jniRTSP.getInstance().ControlPB(initIndex,
											tiveDevice.mBrand,
											tiveDevice.mModelType,
											tiveDevice.mModel,
											tiveDevice.mMedia,
											command,
											in_refresh,
											in_fastChange);
				break;
			}
			case 9: {
				res = 0;
				break;
			}
			default: {
				res = 0;
				break;
			}
		}

		return (res == 1) ? true : false;
	}

	
	private int[] jniGetStrmInfoPB(TiveDevice tiveDevice, int initIndex, int streamtype)
	{
		int in_streamtype = streamtype;

		// May return null when no info is ready; GetStreamInfoTask then sleeps and retries.
		return jniRTSP.getInstance().GetStrmInfoPB(initIndex,
											tiveDevice.mBrand,
											tiveDevice.mModelType,
											tiveDevice.mModel,
											tiveDevice.mMedia,
											in_streamtype);
	}


	private void setEnabledGetStreamDataTouchGLSurfaceView(TouchGLSurfaceView touchGLSurfaceView, boolean isGetStreamData)
	{
		// A null view is ignored, so callers need not check it themselves.
		if (touchGLSurfaceView != null) {
			touchGLSurfaceView.setEnabledGetStreamData(isGetStreamData);
		}
	}


	@Deprecated
	private void setEnabledPauseTouchGLSurfaceView(TouchGLSurfaceView touchGLSurfaceView, boolean isPause)
	{
		if (touchGLSurfaceView != null) {
			touchGLSurfaceView.setEnabledPause(isPause);
		}
	}


	private void excuteGetStreamInfoTask()
	{
		// Cancelling first keeps at most one poller, so two loops never both overwrite
		// mCurTimeMapData and the time text.
		cancelGetStreamInfoTask();

		GetStreamInfoTask getStreamInfoTask = new GetStreamInfoTask();
		// executeOnExecutor with the thread pool keeps this loop, which only ends on cancel, off
		// the default serial AsyncTask executor, where it would hold up other serially run
		// AsyncTasks.
		getStreamInfoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		mGetStreamInfoTask = getStreamInfoTask;
	}


	private void cancelGetStreamInfoTask()
	{
		if (mGetStreamInfoTask != null) {
			// cancel(true) interrupts the worker thread, so a sleep in the loop ends at once and
			// the isCancelled() check then stops it.
			mGetStreamInfoTask.cancel(true);
			mGetStreamInfoTask = null;
		}
	}


	// Hides every button until the device has been loaded
	private void willLoadingButtonVisibility()
	{
		mDeviceRemoteReplayUserInterface.setChildViewVisibility(31, View.INVISIBLE);
		mDeviceRemoteReplayUserInterface.setChildViewVisibility(41, View.INVISIBLE);
		mDeviceRemoteReplayUserInterface.setChildViewVisibility(42, View.INVISIBLE);
		mDeviceRemoteReplayUserInterface.setChildViewVisibility(43, View.INVISIBLE);

		// The 5x row uses GONE rather than INVISIBLE, so those buttons give up their layout space
		// while 31 and 41 to 43 keep theirs.
		mDeviceRemoteReplayUserInterface.setChildViewVisibility(51, View.GONE);
		mDeviceRemoteReplayUserInterface.setChildViewVisibility(52, View.GONE);
		mDeviceRemoteReplayUserInterface.setChildViewVisibility(53, View.GONE);
		mDeviceRemoteReplayUserInterface.setChildViewVisibility(54, View.GONE);
		mDeviceRemoteReplayUserInterface.setChildViewVisibility(55, View.GONE);
		mDeviceRemoteReplayUserInterface.setChildViewVisibility(56, View.GONE);
		mDeviceRemoteReplayUserInterface.setChildViewVisibility(57, View.GONE);
		mDeviceRemoteReplayUserInterface.setChildViewVisibility(58, View.GONE);
		mDeviceRemoteReplayUserInterface.setChildViewVisibility(59, View.GONE);
	}


	private void didLoadButtonVisibility()
	{
		// 31 and 41 always come back; every other button needs its TiveBranding flag.
		mDeviceRemoteReplayUserInterface.setChildViewVisibility(31, View.VISIBLE);
		mDeviceRemoteReplayUserInterface.setChildViewVisibility(41, View.VISIBLE);

		if (TiveBranding.getInstance().GetEnableRemoteReplayClip())
		{
			mDeviceRemoteReplayUserInterface.setChildViewVisibility(42, View.VISIBLE);
		}
		if (TiveBranding.getInstance().GetEnableRemoteReplaySnap())
		{
			mDeviceRemoteReplayUserInterface.setChildViewVisibility(43, View.VISIBLE);
		}

		if (TiveBranding.getInstance().GetEnableGF())
		{
			mDeviceRemoteReplayUserInterface.setChildViewVisibility(51, View.VISIBLE);
		}
		if (TiveBranding.getInstance().GetEnableRW())
		{
			mDeviceRemoteReplayUserInterface.setChildViewVisibility(52, View.VISIBLE);
		}
		if (TiveBranding.getInstance().GetEnableRSTEP())
		{
			mDeviceRemoteReplayUserInterface.setChildViewVisibility(54, View.VISIBLE);
		}
		if (TiveBranding.getInstance().GetEnableRPLAY())
		{
			mDeviceRemoteReplayUserInterface.setChildViewVisibility(53, View.VISIBLE);
		}
		if (TiveBranding.getInstance().GetEnablePAUSE())
		{
			mDeviceRemoteReplayUserInterface.setChildViewVisibility(55, View.VISIBLE);
		}
		if (TiveBranding.getInstance().GetEnableSTEP())
		{
			mDeviceRemoteReplayUserInterface.setChildViewVisibility(56, View.VISIBLE);
		}
		if (TiveBranding.getInstance().GetEnablePLAY())
		{
			mDeviceRemoteReplayUserInterface.setChildViewVisibility(57, View.VISIBLE);
		}
		if (TiveBranding.getInstance().GetEnableFF())
		{
			mDeviceRemoteReplayUserInterface.setChildViewVisibility(58, View.VISIBLE);
		}
		if (TiveBranding.getInstance().GetEnableGL())
		{
			mDeviceRemoteReplayUserInterface.setChildViewVisibility(59, View.VISIBLE);
		}
		// The device's own native answer can still hide 51 and 59: with the GF branding flag on
		// but jniGetEnableGF false, 51 ends up GONE.
		if (!jniGetEnableGF(mTiveDevice))
		{
			mDeviceRemoteReplayUserInterface.setChildViewVisibility(51, View.GONE);
		}
		if (!jniGetEnableGL(mTiveDevice))
		{
			mDeviceRemoteReplayUserInterface.setChildViewVisibility(59, View.GONE);
		}
	}


	private boolean isPortrait()
	{
		return (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) ? true : false;
	}


	private void setFullScreen(boolean isFull)
	{
		if (isFull) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}


	private void updateFullScreen()
	{
		// Landscape is always full screen; portrait goes full screen only while the button panel
		// is all gone, so a single tap that hides the panel also hides the status bar.
		if (isPortrait()) {
			if (mDeviceRemoteReplayUserInterface.getAllGone()) {
				setFullScreen(true);
			} else {
				setFullScreen(false);
			}
		} else {
			setFullScreen(true);
		}
	}


	private void showTiveDialog(int dialogId)
	{
		TiveDialog dlg = new TiveDialog(this, dialogId);

		dlg.setTitle(getResources().getString(R.string.dialog_title_normal));
		// The dialog cannot be cancelled by back or an outside touch, so the user must press its
		// button, which onDialogButtonClick handles.
		dlg.setCancelable(false);
		dlg.setDialogListener(this);

		mTiveDialog = dlg;

		// Only the network-connection and disable-playback ids get a message and an OK button and
		// are shown; the client-init and receive-data ids keep the built dialog in mTiveDialog
		// without showing it, and any other id, such as -100, leaves mTiveDialog null.
		switch (dialogId) {
			case DIALOG_ERROR_NETWORK_CONNECTION: {
				dlg.setMessage(getResources().getString(R.string.dialog_message_invalid_network_connect));
				dlg.setButton(TiveDialog.BUTTON_TYPE_POSITIVE, getResources().getString(R.string.dialog_button_ok));
				dlg.show();
				break;
			}
			case DIALOG_DISABLE_PLAYBACK: {
				dlg.setMessage(getResources().getString(R.string.dialog_message_disable_playback));
				dlg.setButton(TiveDialog.BUTTON_TYPE_POSITIVE, getResources().getString(R.string.dialog_button_ok));
				dlg.show();
				break;
			}
			case DIALOG_ERROR_CLIENT_INIT: {
				break;
			}
			case DIALOG_ERROR_NETWORK_RECV_DATA: {
				break;
			}
			default: {
				mTiveDialog = null;
				break;
			}
		}
	}


	private void showToast(Context context, int stringId, int duration)
	{
		String string = getResources().getString(stringId);
		Toast.makeText(context, string, duration).show();
	}


	private void showToast(Context context, String string, int duration)
	{
		Toast.makeText(context, string, duration).show();
	}


	private void updateUserInterfaceAllGone()
	{
		boolean res = mDeviceRemoteReplayUserInterface.getAllGone();
		// Toggles the panel: when all is gone it is shown again, and the reverse.
		mDeviceRemoteReplayUserInterface.setAllGone((res) ? false : true);
	}


	private void updateButtonRowLayout()
	{
		if (isPortrait()) {
			mDeviceRemoteReplayUserInterface.setOrientationLayout(true);
		} else {
			mDeviceRemoteReplayUserInterface.setOrientationLayout(false);
		}
	}


	// Switches off the button of the present control and switches on the button of the next one
	private void changePlaybackButtonOnOff(int presentPlaybackControl, int nextPlaybackControl)
	{
		// Control k switches off button 60 minus k for k from 1 to 9, for example present 3 turns
		// off 57; the second switch lights a button only for the five forwarded commands, so a
		// next value of 0 from clearInitPlaybackUI only switches off.
		switch (presentPlaybackControl) {
			case 1: {
				mDeviceRemoteReplayUserInterface.setOnOffButton(59, false);
				break;
			}
			case 2: {
				mDeviceRemoteReplayUserInterface.setOnOffButton(58, false);
				break;
			}
			case 3: {
				mDeviceRemoteReplayUserInterface.setOnOffButton(57, false);
				break;
			}
			case 4: {
				mDeviceRemoteReplayUserInterface.setOnOffButton(56, false);
				break;
			}
			case 5: {
				mDeviceRemoteReplayUserInterface.setOnOffButton(55, false);
				break;
			}
			case 6: {
				mDeviceRemoteReplayUserInterface.setOnOffButton(54, false);
				break;
			}
			case 7: {
				mDeviceRemoteReplayUserInterface.setOnOffButton(53, false);
				break;
			}
			case 8: {
				mDeviceRemoteReplayUserInterface.setOnOffButton(52, false);
				break;
			}
			case 9: {
				mDeviceRemoteReplayUserInterface.setOnOffButton(51, false);
				break;
			}
		}

		switch (nextPlaybackControl) {
			case 2: {
				mDeviceRemoteReplayUserInterface.setOnOffButton(58, true);
				break;
			}
			case 3: {
				mDeviceRemoteReplayUserInterface.setOnOffButton(57, true);
				break;
			}
			case 5: {
				mDeviceRemoteReplayUserInterface.setOnOffButton(55, true);
				break;
			}
			case 7: {
				mDeviceRemoteReplayUserInterface.setOnOffButton(53, true);
				break;
			}
			case 8: {
				mDeviceRemoteReplayUserInterface.setOnOffButton(52, true);
				break;
			}
		}
	}


	private TiveDevice makeTiveDevice(Context context, String deviceIndex)
	{
		// The database result is used directly, so the index must match a stored device.
		TiveData tiveData = DatabaseHandler.getInstance().selectDeviceInfo(context, deviceIndex);
		tiveData.print();

		TiveDevice ret = new TiveDevice(tiveData);
		ret.print();

		return ret;
	}


	private TouchGLSurfaceView.ClientInfo makeClientInfo(TouchGLSurfaceView touchGLSurfaceView, int playType, int clientType, int jniClientIndex, int jniClientChannel)
	{
		// ClientInfo is an inner class of TouchGLSurfaceView, so it has to be built through that
		// view instance.
		TouchGLSurfaceView.ClientInfo ret = touchGLSurfaceView.new ClientInfo();

		ret.setmPlayType(playType);
		ret.setmClientType(clientType);
		ret.setmJniClientIndex(jniClientIndex);
		ret.setmClientChannel(jniClientChannel);

		ret.print();

		return ret;
	}


	private MapData makeTimeMapData(int[] timeDatas)
	{
		// Keys match those read by jniInitPB; slots 0 to 6 map to the seven fields, so a shorter
		// array throws.
		MapData ret = new MapData(1);

		ret.setInt("_year", timeDatas[0]);
		ret.setInt("_month", timeDatas[1]);
		ret.setInt("_day", timeDatas[2]);
		ret.setInt("_hour", timeDatas[3]);
		ret.setInt("_minute", timeDatas[4]);
		ret.setInt("_secode", timeDatas[5]);
		ret.setInt("_timeindex", timeDatas[6]);

		return ret;
	}


	private MapData makeTimeMapData(Integer[] timeDatas)
	{
		// Same layout for the boxed values published by GetStreamInfoTask; a null element would
		// fail when unboxed for setInt.
		MapData ret = new MapData(1);

		ret.setInt("_year", timeDatas[0]);
		ret.setInt("_month", timeDatas[1]);
		ret.setInt("_day", timeDatas[2]);
		ret.setInt("_hour", timeDatas[3]);
		ret.setInt("_minute", timeDatas[4]);
		ret.setInt("_secode", timeDatas[5]);
		ret.setInt("_timeindex", timeDatas[6]);

		return ret;
	}


	private boolean checkNetworkAndConnect(Context context, TiveDevice tiveDevice)
	{
		// The network check runs first, so the native connect is skipped when no network is
		// available.
		return (TiveUtil.isNetworkAvailable(context) && jniCheckConnect(tiveDevice));
	}


	private void clearInitPlaybackUI()
	{
		// UI half of the teardown, run on the main thread by the task pre-execute steps; passing 0
		// as the next control only switches the current button off.
		changePlaybackButtonOnOff(mCurPlaybackControl, 0);
		mCurPlaybackControl = 0;
	}


	private void clearInitPlayback()
	{
		TouchGLSurfaceView.ClientInfo clientInfo = null;

		// Stream data is switched off before DestroyPB so the view stops fetching from the player
		// being destroyed; the view then drops its client info and the poller is cancelled.
		setEnabledGetStreamDataTouchGLSurfaceView(mTouchGLSurfaceView, false);

		jniDestroyPB(mTiveDevice, mJniInitIndex);

		mTouchGLSurfaceView.setClientInfo(clientInfo);

		cancelGetStreamInfoTask();

		// onClick now routes to onClickInitPlaybackFalse until the next successful
		// TASK_INIT_PLAYBACK.
		mCurIsInitPlayback = false;
	}


	private void startTask_TASK_LOADING()
	{
		// Each startTask_ call builds a fresh AppLibTask; this activity receives its three
		// callbacks and dispatches on the task id.
		AppLibTask task = new AppLibTask(TASK_LOADING, mContext, 0, this);
		task.execute();
	}


	private void startTask_TASK_RELEASE()
	{
		AppLibTask task = new AppLibTask(TASK_RELEASE, mContext, 0, this);
		task.execute();
	}


	private void startTask_TASK_PAUSE()
	{
		AppLibTask task = new AppLibTask(TASK_PAUSE, mContext, 0, this);
		task.execute();
	}


	private void startTask_TASK_RESTART()
	{
		AppLibTask task = new AppLibTask(TASK_RESTART, mContext, 0, this);
		task.execute();
	}


	private void startTask_TASK_GET_GOTO_FIRST()
	{
		AppLibTask task = new AppLibTask(TASK_GET_GOTO_FIRST, mContext, 0, this);
		task.execute();
	}


	private void startTask_TASK_GET_GOTO_LAST()
	{
		AppLibTask task = new AppLibTask(TASK_GET_GOTO_LAST, mContext, 0, this);
		task.execute();
	}


	private void startTask_TASK_INIT_PLAYBACK()
	{
		AppLibTask task = new AppLibTask(TASK_INIT_PLAYBACK, mContext, 0, this);
		task.execute();
	}


	private void startTask_TASK_WAIT_VIDEO()
	{
		AppLibTask task = new AppLibTask(TASK_WAIT_VIDEO, mContext, 0, this);
		task.execute();
	}


	//Private Task Method
	private void TASK_LOADING_onPreExecute(int taskId)
	{
		willLoadingButtonVisibility();
	}


	private Integer TASK_LOADING_doInBackground(int taskId)
	{
		Integer ret = null;

		// A null result means both checks passed; otherwise the DIALOG_* id becomes the error
		// dialog shown in post-execute.
		if (!checkNetworkAndConnect(mContext, mTiveDevice)) {
			ret = DIALOG_ERROR_NETWORK_CONNECTION;
		} else {
			if (!jniGetEnablePlayback(mTiveDevice, mJniInitIndex)) {
				ret = DIALOG_DISABLE_PLAYBACK;
			}
		}

		return ret;
	}


	private void TASK_LOADING_onPostExecute(int taskId, Integer result)
	{
		updateButtonRowLayout();
		updateFullScreen();

		// A non-null result is a dialog id from doInBackground and goes straight to
		// showTiveDialog.
		if (result != null) {
			AppLibLog.error("", true);
			showTiveDialog(result);
		} else {
			showToast(mContext, R.string.toast_remote_on_completed_enable, Toast.LENGTH_SHORT);
			// The start position defaults to the last time the device reports, and the buttons are
			// revealed in the same step.
			startTask_TASK_GET_GOTO_LAST();
			didLoadButtonVisibility();
		}
	}


	private void TASK_RELEASE_onPreExecute(int taskId)
	{
		// Set before anything else so that onPause and further back presses do not start another
		// teardown.
		mIsReleased = true;

		clearInitPlaybackUI();
	}


	private Integer TASK_RELEASE_doInBackground(int taskId)
	{
		Integer ret = null;

		clearInitPlayback();

		return ret;
	}


	private void TASK_RELEASE_onPostExecute(int taskId, Integer result)
	{
		// finish() runs only after doInBackground has destroyed the native player.
		finish();
	}


	private void TASK_PAUSE_onPreExecute(int taskId)
	{
		// Unlike release, pause keeps the activity alive; the cleared player is rebuilt by
		// TASK_RESTART on resume.
		clearInitPlaybackUI();
	}


	private Integer TASK_PAUSE_doInBackground(int taskId)
	{
		Integer ret = null;

		clearInitPlayback();

		return ret;
	}


	private void TASK_PAUSE_onPostExecute(int taskId, Integer result)
	{

	}


	private void TASK_RESTART_onPreExecute(int taskId)
	{

	}


	private Integer TASK_RESTART_doInBackground(int taskId)
	{
		Integer ret = null;

		// Same checks as TASK_LOADING, since the connection may have dropped while the activity
		// was paused.
		if (!checkNetworkAndConnect(mContext, mTiveDevice)) {
			ret = DIALOG_ERROR_NETWORK_CONNECTION;
		} else {
			if (!jniGetEnablePlayback(mTiveDevice, mJniInitIndex)) {
				ret = DIALOG_DISABLE_PLAYBACK;
			}
		}

		return ret;
	}


	private void TASK_RESTART_onPostExecute(int taskId, Integer result)
	{
		updateButtonRowLayout();
		updateFullScreen();

		if (result != null) {
			AppLibLog.error("", true);
			showTiveDialog(result);
		} else {
			showToast(mContext, R.string.toast_remote_on_completed_enable, Toast.LENGTH_SHORT);
			// A known position, whether from the poller before the pause or from a search result,
			// resumes there; otherwise the last time is fetched first.
			if (mCurTimeMapData == null) {
				startTask_TASK_GET_GOTO_LAST();
			} else {
				startTask_TASK_INIT_PLAYBACK();
			}
		}
	}


	private void TASK_GET_GOTO_FIRST_onPreExecute(int taskId)
	{
		clearInitPlaybackUI();
	}


	private Integer TASK_GET_GOTO_FIRST_doInBackground(int taskId)
	{
		Integer ret = null;

		// The old position is dropped and the player closed before asking for the first time, so a
		// failed request leaves mCurTimeMapData null.
		mCurTimeMapData = null;
		clearInitPlayback();

		int[] res = jniGetGotoFirstLastTimeData(mTiveDevice, mJniInitIndex, true, false);

		if (res == null) {
			// -100 only marks failure; post-execute then does nothing, leaving playback closed.
			ret = ON_IN_BACKGROUND_RETURN_ERROR;
		} else {
			mCurTimeMapData = makeTimeMapData(res);
		}

		return ret;
	}


	private void TASK_GET_GOTO_FIRST_onPostExecute(int taskId, Integer result)
	{
		if (result == null) {
			showToast(mContext, R.string.toast_remote_jni_pb_ctrl_goto_first, Toast.LENGTH_SHORT);
			startTask_TASK_INIT_PLAYBACK();
		}
	}


	private void TASK_GET_GOTO_LAST_onPreExecute(int taskId)
	{
		clearInitPlaybackUI();
	}


	private Integer TASK_GET_GOTO_LAST_doInBackground(int taskId)
	{
		Integer ret = null;

		mCurTimeMapData = null;
		clearInitPlayback();

		// Passing false for isFirst asks for the last time; isRecorder is false in both GOTO
		// tasks.
		int[] res = jniGetGotoFirstLastTimeData(mTiveDevice, mJniInitIndex, false, false);

		if (res == null) {
			ret = ON_IN_BACKGROUND_RETURN_ERROR;
		} else {
			mCurTimeMapData = makeTimeMapData(res);
		}

		return ret;
	}


	private void TASK_GET_GOTO_LAST_onPostExecute(int taskId, Integer result)
	{
		if (result == null) {
			showToast(mContext, R.string.toast_remote_jni_pb_ctrl_goto_last, Toast.LENGTH_SHORT);
			startTask_TASK_INIT_PLAYBACK();
		}
	}


	private void TASK_INIT_PLAYBACK_onPreExecute(int taskId)
	{
		clearInitPlaybackUI();
	}


	private Integer TASK_INIT_PLAYBACK_doInBackground(int taskId)
	{
		Integer ret = null;

		// Closes any player opened earlier so that it is destroyed before InitPB opens a new one
		// at the new time.
		clearInitPlayback();

		// Stream mode 0 (sent as 1), no sub URL, not recorder, no software scaling, OpenGL view
		// on; mCurTimeMapData must already be set by a GOTO task, the poller or a search result.
		if (!jniInitPB(mTiveDevice, mJniInitIndex, 0, null, mCurTimeMapData, false, false, true)) {
			ret = ON_IN_BACKGROUND_RETURN_ERROR;
		} else {
			// Client info uses play type 1, client type 0 and channel 0, and points the view at
			// native slot mJniInitIndex.
			TouchGLSurfaceView.ClientInfo clientInfo = makeClientInfo(mTouchGLSurfaceView, 1, 0, mJniInitIndex, 0);

			mTouchGLSurfaceView.setClientInfo(clientInfo);

			setEnabledGetStreamDataTouchGLSurfaceView(mTouchGLSurfaceView, true);

			excuteGetStreamInfoTask();
		}

		return ret;
	}


	private void TASK_INIT_PLAYBACK_onPostExecute(int taskId, Integer result)
	{
		// On failure it only logs; mCurIsInitPlayback stays false from clearInitPlayback, so only
		// buttons 31 and 41 respond.
		if (result != null) {
			AppLibLog.error("Fail, jniInitPB", true);
		} else {
			// Set on the main thread only after success, which lets the playback buttons work in
			// onClick.
			mCurIsInitPlayback = true;
			showToast(mContext, R.string.toast_remote_on_completed_click_play_btn, Toast.LENGTH_SHORT);
		}

	}


	private void TASK_WAIT_VIDEO_onPreExecute(int taskId)
	{
		// Resets the view's stable-frame count and arms the loop flag on the main thread before
		// doInBackground starts, so a stable-frame callback during the wait can clear the flag.
		mTouchGLSurfaceView.initStableFrameCount();
		mIsKeepWaitVideoTask = true;
	}


	private Integer TASK_WAIT_VIDEO_doInBackground(int taskId)
	{
		Integer ret = null;
		float totalSleep = 0.0f;

		// Polls every 200 ms: it ends with null when onTGLSViewStableFrameCount clears the flag,
		// or with DIALOG_ERROR_NETWORK_RECV_DATA once the sleeps add up to 5000 ms; an interrupted
		// sleep adds nothing to the total.
		while (true) {
			try {
				Thread.sleep(SLEEP_WAIT_VIDEO_TASK);
				totalSleep += SLEEP_WAIT_VIDEO_TASK;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			if (!mIsKeepWaitVideoTask) {
				break;
			} else if (totalSleep >= MAX_SLEEP_WAIT_VIDEO_TASK) {
				ret = DIALOG_ERROR_NETWORK_RECV_DATA;
				break;
			}
		}

		return ret;
	}


	private void TASK_WAIT_VIDEO_onPostExecute(int taskId, Integer result)
	{
		// A timeout is only logged; no dialog is shown for it.
		if (result != null) {
			AppLibLog.error("TimeOver", true);
		} else {
			AppLibLog.debug("Ok", true);
		}
	}


	//Override Method
	@Override
	public void onPreExecute(int taskId)
	{
		// Unknown ids fall to default and do nothing in all three dispatchers.
		switch (taskId) {
			case TASK_LOADING: {
				TASK_LOADING_onPreExecute(taskId);
				break;
			}
			case TASK_RELEASE: {
				TASK_RELEASE_onPreExecute(taskId);
				break;
			}
			case TASK_PAUSE: {
				TASK_PAUSE_onPreExecute(taskId);
				break;
			}
			case TASK_RESTART: {
				AppLibLog.debug("TASK_RESTART", true);
				TASK_RESTART_onPreExecute(taskId);
				break;
			}
			case TASK_GET_GOTO_FIRST: {
				TASK_GET_GOTO_FIRST_onPreExecute(taskId);
				break;
			}
			case TASK_GET_GOTO_LAST: {
				TASK_GET_GOTO_LAST_onPreExecute(taskId);
				break;
			}
			case TASK_INIT_PLAYBACK: {
				AppLibLog.debug("TASK_INIT_PLAYBACK", true);
				TASK_INIT_PLAYBACK_onPreExecute(taskId);
				break;
			}
			case TASK_WAIT_VIDEO: {
				TASK_WAIT_VIDEO_onPreExecute(taskId);
				break;
			}
			default: {
				break;
			}
		}
	}


	@Override
	public Integer doInBackground(int taskId)
	{
		Integer ret = null;

		// Runs off the main thread; for every task here a null result means success and a non-null
		// one is an error code.
		switch (taskId) {
			case TASK_LOADING: {
				ret = TASK_LOADING_doInBackground(taskId);
				break;
			}
			case TASK_RELEASE: {
				ret = TASK_RELEASE_doInBackground(taskId);
				break;
			}
			case TASK_PAUSE: {
				ret = TASK_PAUSE_doInBackground(taskId);
				break;
			}
			case TASK_RESTART: {
				ret = TASK_RESTART_doInBackground(taskId);
				break;
			}
			case TASK_GET_GOTO_FIRST: {
				ret = TASK_GET_GOTO_FIRST_doInBackground(taskId);
				break;
			}
			case TASK_GET_GOTO_LAST: {
				ret = TASK_GET_GOTO_LAST_doInBackground(taskId);
				break;
			}
			case TASK_INIT_PLAYBACK: {
				ret = TASK_INIT_PLAYBACK_doInBackground(taskId);
				break;
			}
			case TASK_WAIT_VIDEO: {
				ret = TASK_WAIT_VIDEO_doInBackground(taskId);
				break;
			}
			default: {
				break;
			}
		}

		return ret;
	}


	@Override
	public void onPostExecute(int taskId, Integer result)
	{
		switch (taskId) {
			case TASK_LOADING: {
				TASK_LOADING_onPostExecute(taskId, result);
				break;
			}
			case TASK_RELEASE: {
				TASK_RELEASE_onPostExecute(taskId, result);
				break;
			}
			case TASK_PAUSE: {
				TASK_PAUSE_onPostExecute(taskId, result);
				break;
			}
			case TASK_RESTART: {
				TASK_RESTART_onPostExecute(taskId, result);
				break;
			}
			case TASK_GET_GOTO_FIRST: {
				TASK_GET_GOTO_FIRST_onPostExecute(taskId, result);
				break;
			}
			case TASK_GET_GOTO_LAST: {
				TASK_GET_GOTO_LAST_onPostExecute(taskId, result);
				break;
			}
			case TASK_INIT_PLAYBACK: {
				TASK_INIT_PLAYBACK_onPostExecute(taskId, result);
				break;
			}
			case TASK_WAIT_VIDEO: {
				TASK_WAIT_VIDEO_onPostExecute(taskId, result);
				break;
			}
			default: {
				break;
			}
		}
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

		// When this callback runs the activity was not recreated, so the panel layout and
		// full-screen state are recomputed here for the new orientation.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			AppLibLog.debug("SCREEN_ORIENTATION_PORTRAIT", true);
		} else {
			AppLibLog.debug("SCREEN_ORIENTATION_ETC", true);
		}

		updateButtonRowLayout();
		updateFullScreen();
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean ret = true;

		// Back does not finish directly: TASK_RELEASE tears down the player and finishes in its
		// post-execute, and super is not called, so the default back handling does not run;
		// presses after release has started are ignored.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!mIsReleased) {
				startTask_TASK_RELEASE();
			}
			ret = false;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}


	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item)
	{
		item.getItemId();

		return super.onMenuItemSelected(featureId, item);
	}


	@Override
	public boolean onNaviButtonClick(int buttonType)
	{
		// Returns false, so navigation bar clicks are not handled here.
		return false;
	}


	@Override
	public void onClickDebugButton(int id)
	{
		// Debug button 5 logs the current playback command.
		switch (id) {
			case 5: {
				AppLibLog.debug("mPresentPlaybackControl=" + mCurPlaybackControl, true);
				break;
			}
		}
	}


	private void onClickInitPlaybackFalse(View v)
	{
		int viewId = v.getId();
		AppLibLog.debug("v.id=" + viewId, true);

		// Before playback is initialised only 31, which starts TASK_RELEASE, and 41, which opens
		// the search, respond.
		switch (viewId) {
			case 31: {
				startTask_TASK_RELEASE();
				break;
			}
			case 41: {
				goRemoteSearchActivity();
				break;
			}
		}
	}


	private void onClickInitPlaybackTrue(View v)
	{
		int viewId = v.getId();
		AppLibLog.debug("v.id=" + viewId, true);

		int playbackControl = 0;

		// Each control button sends its command and, only if the native player accepts it, moves
		// the lit button, records the command and shows a toast; a refusal shows the
		// invalid-control toast and keeps the old state.
		switch (viewId) {
			case 31: {
				startTask_TASK_RELEASE();
				break;
			}
			case 41: {
				goRemoteSearchActivity();
				break;
			}
			case 51: {
				// 51 and 59 send no control; they reopen playback at the first or last time
				// through the GOTO tasks.
				startTask_TASK_GET_GOTO_FIRST();
				break;
			}
			case 52: {
				// Buttons map to commands as 52 to 8, 53 to 7, 55 to 5, 57 to 3 and 58 to 2; every
				// one but 55 also starts TASK_WAIT_VIDEO to time the arrival of video.
				playbackControl = 8;
				if (jniControlPB(mTiveDevice, mJniInitIndex, playbackControl, false, false)) {
					changePlaybackButtonOnOff(mCurPlaybackControl, playbackControl);
					mCurPlaybackControl = playbackControl;
					showToast(mContext, R.string.toast_remote_jni_pb_ctrl_rw, Toast.LENGTH_SHORT);
					startTask_TASK_WAIT_VIDEO();
				} else {
					showToast(mContext, R.string.toast_remote_invalid_pb_ctrl, Toast.LENGTH_SHORT);
				}
				break;
			}
			case 53: {
				playbackControl = 7;
				if (jniControlPB(mTiveDevice, mJniInitIndex, playbackControl, false, false)) {
					changePlaybackButtonOnOff(mCurPlaybackControl, playbackControl);
					mCurPlaybackControl = playbackControl;
					showToast(mContext, R.string.toast_remote_jni_pb_ctrl_rplay, Toast.LENGTH_SHORT);
					startTask_TASK_WAIT_VIDEO();
				} else {
					showToast(mContext, R.string.toast_remote_invalid_pb_ctrl, Toast.LENGTH_SHORT);
				}
				break;
			}
			case 55: {
				playbackControl = 5;
				if (jniControlPB(mTiveDevice, mJniInitIndex, playbackControl, false, false)) {
					changePlaybackButtonOnOff(mCurPlaybackControl, playbackControl);
					mCurPlaybackControl = playbackControl;
					showToast(mContext, R.string.toast_remote_jni_pb_ctrl_pause, Toast.LENGTH_SHORT);
				} else {
					showToast(mContext, R.string.toast_remote_invalid_pb_ctrl, Toast.LENGTH_SHORT);
				}
				break;
			}
			case 57: {
				playbackControl = 3;
				if (jniControlPB(mTiveDevice, mJniInitIndex, playbackControl, false, false)) {
					changePlaybackButtonOnOff(mCurPlaybackControl, playbackControl);
					mCurPlaybackControl = playbackControl;
					showToast(mContext, R.string.toast_remote_jni_pb_ctrl_play, Toast.LENGTH_SHORT);
					startTask_TASK_WAIT_VIDEO();
				} else {
					showToast(mContext, R.string.toast_remote_invalid_pb_ctrl, Toast.LENGTH_SHORT);
				}
				break;
			}
			case 58: {
				playbackControl = 2;
				if (jniControlPB(mTiveDevice, mJniInitIndex, playbackControl, false, false)) {
					changePlaybackButtonOnOff(mCurPlaybackControl, playbackControl);
					mCurPlaybackControl = playbackControl;
					showToast(mContext, R.string.toast_remote_jni_pb_ctrl_ff, Toast.LENGTH_SHORT);
					startTask_TASK_WAIT_VIDEO();
				} else {
					showToast(mContext, R.string.toast_remote_invalid_pb_ctrl, Toast.LENGTH_SHORT);
				}
				break;
			}
			case 59: {
				startTask_TASK_GET_GOTO_LAST();
				break;
			}
			default: {
				break;
			}
		}
	}


	@Override
	public void onClick(View v)
	{
		// Routing on mCurIsInitPlayback keeps the control buttons inert while no native player is
		// open.
		if (mCurIsInitPlayback) {
			onClickInitPlaybackTrue(v);
		} else {
			onClickInitPlaybackFalse(v);
		}
	}


	@Override
	public boolean onDialogButtonClick(int dialogId, int buttonType)
	{
		boolean ret = false;

		// Both shown error dialogs end in TASK_RELEASE, which closes the activity; the held dialog
		// is dismissed whatever its id.
		switch (dialogId) {
			case DIALOG_ERROR_NETWORK_CONNECTION: {
				startTask_TASK_RELEASE();
				break;
			}
			case DIALOG_DISABLE_PLAYBACK: {
				startTask_TASK_RELEASE();
				break;
			}
		}

		if (mTiveDialog != null) {
			mTiveDialog.dismiss();
			mTiveDialog = null;
		}

		return ret;
	}


	@Override
	public void onTGLSViewSingleTapConfirmed(TouchGLSurfaceView touchGLSurfaceView)
	{
		AppLibLog.debug("", true);

		// The panel toggle must come before updateFullScreen, which reads the new all-gone state.
		updateUserInterfaceAllGone();
		updateFullScreen();
	}


	@Override
	public void onTGLSViewDoubleTap(TouchGLSurfaceView touchGLSurfaceView)
	{
		AppLibLog.debug("", true);

		mTouchGLSurfaceView.setNextScaleType();
	}


	@Override
	public void onTGLSViewStableFrameCount(TouchGLSurfaceView touchGLSurfaceView, int stableStreamCount)
	{
		AppLibLog.debug("", true);

		// Ends the TASK_WAIT_VIDEO loop early and dismisses any held dialog.
		mIsKeepWaitVideoTask = false;

		if (mTiveDialog != null) {
			mTiveDialog.dismiss();
			mTiveDialog = null;
		}
	}


	//Private Inner Class
	private class GetStreamInfoTask extends AsyncTask<String, Integer, Integer>
	{
		/**
		 * Created only by excuteGetStreamInfoTask, which cancels the previous poller first.
		 */
		public GetStreamInfoTask()
		{
			AppLibLog.debug("Constructor", false);

			initMemberObject();
		}


		private void initMemberObject()
		{

		}


		@Override
		protected Integer doInBackground(String... params)
		{
			// Polls stream type 2 every 20 ms until cancelled; a null reply is retried after the
			// same pause without publishing anything.
			while (!isCancelled()) {
				int[] streamInfo = jniGetStrmInfoPB(mTiveDevice, mJniInitIndex, 2);
				if (streamInfo == null) {
					try {
						Thread.sleep(SLEEP_GET_STREAM_INFO_TASK);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					continue;
				}

				// Copied into Integer[] because publishProgress takes the task's Integer progress
				// type.
				Integer[] values = new Integer[streamInfo.length];
				for (int i = 0; i < streamInfo.length; i++) {
					values[i] = Integer.valueOf(streamInfo[i]);
				}

				publishProgress(values);

				try {
					Thread.sleep(SLEEP_GET_STREAM_INFO_TASK);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			return null;
		}


		@Override
		protected void onProgressUpdate(Integer... values)
		{
			boolean isPlaybackEnd = false;

			// A time posted before cancel() is stale: a GOTO task may already have stored its own.
			if (isCancelled()) {
				return;
			}

			// Slots 0 to 5 form the time text without zero padding, so hour 9, minute 5, second 0
			// shows as 9:5:0; slot 6 is the time index and slot 7 the end flag, so the array needs
			// at least eight values.
			String streamInfoString = Integer.toString(values[0]) + "/"
					+ Integer.toString(values[1]) + "/"
					+ Integer.toString(values[2]) + " "
					+ Integer.toString(values[3]) + ":"
					+ Integer.toString(values[4]) + ":"
					+ Integer.toString(values[5]);

			mDeviceRemoteReplayUserInterface.setTimeText(streamInfoString);
			// Storing the time here lets a pause and resume reopen playback at the last shown
			// position.
			mCurTimeMapData = makeTimeMapData(values);

			isPlaybackEnd = (values[7].intValue() == 1) ? true : false;

			if (isPlaybackEnd) {
				AppLibLog.debug("PB END PB END PB END", true);
				AppLibLog.debug("PB END PB END PB END", true);

				// Pause once the recording has reached its end
				if (jniControlPB(mTiveDevice, mJniInitIndex, 5, false, false)) {
					// The pause button is lit only when the native player accepts the pause.
					changePlaybackButtonOnOff(mCurPlaybackControl, 5);
					mCurPlaybackControl = 5;
				}
			}

			super.onProgressUpdate(values);
		}


	}
}
