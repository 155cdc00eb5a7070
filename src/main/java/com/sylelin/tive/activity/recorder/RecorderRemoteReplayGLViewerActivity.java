/*
 * Plays back recordings from a remote recorder in a grid of GL surface cells and drives that
 * playback through the jniRTSP native library. Lifecycle callbacks and clicks start numbered
 * AppLibTask jobs. Their pre, background and post steps are routed by task id to the TASK_*
 * methods, so this activity's fields are the state that the UI thread and worker threads share. On
 * a successful load with a start time, INIT_PLAYBACK opens the session, ARRANGE_CELL builds one
 * cell per slot of the page, and SET_CLIENT_INFO binds each cell to a channel before stream data
 * is switched on. GetStreamInfoTask polls the playback position, while pause, restart, release and
 * the back key tear the session down through clearInitPlayback.
 */
package com.sylelin.tive.activity.recorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.sylelin.tive.R;
import com.sylelin.tive.TiveBranding;
import com.sylelin.tive.TiveConstant;
import com.sylelin.tive.activity.recorder.interfaces.RecorderGLViewerCellViewInterface;
import com.sylelin.tive.activity.recorder.interfaces.RecorderRemoteReplayGLViewerUserInterface;
import com.sylelin.tive.applib.data.MapData;
import com.sylelin.tive.applib.util.AppLibLog;
import com.sylelin.tive.applib.util.AppLibTask;
import com.sylelin.tive.applib.util.BundlePrint;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.RecorderData;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.listener.OnTiveNaviListener;
import com.sylelin.tive.remotesearch.RecorderRemoteSearchActivity;
import com.sylelin.tive.util.TiveUtil;
import com.sylelin.tive.view.DebugView;
import com.sylelin.tive.view.TiveNavigationBar;
import com.sylelin.tive.view.action.TiveActionItem;
import com.sylelin.tive.view.action.TiveQuickAction;
import com.sylelin.tive.view.viewer.MultiViewerCellView;
import com.sylelin.tive.view.viewer.MultiViewerTableLayout;
import com.sylelin.tive.view.viewer.TouchGLSurfaceView;

import exam.aview.JNIOutCameraListItem;
import exam.aview.jniRTSP;

import java.util.ArrayList;

/**
 * Registers itself as the listener for tasks, the navigation bar, the debug view, clicks, dialogs
 * and surface gestures, so every callback lands on this one object and works on its fields.
 */
public class RecorderRemoteReplayGLViewerActivity extends Activity 
										implements AppLibTask.OnAppLibTaskListener 
										, OnTiveNaviListener
										, DebugView.OnDebugViewListener
										, View.OnClickListener
										, OnTiveDialogListener
										, TouchGLSurfaceView.TouchGLSurfaceViewListener
{
	// Constant
	private static final boolean DEBUG_MODE = true;
	private static final boolean DEBUG_BUTTON_VIEW = false;
	/**
	 * Returned by INIT_PLAYBACK's background step when the native session does not open. Any
	 * non-null task result is treated as an error by the post steps.
	 */
	private static final int ON_IN_BACKGROUND_RETURN_ERROR = -100;
	/**
	 * Negative dialog ids double as background task results: LOADING and RESTART return them, and
	 * their post steps pass a non-null result straight to showTiveDialog.
	 */
	private static final int DIALOG_ERROR_NETWORK_CONNECTION = -1; 
	private static final int DIALOG_ERROR_CLIENT_INIT = -2;
	private static final int DIALOG_ERROR_NETWORK_RECV_DATA = -3;
	private static final int DIALOG_DISABLE_PLAYBACK = -10;
	
	/**
	 * Interval between position polls in GetStreamInfoTask, and also its wait after a null reply,
	 * so the native query runs at most about 50 times a second.
	 */
	private static final long SLEEP_GET_STREAM_INFO_TASK = 20;
	/**
	 * ARRANGE_CELL is posted this many milliseconds after onConfigurationChanged, while the other
	 * callers post it after 1 ms.
	 */
	private static final long DELAY_ORIENTATION_CHANGED = 500;
	private static final long DELAY_ORIENTATION_CHECK = 1;
	
	/**
	 * Task ids: onPreExecute, doInBackground and onPostExecute each switch on these to reach the
	 * matching TASK_* method, so a new task needs a case in all three.
	 */
	private static final int TASK_LOADING = 1; 
	private static final int TASK_RELEASE = 2;
	private static final int TASK_PAUSE = 3;
	private static final int TASK_RESTART = 4;
	private static final int TASK_INIT_PLAYBACK = 31; 
	
	private static final int TASK_ARRANGE_CELL = 51;
	private static final int TASK_SET_CLIENT_INFO = 52;
	
	/**
	 * WAIT_VIDEO sleeps in 200 ms steps and stops after 5000 ms of counted sleep, that is after 25
	 * steps, returning DIALOG_ERROR_NETWORK_RECV_DATA.
	 */
	private static final long SLEEP_WAIT_VIDEO_TASK = 200;
	private static final long MAX_SLEEP_WAIT_VIDEO_TASK = 5000;
	private static final int TASK_WAIT_VIDEO = 81; 
	
	/**
	 * Tag values of quick action items. onClickQuickAction switches on the view tag, not on the
	 * view id.
	 */
	private static final int QUICK_ACTION_NUM1 = 1;
	private static final int QUICK_ACTION_NUM2 = 2;
	private static final int QUICK_ACTION_NUM4 = 4;
	private static final int QUICK_ACTION_NUM8 = 8;
	private static final int QUICK_ACTION_NUM16 = 16;
	private static final int QUICK_ACTION_LAYER_PRE = 51;
	private static final int QUICK_ACTION_LAYER_NEXT = 52;
	
	/**
	 * Cells per page. getRowColumnNumWithOrientation turns each value into a grid, and the channel
	 * helpers use it as the page width in channels.
	 */
	private static final int MAX_CELL_OF_LAYER_1 = 1;
	private static final int MAX_CELL_OF_LAYER_2 = 2;
	private static final int MAX_CELL_OF_LAYER_4 = 4;
	private static final int MAX_CELL_OF_LAYER_8 = 8;
	private static final int MAX_CELL_OF_LAYER_16 = 16;

	/**
	 * Extra key under which the starting activity may pass a MapData start time. Without it the
	 * screen loads but opens no playback until a time comes back from the search screen.
	 */
	public static final String INTENT_KEY_TIME_VAL_MAPDATA = "TimeMapData";
	
	private Context mContext = null;
	
	/**
	 * Database key taken from the "_index" extra. It selects the recorder row and is passed on to
	 * the search screen.
	 */
	private String mRecorderIndex = null;
	private RecorderData mRecorderData = null;
	/**
	 * Playback time under the keys _year, _month, _day, _hour, _minute, _secode and _timeindex. It
	 * is set from the intent and from the search result, is overwritten on every poll by
	 * GetStreamInfoTask, and is read when playback opens or the stream quality changes.
	 */
	private MapData mCurTimeMapData = null; // 현재시간 
	
	// Task
	private boolean mIsReleased = false;
	/**
	 * Set when onPause starts a PAUSE task, which it skips once release has begun. onRestart and
	 * onResume clear it, and onResume only restarts while it is still set, so a stop-and-restart
	 * cycle starts RESTART once.
	 */
	private boolean mIsPasued = false;
	
	// JNI
	private int mJniInitIndex = 0;
	
	/**
	 * Starts at 4. The quick action changes it, and a double tap forces it to 1.
	 */
	private int mCurMaxCellOfLayer = MAX_CELL_OF_LAYER_4; // 4 
	/**
	 * Zero-based page index: page p with n cells per page shows channels p*n+1 to p*n+n.
	 */
	private int mCurLayer = 0;
	@Deprecated
	private int mCurSelectedCellViewInterfaceIndex = 0;
	/**
	 * True from a successful INIT_PLAYBACK until the next clearInitPlayback. onClick uses it to
	 * pick which click handler runs.
	 */
	private boolean mCurIsInitPlayback = false;
	/**
	 * Last playback command the native side accepted, or 0 when there is none.
	 * changePlaybackButtonOnOff needs it to switch off the old button, and SET_CLIENT_INFO starts
	 * WAIT_VIDEO only when it is non-zero.
	 */
	private int mCurPlaybackControl = 0;
	/**
	 * Set by WAIT_VIDEO's pre step and cleared on the UI thread by onTGLSViewStableFrameCount. The
	 * background loop polls it to end the wait.
	 */
	private boolean mIsKeepWaitVideoTask = false;
	
	private TiveQuickAction mQuickAction = null;
	/**
	 * One entry per cell of the current page, rebuilt by ARRANGE_CELL. Entry i is cell i and shows
	 * channel getClientChannel(i, mCurMaxCellOfLayer, mCurLayer).
	 */
	private ArrayList<RecorderGLViewerCellViewInterface> mRecorderGLViewerCellViewInterfaces = null;
	/**
	 * Camera names from the recorder, read by channel minus one. LOADING and RESTART fill it, and
	 * it may be null.
	 */
	private JNIOutCameraListItem[] mJniOutCameraListItems = null;
	
	/**
	 * The dialog last built. A dialog button or the first stable frame dismisses it and resets
	 * this to null.
	 */
	private TiveDialog mTiveDialog = null;
	/**
	 * The running position poller. It is replaced for each new playback and cancelled by
	 * clearInitPlayback.
	 */
	private GetStreamInfoTask mGetStreamInfoTask = null;
	/**
	 * The SET_CLIENT_INFO task, kept so that its post step can hide that task's loading dialog.
	 */
	private AppLibTask mBackAppLibTask = null;

	private TiveNavigationBar mNavigationBar = null;
	private DebugView mDebugView = null;
	private RecorderRemoteReplayGLViewerUserInterface mRecorderRemoteReplayGLViewerUserInterface = null;
	private MultiViewerTableLayout mMultiViewerTableLayout = null;
	private TextView mTimeTextView = null;
	
	/**
	 * mContext is the activity itself, so tasks, toasts and dialogs all receive this instance.
	 */
	public RecorderRemoteReplayGLViewerActivity() {
		AppLibLog.debug("Constructor", false);
		
		mContext = this;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initGetIntent loads mRecorderData, which LOADING's connection check needs.
		// initMemberView must run before LOADING's pre step hides buttons on the user interface
		// view.
		super.onCreate(savedInstanceState);
		AppLibLog.debug("", DEBUG_MODE);
		
		initGetIntent();
		initMemberObject();
		initMemberView();

		startTask_TASK_LOADING();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		AppLibLog.debug("", DEBUG_MODE);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		AppLibLog.debug("", DEBUG_MODE);
		
		// The flag is cleared first so that the onResume that follows does not start a second
		// RESTART.
		mIsPasued = false;
		startTask_TASK_RESTART();
		
	}

	@Override
	protected void onStart() {
		super.onStart();
		AppLibLog.debug("", DEBUG_MODE);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		AppLibLog.debug("", DEBUG_MODE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppLibLog.debug("", DEBUG_MODE);
		
		// Reached with the flag still set only when onPause ran without a following onRestart.
		if (mIsPasued) {
			mIsPasued = false;
			startTask_TASK_RESTART();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		AppLibLog.debug("", DEBUG_MODE);
		
		// Once RELEASE has begun, it destroys playback and finishes the activity, so no PAUSE is
		// started then.
		if (!mIsReleased) {
			mIsPasued = true;
			startTask_TASK_PAUSE();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		AppLibLog.debug("", DEBUG_MODE);
	}

	@Override
	protected void onStop() {
		super.onStop();
		AppLibLog.debug("", DEBUG_MODE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppLibLog.debug("", DEBUG_MODE);
	}
	
	// Method - init
	private void initGetIntent()
	{
		// getStringExtra gives null when "_index" is absent, and that value goes unchanged to the
		// database lookup in makeRecorderData.
		Intent intent = getIntent();
		BundlePrint bundle = new BundlePrint(intent.getExtras()); 
		bundle.print();
		mRecorderIndex = intent.getStringExtra("_index");
		mRecorderData = makeRecorderData(mContext, mRecorderIndex);
		
		// A missing time extra is only logged. mCurTimeMapData then stays null, and LOADING's post
		// step opens no playback.
		MapData mapData = (MapData)intent.getSerializableExtra(INTENT_KEY_TIME_VAL_MAPDATA);
		if (mapData == null) { 
			AppLibLog.error("@null:: ", DEBUG_MODE);
		} else {
			AppLibLog.error("@Ok:: ", DEBUG_MODE);	
			mCurTimeMapData = mapData;
		}
	}
	
	private void initMemberObject()
	{
		// The quick action is built once here, and it is built again on each tap of button 42
		// after playback starts.
		mQuickAction = this.createQuickAction();
	}

	private void initMemberView()
	{
		// Every view looked up below comes from this layout. The navigation bar and the debug view
		// are configured but then hidden.
		setContentView(R.layout.activity_recorder_remote_replay_gl_viewer);

		mNavigationBar = (TiveNavigationBar) findViewById(R.id.navigationbar);
		mNavigationBar.setTitle(R.string.title_test);
		mNavigationBar.setButton(TiveNavigationBar.NAVI_BUTTON_LEFT, R.string.button_back, View.VISIBLE);
		mNavigationBar.setButton(TiveNavigationBar.NAVI_BUTTON_RIGHT, R.string.button_test, View.VISIBLE);
		mNavigationBar.setClickListener(this);
		mNavigationBar.setVisibility(View.GONE);
		
		mDebugView = (DebugView) findViewById(R.id.debug_view);
		mDebugView.setDebugTitle(this.getClass().getSimpleName());
		mDebugView.setListener(this);
		mDebugView.setVisibility(View.GONE);
		
		mRecorderRemoteReplayGLViewerUserInterface = (RecorderRemoteReplayGLViewerUserInterface)findViewById(
				R.id.recorderRemoteReplayUserInterfaceView);
		
		mMultiViewerTableLayout = (MultiViewerTableLayout)findViewById(
				R.id.multiViewerTableLayout);
		mTimeTextView = (TextView)findViewById(
				R.id.timeTextView);
		
		// All control buttons report to onClick, which dispatches on the view id.
		mRecorderRemoteReplayGLViewerUserInterface.setOnButtonClickListener(this);
		mTimeTextView.setText("");
	}
	
	// Override Method - ActivityResult
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		AppLibLog.debug("", DEBUG_MODE);

		// Only a result from the search screen that carries RESULT_CODE_REMOTE_SEARCH replaces the
		// playback time. Any other result leaves it unchanged.
		if (requestCode == TiveConstant.REQUEST_REMOTE_REPLAY &&
			resultCode == TiveConstant.RESULT_CODE_REMOTE_SEARCH)
		{
			// Missing extras read as 0, except _timeindex, which defaults to 1. The array order is
			// the one makeTimeMapData expects.
			int[] timeDatas = {
					data.getIntExtra("_year", 0),
					data.getIntExtra("_month", 0),
					data.getIntExtra("_day", 0),
					data.getIntExtra("_hour", 0),
					data.getIntExtra("_minute", 0),
					data.getIntExtra("_secode", 0),
					data.getIntExtra("_timeindex", 1)
			};				
			// When the activity comes back to the front, RESTART's post step starts INIT_PLAYBACK
			// at this time because it is now non-null.
			mCurTimeMapData = makeTimeMapData(timeDatas);
			mCurTimeMapData.print();
		}
	}
	
	// Method - go
	@Deprecated
	private void goXXXXActivity()
	{
	}
	
	private void goRecorderRemoteSearchActivity()
	{
		// Passes the recorder key and the native session index. The result returns to
		// onActivityResult under REQUEST_REMOTE_REPLAY.
		Intent intent = new Intent(mContext, RecorderRemoteSearchActivity.class);
		intent.putExtra("_index", mRecorderIndex);
		intent.putExtra("STREAM_INDEX", mJniInitIndex);
		startActivityForResult(intent, TiveConstant.REQUEST_REMOTE_REPLAY);
	}
	
	// Method - jni
	private boolean jniCheckConnect(RecorderData recorderData) {
		// Each boolean jni wrapper here treats a native return of exactly 1 as success and any
		// other value as false.
		return 
		jniRTSP.getInstance().CheckConnect(recorderData.mUrl, 
											recorderData.mPort, 
											recorderData.mId, 
											recorderData.mPw,
											recorderData.getIn_bDDVRLS(),
											recorderData.mDvrnsId) == 1 ? true : false;
	}
	
	private boolean jniGetEnableGF(RecorderData recorderData) 
	{
    		// didLoadButtonVisibility hides button 51 when this returns false, even if branding
    		// enabled it.
    		return 
    		jniRTSP.getInstance().GetEnableGF(recorderData.mBrand, 
											   recorderData.mModelType, 
											   recorderData.mModel,
											   recorderData.mMedia) == 1 ? true : false;
    	}

	 private boolean jniGetEnableGL(RecorderData recorderData) 
	 {
		// didLoadButtonVisibility hides button 59 when this returns false, even if branding
		// enabled it.
		return
		 jniRTSP.getInstance().GetEnableGL(recorderData.mBrand, 
											recorderData.mModelType, 
											recorderData.mModel, 
											recorderData.mMedia) == 1 ? true : false;
	 }
	 
	 private boolean jniGetEnablePlayback(RecorderData recorderData, int initIndex)
	 {
		 // Checked by LOADING and RESTART after the connection succeeds. False makes them return
		 // DIALOG_DISABLE_PLAYBACK.
		 return
		 jniRTSP.getInstance().GetEnablePlayback(recorderData.mUrl,
												 recorderData.mPort,
												 recorderData.mId,
												 recorderData.mPw,
												 initIndex,
												 recorderData.mBrand, 
												 recorderData.mModelType,
												 recorderData.mModel, 
												 recorderData.mMedia) == 1 ? true : false;
	 }
	 
	 private boolean jniInitPB(RecorderData recorderData, int initIndex, String subUrlString, 
			 					MapData timeMapData, boolean isRecorder, boolean isSWscale, 
			 					boolean isOpenGLView)
	 {
		// The only caller passes null, so the native side receives an empty sub URL.
		String in_suburl = subUrlString;
		if (in_suburl == null) {
			in_suburl = "";
		}
		
		// Missing keys read as 0, including _timeindex, whereas onActivityResult fills a missing
		// _timeindex with 1. getInt is called on timeMapData directly, so the map must be
		// non-null.
		int in_year = timeMapData.getInt("_year", 0);
		int in_month = timeMapData.getInt("_month", 0);
		int in_day = timeMapData.getInt("_day", 0);
		int in_hour = timeMapData.getInt("_hour", 0);
		int in_minute = timeMapData.getInt("_minute", 0);
		int in_second = timeMapData.getInt("_secode", 0);
		int in_timeIndex = timeMapData.getInt("_timeindex", 0);
		
		// The boolean options cross the native boundary as 1 or 0.
		int in_bRecorder = isRecorder ? 1 : 0;
		int in_bSWScale = isSWscale ? 1 : 0;
		int in_bOpenGL = isOpenGLView ? 1 : 0;
		
		return 
		jniRTSP.getInstance().InitPB(recorderData.mUrl,
									  recorderData.mPort,
									  recorderData.mId,
									  recorderData.mPw,
									  initIndex,
									  recorderData.mBrand, 
									  recorderData.mModelType, 
									  recorderData.mModel, 
									  recorderData.mMedia, 
									  recorderData.mStream,
									  in_suburl,
									  recorderData.mMaxChannel,
									  in_year,
									  in_month,
									  in_day,
									  in_hour,
									  in_minute,
									  in_second,
									  in_timeIndex,
									  recorderData.getIn_bDDVRLS(),
									  recorderData.mDvrnsId,
									  in_bRecorder,
									  in_bSWScale,
									  in_bOpenGL) == 1 ? true : false;
	 }
	 
	 private boolean jniDestroyPB(RecorderData recorderData, int initIndex)
	 {
		 // clearInitPlayback calls this before each new session and on pause or release, whether
		 // or not a session is open, and ignores the result.
		 return 
		 jniRTSP.getInstance().DestroyPB(initIndex,
										  recorderData.mBrand, 
										  recorderData.mModelType, 
										  recorderData.mModel,
										  recorderData.mMedia) == 1 ? true : false;
	 }
	 
	 private String jniGetRecorderInfoPB(RecorderData recorderData, int initIndex)
	 {
		 // Gives the recorder info text that TASK_INIT_PLAYBACK_onPostExecute parses to decide
		 // whether the dual stream button appears.
		 return
		 jniRTSP.getInstance().GetRecorderInfoPB(initIndex,
												 recorderData.mBrand,
												 recorderData.mModelType,
												 recorderData.mModel,
												 recorderData.mMedia);
	 }
	 
	 private boolean jniControlPBDualStreamQuality(RecorderData recorderData, 
			 										int initIndex,
			 										int command, 
			 										MapData timeMapData
			 										) 
	 {
		// The time sent with the quality command comes from mCurTimeMapData, which
		// GetStreamInfoTask keeps at the position last shown.
		int in_year = timeMapData.getInt("_year", 0);
		int in_month = timeMapData.getInt("_month", 0);
		int in_day = timeMapData.getInt("_day", 0);
		int in_hour = timeMapData.getInt("_hour", 0);
		int in_minute = timeMapData.getInt("_minute", 0);
		int in_second = timeMapData.getInt("_secode", 0);
		int in_timeIndex = timeMapData.getInt("_timeindex", 0);
		
		return 
		jniRTSP.getInstance().ControlPBDualStreamQuality (initIndex,
														recorderData.mBrand,
														recorderData.mModelType,
														recorderData.mModel,
														recorderData.mMedia,
														command,
														in_year,
														in_month,
														in_day,
														in_hour,
														in_minute,
														in_second,
														in_timeIndex) == 1 ? true : false;
	 }
		
	 private boolean jniControlPB(RecorderData recorderData, 
				 				  int initIndex, 
				 				  int command,
				 				  boolean isRefresh,
				 				  boolean isFastChange
				 				 ) 
	 {
		 int in_refresh = isRefresh ? 1 : 0;
		 int in_fastChange = isFastChange ? 1 : 0;
		 
		 // 본 메서드에서 실행 되면 안되는 command 들
		 boolean isUse = false;
		 // Only commands 2, 3, 5, 7 and 8 reach the native call. Commands 0, 1, 4, 6 and 9, and
		 // any value outside 0 to 9, leave ret at 0, so the method returns false.
		 switch(command)
		 {
		 case 0: isUse = false; break; 
		 case 1: isUse = false; break; 
		 case 2: isUse = true; break; 
		 case 3: isUse = true; break; 
		 case 4: isUse = false; break; 
		 case 5: isUse = true; break; 
		 case 6: isUse = false; break; 
		 case 7: isUse = true; break; 
		 case 8: isUse = true; break; 
		 case 9: isUse = false; break; 
		 }
		 
		 int ret = 0;
		 if (isUse) {
			 ret =
			 jniRTSP.getInstance().ControlPB (initIndex,
					 						 recorderData.mBrand,
					 						 recorderData.mModelType,
					 						 recorderData.mModel,
					 						 recorderData.mMedia,
					 						 command,
					 						 in_refresh,
					 						 in_fastChange);
		 }
		 return ret == 1 ? true : false; 
	 }

	 private boolean jniControlViewPB(RecorderData recorderData, 
				int initIndex,
				int controlCmd,
				int clientChannelBitMask)
	 {
		 // controlCmd selects the view operation, and the mask holds one bit per channel, with bit
		 // 0 for channel 1. This class sends 0 and 1 with an empty mask, and 2 with the current
		 // page's mask.
		 return 
		 jniRTSP.getInstance().ControlViewPB (initIndex, recorderData.mBrand, recorderData.mModelType, 
				  								recorderData.mModel, recorderData.mMedia, controlCmd, clientChannelBitMask) == 1 ? true : false;
	 }

	 private JNIOutCameraListItem[] jniGetCamNameList(RecorderData recorderData)
	 {
		 // Fetched on each LOADING or RESTART. getCamName reads the result by channel minus one.
		 return
		 jniRTSP.getInstance().GetCamNameList(recorderData.mUrl, 
				 								recorderData.mPort, 
				 								recorderData.mId, 
				 								recorderData.mPw,
				 								recorderData.mBrand,
				 								recorderData.mModelType,
				 								recorderData.mModel,
				 								recorderData.mMedia,
				 								recorderData.getIn_bDDVRLS(),
				 								recorderData.mDvrnsId);
	 }

	 @Deprecated
	 private String jniGetCamName(RecorderData recorderData, int clientChannel)
	 {
		 JNIOutCameraListItem jniOutCameraListItem = 
		 jniRTSP.getInstance().GetCamName(recorderData.mUrl, 
				 recorderData.mPort, 
				 recorderData.mId, 
				 recorderData.mPw,
				 recorderData.mBrand,
				 recorderData.mModelType,
				 recorderData.mModel,
				 recorderData.mMedia,
				 recorderData.getIn_bDDVRLS(),
				 recorderData.mDvrnsId,
				 clientChannel);
		 // A null item and a null name both give an empty string.
		 return 
		 jniOutCameraListItem == null ? "" : (jniOutCameraListItem.mName == null ? "" : jniOutCameraListItem.mName);
	 }
	 
	 private int[] jniGetStrmInfoPB(RecorderData recorderData, 
				int initIndex, 
				int streamtype)
	 {
		int in_streamtype = streamtype;
		// A null return means no data yet, and GetStreamInfoTask then waits and retries. A
		// non-null array is read up to index 7: six time fields, the time index and an
		// end-of-playback flag.
		return
		jniRTSP.getInstance().GetStrmInfoPB(initIndex, recorderData.mBrand, recorderData.mModelType, 
				recorderData.mModel, recorderData.mMedia, 
				in_streamtype);
	 }
	
	
	 // Method - ect method 
	 private void setEnabledGetStreamDataTouchGLSurfaceView(ArrayList<RecorderGLViewerCellViewInterface> recorderGLViewerCellViewInterfaces ,boolean isGetStreamData) {
		// Turns stream-data fetching on or off for every cell's surface. A null list, as before
		// the first ARRANGE_CELL, is ignored.
		if (recorderGLViewerCellViewInterfaces != null) {
			for (int i = 0; i < recorderGLViewerCellViewInterfaces.size(); i++) {
				RecorderGLViewerCellViewInterface recorderGLViewerCellViewInterface = recorderGLViewerCellViewInterfaces.get(i);
				recorderGLViewerCellViewInterface.getmTouchGLSurfaceView().setEnabledGetStreamData(isGetStreamData);
			}
		}
	}
	
	@Deprecated
	private void setEnabledPauseTouchGLSurfaceView(ArrayList<RecorderGLViewerCellViewInterface> recorderGLViewerCellViewInterfaces ,boolean isPause) {
		if (recorderGLViewerCellViewInterfaces != null) {
			for (int i = 0; i < recorderGLViewerCellViewInterfaces.size(); i++) {
				RecorderGLViewerCellViewInterface recorderGLViewerCellViewInterface = recorderGLViewerCellViewInterfaces.get(i);
				recorderGLViewerCellViewInterface.getmTouchGLSurfaceView().setEnabledPause(isPause);
			}
		}
	}
	
	 
	/**
	 * Polls the playback position and the end flag on a worker thread, and applies them on the UI
	 * thread until it is cancelled.
	 */
	private class GetStreamInfoTask extends AsyncTask<String, Integer, Integer>
	{
		public GetStreamInfoTask() {
			AppLibLog.debug("Constructor", false);
			
			initMemberObject();
		}
		
		private void initMemberObject() {
			
		}
		
		@Override
		protected Integer doInBackground(String... params) {
			// cancel(true) interrupts a sleeping poll. The interrupt is caught, and the
			// isCancelled check at the top of the loop then ends the loop.
			while (true) {
				if (isCancelled()) {
					break;
				}
				
				int[] datas = jniGetStrmInfoPB(mRecorderData, mJniInitIndex, 2);
				if (datas == null) {
					try {
						Thread.sleep(SLEEP_GET_STREAM_INFO_TASK);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					continue;
				}
				
				// The ints are boxed because publishProgress takes the task's Integer progress
				// type.
				Integer[] values = new Integer[datas.length];
				for (int i = 0; i < datas.length; i++) {
					values[i] = (Integer)datas[i];
				}
				// onProgressUpdate runs later on the UI thread, so the UI may lag a poll behind.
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
		protected void onProgressUpdate(Integer... values) {
			// The date and time are shown without zero padding, so hour 9, minute 5 and second 3
			// appear as "9:5:3".
			String strmInfoString =
			Integer.toString(values[0]) + "/"
			+ Integer.toString(values[1]) + "/"
			+ Integer.toString(values[2]) + " "
			+ Integer.toString(values[3]) + ":"
			+ Integer.toString(values[4]) + ":"
			+ Integer.toString(values[5]);
			
			mTimeTextView.setText(strmInfoString);
			// Keeps the playback time at the position now shown, so that a stream quality switch
			// restarts from there. Indexes 0 to 6 feed makeTimeMapData.
			mCurTimeMapData = makeTimeMapData(values);
			
			// Index 7 equal to 1 marks the end of playback.
			boolean isPlaybackEnd = values[7] == 1 ? true : false;
			if (isPlaybackEnd) {
				AppLibLog.debug("PB END PB END PB END", DEBUG_MODE);
				AppLibLog.debug("PB END PB END PB END", DEBUG_MODE);
				// playback reached its end: switch to pause
				if (jniControlPB(mRecorderData, mJniInitIndex, 5, false, false)) {
					// The buttons are switched before mCurPlaybackControl changes, because
					// changePlaybackButtonOnOff needs the old command to turn its button off.
					changePlaybackButtonOnOff(mCurPlaybackControl, 5);
					mCurPlaybackControl = 5;
				}
			}

			super.onProgressUpdate(values);
		}
		
	}
	
	private void excuteGetStreamInfoTask() {
		// Cancelling first keeps at most one poller referenced by mGetStreamInfoTask.
		cancelGetStreamInfoTask();
		GetStreamInfoTask getStreamInfoTask = new GetStreamInfoTask();
		// THREAD_POOL_EXECUTOR lets this endless loop run beside other AsyncTasks instead of
		// occupying AsyncTask's default serial queue.
		getStreamInfoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		mGetStreamInfoTask = getStreamInfoTask;
	}
	
	private void cancelGetStreamInfoTask() {
		if (mGetStreamInfoTask != null) {
			// Passing true interrupts the worker, so a poll that is asleep wakes up and exits.
			mGetStreamInfoTask.cancel(true);
			mGetStreamInfoTask = null;
		}
	}
	
	
	/**
	 * Hides the controls while LOADING runs, and didLoadButtonVisibility shows them again once the
	 * recorder answers.
	 */
	private void willLoadingButtonVisibility()
	{
		mRecorderRemoteReplayGLViewerUserInterface.setChildViewVisibility(41, View.INVISIBLE);
		mRecorderRemoteReplayGLViewerUserInterface.setChildViewVisibility(42, View.INVISIBLE);
		mRecorderRemoteReplayGLViewerUserInterface.setChildViewVisibility(43, View.GONE);
		
		mRecorderRemoteReplayGLViewerUserInterface.setChildViewVisibility(51, View.GONE);
		mRecorderRemoteReplayGLViewerUserInterface.setChildViewVisibility(52, View.GONE);
		mRecorderRemoteReplayGLViewerUserInterface.setChildViewVisibility(53, View.GONE);
		mRecorderRemoteReplayGLViewerUserInterface.setChildViewVisibility(54, View.GONE);
		mRecorderRemoteReplayGLViewerUserInterface.setChildViewVisibility(55, View.GONE);
		mRecorderRemoteReplayGLViewerUserInterface.setChildViewVisibility(56, View.GONE);
		mRecorderRemoteReplayGLViewerUserInterface.setChildViewVisibility(57, View.GONE);
		mRecorderRemoteReplayGLViewerUserInterface.setChildViewVisibility(58, View.GONE);
		mRecorderRemoteReplayGLViewerUserInterface.setChildViewVisibility(59, View.GONE);
		
		mRecorderRemoteReplayGLViewerUserInterface.setChildViewVisibility(31, View.INVISIBLE);
	}
	
	private void didLoadButtonVisibility()
	{
		mRecorderRemoteReplayGLViewerUserInterface.setChildViewVisibility(41, View.VISIBLE);
		mRecorderRemoteReplayGLViewerUserInterface.setChildViewVisibility(42, View.VISIBLE);
		mRecorderRemoteReplayGLViewerUserInterface.setChildViewVisibility(43, View.GONE);
		
		// Branding switches decide which of the playback buttons 51 to 59 may appear.
		if (TiveBranding.getInstance().GetEnableGF()) {
			mRecorderRemoteReplayGLViewerUserInterface.setChildViewVisibility(51, View.VISIBLE);
		}
		
		if (TiveBranding.getInstance().GetEnableRW()) {
			mRecorderRemoteReplayGLViewerUserInterface.setChildViewVisibility(52, View.VISIBLE);
		}
		if (TiveBranding.getInstance().GetEnableRSTEP()) {
			mRecorderRemoteReplayGLViewerUserInterface.setChildViewVisibility(54, View.VISIBLE);
		}
		if (TiveBranding.getInstance().GetEnableRPLAY()) {
			mRecorderRemoteReplayGLViewerUserInterface.setChildViewVisibility(53, View.VISIBLE);
		}
		
		if (TiveBranding.getInstance().GetEnablePAUSE()) {
			mRecorderRemoteReplayGLViewerUserInterface.setChildViewVisibility(55, View.VISIBLE);
		}
		if (TiveBranding.getInstance().GetEnableSTEP()) {
			mRecorderRemoteReplayGLViewerUserInterface.setChildViewVisibility(56, View.VISIBLE);
		}
		if (TiveBranding.getInstance().GetEnablePLAY()) {
			mRecorderRemoteReplayGLViewerUserInterface.setChildViewVisibility(57, View.VISIBLE);
		}
		
		if (TiveBranding.getInstance().GetEnableFF()) {
			mRecorderRemoteReplayGLViewerUserInterface.setChildViewVisibility(58, View.VISIBLE);
		}
		

		if (TiveBranding.getInstance().GetEnableGL()) {
			mRecorderRemoteReplayGLViewerUserInterface.setChildViewVisibility(59, View.VISIBLE);
		}
		
		// The recorder's own checks run after branding and can hide 51 and 59 again, so those two
		// buttons appear only when branding and the recorder both allow them.
		if (!jniGetEnableGF(mRecorderData)) {
			mRecorderRemoteReplayGLViewerUserInterface.setChildViewVisibility(51, View.GONE);
		}
		if (!jniGetEnableGL(mRecorderData)) {
			mRecorderRemoteReplayGLViewerUserInterface.setChildViewVisibility(59, View.GONE);
		}
		mRecorderRemoteReplayGLViewerUserInterface.setChildViewVisibility(31, View.VISIBLE);
	}
	
	private boolean isPortrait()
	{
		// Any orientation other than portrait is handled as landscape by the callers.
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;		
	}
	
	private void setFullScreen(boolean isFull)
	{
		if (isFull) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}
	
	/**
	 * In landscape the window is set to FLAG_FULLSCREEN, and in portrait the flag is cleared.
	 */
	private void updateFullScreen()
	{
		if (isPortrait()) {
			setFullScreen(false);
		} else {
			setFullScreen(true);
		}
	}
	
	/**
	 * Builds a dialog that cannot be cancelled and whose button reports to onDialogButtonClick.
	 * The network-error and disabled-playback ids show a message with one OK button. The
	 * client-init and receive-data ids keep the dialog in mTiveDialog without showing it, and any
	 * other id resets mTiveDialog to null.
	 */
	private void showTiveDialog(int dialogId)
	{
		TiveDialog dlg = new TiveDialog(this, dialogId);
		dlg.setTitle(getResources().getString(R.string.dialog_title_normal));
		dlg.setCancelable(false);
		dlg.setDialogListener(this);
		mTiveDialog = dlg;
		
		switch(dialogId)
		{
		case DIALOG_DISABLE_PLAYBACK:
			dlg.setMessage(getResources().getString(R.string.dialog_message_disable_playback));
			dlg.setButton(TiveDialog.BUTTON_TYPE_POSITIVE, getResources().getString(R.string.dialog_button_ok));
			dlg.show();
			break;
		case DIALOG_ERROR_CLIENT_INIT:
			break;
		case DIALOG_ERROR_NETWORK_CONNECTION:
			dlg.setMessage(getResources().getString(R.string.dialog_message_invalid_network_connect));
			dlg.setButton(TiveDialog.BUTTON_TYPE_POSITIVE, getResources().getString(R.string.dialog_button_ok));
			dlg.show();
			break;
		case DIALOG_ERROR_NETWORK_RECV_DATA:
			break;
		default:
			mTiveDialog = null;
			break;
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
	
	@Deprecated
	private void updateUserInterfaceAllGone()
	{
		boolean ret = mRecorderRemoteReplayGLViewerUserInterface.getAllGone();
		mRecorderRemoteReplayGLViewerUserInterface.setAllGone(!ret);
	}
	
	/**
	 * Passes true in portrait, so the control rows follow the current orientation.
	 */
	private void updateButtonRowLayout()
	{
		if (isPortrait()) {
			mRecorderRemoteReplayGLViewerUserInterface.setOrientationLayout(true);
		} else {
			mRecorderRemoteReplayGLViewerUserInterface.setOrientationLayout(false);
		}
	}
	
	/**
	 * Maps playback command c to button 60 - c, so command 3 maps to 57 and command 8 to 52. The
	 * old command's button goes off and the new one's goes on. Commands outside 1 to 9, such as 0,
	 * switch no button, so passing 0 as the next command only clears.
	 */
	private void changePlaybackButtonOnOff(int presentPlaybackControl, int nextPlaybackControl) 
	{
		// 조작 - PB선택이 변경된 경우라면 이전 PB 버튼은 False로 설정. 
		switch(presentPlaybackControl) {
		case 1: 
			mRecorderRemoteReplayGLViewerUserInterface.setOnOffButton(59, false);
			break; 
		case 2: 
			mRecorderRemoteReplayGLViewerUserInterface.setOnOffButton(58, false);
			break; 
		case 3: 
			mRecorderRemoteReplayGLViewerUserInterface.setOnOffButton(57, false);
			break; 
		case 4: 
			mRecorderRemoteReplayGLViewerUserInterface.setOnOffButton(56, false);
			break; 
		case 5: 
			mRecorderRemoteReplayGLViewerUserInterface.setOnOffButton(55, false);
			break; 
		case 6: 
			mRecorderRemoteReplayGLViewerUserInterface.setOnOffButton(54, false);
			break; 
		case 7: 
			mRecorderRemoteReplayGLViewerUserInterface.setOnOffButton(53, false);
			break; 
		case 8: 
			mRecorderRemoteReplayGLViewerUserInterface.setOnOffButton(52, false);
			break; 
		case 9: 
			mRecorderRemoteReplayGLViewerUserInterface.setOnOffButton(51, false);
			break; 
		default:
			break;
		}
		switch (nextPlaybackControl) {
		case 1: 
			mRecorderRemoteReplayGLViewerUserInterface.setOnOffButton(59, true);
			break; 
		case 2: 
			mRecorderRemoteReplayGLViewerUserInterface.setOnOffButton(58, true);
			break; 
		case 3: 
			mRecorderRemoteReplayGLViewerUserInterface.setOnOffButton(57, true);
			break; 
		case 4: 
			mRecorderRemoteReplayGLViewerUserInterface.setOnOffButton(56, true);
			break; 
		case 5: 
			mRecorderRemoteReplayGLViewerUserInterface.setOnOffButton(55, true);
			break; 
		case 6: 
			mRecorderRemoteReplayGLViewerUserInterface.setOnOffButton(54, true);
			break; 
		case 7: 
			mRecorderRemoteReplayGLViewerUserInterface.setOnOffButton(53, true);
			break; 
		case 8: 
			mRecorderRemoteReplayGLViewerUserInterface.setOnOffButton(52, true);
			break; 
		case 9: 
			mRecorderRemoteReplayGLViewerUserInterface.setOnOffButton(51, true);
			break; 
		default: break;
		}
	}

	@Deprecated
	private void setSelectedBackground(ArrayList<RecorderGLViewerCellViewInterface> recorderGLViewerCellViewInterfaces, 
			int selectedCellViewInterfaceIndex)
	{
		if (recorderGLViewerCellViewInterfaces != null) {
			for (int i = 0; i < recorderGLViewerCellViewInterfaces.size(); i++) {
				RecorderGLViewerCellViewInterface recorderGLViewerCellViewInterface = recorderGLViewerCellViewInterfaces.get(i);
				recorderGLViewerCellViewInterface.setSelectedBackground(false);
			}
			recorderGLViewerCellViewInterfaces.get(selectedCellViewInterfaceIndex).setSelectedBackground(true);
		}
	}
	
	// Method - ect
	private TiveQuickAction createQuickAction()
	{
		// Items carry QUICK_ACTION_ tags and use this activity as their click listener, and
		// onClickQuickAction reads the tag back from the clicked view.
		TiveActionItem layerPre = new TiveActionItem();
		TiveActionItem layerNext = new TiveActionItem();
		TiveActionItem num2 = new TiveActionItem();
		TiveActionItem num4 = new TiveActionItem();
		TiveActionItem num8 = new TiveActionItem();
		TiveActionItem num16 = new TiveActionItem();
		
		layerPre.setTagId(QUICK_ACTION_LAYER_PRE);
		layerPre.setIcon(getResources().getDrawable(R.drawable.dvr_layer_pre_d_org));
		layerPre.setOnClickListener(this);
		
		layerNext.setTagId(QUICK_ACTION_LAYER_NEXT);
		layerNext.setIcon(getResources().getDrawable(R.drawable.dvr_layer_next_d_org));
		layerNext.setOnClickListener(this);
		
		num2.setTagId(QUICK_ACTION_NUM2);
		num2.setIcon(getResources().getDrawable(R.drawable.dvr_ch2));
		num2.setOnClickListener(this);
		
		num4.setTagId(QUICK_ACTION_NUM4);
		num4.setIcon(getResources().getDrawable(R.drawable.dvr_ch4));
		num4.setOnClickListener(this);
		
		num8.setTagId(QUICK_ACTION_NUM8);
		num8.setIcon(getResources().getDrawable(R.drawable.dvr_ch8));
		num8.setOnClickListener(this);
		
		num16.setTagId(QUICK_ACTION_NUM16);
		num16.setIcon(getResources().getDrawable(R.drawable.dvr_ch16));
		num16.setOnClickListener(this);
		
		TiveQuickAction ret = new TiveQuickAction(mContext);
		
		// Only these four items are added, so the list offers previous page, next page, 2 cells
		// and 4 cells.
		ret.addActionItem(layerPre);
		ret.addActionItem(layerNext);
		ret.addActionItem(num2);
		ret.addActionItem(num4);
		
		ret.createActionList();
		ret.setArrowPos(10);
		ret.setAnimStyle(1);
		return ret;
	}
	
	
	private RecorderData makeRecorderData(Context context, String index)
	{
		// Reads the recorder row by key and copies it into RecorderData, whose fields feed every
		// native call. The print calls only log.
		TiveData tiveData = DatabaseHandler.getInstance().selectDVRInfo(context, index);
		tiveData.print();
		
		RecorderData recorderData = new RecorderData();
		recorderData.setData(tiveData);
		recorderData.print();
		
		return recorderData;
	}
	
	private TouchGLSurfaceView.ClientInfo makeClientInfo(TouchGLSurfaceView touchGLSurfaceView, int playType,
			int clientType, int jniClientIndex, int clientChannel)
	{
		// ClientInfo is an inner class of TouchGLSurfaceView, so it is created through the view
		// instance it will belong to.
		TouchGLSurfaceView.ClientInfo ret = touchGLSurfaceView.new ClientInfo();
		ret.setmPlayType(playType);
		ret.setmClientType(clientType);
		ret.setmJniClientIndex(jniClientIndex);
		ret.setmClientChannel(clientChannel);
		ret.print();
		return ret;
	}

	/**
	 * Reads the first 7 entries in the order year, month, day, hour, minute, second, time index.
	 * The Integer[] overload below takes the values that publishProgress delivers.
	 */
	private MapData makeTimeMapData(int[] timeDatas)
	{
		MapData mapData = new MapData(1);
		mapData.setInt("_year", timeDatas[0]);
		mapData.setInt("_month", timeDatas[1]);
		mapData.setInt("_day", timeDatas[2]);
		mapData.setInt("_hour", timeDatas[3]);
		mapData.setInt("_minute", timeDatas[4]);
		mapData.setInt("_secode", timeDatas[5]);
		mapData.setInt("_timeindex", timeDatas[6]);
		return mapData;
	}
	
	private MapData makeTimeMapData(Integer[] timeDatas)
	{
		MapData mapData = new MapData(1);
		mapData.setInt("_year", timeDatas[0]);
		mapData.setInt("_month", timeDatas[1]);
		mapData.setInt("_day", timeDatas[2]);
		mapData.setInt("_hour", timeDatas[3]);
		mapData.setInt("_minute", timeDatas[4]);
		mapData.setInt("_secode", timeDatas[5]);
		mapData.setInt("_timeindex", timeDatas[6]);
		return mapData;
	}
	
	/**
	 * Short-circuits, so the native connection check runs only when the device reports a network.
	 */
	private boolean checkNetworkAndConnect(Context context, RecorderData recorderData) 
	{
		return
		TiveUtil.isNetworkAvailable(context) && jniCheckConnect(recorderData);
	}
	
	/**
	 * Grid size returned by getRowColumnNumWithOrientation.
	 */
	private class RowColumnNum {
		public int mRowNum = 0;
		public int mColumnNum = 0;
	}
	
	/**
	 * In portrait, 1 cell is 1x1, 2 cells are 2 rows by 1 column, 4 are 2x2, 8 are 4 rows by 2 and
	 * 16 are 4x4. Landscape swaps rows and columns, so 8 cells become 2 rows of 4. Any other count
	 * gives 0 rows and 0 columns.
	 */
	private RowColumnNum getRowColumnNumWithOrientation(boolean isPortrait, int maxCellOfLayer) 
	{
		RowColumnNum ret = new RowColumnNum();
		switch(maxCellOfLayer) {
		case MAX_CELL_OF_LAYER_1:
			ret.mRowNum = 1; 
			ret.mColumnNum = 1;
			break;
		case MAX_CELL_OF_LAYER_2: 
			ret.mRowNum = 2; 
			ret.mColumnNum = 1;
			break;
		case MAX_CELL_OF_LAYER_4:
			ret.mRowNum = 2; 
			ret.mColumnNum = 2;
			break;
		case MAX_CELL_OF_LAYER_8:
			ret.mRowNum = 4; 
			ret.mColumnNum = 2;
			break;
		case MAX_CELL_OF_LAYER_16: 
			ret.mRowNum = 4;
			ret.mColumnNum = 4; 
			break;
		}
		
		if (!isPortrait) { // Switch Row
			int tmp = ret.mColumnNum;
			ret.mColumnNum = ret.mRowNum; 
			ret.mRowNum =  tmp;
		}
		return ret;
	}
	
	/**
	 * Sets maxCellOfLayer consecutive bits starting at bit maxCellOfLayer*curLayer. For 4 cells on
	 * page 1 these are bits 4 to 7: 16+32+64+128 = 240. Java int shifts use the distance modulo
	 * 32, so channels past 32 wrap onto low bits.
	 */
	private int getClientChannelBitMask(int maxCellOfLayer, int curLayer) {
		
		int ret = 0;
		for (int i = 0; i < maxCellOfLayer; i++) {
			ret += (1 << ((maxCellOfLayer * curLayer) + i));
		}
		return ret;
	}
	
	/**
	 * Gives a one-based channel: cell 2 on page 1 of 4-cell pages is 2 + 4*1 + 1 = 7.
	 */
	private int getClientChannel(int cellViewIndex, int maxCellOfLayer, int curLayer) 
	{
		return cellViewIndex + (maxCellOfLayer * curLayer) + 1;
	}
	
	/**
	 * Channel c reads item c-1, so channel 7 reads index 6. A null list, or a channel past the end
	 * of the list, gives an empty name.
	 */
	private String getCamName(JNIOutCameraListItem[] jniOutCameraListItems, int clientChannel) {
		if (jniOutCameraListItems == null) {
			return "";
		}
		int jniOutCameraListItemsIndex = clientChannel - 1;
		if ((jniOutCameraListItemsIndex) >= jniOutCameraListItems.length) {
			return "";
		}
		String ret = jniOutCameraListItems[jniOutCameraListItemsIndex].mName;
		return ret == null ? "" : ret;
	}
	
	/**
	 * The page count is mMaxChannel divided by cells per page, rounded up. 10 channels with 4
	 * cells give 2 remainder 2, so 3 pages, and paging is allowed. 4 channels with 4 cells give 1
	 * page, so paging is not allowed.
	 */
	private boolean canLayerPreNext(RecorderData recorderData, int curMaxCellOfLayer)
	{
		int numLayer = recorderData.mMaxChannel / curMaxCellOfLayer;
		if ((recorderData.mMaxChannel % curMaxCellOfLayer) > 0) {
			numLayer++;
		}
		if (numLayer <= 1) {
			return false;
		}
		return true;
	}
	
	/**
	 * Wraps backward: with 3 pages, page 0 goes to page 2, and any other page goes to the one
	 * before it.
	 */
	private int getPreLayer(RecorderData recorderData, int curMaxCellOfLayer, int curLayer)
	{
		int numLayer = recorderData.mMaxChannel / curMaxCellOfLayer;
		if ((recorderData.mMaxChannel % curMaxCellOfLayer) > 0) {
			numLayer++;
		}
		
		int ret = 0;
		if (curLayer == 0) {
			ret = numLayer - 1;
		} else {
			ret = curLayer - 1; 
		}
		
		return ret;
	}
	
	/**
	 * Wraps forward: with 3 pages, page 2 goes back to page 0, and any other page goes to the
	 * next.
	 */
	private int getNextLayer(RecorderData recorderData, int curMaxCellOfLayer, int curLayer)
	{
		int numLayer = recorderData.mMaxChannel / curMaxCellOfLayer;
		if ((recorderData.mMaxChannel % curMaxCellOfLayer) > 0) {
			numLayer++;
		}
		
		int ret = 0;
		if (curLayer == numLayer - 1) {
			ret = 0;
		} else {
			ret = curLayer + 1; 
		}
		
		return ret;
	}
	
	// Method - start, do, onPost
	// clear
	private void clearInitPlaybackUI() 
	{
		// Switches off the active playback button and forgets the command. After a pause or a new
		// session no button shows as active, and SET_CLIENT_INFO does not start WAIT_VIDEO.
		changePlaybackButtonOnOff(mCurPlaybackControl, 0);
		mCurPlaybackControl = 0;
		// 버튼 설정 
		mRecorderRemoteReplayGLViewerUserInterface.setChildViewVisibility(43, View.GONE); 
	}
	
	/**
	 * Runs in the background step of PAUSE, RELEASE and INIT_PLAYBACK. The cells stop fetching
	 * before the native session is destroyed, then lose their ClientInfo, and the poller is
	 * cancelled last.
	 */
	private void clearInitPlayback() 
	{
		// GLSurfaceView - setEnabledGetStreamData false
		setEnabledGetStreamDataTouchGLSurfaceView(mRecorderGLViewerCellViewInterfaces, false);
		// destroy pb
		jniDestroyPB(mRecorderData, mJniInitIndex);
		// clear client info of each TouchGLSurfaceView
		if (mRecorderGLViewerCellViewInterfaces != null) {
			// A null ClientInfo detaches each cell from the destroyed session, and the next
			// SET_CLIENT_INFO gives each cell a new one.
			TouchGLSurfaceView.ClientInfo clientInfo = null;
			for (int i = 0; i < mRecorderGLViewerCellViewInterfaces.size(); i++) {
				RecorderGLViewerCellViewInterface recorderGLViewerCellViewInterface = mRecorderGLViewerCellViewInterfaces.get(i);
				recorderGLViewerCellViewInterface.getmTouchGLSurfaceView().setClientInfo(clientInfo);
			}
		}
		// cancel stream info task
		cancelGetStreamInfoTask();
		
		// change boolean flag. 
		mCurIsInitPlayback = false;
	}
	
	// start...
	private void startTask_TASK_LOADING() 
	{
		// Every task passes 0 as the third argument, except SET_CLIENT_INFO, which passes 2 and is
		// the only task whose forceHideLoadingDialog is called.
		AppLibTask task  = new AppLibTask(TASK_LOADING, mContext, 0, this);
		task.execute();
	}
	
	private void startTask_TASK_RELEASE() 
	{
		AppLibTask task  = new AppLibTask(TASK_RELEASE, mContext, 0, this);
		task.execute();
	}
	
	private void startTask_TASK_PAUSE() 
	{
		AppLibTask task  = new AppLibTask(TASK_PAUSE, mContext, 0, this);
		task.execute();
	}
	
	private void startTask_TASK_RESTART() 
	{
		AppLibTask task  = new AppLibTask(TASK_RESTART, mContext, 0, this);
		task.execute();
	}

	private void startTask_TASK_INIT_PLAYBACK() 
	{
		AppLibTask task  = new AppLibTask(TASK_INIT_PLAYBACK, mContext, 0, this);
		task.execute();
	}
	
	/**
	 * Posts through a Handler on the calling thread's looper, with measureSec as a delay in
	 * milliseconds. Callers pass 1, or 500 after a rotation.
	 */
	private void runnableStartTask_TASK_ARRANGE_CELL(long measureSec) {
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				AppLibTask task  = new AppLibTask(TASK_ARRANGE_CELL, mContext, 0, RecorderRemoteReplayGLViewerActivity.this);
				task.execute();
			}
		}, measureSec);
	}
	
	private void startTask_TASK_SET_CLIENT_INFO() 
	{
		AppLibTask task  = new AppLibTask(TASK_SET_CLIENT_INFO, mContext, 2, this);
		task.execute();
		// A later SET_CLIENT_INFO overwrites this reference before the earlier task's post step
		// clears it.
		mBackAppLibTask = task;
	}
	
	private void startTask_TASK_WAIT_VIDEO() 
	{
		AppLibTask task  = new AppLibTask(TASK_WAIT_VIDEO, mContext, 0, this);
		task.execute();
	}
	
	// onPre
	private void TASK_LOADING_onPreExecute(int taskId)
	{
		willLoadingButtonVisibility();
	}
	
	private void TASK_RELEASE_onPreExecute(int taskId)
	{
		// The flag is set in the pre step on the UI thread, so that onPause and the back key start
		// no further work while release runs.
		mIsReleased = true;
		clearInitPlaybackUI();
	}
	
	private void TASK_PAUSE_onPreExecute(int taskId)
	{
		clearInitPlaybackUI();
	}
	
	private void TASK_RESTART_onPreExecute(int taskId)
	{
	}
	
	private void TASK_INIT_PLAYBACK_onPreExecute(int taskId)
	{
	    // The active button is cleared before the background step destroys any previous session.
	    clearInitPlaybackUI();
	}
	
	private void TASK_ARRANGE_CELL_onPreExecute(int taskId) 
	{
		// Dismisses the quick action and hides the controls while the grid is rebuilt.
		// SET_CLIENT_INFO's post step shows the controls again.
		mQuickAction.dismiss();
		mRecorderRemoteReplayGLViewerUserInterface.setAllGone(true);
		
		// Creates a fresh cell list of mCurMaxCellOfLayer views. The new cells get their channels
		// from the SET_CLIENT_INFO that follows.
		mRecorderGLViewerCellViewInterfaces = new ArrayList<RecorderGLViewerCellViewInterface>();
		ArrayList<View> views = new ArrayList<View>();
		for (int i = 0; i < mCurMaxCellOfLayer; i++) {
			MultiViewerCellView multiViewerCellView = new MultiViewerCellView(mContext);
			views.add(multiViewerCellView);
			mRecorderGLViewerCellViewInterfaces.add(multiViewerCellView);	
		}

		boolean isPortrait = isPortrait();
		RowColumnNum rowColumnNum = getRowColumnNumWithOrientation(isPortrait, mCurMaxCellOfLayer);
		mMultiViewerTableLayout.arrangeCellView(views, rowColumnNum.mRowNum, rowColumnNum.mColumnNum);
	}
	
	private void TASK_SET_CLIENT_INFO_onPreExecute(int taskId) 
	{
		// The cells stop fetching before the native view is reset, and they only resume in the
		// post step.
		mRecorderRemoteReplayGLViewerUserInterface.setAllGone(true);
		
		setEnabledGetStreamDataTouchGLSurfaceView(mRecorderGLViewerCellViewInterfaces, false);
	
		// stop view, then add the channels of the current layer
		int clientChannelBitMask = getClientChannelBitMask(mCurMaxCellOfLayer, mCurLayer);
		jniControlViewPB(mRecorderData, mJniInitIndex, 0, 0);
		jniControlViewPB(mRecorderData, mJniInitIndex, 2, clientChannelBitMask);
	}
	
	private void TASK_WAIT_VIDEO_onPreExecute(int taskId)
	{
		// TouchGLSurfaceView 에 서 stable frame count 변화 발생 시 설정 해 제 된다. 
		 for (int i = 0; i < mRecorderGLViewerCellViewInterfaces.size(); i++) {
			 RecorderGLViewerCellViewInterface recorderGLViewerCellViewInterface = mRecorderGLViewerCellViewInterfaces.get(i);
			 recorderGLViewerCellViewInterface.getmTouchGLSurfaceView().initStableFrameCount();
		 }
		 // Set after every cell's stable frame count is reset, so a stable frame reported from
		 // then on ends the wait.
		 mIsKeepWaitVideoTask = true; 
	}
	
	// onBack
	private Integer TASK_LOADING_doInBackground(int taskId)
	{
		Integer ret = null;
		// Returns null on success and stores the camera names. A network or connection failure
		// takes priority over a disabled-playback result because it is checked first.
		if (!checkNetworkAndConnect(mContext, mRecorderData)) {
			
			ret = DIALOG_ERROR_NETWORK_CONNECTION; 
		} else if (!jniGetEnablePlayback(mRecorderData, mJniInitIndex)) { 
			
			ret = DIALOG_DISABLE_PLAYBACK;
		} else {
			
			mJniOutCameraListItems = jniGetCamNameList(mRecorderData);
		}
		
		return ret;
	}
	
	private Integer TASK_RELEASE_doInBackground(int taskId)
	{
		Integer ret = null;
		
		clearInitPlayback();
		return ret;
	}
	
	

	private Integer TASK_PAUSE_doInBackground(int taskId)
	{
		Integer ret = null;
		clearInitPlayback(); 
		return ret;
	}
	
	
	/**
	 * Makes the same checks as LOADING. Its post step differs in that it does not restore button
	 * visibility.
	 */
	private Integer TASK_RESTART_doInBackground(int taskId)
	{
		Integer ret = null;
		if (!checkNetworkAndConnect(mContext, mRecorderData)) {
			
			ret = DIALOG_ERROR_NETWORK_CONNECTION; 
		} else if (!jniGetEnablePlayback(mRecorderData, mJniInitIndex)) { 
			
			ret = DIALOG_DISABLE_PLAYBACK;
		} else {
			
			mJniOutCameraListItems = jniGetCamNameList(mRecorderData);
		}
		return ret;
	}
	
	private Integer TASK_INIT_PLAYBACK_doInBackground(int taskId)
	{
		Integer ret = null;
		// Any previous session is destroyed first, so a repeated INIT_PLAYBACK replaces the
		// session rather than adding one.
		clearInitPlayback();
		
		// Opens playback at mCurTimeMapData with recorder mode on, software scaling off and OpenGL
		// output on. The poller starts only when this succeeds.
		if (!jniInitPB(mRecorderData, mJniInitIndex, null, mCurTimeMapData, true, false, true)) {
			ret = ON_IN_BACKGROUND_RETURN_ERROR; 
		} else {
			excuteGetStreamInfoTask();
		}
		
		return ret;
	}
	
	/**
	 * Does no background work; the task only orders the pre step, which builds the grid, before
	 * the post step, which binds the channels.
	 */
	private Integer TASK_ARRANGE_CELL_doInBackground(int taskId)
	{
		return null;
	}
	
	private Integer TASK_SET_CLIENT_INFO_doInBackground(int taskId)
	{
		Integer ret = null;
		// Binds cell i to channel getClientChannel(i, ...), so cells 0 to 3 on page 1 of 4 get
		// channels 5 to 8. Each cell's surface gets play type 1 and client type 1, and reports
		// gestures and stable frames to this activity.
		for (int i = 0; i < mRecorderGLViewerCellViewInterfaces.size(); i++) {
		
			int clientChannel = getClientChannel(i, mCurMaxCellOfLayer, mCurLayer);
			RecorderGLViewerCellViewInterface recorderGLViewerCellViewInterface = mRecorderGLViewerCellViewInterfaces.get(i);
			TouchGLSurfaceView touchGLSurfaceView = recorderGLViewerCellViewInterface.getmTouchGLSurfaceView();
			TouchGLSurfaceView.ClientInfo clientInfo = makeClientInfo(touchGLSurfaceView, 1, 1,
					mJniInitIndex, clientChannel);
			
			touchGLSurfaceView.setClientInfo(clientInfo);
			touchGLSurfaceView.setListener(this);
		}
		
		return ret;
	}
	
	private Integer TASK_WAIT_VIDEO_doInBackground(int taskId)
	{
		Integer ret = null;
		// Elapsed time grows only after a full sleep. An interrupted sleep adds nothing, so the
		// limit can take longer than 5000 ms in wall time.
		float elapsedMilliSec = 0;
		while(true) {
			try {
				Thread.sleep(SLEEP_WAIT_VIDEO_TASK);
				elapsedMilliSec += SLEEP_WAIT_VIDEO_TASK;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Stability is checked before the timeout, so a frame reported during the last step
			// still counts as success.
			if (mIsKeepWaitVideoTask == false) {
				break;
			} 
			if (elapsedMilliSec >= MAX_SLEEP_WAIT_VIDEO_TASK) {
				ret = DIALOG_ERROR_NETWORK_RECV_DATA;
				break;
			} 
		}
		return ret;
	}
	
	
	// onPost
	private void TASK_LOADING_onPostExecute(int taskId, Integer result)
	{
		// Layout and full screen follow the current orientation in both outcomes. An error result
		// is a DIALOG_ id, and its dialog's button then releases the activity.
		updateButtonRowLayout();
		updateFullScreen();
		if (result != null) { 
			AppLibLog.error("", DEBUG_MODE);
			showTiveDialog(result);
		} else {
			showToast(mContext, R.string.toast_remote_on_completed_enable, Toast.LENGTH_SHORT);
			didLoadButtonVisibility();

			// time_mapData 가 입력 되었으면, init replay task start.  
			if (mCurTimeMapData != null) {
				// Without a start time the screen waits here. A time picked on the search screen
				// is used by the next RESTART.
				startTask_TASK_INIT_PLAYBACK();
			}
		}
	}
	
	private void TASK_RELEASE_onPostExecute(int taskId, Integer result)
	{
		// RELEASE finishes the activity only after its background step has torn playback down.
		finish();
	}
	
	private void TASK_PAUSE_onPostExecute(int taskId, Integer result)
	{
	}
	
	private void TASK_RESTART_onPostExecute(int taskId, Integer result)
	{
		updateButtonRowLayout();
		updateFullScreen();
		if (result != null) { // if branch : error
			AppLibLog.error("", DEBUG_MODE);
			showTiveDialog(result);
		} else {
			showToast(mContext, R.string.toast_remote_on_completed_enable, Toast.LENGTH_SHORT);
			
			// time_mapData 가 입력 되었으면, init replay task start.  
			if (mCurTimeMapData != null) {
				startTask_TASK_INIT_PLAYBACK();
			}
		}
	}
	
	private void TASK_INIT_PLAYBACK_onPostExecute(int taskId, Integer result)
	{
		// On failure mCurIsInitPlayback stays false, so clicks keep going to
		// onClickInitPlaybackFalse.
		if (result != null) {
			AppLibLog.error("Fail, jniInitPB", DEBUG_MODE);
			
			// ++ 아무 동작을 하지 않는다. 
		} else {
			
			// From here on onClick routes to onClickInitPlaybackTrue.
			mCurIsInitPlayback = true;
			showToast(mContext, R.string.toast_remote_on_completed_click_play_btn, Toast.LENGTH_SHORT);
			// show the dual stream button when the recorder records dual streams
			String recorderInfosString = jniGetRecorderInfoPB(mRecorderData, mJniInitIndex); 
			// When dual recording is reported, button 43 appears, and setPrimaryDualStream gets
			// true when mRecorderData.mStream is 1 and false otherwise.
			if (RecorderData.parseDualRecordingWithRecorderInfo(recorderInfosString)) {
				mRecorderRemoteReplayGLViewerUserInterface.setChildViewVisibility(43, View.VISIBLE);
				if (mRecorderData.mStream == 1) {
					mRecorderRemoteReplayGLViewerUserInterface.setPrimaryDualStream(true);
				} else {
					mRecorderRemoteReplayGLViewerUserInterface.setPrimaryDualStream(false);
				}
			}
			
			// 조작 - 새로운 cell view 생성
			runnableStartTask_TASK_ARRANGE_CELL(1);
		}
	}

	private void TASK_ARRANGE_CELL_onPostExecute(int taskId, Integer result) 
	{
		// Binding follows arrangement, because SET_CLIENT_INFO reads the cell list that
		// ARRANGE_CELL has just built.
		startTask_TASK_SET_CLIENT_INFO(); // Back Task
	}
	
	private void TASK_SET_CLIENT_INFO_onPostExecute(int taskId, Integer result)
	{
		// Labels each cell with its channel and camera name, using the same channel formula as the
		// background step.
		for (int i = 0; i < mRecorderGLViewerCellViewInterfaces.size(); i++) {
			int clientChannel = getClientChannel(i, mCurMaxCellOfLayer, mCurLayer);
			String deviceName = getCamName(mJniOutCameraListItems, clientChannel);
			RecorderGLViewerCellViewInterface recorderGLViewerCellViewInterface = mRecorderGLViewerCellViewInterfaces.get(i);
			recorderGLViewerCellViewInterface.setChannelInfoText(clientChannel, deviceName);
		}
		
		// View command 1 with an empty mask is sent after the cells are bound and before fetching
		// resumes. The failed dual stream switch ends with the same call.
		jniControlViewPB(mRecorderData, mJniInitIndex, 1, 0);
		
		setEnabledGetStreamDataTouchGLSurfaceView(mRecorderGLViewerCellViewInterfaces, true);
		mRecorderRemoteReplayGLViewerUserInterface.setAllGone(false);
		// Hides the loading dialog of the task kept in mBackAppLibTask and drops the reference.
		if (mBackAppLibTask != null) {
			mBackAppLibTask.forceHideLoadingDialog();
			mBackAppLibTask = null;
		}
		
		// A page or grid change during active playback waits for stable frames again. With no
		// active command it does not wait.
		if (mCurPlaybackControl != 0) {
			startTask_TASK_WAIT_VIDEO(); 
		}
	}
	
	private void TASK_WAIT_VIDEO_onPostExecute(int taskId, Integer result)
	{
		// A timeout is only logged. No dialog is shown, and playback continues.
		if (result != null) { // if branch : error
			// 시간 초과 
			AppLibLog.error("TimeOver", DEBUG_MODE);
		} else {
			AppLibLog.debug("Ok", DEBUG_MODE);
		}
	}
	
 	@Override
	public void onPreExecute(int taskId) {
		// An unknown id matches no case in any of the three dispatchers, so it does nothing and
		// its background step returns null.
		switch(taskId) {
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
			AppLibLog.debug("TASK_RESTART", DEBUG_MODE);
			TASK_RESTART_onPreExecute(taskId); 
			break;
		case TASK_INIT_PLAYBACK:
			AppLibLog.debug("TASK_INIT_PLAYBACK", DEBUG_MODE);
			TASK_INIT_PLAYBACK_onPreExecute(taskId); 
			break;
		case TASK_ARRANGE_CELL: 
			TASK_ARRANGE_CELL_onPreExecute(taskId); 
			break;
		case TASK_SET_CLIENT_INFO: 
			TASK_SET_CLIENT_INFO_onPreExecute(taskId); 
			break;
		case TASK_WAIT_VIDEO: 
			TASK_WAIT_VIDEO_onPreExecute(taskId); 
			break;
		}
	}

	@Override
	public Integer doInBackground(int taskId) {
		Integer ret = null;
		switch(taskId) {	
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
		case TASK_INIT_PLAYBACK:
			ret = TASK_INIT_PLAYBACK_doInBackground(taskId); 
			break;
		case TASK_ARRANGE_CELL: 
			ret = TASK_ARRANGE_CELL_doInBackground(taskId); 
			break;
		case TASK_SET_CLIENT_INFO: 
			ret = TASK_SET_CLIENT_INFO_doInBackground(taskId); 
			break;
		case TASK_WAIT_VIDEO: 
			ret = TASK_WAIT_VIDEO_doInBackground(taskId); 
			break;
		}
		return ret;
	}

	@Override
	public void onPostExecute(int taskId, Integer result) {
		switch(taskId) {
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
		case TASK_INIT_PLAYBACK:
			TASK_INIT_PLAYBACK_onPostExecute(taskId, result); 
			break;
		case TASK_ARRANGE_CELL: 
			TASK_ARRANGE_CELL_onPostExecute(taskId, result); 
			break;
		case TASK_SET_CLIENT_INFO: 
			TASK_SET_CLIENT_INFO_onPostExecute(taskId, result); 
			break;
		case TASK_WAIT_VIDEO: 
			TASK_WAIT_VIDEO_onPostExecute(taskId, result); 
			break;
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The grid is rebuilt 500 ms later so that rows and columns match the new orientation. The
		// button rows and full screen are adjusted at once.
		super.onConfigurationChanged(newConfig);
		
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			AppLibLog.debug("SCREEN_ORIENTATION_PORTRAIT", DEBUG_MODE);
		} else {
			AppLibLog.debug("SCREEN_ORIENTATION_ETC", DEBUG_MODE);
		}
		
		runnableStartTask_TASK_ARRANGE_CELL(DELAY_ORIENTATION_CHANGED);

		updateButtonRowLayout();
		updateFullScreen();
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// super is skipped for the back key, so the default back handling does not run and
		// RELEASE's post step finishes the activity. A back press while release is running is
		// swallowed.
		boolean ret = true;
		switch(keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
			ret = false;
			if (!mIsReleased) {
				startTask_TASK_RELEASE();
			}
			break;
		}
		if (ret) {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		item.getItemId();
		return super.onMenuItemSelected(featureId, item);
	}
	
	
	// Interface
	
	@Override
	public boolean onNaviButtonClick(int buttonType) {
		switch (buttonType) {
		default:
			break;
		}
		return false;
	}

	// Interface 
	@Override
	public void onClickDebugButton(int id) {
		switch (id) {
		default:
			break;
		}
	}
	
	private void onClickQuickAction(View v) {
		
		// Dispatches on the view's Integer tag, and a view without a tag is ignored. Choosing the
		// current cell count changes nothing, while a new count resets to page 0 and rebuilds the
		// grid after the click returns.
		Integer quickActionTag = (Integer)v.getTag();
		if (quickActionTag != null) {
			 switch (quickActionTag) {
			 case QUICK_ACTION_NUM1: AppLibLog.debug("QUICK_ACTION_NUM1", DEBUG_MODE);
				 	if (mCurMaxCellOfLayer == MAX_CELL_OF_LAYER_1) {
					 	AppLibLog.debug("equal", DEBUG_MODE);
				 	} else {
					 	AppLibLog.debug("Not equal", DEBUG_MODE);
					 	mCurMaxCellOfLayer = MAX_CELL_OF_LAYER_1;
					 	mCurLayer = 0;
					 	runnableStartTask_TASK_ARRANGE_CELL(1); // 현재 이벤트가 끝난 다음 , 
				 	}
				 	break;
			 case QUICK_ACTION_NUM2: AppLibLog.debug("QUICK_ACTION_NUM2", DEBUG_MODE);
				 	if (mCurMaxCellOfLayer == MAX_CELL_OF_LAYER_2) {
					 	AppLibLog.debug("equal", DEBUG_MODE);
				 	} else {
					 	AppLibLog.debug("Not equal", DEBUG_MODE);
					 	mCurMaxCellOfLayer = MAX_CELL_OF_LAYER_2;
					 	mCurLayer = 0;
					 	runnableStartTask_TASK_ARRANGE_CELL(1); // 현재 이벤트가 끝난 다음 , 
				 	}
				 	break;
			 case QUICK_ACTION_NUM4:  AppLibLog.debug("QUICK_ACTION_NUM4", DEBUG_MODE);
				 if (mCurMaxCellOfLayer == MAX_CELL_OF_LAYER_4) {
					 AppLibLog.debug("equal", DEBUG_MODE);
				 } else {
					 AppLibLog.debug("Not equal", DEBUG_MODE);
					 mCurMaxCellOfLayer = MAX_CELL_OF_LAYER_4;
					 mCurLayer = 0;
					 runnableStartTask_TASK_ARRANGE_CELL(1); // 현재 이벤트가 끝난 다음, 
				 }
				 break;
			 case QUICK_ACTION_NUM8:  AppLibLog.debug("QUICK_ACTION_NUM8", DEBUG_MODE); break;
			 case QUICK_ACTION_NUM16:  AppLibLog.debug("QUICK_ACTION_NUM16", DEBUG_MODE); break;
			 case QUICK_ACTION_LAYER_PRE: AppLibLog.debug("QUICK_ACTION_LAYER_PRE", DEBUG_MODE); 
					// A page change keeps the grid and only rebinds channels through
					// SET_CLIENT_INFO. A recorder with a single page ignores it.
					if (!canLayerPreNext(mRecorderData, mCurMaxCellOfLayer)) {
						AppLibLog.debug("Can Not", DEBUG_MODE);
					} else {
						AppLibLog.debug("Can", DEBUG_MODE);
						int nextLayer = getPreLayer(mRecorderData, mCurMaxCellOfLayer, mCurLayer);
						mCurLayer = nextLayer; // 이전 레이어 설정  
						startTask_TASK_SET_CLIENT_INFO(); // 채널 제어  
					}
					break;
			 case QUICK_ACTION_LAYER_NEXT: AppLibLog.debug("QUICK_ACTION_LAYER_NEXT", DEBUG_MODE); 
					if (!canLayerPreNext(mRecorderData, mCurMaxCellOfLayer)) {
						AppLibLog.debug("Can Not", DEBUG_MODE);
					} else {
						AppLibLog.debug("Can", DEBUG_MODE);
						int nextLayer = getNextLayer(mRecorderData, mCurMaxCellOfLayer, mCurLayer);
						mCurLayer = nextLayer; // 다음 레이어 설정  
						startTask_TASK_SET_CLIENT_INFO(); // 채널 제어  
					}
					break;
			 }
			
		}
	}
	
	// PB 시작 전
	private void onClickInitPlaybackFalse(View v) 
	{
		AppLibLog.debug("", DEBUG_MODE);
		int viewId = v.getId();
		AppLibLog.debug("v.id=" + viewId, DEBUG_MODE);
		
		// Before playback starts, only buttons 31, 41 and 43 respond.
		switch (viewId) {
		case 31:
		{
			ToggleButton customToggleButton = (ToggleButton)v;
			// The toggle's new checked state shows or hides the control button group.
			if (customToggleButton.isChecked()) {
				mRecorderRemoteReplayGLViewerUserInterface.setButtonGroupShow(true); 
			} else {
				mRecorderRemoteReplayGLViewerUserInterface.setButtonGroupShow(false);
			}
			break;
		}
		case 41:
			goRecorderRemoteSearchActivity();
			break;
		case 43:
		{
			// ToggleButton has already flipped its state when onClick runs, so flipping it again
			// restores the state from before the tap.
			ToggleButton toggleButton = (ToggleButton)v; 
			if (toggleButton.isChecked()) {
				toggleButton.setChecked(false);
			} else {
				toggleButton.setChecked(true);
			}
			break;
		}
		}
	}
	
	// PB 시작 후
	private void onClickInitPlaybackTrue(View v) 
	{
		AppLibLog.debug("", DEBUG_MODE);
		int viewId = v.getId();
		AppLibLog.debug("v.id=" + viewId, DEBUG_MODE);
		
		boolean isSuccess = false;
		
		switch (viewId) {
		case 31:
		{
			ToggleButton customToggleButton = (ToggleButton)v;
			if (customToggleButton.isChecked()) {
				mRecorderRemoteReplayGLViewerUserInterface.setButtonGroupShow(true); 
			} else {
				mRecorderRemoteReplayGLViewerUserInterface.setButtonGroupShow(false);
			}
			break;
		}
		case 41:
			goRecorderRemoteSearchActivity();
			break;
		case 42:
			// Each tap creates a new quick action with list index 0 and anchors it to the tapped
			// button.
			mQuickAction = createQuickAction();
			mQuickAction.setListIndex(0);
			mQuickAction.show(v);
			break;
		case 43: // pb dual streaming 
		{
			// stop view, switch the stream quality, then restore the channels and playback
			ToggleButton dualStreamToggleButton = (ToggleButton)v;
			boolean isCheckedDualStreaming = dualStreamToggleButton.isChecked();
			
			setEnabledGetStreamDataTouchGLSurfaceView(mRecorderGLViewerCellViewInterfaces, false);
			// Fetching and the native view are stopped before the quality switch, whichever way it
			// goes.
			jniControlViewPB(mRecorderData, mJniInitIndex, 0, 0);
			
			int clientChannelBitMask = getClientChannelBitMask(mCurMaxCellOfLayer, mCurLayer);
			boolean isStreamQualityChanged;
			// The order differs by direction. When checked, the page's channels are added back
			// before quality command 83. When unchecked, quality command 84 goes first and the
			// channels are added back after it.
			if (isCheckedDualStreaming) {
				jniControlViewPB(mRecorderData, mJniInitIndex, 2, clientChannelBitMask);
				isStreamQualityChanged = jniControlPBDualStreamQuality(mRecorderData, mJniInitIndex, 83, mCurTimeMapData);
			} else {
				isStreamQualityChanged = jniControlPBDualStreamQuality(mRecorderData, mJniInitIndex, 84, mCurTimeMapData);
				jniControlViewPB(mRecorderData, mJniInitIndex, 2, clientChannelBitMask);
			}
			
			// On success the last playback command is sent again, which makes no native call when
			// that command is 0 or not allowed. SET_CLIENT_INFO then rebinds the cells and resumes
			// fetching.
			if (isStreamQualityChanged) {
				jniControlPB(mRecorderData, mJniInitIndex, mCurPlaybackControl, false , false);
				startTask_TASK_SET_CLIENT_INFO();
			} else {
				// revert the toggle state
				if (isCheckedDualStreaming) {
					dualStreamToggleButton.setChecked(false);
				} else {
					dualStreamToggleButton.setChecked(true);
				}
				
				// Restores the view and fetching stopped above and leaves the playback command
				// unchanged.
				jniControlViewPB(mRecorderData, mJniInitIndex, 1, 0);
				setEnabledGetStreamDataTouchGLSurfaceView(mRecorderGLViewerCellViewInterfaces, true);
			}
			
			break;
		}
		// These buttons are accepted but send no command here.
		case 51:
		case 54:
		case 56:
		case 59:
			break;
		case 52:
			// Each playback button sends its own command, here 8. On success the old button goes
			// off and this one goes on, and WAIT_VIDEO then watches for stable frames.
			isSuccess = jniControlPB(mRecorderData, mJniInitIndex, 8, false, false); 
			if (isSuccess) {
				changePlaybackButtonOnOff(mCurPlaybackControl, 8);
				mCurPlaybackControl = 8;
				showToast(mContext, R.string.toast_remote_jni_pb_ctrl_rw, Toast.LENGTH_SHORT);
				startTask_TASK_WAIT_VIDEO();
			} else {
				showToast(mContext, R.string.toast_remote_invalid_pb_ctrl, Toast.LENGTH_SHORT);
			}
			break;
		case 53:
			isSuccess = jniControlPB(mRecorderData, mJniInitIndex, 7, false, false); 
			if (isSuccess) {
				changePlaybackButtonOnOff(mCurPlaybackControl, 7);
				mCurPlaybackControl = 7;
				showToast(mContext, R.string.toast_remote_jni_pb_ctrl_rplay, Toast.LENGTH_SHORT);
				startTask_TASK_WAIT_VIDEO();
			} else {
				showToast(mContext, R.string.toast_remote_invalid_pb_ctrl, Toast.LENGTH_SHORT);
			}
			break;
		case 55:
			// Pause sends command 5 and, unlike the other playback buttons here, starts no
			// WAIT_VIDEO.
			isSuccess = jniControlPB(mRecorderData, mJniInitIndex, 5, false, false); 
			if (isSuccess) {
				changePlaybackButtonOnOff(mCurPlaybackControl, 5);
				mCurPlaybackControl = 5;
				showToast(mContext, R.string.toast_remote_jni_pb_ctrl_pause, Toast.LENGTH_SHORT);
			} else {
				showToast(mContext, R.string.toast_remote_invalid_pb_ctrl, Toast.LENGTH_SHORT);
			}
			break;
		case 57:
			isSuccess = jniControlPB(mRecorderData, mJniInitIndex, 3, false, false);
			if (isSuccess) {
				changePlaybackButtonOnOff(mCurPlaybackControl, 3);
				mCurPlaybackControl = 3;
				showToast(mContext, R.string.toast_remote_jni_pb_ctrl_play, Toast.LENGTH_SHORT);
				startTask_TASK_WAIT_VIDEO();
			} else {
				showToast(mContext, R.string.toast_remote_invalid_pb_ctrl, Toast.LENGTH_SHORT);
			}
			break;
		case 58:
			isSuccess = jniControlPB(mRecorderData, mJniInitIndex, 2, false, false); 
			if (isSuccess) {
				changePlaybackButtonOnOff(mCurPlaybackControl, 2);
				mCurPlaybackControl = 2;
				showToast(mContext, R.string.toast_remote_jni_pb_ctrl_ff, Toast.LENGTH_SHORT);
				startTask_TASK_WAIT_VIDEO();
			} else {
				showToast(mContext, R.string.toast_remote_invalid_pb_ctrl, Toast.LENGTH_SHORT);
			}
			break;
		default:
			// quick action items
			onClickQuickAction(v);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		AppLibLog.debug("", DEBUG_MODE);
		int viewId = v.getId();
		AppLibLog.debug("v.id=" + viewId, DEBUG_MODE);
		
		// Routing depends on mCurIsInitPlayback: the background steps of PAUSE, RELEASE and
		// INIT_PLAYBACK clear it, and INIT_PLAYBACK's post step sets it.
		if (mCurIsInitPlayback) {
			onClickInitPlaybackTrue(v);
		} else {
			onClickInitPlaybackFalse(v);
		}
	}
	
	// Interface 
	@Override
	public boolean onDialogButtonClick(int dialogId, int buttonType) {
		// Both dialogs that are actually shown end the screen through RELEASE. Any kept dialog is
		// then dismissed and forgotten.
		switch (dialogId) {
		case DIALOG_ERROR_NETWORK_CONNECTION:
			startTask_TASK_RELEASE();
			break;
		case DIALOG_DISABLE_PLAYBACK:
			startTask_TASK_RELEASE();
			break;
		}
		
		if (mTiveDialog != null) {
			mTiveDialog.dismiss();
			mTiveDialog = null;
		}
		return false;
	}

	// Interface 
	@Override
	public void onTGLSViewSingleTapConfirmed(TouchGLSurfaceView touchGLSurfaceView) {
		AppLibLog.debug("", DEBUG_MODE);
	}
	
	// Interface 
	@Override 
	public void onTGLSViewDoubleTap(TouchGLSurfaceView touchGLSurfaceView) 
	{
		AppLibLog.debug("", DEBUG_MODE);
		
		// clientChannel stays 0 when the tapped surface matches no cell.
		int clientChannel = 0;
		for(int i = 0; i < mRecorderGLViewerCellViewInterfaces.size(); i++) {
			RecorderGLViewerCellViewInterface recorderGLViewerCellViewInterface = mRecorderGLViewerCellViewInterfaces.get(i);
			if (recorderGLViewerCellViewInterface.equalsTouchGLSurfaceView(touchGLSurfaceView)) {
				clientChannel = getClientChannel(i, mCurMaxCellOfLayer, mCurLayer);
				break;
			}
		}
		
		// Switching to one cell per page sets the page index to channel - 1, so the tapped channel
		// fills the screen. Cell 2 on page 1 of 4 is channel 7, which becomes page 6, and
		// getClientChannel(0, 1, 6) gives 7 again.
		if (mCurMaxCellOfLayer == MAX_CELL_OF_LAYER_1) {
			AppLibLog.debug("equal", DEBUG_MODE);
		} else {
			AppLibLog.debug("Not equal", DEBUG_MODE);
			mCurMaxCellOfLayer = MAX_CELL_OF_LAYER_1;
			mCurLayer = clientChannel - 1 ;
			runnableStartTask_TASK_ARRANGE_CELL(1); // 현재 이벤트가 끝난 다음 , 
		}
	}
	
	
	
	// Interface - PB video wait 
	@Override
	public void onTGLSViewStableFrameCount(TouchGLSurfaceView touchGLSurfaceView, int stableStreamCount) 
	{
		AppLibLog.debug("", DEBUG_MODE);
		// A stable frame from any cell ends WAIT_VIDEO's loop and closes whatever dialog
		// mTiveDialog still holds.
		mIsKeepWaitVideoTask = false; 
		if (mTiveDialog != null) {
			mTiveDialog.dismiss();
			mTiveDialog = null;
		}
	}
}
