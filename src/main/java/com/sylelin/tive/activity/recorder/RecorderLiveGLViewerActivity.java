/*
 * Shows a recorder's live channels as a grid of GL cells and drives the native jniRTSP client
 * through a chain of numbered AppLibTask jobs. Each job is a task id that onPreExecute,
 * doInBackground and onPostExecute route to matching TASK_* methods, and its result is an Integer
 * dialog id or null for success. Startup runs LOADING (network check, native init, camera names).
 * ARRANGE_CELL then builds one cell view per slot, SET_CLIENT_INFO points each cell at its 1-based
 * channel and starts streaming, and WAIT_VIDEO polls until a cell reports stable frames. Pause,
 * back and double tap tear the native client down by stop and then destroy, and restart repeats
 * the init. Grid size, page (layer) and selected cell live in fields that every stage reads to
 * derive channel numbers and bit masks.
 */
package com.sylelin.tive.activity.recorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.sylelin.tive.R;
import com.sylelin.tive.TiveConstant;
import com.sylelin.tive.TiveSnapshotViewerActivity;
import com.sylelin.tive.activity.recorder.interfaces.RecorderGLViewerCellViewInterface;
import com.sylelin.tive.activity.recorder.interfaces.RecorderLiveGLViewerUserInterface;
import com.sylelin.tive.applib.util.AppLibLog;
import com.sylelin.tive.applib.util.AppLibTask;
import com.sylelin.tive.applib.util.BundlePrint;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.RecorderData;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.listener.OnTiveNaviListener;
import com.sylelin.tive.listener.OnTiveSnapshotBarListener;
import com.sylelin.tive.util.TiveMediaScanner;
import com.sylelin.tive.util.TiveThumbnailUtil;
import com.sylelin.tive.util.TiveUtil;
import com.sylelin.tive.view.DebugView;
import com.sylelin.tive.view.TiveNavigationBar;
import com.sylelin.tive.view.TiveSnapshotBar;
import com.sylelin.tive.view.action.TiveActionItem;
import com.sylelin.tive.view.action.TiveQuickAction;
import com.sylelin.tive.view.viewer.MultiViewerCellView;
import com.sylelin.tive.view.viewer.MultiViewerTableLayout;
import com.sylelin.tive.view.viewer.TouchGLSurfaceView;

import exam.aview.JNIOutCameraListItem;
import exam.aview.jniRTSP;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Implements the task, navigation, debug, click, touch-surface, dialog and snapshot-bar listener
 * interfaces itself, so every callback lands in this class and the views need only this one
 * listener object.
 */
public class RecorderLiveGLViewerActivity extends Activity implements AppLibTask.OnAppLibTaskListener, OnTiveNaviListener, DebugView.OnDebugViewListener, View.OnClickListener, TouchGLSurfaceView.TouchGLSurfaceViewListener, OnTiveDialogListener, OnTiveSnapshotBarListener{
	
	/**
	 * Grid shape for a cell count, filled in portrait terms by getRowColumnNumWithOrientation and
	 * swapped for landscape; both numbers stay 0 for a count it does not know.
	 */
	private class RowColumnNum {
		public int mRowNum = 0;
		public int mColumnNum = 0;
	}
	
	/**
	 * The ids are negative so a background step can return one as its task result; the post step
	 * then passes it to showTiveDialog, and onDialogButtonClick switches on it. A null result
	 * means success.
	 */
	private static final int DIALOG_ERROR_NETWORK_CONNECTION = -1;
	private static final int DIALOG_ERROR_CLIENT_INIT = -2;
	private static final int DIALOG_ERROR_NETWORK_RECV_DATA = -3;
	
	/**
	 * Task result for a snapshot bitmap that could not be made; there is no dialog case for it, so
	 * TASK_GET_SNAPSHOT_onPostExecute only logs it.
	 */
	private static final int ON_IN_BACKGROUND_RETURN_ERROR = -100;
	
	/**
	 * TASK_WAIT_VIDEO sleeps in SLEEP_WAIT_VIDEO_TASK steps until the total reaches this cap: 5000
	 * / 200 allows at most 25 counted sleeps before it returns DIALOG_ERROR_NETWORK_RECV_DATA.
	 */
	private static final long MAX_SLEEP_WAIT_VIDEO_TASK = 5000;
	private static final long SLEEP_WAIT_VIDEO_TASK = 200;
	
	/**
	 * Delays in milliseconds before TASK_ARRANGE_CELL starts; the rotation path uses the longer
	 * one, and every other rebuild posts with 1.
	 */
	private static final long DELAY_ORIENTATION_CHANGED = 500;
	private static final long DELAY_ORIENTATION_CHECK = 1;
	
	private static final boolean THUMBNAIL_PRIORITY_SPEED = true;
	
	// AppLibTask_onPreExecute, doInBackground, onPostExecute function name 
	private static final int TASK_LOADING = 1;
	/**
	 * Task ids serve as the switch keys in the three dispatcher callbacks; each startTask_* method
	 * passes one of them to a new AppLibTask.
	 */
	private static final int TASK_RELEASE = 2;
	private static final int TASK_PAUSE = 3;
	private static final int TASK_RESTART = 4;
	private static final int TASK_ARRANGE_CELL = 51;
	private static final int TASK_SET_CLIENT_INFO = 52;
	private static final int TASK_GET_SNAPSHOT = 61;
	private static final int TASK_SNAPSHOT_ONE = 71;
	private static final int TASK_SNAPSHOT_FOLDER = 72;
	private static final int TASK_WAIT_VIDEO = 81;
	private static final int TASK_GO_ONE_CHANNEL = 91;
	
	/**
	 * Tags of the quick action items. The count tags equal the MAX_CELL_OF_LAYER values, and
	 * onClickQuickAction reads them back from the clicked view's tag.
	 */
	private static final int QUICK_ACTION_NUM2 = 2;
	private static final int QUICK_ACTION_NUM4 = 4;
	private static final int QUICK_ACTION_NUM8 = 8;
	private static final int QUICK_ACTION_NUM16 = 16;
	private static final int QUICK_ACTION_LAYER_PRE = 51;
	private static final int QUICK_ACTION_LAYER_NEXT = 52;
	
	/**
	 * Set once TASK_RELEASE starts. It keeps onPause from queueing TASK_PAUSE and keeps the back
	 * key from queueing a second release.
	 */
	private boolean mIsReleased = false;
	/**
	 * True from onPause until the next onRestart or onResume, whichever comes first, so only one
	 * TASK_RESTART is queued per pause.
	 */
	private boolean mIsPasued = false;
	
	/**
	 * Native client slot passed to every jniRTSP call that takes one; this class never reassigns
	 * it, so init, control, stop and destroy all address slot 0.
	 */
	private int mJniInitIndex = 0;

	/**
	 * Shared between TASK_WAIT_VIDEO's polling loop and onTGLSViewStableFrameCount. The pre step
	 * sets it, and the first stable-frame callback clears it, which ends the loop.
	 */
	private boolean mIsKeepWaitVideoTask = false;

	/**
	 * Allowed cells per page; getRowColumnNumWithOrientation maps only these four values to a grid
	 * shape.
	 */
	private static final int MAX_CELL_OF_LAYER_2 = 2;
	private static final int MAX_CELL_OF_LAYER_4 = 4;
	private static final int MAX_CELL_OF_LAYER_8 = 8;
	private static final int MAX_CELL_OF_LAYER_16 = 16;

	/**
	 * Cells per page, starting at 4. Only the count items of the quick action change it, and they
	 * also reset the page and the selection.
	 */
	private int mCurMaxCellOfLayer = MAX_CELL_OF_LAYER_4;
	/**
	 * Zero-based page of channels: page p with n cells shows channels p*n+1 through p*n+n.
	 */
	private int mCurLayer = 0;
	/**
	 * Index of the highlighted cell inside the current page, not a channel number;
	 * getClientChannel turns it into one for audio selection and for the one-channel screen.
	 */
	private int mCurSelectedCellViewInterfaceIndex = 0;
	/**
	 * Counter handed to TiveUtil.getSnapShotFileName; it is raised only after a snapshot file has
	 * been written.
	 */
	private int mCountSnapSave = 0;
	/**
	 * Marks that a snapshot file was written since the last media scan; the snapshot-one,
	 * snapshot-folder and release tasks each scan once and then clear it.
	 */
	private boolean mIsNewGallery = false;
	
	private Context mContext = null;
	/**
	 * Database key read from the "_index" extra; it is forwarded unchanged to the one-channel
	 * activity.
	 */
	private String mRecorderIndex = null;
	private RecorderData mRecorderData = null;
	/**
	 * Dialog currently on screen, kept so the stable-frame callback and the dialog button handler
	 * can dismiss it; null when no dialog is shown.
	 */
	private TiveDialog mTiveDialog = null;

	private TiveQuickAction mQuickAction = null;
	/**
	 * One entry per cell of the current page, in the same order as the views handed to the table
	 * layout; TASK_ARRANGE_CELL replaces the whole list.
	 */
	private ArrayList<RecorderGLViewerCellViewInterface> mRecorderGLViewerCellViewInterfaces = null;
	/**
	 * Camera names from the recorder, indexed by channel minus one; refreshed after each
	 * successful native init in LOADING and RESTART.
	 */
	private JNIOutCameraListItem[] mJniOutCameraListItems = null;

	/**
	 * Holds the running TASK_SET_CLIENT_INFO so its post step can call forceHideLoadingDialog on
	 * it; the post step then drops the reference.
	 */
	private AppLibTask mBackAppLibTask = null;
	/**
	 * Carries the composed snapshot from TASK_GET_SNAPSHOT's background step to its post step,
	 * which writes it to a file.
	 */
	private Bitmap mTaskGetSnapshotBitmap = null;
	private Bitmap mOnClickSnapshotBitamp = null;
	/**
	 * Path of the tapped snapshot; goTiveSnapshotViewerActivity reads it once TASK_SNAPSHOT_ONE
	 * has finished.
	 */
	private String mOnClickSnapshotFileNameNPath = null;

	private TiveNavigationBar mNavigationBar = null;
	private DebugView mDebugView = null;
	private RecorderLiveGLViewerUserInterface mRecorderLiveGLViewerUserInterface = null;
	private MultiViewerTableLayout mMultiViewerTableLayout = null;
	private TiveSnapshotBar mSnapshotBarView = null;

	// test
	private ImageView testImageView = null;

	/******************************************************************************************************************************
	 * 
	 * Built in Callback
	 * 
	 ******************************************************************************************************************************/

	public RecorderLiveGLViewerActivity() {
		super();

		AppLibLog.debug("Constructor", false);

		// The activity itself is the Context passed to tasks, dialogs, the database lookup and
		// intents.
		mContext = this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppLibLog.debug("", true);

		// Order matters here. The recorder data must be loaded before the tasks use it, and the
		// views must exist before TASK_LOADING's pre step hides their buttons.
		initGetIntent();
		initMemberObject();
		initMemberView();
		
		// Starts the chain LOADING, ARRANGE_CELL, SET_CLIENT_INFO, WAIT_VIDEO, in which each step
		// launches the next from its onPostExecute.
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

		// TASK_PAUSE destroyed the native client, so it has to be initialised again. Clearing the
		// flag here keeps the onResume that follows from queueing a second TASK_RESTART.
		mIsPasued = false;
		startTask_TASK_RESTART();
	}

	@Override
	protected void onStart() {
		super.onStart();

		AppLibLog.debug("", true);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		AppLibLog.debug("", true);
	}

	@Override
	protected void onResume() {
		super.onResume();

		AppLibLog.debug("", true);
		
		// Covers a pause followed by a resume without a stop, where onRestart is not called.
		if(mIsPasued) {
			mIsPasued = false;
			startTask_TASK_RESTART();	
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		AppLibLog.debug("", true);
		
		// Once release has started, the native client is already being torn down and the activity
		// will finish, so no pause task is queued.
		if(!mIsReleased) {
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

	/******************************************************************************************************************************
	 * 
	 * init function
	 * 
	 ******************************************************************************************************************************/

	private void initGetIntent() {
		Intent intent = getIntent();

		// print all intent
		BundlePrint bundlePrint = new BundlePrint(intent.getExtras());
		bundlePrint.print();

		// A missing extra gives null, which is passed on as the key for the database lookup.
		mRecorderIndex = intent.getStringExtra("_index");
		mRecorderData = makeRecorderData(mContext, mRecorderIndex);
	}

	private void initMemberObject() {
		// Built here so the task pre steps can dismiss it even before the quick-action button has
		// been pressed; button 41 replaces it with a fresh one.
		mQuickAction = createQuickAction();		
	}

	private void initMemberView() {
		setContentView(R.layout.activity_recorder_live_gl_viewer);

		mNavigationBar = (TiveNavigationBar) findViewById(R.id.navigationbar);
		mNavigationBar.setTitle(R.string.title_test);
		mNavigationBar.setButton(TiveNavigationBar.NAVI_BUTTON_LEFT, R.string.button_back, View.VISIBLE); // id, title, image
		mNavigationBar.setButton(TiveNavigationBar.NAVI_BUTTON_RIGHT, R.string.button_test, View.VISIBLE); // id, title, image
		mNavigationBar.setClickListener(this);
		// The navigation and debug bars get listeners but start hidden.
		mNavigationBar.setVisibility(View.GONE);
		
		mDebugView = (DebugView) findViewById(R.id.debug_view);
		mDebugView.setDebugTitle(getClass().getSimpleName());
		mDebugView.setListener(this);
		mDebugView.setVisibility(View.GONE);
		
		mRecorderLiveGLViewerUserInterface = (RecorderLiveGLViewerUserInterface) findViewById(R.id.recorderLiveUserInterfaceView);
		mMultiViewerTableLayout = (MultiViewerTableLayout) findViewById(R.id.multiViewerTableLayout);
		mSnapshotBarView = (TiveSnapshotBar) findViewById(R.id.tiveviewer_snapshot_bar);
	
		testImageView = (ImageView) findViewById(R.id.testImageView);
		
		// This activity receives the clicks of the interface's child views, whose ids 31, 32, 41
		// and 42 are handled in onClick.
		mRecorderLiveGLViewerUserInterface.setOnButtonClickListener(this);
		mSnapshotBarView.initSnapshotBar(this);
		
		testImageView.setVisibility(View.GONE);
	}

	/******************************************************************************************************************************
	 * 
	 * go* function
	 * 
	 ******************************************************************************************************************************/

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		AppLibLog.debug("", true);
	}

	@Deprecated
	@SuppressWarnings("unused")
	private void goXXXXActivity() {
	}
	
	/**
	 * Runs only from TASK_GO_ONE_CHANNEL's post step, after this screen's native client has been
	 * stopped and destroyed.
	 */
	private void goRecorderOneChGLViewLiveActivity() {
		Intent intent = new Intent(mContext, RecorderOneChGLViewLiveActivity.class);
		
		// Converts the selected cell to a 1-based channel: cell 1 on page 2 of a 4-cell grid gives
		// 1 + 4*2 + 1 = 10.
		int selectedChannel = getClientChannel(mCurSelectedCellViewInterfaceIndex, mCurMaxCellOfLayer, mCurLayer);
		
		intent.putExtra("_index", mRecorderIndex);
		intent.putExtra("selectedChannel", selectedChannel);
		// maxCell carries the recorder's channel count, not the grid size.
		intent.putExtra("maxCell", mRecorderData.mMaxChannel);
		startActivity(intent);
	}

	private void goTiveSnapshotViewerActivity() {
		Intent intent = new Intent();
		intent.setClass(mContext, TiveSnapshotViewerActivity.class);
		intent.putExtra("fileNameNPath", mOnClickSnapshotFileNameNPath);
		startActivity(intent);
	}
	
	private void goGallery() {
		Uri targetUri = null;
		// Picks the external or internal images table depending on TiveUtil.isExternalStorage.
		if (TiveUtil.isExternalStorage()) {
			targetUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		} else {
			targetUri = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
		}

		String targetDir = TiveUtil.getStorageDirectory().getAbsolutePath();
		// The bucket filter is the String hashCode of the storage directory's absolute path,
		// lowercased with Locale.US so that the lowercasing does not depend on the device locale.
		final Uri pathTargetUri = targetUri.buildUpon().appendQueryParameter("bucketId", String.valueOf(targetDir.toLowerCase(Locale.US).hashCode())).build();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(pathTargetUri);
		
		AppLibLog.debug("goGallery:: pathTargetUri: "+pathTargetUri.toString(), true);
		startActivity(intent);
	}

	/******************************************************************************************************************************
	 * 
	 * jni* function
	 * 
	 ******************************************************************************************************************************/

	private boolean jniCheckConnect(RecorderData recorderData) {
		// The native calls report success as 1; any other value, including other positive ones,
		// maps to false.
		return (jniRTSP.getInstance().CheckConnect(recorderData.mUrl, recorderData.mPort, recorderData.mId, recorderData.mPw, recorderData.getIn_bDDVRLS(), recorderData.mDvrnsId) == 1) ? true : false;
	}

	/**
	 * Converts optional and boolean arguments into the ints the native InitRecorder takes: a null
	 * sub URL becomes the empty string and each flag becomes 1 or 0.
	 */
	private boolean jniInitRecorder(RecorderData recorderData, int initIndex, String subUrlString, int clientChannel, boolean isGroupView, boolean isSWscale, boolean isOpenGLView) {
		String in_suburl = "";
		int in_channel = 1;
		
		if(subUrlString != null) {
			in_suburl = subUrlString;
		}
		
		// in_channel starts at 1 and takes any other value as given, so the result equals passing
		// clientChannel straight through.
		if(clientChannel != 1) {
			in_channel = clientChannel;
		}
		
		int in_bGroupView;
		int in_bSWScale;
		int in_bOpenGL;
		
		if(isGroupView) {
			in_bGroupView = 1;
		} else {
			in_bGroupView = 0;
		}
		
		if(isSWscale) {
			in_bSWScale = 1;
		} else {
			in_bSWScale = 0;
		}
		
		if(isOpenGLView) {
			in_bOpenGL = 1;
		} else {
			in_bOpenGL = 0;
		}
		
		// Argument order must match the native signature; the slot index sits between the
		// credentials and the brand fields.
		int res = jniRTSP.getInstance().InitRecorder(
				recorderData.mUrl,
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
				in_channel,
				in_bGroupView,
				recorderData.getIn_bDDVRLS(),
				recorderData.mDvrnsId,
				in_bSWScale,
				in_bOpenGL);

		return (res == 1) ? true : false;
	}

	private boolean jniStopRecorder(RecorderData recorderData, int initIndex) {
		int res = jniRTSP.getInstance().StopRecorder(initIndex, recorderData.mBrand, recorderData.mModelType, recorderData.mModel, recorderData.mMedia);

		return (res == 1) ? true : false;
	}

	private boolean jniDestroyRecorder(RecorderData recorderData, int initIndex) {
		int res = jniRTSP.getInstance().DestroyRecorder(initIndex, recorderData.mBrand, recorderData.mModelType, recorderData.mModel, recorderData.mMedia);

		return (res == 1) ? true : false;
	}

	private String jniGetRecorderInfo(RecorderData recorderData, int initIndex) {
		String ret = jniRTSP.getInstance().GetRecorderInfo(initIndex, recorderData.mBrand, recorderData.mModelType, recorderData.mModel, recorderData.mMedia);

		return ret;
	}

	/**
	 * Passes controlCmd and the channel bit mask through unchanged. TASK_SET_CLIENT_INFO sends 0
	 * with an empty mask, then 2 with the page mask, and finally 1 in its post step.
	 */
	private boolean jniControlViewRecorder(RecorderData recorderData, int initIndex, int controlCmd, int clientChannelBitMask) {
		int res = jniRTSP.getInstance().ControlViewRecorder(initIndex, recorderData.mBrand, recorderData.mModelType, recorderData.mModel, recorderData.mMedia, controlCmd, clientChannelBitMask);

		return (res == 1) ? true : false; 
	}

	/**
	 * Chooses which 1-based channel's audio the native client plays; called on each tap selection
	 * and after each page setup.
	 */
	private boolean jniAudioSelectChannelRecorder(RecorderData recorderData, int initIndex, int clientChannel) {
		int res = jniRTSP.getInstance().SelectChannelRecorder(initIndex, recorderData.mBrand, recorderData.mModelType, recorderData.mModel, recorderData.mMedia, clientChannel);
		
		return (res == 1) ? true : false;
	}

	/**
	 * Identifies the recorder by its connection parameters rather than by slot index; getCamName
	 * treats a null array as having no names.
	 */
	private JNIOutCameraListItem[] jniGetCamNameList(RecorderData recorderData) {
		JNIOutCameraListItem[] jniOutCameraListItems = jniRTSP.getInstance().GetCamNameList(
				recorderData.mUrl, 
				recorderData.mPort, 
				recorderData.mId, 
				recorderData.mPw, 
				recorderData.mBrand, 
				recorderData.mModelType, 
				recorderData.mModel, 
				recorderData.mMedia,
				recorderData.getIn_bDDVRLS(),
				recorderData.mDvrnsId);

		return jniOutCameraListItems;
	}

	@Deprecated
	@SuppressWarnings("unused")
	private String jniGetCamName(RecorderData recorderData, int clientChannel) {
		JNIOutCameraListItem jniOutCameraListItem = jniRTSP.getInstance().GetCamName(
				recorderData.mUrl, 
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

		// A null item and a null name both yield the empty string.
		if (jniOutCameraListItem == null) {
			return "";
		}

		if (jniOutCameraListItem.mName == null) {
			return "";
		}

		return jniOutCameraListItem.mName;
	}

	/**
	 * Turns stream reading on or off for every cell surface; a null list, as before the first
	 * ARRANGE_CELL, is skipped.
	 */
	private void setEnabledGetStreamDataTouchGLSurfaceView(ArrayList<RecorderGLViewerCellViewInterface> recorderGLViewerCellViewInterfaces, boolean isGetStreamData) {
		if (recorderGLViewerCellViewInterfaces != null) {
			for (int i = 0; i < recorderGLViewerCellViewInterfaces.size(); i++) {
				RecorderGLViewerCellViewInterface recorderGLViewerCellViewInterface = recorderGLViewerCellViewInterfaces.get(i);
				recorderGLViewerCellViewInterface.getmTouchGLSurfaceView().setEnabledGetStreamData(isGetStreamData);
			}
		}
	}

	/**
	 * Sets or clears the pause state of every cell surface. Each task that calls it with false
	 * also unchecks toggle 32, so the button and the surfaces agree.
	 */
	private void setEnabledPauseTouchGLSurfaceView(ArrayList<RecorderGLViewerCellViewInterface> recorderGLViewerCellViewInterfaces, boolean isPause) {
		if (recorderGLViewerCellViewInterfaces != null) {
			for (int i = 0; i < recorderGLViewerCellViewInterfaces.size(); i++) {
				RecorderGLViewerCellViewInterface recorderGLViewerCellViewInterface = recorderGLViewerCellViewInterfaces.get(i);
				recorderGLViewerCellViewInterface.getmTouchGLSurfaceView().setEnabledPause(isPause);
			}
		}
	}

	/**
	 * Hides child views 32, 41 and 42 during loading, so pause, quick action and snapshot cannot
	 * be pressed until didLoadButtonVisibility shows them again after a successful init.
	 */
	private void willLoadingButtonVisibility() {
		mRecorderLiveGLViewerUserInterface.setChildViewVisibility(32, View.GONE);
		mRecorderLiveGLViewerUserInterface.setChildViewVisibility(41, View.GONE);
		mRecorderLiveGLViewerUserInterface.setChildViewVisibility(42, View.GONE);
	}

	private void didLoadButtonVisibility() {
		mRecorderLiveGLViewerUserInterface.setChildViewVisibility(32, View.VISIBLE);
		mRecorderLiveGLViewerUserInterface.setChildViewVisibility(41, View.VISIBLE);
		mRecorderLiveGLViewerUserInterface.setChildViewVisibility(42, View.VISIBLE);
	}

	private boolean isPortrait() {
		return (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) ? true : false;
	}

	private void setFullScreen(boolean isFull) {
		if (isFull) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	/**
	 * Landscape takes the full screen; portrait keeps the status bar.
	 */
	private void updateFullScreen() {
		if (isPortrait()) {
			setFullScreen(false);
		} else {
			setFullScreen(true);
		}
	}

	/**
	 * Builds a non-cancelable dialog with a single OK button and records it in mTiveDialog; an
	 * unknown id shows nothing and resets mTiveDialog to null. Because it cannot be cancelled, it
	 * closes only through onDialogButtonClick or the stable-frame callback.
	 */
	private void showTiveDialog(int dialogId) {
		TiveDialog dlg = new TiveDialog(this, dialogId);
		dlg.setTitle(getResources().getString(R.string.dialog_title_normal));
		dlg.setCancelable(false);
		dlg.setDialogListener(this);
		mTiveDialog = dlg;

		switch (dialogId) {
		case DIALOG_ERROR_NETWORK_CONNECTION:
			dlg.setMessage(getResources().getString(R.string.dialog_message_invalid_network_connect));
			dlg.setButton(TiveDialog.BUTTON_TYPE_POSITIVE, getResources().getString(R.string.dialog_button_ok));
			dlg.show();
			break;

		case DIALOG_ERROR_CLIENT_INIT:
			dlg.setMessage(getResources().getString(R.string.dialog_message_invalid_index));
			dlg.setButton(TiveDialog.BUTTON_TYPE_POSITIVE, getResources().getString(R.string.dialog_button_ok));
			dlg.show();
			break;
			
		case DIALOG_ERROR_NETWORK_RECV_DATA:
			dlg.setMessage(getResources().getString(R.string.dialog_message_invalid_network_recv_data));
			dlg.setButton(TiveDialog.BUTTON_TYPE_POSITIVE, getResources().getString(R.string.dialog_button_ok));
			dlg.show();
			break;

		default:
			mTiveDialog = null;
			break;
		}
	}

	private void showToast(Context context, int stringId, int duration) {
		String string = getResources().getString(stringId);
		Toast.makeText(context, string, duration).show();
	}

	private void showToast(Context context, String string, int duration) {
		Toast.makeText(context, string, duration).show();
	}

	/**
	 * Clears every cell's highlight and then sets one. The index must be below the list size; the
	 * quick-action count items reset it to 0 whenever they change the count.
	 */
	private void setSelectedBackground(ArrayList<RecorderGLViewerCellViewInterface> cellViewInterfaces, int selectedCellViewInterfaceIndex) {
		if (cellViewInterfaces != null) {
			for (int i = 0; i < cellViewInterfaces.size(); i++) {
				cellViewInterfaces.get(i).setSelectedBackground(false);
			}

			cellViewInterfaces.get(selectedCellViewInterfaceIndex).setSelectedBackground(true);
		}
	}

	private TiveQuickAction createQuickAction() {
		TiveActionItem layerPre = new TiveActionItem();
		TiveActionItem layerNext = new TiveActionItem();
		TiveActionItem num2 = new TiveActionItem();
		TiveActionItem num4 = new TiveActionItem();
		TiveActionItem num8 = new TiveActionItem();
		TiveActionItem num16 = new TiveActionItem();

		// Each item gets a tag and routes clicks to onClick, whose default branch reads the tag in
		// onClickQuickAction.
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

		// The menu shown holds four items in this order: previous layer, next layer, 2 cells, 4
		// cells.
		TiveQuickAction ret = new TiveQuickAction(mContext);
		ret.addActionItem(layerPre);
		ret.addActionItem(layerNext);
		ret.addActionItem(num2);
		ret.addActionItem(num4);

		ret.createActionList();
		ret.setArrowPos(10);
		ret.setAnimStyle(1);

		return ret;
	}

	/**
	 * Loads the recorder's stored settings by index and copies them into a RecorderData, which
	 * every jni* helper reads for URL, port, credentials and model fields.
	 */
	private RecorderData makeRecorderData(Context context, String recorderIndex) {
		TiveData tiveData = DatabaseHandler.getInstance().selectDVRInfo(context, recorderIndex);
		tiveData.print();

		RecorderData ret = new RecorderData();
		ret.setData(tiveData);
		ret.print();

		return ret;
	}

	private TouchGLSurfaceView.ClientInfo makeClientInfo(TouchGLSurfaceView touchGLSurfaceView, int playType, int clientType, int jniClientIndex, int clientChannel) {
		// ClientInfo is an inner class of TouchGLSurfaceView, so it is created through the surface
		// instance it will be attached to.
		TouchGLSurfaceView.ClientInfo ret = touchGLSurfaceView.new ClientInfo();

		ret.setmPlayType(playType);
		ret.setmClientType(clientType);
		ret.setmJniClientIndex(jniClientIndex);
		ret.setmClientChannel(clientChannel);

		ret.print();

		return ret;
	}

	private boolean checkNetworkAndConnect(Context context, RecorderData recorderData) {
		// Short-circuits, so the native connection check runs only when the device reports a
		// network.
		return TiveUtil.isNetworkAvailable(context) && jniCheckConnect(recorderData);
	}

	/**
	 * Portrait shapes in rows x columns: 2 → 2x1, 4 → 2x2, 8 → 4x2, 16 → 4x4. Landscape swaps
	 * them, so 8 cells become 2 rows of 4. Any other count leaves 0x0.
	 */
	private RowColumnNum getRowColumnNumWithOrientation(boolean isPortrait, int maxCellOfLayer) {
		RowColumnNum ret = new RowColumnNum();

		switch (maxCellOfLayer) {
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

		default:

			break;
		}

		if (isPortrait == false) {
			int tmp = ret.mColumnNum;
			ret.mColumnNum = ret.mRowNum;
			ret.mRowNum = tmp;
		}

		return ret;
	}

	/**
	 * Sets one bit per channel of the page, with bit k standing for channel k+1; with 4 cells on
	 * page 1 the bits are 4 to 7, giving 0xF0 = 240. Java uses only the low five bits of an int
	 * shift count, so positions of 32 or more land on lower bits. 16 cells on page 1 reach bit 31,
	 * which makes the result negative.
	 */
	private int getClientChannelBitMask(int maxCellOfLayer, int curLayer) {
		int ret = 0;

		for (int i = 0; i < maxCellOfLayer; i++) {
			ret += (1 << (maxCellOfLayer * curLayer + i));
		}

		return ret;
	}
	
	/**
	 * Maps a zero-based cell index on a page to a 1-based channel: cell 2 on page 1 of a 4-cell
	 * grid is 2 + 4*1 + 1 = 7.
	 */
	private int getClientChannel(int cellViewIndex, int maxCellOfLayer, int curLayer) {
		return cellViewIndex + maxCellOfLayer * curLayer + 1;
	}

	/**
	 * Returns the name for a 1-based channel, or the empty string when the list is null, the
	 * channel lies past its end, or the entry has no name.
	 */
	private String getCamName(JNIOutCameraListItem[] cameraListItems, int clientChannel) {
		if (cameraListItems == null) {
			return "";
		}

		int cameraListItemsIndex = clientChannel - 1;
		if ((cameraListItemsIndex) >= cameraListItems.length) {
			return "";
		}

		String ret = cameraListItems[cameraListItemsIndex].mName; 
		if (ret == null) {
			return "";
		}

		return ret;
	}

	/**
	 * The layer count is the channel count divided by the page size, rounded up: 10 channels in
	 * pages of 4 give 2 + 1 = 3 layers. Paging is allowed only with more than one layer; 4
	 * channels in pages of 4 give exactly one.
	 */
	private boolean canLayerPreNext(RecorderData recorderData, int curMaxCellOfLayer) {
		boolean result = true;
		int numLayer = 0;

		numLayer = recorderData.mMaxChannel / curMaxCellOfLayer;
		if (recorderData.mMaxChannel % curMaxCellOfLayer > 0) {
			numLayer += 1;
		}

		if (numLayer <= 1) {
			result = false;
		}

		return result;
	}

	/**
	 * Wraps from the first layer to the last: with 3 layers, 0 goes to 2 and 2 goes to 1.
	 */
	private int getPreLayer(RecorderData recorderData, int curMaxCellOfLayer, int curLayer) {
		int numLayer = 0;
		int ret = 0;
		
		numLayer = recorderData.mMaxChannel / curMaxCellOfLayer;
		if (recorderData.mMaxChannel % curMaxCellOfLayer > 0) {
			numLayer += 1;
		}
		
		if (curLayer == 0) {
			ret = numLayer - 1;
		} else {
			ret = curLayer - 1;
		}
		
		return ret;
	}
	
	/**
	 * Wraps from the last layer to the first: with 3 layers, 2 goes to 0 and 0 goes to 1.
	 */
	private int getNextLayer(RecorderData recorderData, int curMaxCellOfLayer, int curLayer) {
		int numLayer = 0;
		int ret = 0;
		
		numLayer = recorderData.mMaxChannel / curMaxCellOfLayer;
		if (recorderData.mMaxChannel % curMaxCellOfLayer > 0) {
			numLayer += 1;
		}

		if (curLayer == (numLayer - 1)) {
			ret = 0;
		} else {
			ret = curLayer + 1;
		}
		
		return ret;
	}

	/**
	 * Composes one picture of the whole grid: each cell's current view bitmap is scaled into its
	 * slot on a white background, inset 10 pixels on every side. Without a layout or cells it
	 * returns a plain 100x100 bitmap.
	 */
	private Bitmap getThumbnailBitmap(MultiViewerTableLayout multiViewerTableLayout, int curMaxCellOfLayer, ArrayList<RecorderGLViewerCellViewInterface> recorderGLViewerCellViewInterfaces) {
		float marjin = 10.0f;

		AppLibLog.debug("start", true);
		
		Bitmap getBitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.RGB_565);

		if( (multiViewerTableLayout == null) || (recorderGLViewerCellViewInterfaces == null) || (recorderGLViewerCellViewInterfaces.size() == 0) ) {
			return getBitmap; // 모든 기능이 작동하지 않을 때는 black 화면만 보임
		}
		
		int width = multiViewerTableLayout.getWidth();
		int height = multiViewerTableLayout.getHeight();
		
		AppLibLog.debug("width= " + width, true);
		AppLibLog.debug("height=" + height, true);
		
		getBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);

		boolean isPortrait = isPortrait();
		RowColumnNum rowColumnNum = getRowColumnNumWithOrientation(isPortrait, curMaxCellOfLayer);
		// Cell size uses integer division before the float conversion, so a 1081-pixel width over
		// 2 columns gives 540, not 540.5. In a 1080x1600 portrait 2x2 grid, cell row 1, column 0
		// is list index 1*2+0 = 2 and is drawn into (10, 810, 530, 1590).
		float xSize = width / rowColumnNum.mColumnNum;
		float ySize = height / rowColumnNum.mRowNum;
		
		AppLibLog.debug("xSize=" + xSize, true);
		AppLibLog.debug("ySize=" + ySize, true);

		Canvas canvas = new Canvas(getBitmap);

		canvas.drawColor(Color.WHITE);

		for (int i = 0; i < rowColumnNum.mRowNum; i++) {
			for (int j = 0; j < rowColumnNum.mColumnNum; j++) {
				AppLibLog.debug("Make start " + i + ":" + j, true);

				// Row-major index into the cell list, matching the order in which the views were
				// arranged.
				Bitmap bitmap = recorderGLViewerCellViewInterfaces.get(i*rowColumnNum.mColumnNum+j).getmTouchGLSurfaceView().getViewBitmap();

				RectF rectF = new RectF(j * xSize, i * ySize, (j + 1) * xSize, (i + 1) * ySize);
				rectF.left += marjin;
				rectF.top += marjin;
				rectF.right -= marjin;
				rectF.bottom -= marjin;

				AppLibLog.debug("Make start " + i + ":" + j, true);
				// A null source rectangle draws the whole cell bitmap, scaled to the destination
				// rectangle.
				canvas.drawBitmap(bitmap, null, rectF, null);

				AppLibLog.debug("draw", true);
			}
		}

		AppLibLog.debug("end", true);
		return getBitmap;
	}

	/**
	 * A null context, recorder data or bitmap returns false without touching the cache; otherwise
	 * the result of the thumbnail cache write is returned.
	 */
	private boolean saveThumbnail(Context context, RecorderData recorderData, Bitmap bitmap) {

		if ((context == null) || (recorderData == null)) {
			return false;
		}

		if (bitmap == null) {
			return false;
		}

		return TiveThumbnailUtil.getInstance().SaveRecorderThumbCache(context, recorderData, bitmap);
	}

	/**
	 * Writes the bitmap as JPEG at quality 70. A missing directory makes the stream constructor
	 * throw FileNotFoundException, which is an IOException, so it returns false like any other
	 * write error and closes the stream if one was opened.
	 */
	private boolean writeFileBitmap(String path, Bitmap bitmap) {
		File file = new File(path);

		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
			fos.flush();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException closeException) {
					closeException.printStackTrace();
				}
			}
			return false;
		}

		return true;
	}
	
	/******************************************************************************************************************************
	 * 
	 * startTask* function
	 * 
	 ******************************************************************************************************************************/

	private void startTask_TASK_LOADING() {
		// Every task here is created with 0 as the third argument except TASK_SET_CLIENT_INFO.
		AppLibTask task = new AppLibTask(TASK_LOADING, mContext, 0, this);
		task.execute();
	}

	private void startTask_TASK_RELEASE() {
		AppLibTask task = new AppLibTask(TASK_RELEASE, mContext, 0, this);
		
		task.execute();
	}

	private void startTask_TASK_PAUSE() {
		AppLibTask task = new AppLibTask(TASK_PAUSE, mContext, 0, this);
		task.execute();
	}

	private void startTask_TASK_RESTART() {
		AppLibTask task = new AppLibTask(TASK_RESTART, mContext, 0, this);
		task.execute();
	}

	/**
	 * The no-argument Handler binds to the calling thread's Looper, so the task starts there after
	 * the delay. Each call makes its own Handler and each post starts its own task.
	 */
	private void runnableStartTask_TASK_ARRANGE_CELL(long delay) {
		Handler handler = new Handler();

		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				AppLibTask task = new AppLibTask(TASK_ARRANGE_CELL, mContext, 0, RecorderLiveGLViewerActivity.this);
				task.execute();
			}
		}, delay);
	}

	/**
	 * Besides the ARRANGE_CELL chain, the layer items call this directly; they skip ARRANGE_CELL
	 * because the cells stay and only their channels change.
	 */
	private void startTask_TASK_SET_CLIENT_INFO() {
		// make task for hide loading dialog. 
		AppLibTask task = new AppLibTask(TASK_SET_CLIENT_INFO, mContext, 2, this);
		task.execute();

		mBackAppLibTask = task;
	}

	private void startTask_TASK_GET_SNAPSHOT() {
		AppLibTask task = new AppLibTask(TASK_GET_SNAPSHOT, mContext, 0, this);
		task.execute();
	}

	private void startTask_TASK_SNAPSHOT_ONE() {
		AppLibTask task = new AppLibTask(TASK_SNAPSHOT_ONE, mContext, 0, this);
		task.execute();
	}

	private void startTask_TASK_SNAPSHOT_FOLDER() {
		AppLibTask task = new AppLibTask(TASK_SNAPSHOT_FOLDER, mContext, 0, this);
		task.execute();
	}

	private void startTask_TASK_WAIT_VIDEO() {
		AppLibTask task = new AppLibTask(TASK_WAIT_VIDEO, mContext, 0, this);
		task.execute();
	}

	private void startTask_TASK_GO_ONE_CHANNEL() {
		AppLibTask task = new AppLibTask(TASK_GO_ONE_CHANNEL, mContext, 0, this);		
		task.execute();
	}

	/******************************************************************************************************************************
	 * 
	 * AppLibTask callback
	 * 
	 ******************************************************************************************************************************/

	// OnAppLibTaskListener_onPreExecute [Start]

	private void TASK_LOADING_onPreExecute(int taskId) {
		willLoadingButtonVisibility();
	}

	/**
	 * Setting mIsReleased first stops onPause and the back key from starting more tasks during
	 * release. The pause toggle is unchecked and the surfaces unpaused before the native client
	 * goes away.
	 */
	private void TASK_RELEASE_onPreExecute(int taskId) {
		mIsReleased = true;
		
		mQuickAction.dismiss();
		mRecorderLiveGLViewerUserInterface.setChildToggleButtonChecked(32, false);
		setEnabledPauseTouchGLSurfaceView(mRecorderGLViewerCellViewInterfaces, false);
	}

	private void TASK_RESTART_onPreExecute(int taskId) {

	}

	/**
	 * Runs before the pause teardown: closes the quick action, unchecks toggle 32 and unpauses the
	 * surfaces, so the screen comes back unpaused after restart.
	 */
	private void TASK_PAUSE_onPreExecute(int taskId) {
		mQuickAction.dismiss();
		mRecorderLiveGLViewerUserInterface.setChildToggleButtonChecked(32, false);
		setEnabledPauseTouchGLSurfaceView(mRecorderGLViewerCellViewInterfaces, false);
	}

	/**
	 * Drops the old cell list and builds a fresh cell view for each slot of the page, then lays
	 * them out in the grid shape for the current orientation. The same objects go into both lists,
	 * so index i in mRecorderGLViewerCellViewInterfaces is the i-th view laid out.
	 */
	private void TASK_ARRANGE_CELL_onPreExecute(int taskId) {
		mQuickAction.dismiss();
		mRecorderLiveGLViewerUserInterface.setAllGone(true);

		// create one cell view per channel of the current layer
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

	/**
	 * Streaming is turned off on every cell before the native side is told which channels to view.
	 * It is turned back on only in the post step, once each cell has its ClientInfo.
	 */
	private void TASK_SET_CLIENT_INFO_onPreExecute(int taskId) {
		mRecorderLiveGLViewerUserInterface.setAllGone(true);
		
		setEnabledGetStreamDataTouchGLSurfaceView(mRecorderGLViewerCellViewInterfaces, false);

		int controlCmd = 0;
		int clientChannelBitMask = 0;
		// Command 0 with an empty mask comes first, then command 2 with the page's channel mask;
		// the post step finishes with command 1.
		jniControlViewRecorder(mRecorderData, mJniInitIndex, controlCmd, clientChannelBitMask);
		
		controlCmd = 2;
		clientChannelBitMask = getClientChannelBitMask(mCurMaxCellOfLayer, mCurLayer);
		jniControlViewRecorder(mRecorderData, mJniInitIndex, controlCmd, clientChannelBitMask);

		// Any pause left from the previous page is cleared together with its toggle.
		mRecorderLiveGLViewerUserInterface.setChildToggleButtonChecked(32, false);
		setEnabledPauseTouchGLSurfaceView(mRecorderGLViewerCellViewInterfaces, false);
	}

	@SuppressWarnings("unused")
	private void TASK_GET_SNAPSHOT_onPreExecute(int taskId) {

	}

	@SuppressWarnings("unused")
	private void TASK_SNAPSHOT_ONE_onPreExecute(int taskId) {

	}

	@SuppressWarnings("unused")
	private void TASK_SNAPSHOT_FOLDER_onPreExecute(int taskId) {

	}

	@SuppressWarnings("unused")
	private void TASK_WAIT_VIDEO_onPreExecute(int taskId) {
		// Resets every cell's stable frame counter and arms the wait flag before the polling loop
		// starts; a stable-frame callback from any cell clears the flag.
		for (int i = 0; i < mRecorderGLViewerCellViewInterfaces.size(); i++) {
			RecorderGLViewerCellViewInterface recorderGLViewerCellViewInterface = mRecorderGLViewerCellViewInterfaces.get(i);
			recorderGLViewerCellViewInterface.getmTouchGLSurfaceView().initStableFrameCount();
		}

		mIsKeepWaitVideoTask = true;
	}

	/**
	 * Unchecks the pause toggle and unpauses the surfaces, as TASK_PAUSE does, before the teardown
	 * in the background step.
	 */
	private void TASK_GO_ONE_CHANNEL_onPreExecute(int taskId) {
		mQuickAction.dismiss();
		mRecorderLiveGLViewerUserInterface.setChildToggleButtonChecked(32, false);
		setEnabledPauseTouchGLSurfaceView(mRecorderGLViewerCellViewInterfaces, false);
	}

	// OnAppLibTaskListener_onPreExecute [End]

	// OnAppLibTaskListener_doInBackground [Start]

	private Integer TASK_LOADING_doInBackground(int taskId) {
		// Returns null on success. It returns DIALOG_ERROR_NETWORK_CONNECTION when there is no
		// network or the connection check fails, and DIALOG_ERROR_CLIENT_INIT when the native init
		// fails. Init uses channel 1 with group view and software scaling off and OpenGL on;
		// camera names are fetched only after a successful init.
		Integer ret = null;

		// 네트워크 체크
		if (!checkNetworkAndConnect(mContext, mRecorderData)) {
			ret = DIALOG_ERROR_NETWORK_CONNECTION;
		} 
		
		else {
			if (!jniInitRecorder(mRecorderData, mJniInitIndex, null, 1, false, false, true)) {
				ret = DIALOG_ERROR_CLIENT_INIT;
			} else {
				// for get camera name list
				mJniOutCameraListItems = jniGetCamNameList(mRecorderData);
			}
		}

		return ret;
	}

	private Integer TASK_RELEASE_doInBackground(int taskId) {
		Integer ret = null;

		// The thumbnail is captured first, before streaming is turned off and the native client is
		// stopped and destroyed; a saved thumbnail sets RESULT_CODE_UPDATE as the activity result.
		Bitmap bitmap = getThumbnailBitmap(mMultiViewerTableLayout, mCurMaxCellOfLayer, mRecorderGLViewerCellViewInterfaces);

		if (saveThumbnail(mContext, mRecorderData, bitmap)) {
			setResult(TiveConstant.RESULT_CODE_UPDATE);
		}

		setEnabledGetStreamDataTouchGLSurfaceView(mRecorderGLViewerCellViewInterfaces, false);

		// 녹화 정지
		boolean res = jniStopRecorder(mRecorderData, mJniInitIndex);
		AppLibLog.debug("res=" + res, true);

		// Client 해제
		res = jniDestroyRecorder(mRecorderData, mJniInitIndex);
		AppLibLog.debug("res=" + res, true);
		
		// Scans any snapshot written since the last scan before the activity finishes.
		if(mIsNewGallery) {
			TiveMediaScanner.getInstance().startMediaScaner(mContext);
			mIsNewGallery = false;
		}
		
		return ret;
	}

	/**
	 * Same teardown as release, without the thumbnail or the media scan; TASK_RESTART initialises
	 * the client again on return.
	 */
	private Integer TASK_PAUSE_doInBackground(int taskId) {
		Integer ret = null;

		setEnabledGetStreamDataTouchGLSurfaceView(mRecorderGLViewerCellViewInterfaces, false);

		// 녹화 정지
		boolean res = jniStopRecorder(mRecorderData, mJniInitIndex);
		AppLibLog.debug("res=" + res, true);

		// Client 해제
		res = jniDestroyRecorder(mRecorderData, mJniInitIndex);
		AppLibLog.debug("res=" + res, true);

		return ret;
	}

	/**
	 * Repeats the LOADING background step with the same init arguments; on success the post step
	 * rebuilds the grid, which also reassigns every cell.
	 */
	private Integer TASK_RESTART_doInBackground(int taskId) {
		Integer ret = null;

		boolean res;
		
		// 네트워크 체크
		if (!checkNetworkAndConnect(mContext, mRecorderData)) {
			ret = DIALOG_ERROR_NETWORK_CONNECTION;
		} 
		
		else {
			res = jniInitRecorder(mRecorderData, mJniInitIndex, null, 1, false, false, true); 
			
			if (res == false) {
				ret = DIALOG_ERROR_CLIENT_INIT;
			} else {
				// for get camera name list
				mJniOutCameraListItems = jniGetCamNameList(mRecorderData);
			}
		}
		
		return ret;
	}

	private Integer TASK_ARRANGE_CELL_doInBackground(int taskId) {
		// Nothing to do here: the cell views are built in the pre step, and the post step chains
		// to TASK_SET_CLIENT_INFO.
		Integer ret = null;

		return ret;
	}

	/**
	 * Gives each cell a ClientInfo with play type 0, client type 1, the native slot and its
	 * channel, and registers this activity for the surface's tap and frame callbacks. On page 1 of
	 * a 4-cell grid, cells 0 to 3 get channels 5 to 8.
	 */
	private Integer TASK_SET_CLIENT_INFO_doInBackground(int taskId) {
		Integer ret = null;

		for (int i = 0; i < mRecorderGLViewerCellViewInterfaces.size(); i++) {
			// set JNI ChannelInfo
			int clientChannel = getClientChannel(i, mCurMaxCellOfLayer, mCurLayer);

			RecorderGLViewerCellViewInterface recorderGLViewerCellViewInterface = mRecorderGLViewerCellViewInterfaces.get(i);
			TouchGLSurfaceView touchGLSurfaceView = recorderGLViewerCellViewInterface.getmTouchGLSurfaceView();
			TouchGLSurfaceView.ClientInfo clientInfo = makeClientInfo(touchGLSurfaceView, 0, 1, mJniInitIndex, clientChannel);
			touchGLSurfaceView.setClientInfo(clientInfo);
			
			touchGLSurfaceView.setListener(this);
		}

		return ret;
	}

	private Integer TASK_GET_SNAPSHOT_doInBackground(int taskId) {
		Integer ret = null;

		mTaskGetSnapshotBitmap = null;
		mTaskGetSnapshotBitmap = getThumbnailBitmap(mMultiViewerTableLayout, mCurMaxCellOfLayer, mRecorderGLViewerCellViewInterfaces);

		// A null bitmap becomes ON_IN_BACKGROUND_RETURN_ERROR, which makes the post step log and
		// skip the file write.
		if (mTaskGetSnapshotBitmap == null) {
			ret = ON_IN_BACKGROUND_RETURN_ERROR;
		}

		return ret;
	}

	private Integer TASK_SNAPSHOT_ONE_doInBackground(int taskId) {
		Integer ret = null;
		
		// Scans pending snapshots before the single-snapshot viewer opens.
		if(mIsNewGallery) {
			TiveMediaScanner.getInstance().startMediaScaner(mContext);
			mIsNewGallery = false;
		}
		
		return ret;
	}

	private Integer TASK_SNAPSHOT_FOLDER_doInBackground(int taskId) {
		Integer ret = null;
		
		if(mIsNewGallery) {
			TiveMediaScanner.getInstance().startMediaScaner(mContext);
			mIsNewGallery = false;
		}
		
		return ret;
	}

	/**
	 * Polls every 200 ms. Returns null once mIsKeepWaitVideoTask is cleared, or
	 * DIALOG_ERROR_NETWORK_RECV_DATA after 5000 ms of counted sleep. An interrupted sleep adds
	 * nothing to the total, so interruptions lengthen the wait.
	 */
	private Integer TASK_WAIT_VIDEO_doInBackground(int taskId) {
		Integer ret = null;

		long totalSleep = 0;

		for (;;) {
			try {
				Thread.sleep(SLEEP_WAIT_VIDEO_TASK);
				totalSleep += SLEEP_WAIT_VIDEO_TASK;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			if (!mIsKeepWaitVideoTask)
				break;

			if (totalSleep >= MAX_SLEEP_WAIT_VIDEO_TASK) {
				ret = DIALOG_ERROR_NETWORK_RECV_DATA;
				break;
			}
		}

		return ret;
	}

	private Integer TASK_GO_ONE_CHANNEL_doInBackground(int taskId) {
		Integer ret = null;
		
		// Streaming stops before the native client is stopped and destroyed, in the same order as
		// the pause and release tasks.
		setEnabledGetStreamDataTouchGLSurfaceView(mRecorderGLViewerCellViewInterfaces, false);

		// 녹화 정지
		boolean res = jniStopRecorder(mRecorderData, mJniInitIndex);
		AppLibLog.debug("res=" + res, true);

		// Client 해제
		res = jniDestroyRecorder(mRecorderData, mJniInitIndex);
		AppLibLog.debug("res=" + res, true);

		return ret;
	}

	// OnAppLibTaskListener_doInBackground [End]

	// OnAppLibTaskListener_onPostExecute [Start]

	private void TASK_LOADING_onPostExecute(int taskId, Integer result) {
		// On success the grid build is posted with a 1 ms delay and the action buttons reappear;
		// on error the dialog's OK button leads to TASK_RELEASE.
		if (result != null) {
			AppLibLog.error("", true);
			showTiveDialog(result);
		} else {
			runnableStartTask_TASK_ARRANGE_CELL(DELAY_ORIENTATION_CHECK);
			didLoadButtonVisibility();
		}
	}

	private void TASK_RELEASE_onPostExecute(int taskId, Integer result) {
		// Finishes only after the background teardown, so the result code set there is the one the
		// caller receives.
		finish();
	}

	private void TASK_PAUSE_onPostExecute(int taskId, Integer result) {

	}

	private void TASK_RESTART_onPostExecute(int taskId, Integer result) {
		// A failed restart shows the same error dialogs as loading; this path never hid the
		// buttons, so their visibility is left as it was.
		if(result != null) {
			AppLibLog.error("", true);
			showTiveDialog(result);
		} else {
			runnableStartTask_TASK_ARRANGE_CELL(DELAY_ORIENTATION_CHECK);
		}	
	}

	private void TASK_ARRANGE_CELL_onPostExecute(int taskId, Integer result) {
		// Chains straight on, since the pre step has already created the cells that
		// SET_CLIENT_INFO assigns.
		startTask_TASK_SET_CLIENT_INFO();
	}

	private void TASK_SET_CLIENT_INFO_onPostExecute(int taskId, Integer result) {
		// Labels each cell with its channel and camera name, then sends command 1, turns streaming
		// back on, routes audio to the highlighted cell's channel, redraws the highlight and shows
		// the controls. This task's loading dialog is closed by force before TASK_WAIT_VIDEO
		// starts.
		for (int i = 0; i < mRecorderGLViewerCellViewInterfaces.size(); i++) {
			int clientChannel = getClientChannel(i, mCurMaxCellOfLayer, mCurLayer);
			String deviceName = getCamName(mJniOutCameraListItems, clientChannel);
			RecorderGLViewerCellViewInterface recorderGLViewerCellViewInterface = mRecorderGLViewerCellViewInterfaces.get(i);
			recorderGLViewerCellViewInterface.setChannelInfoText(clientChannel, deviceName);
		}

		int controlCmd = 1;
		int clientChannelBitMask = 0;
		jniControlViewRecorder(mRecorderData, mJniInitIndex, controlCmd, clientChannelBitMask);
		
		setEnabledGetStreamDataTouchGLSurfaceView(mRecorderGLViewerCellViewInterfaces, true);
		
		// After the layer and count items the index is 0; after a rotation the previous index is
		// kept, because the cell count does not change.
		int clientChannel = getClientChannel(mCurSelectedCellViewInterfaceIndex, mCurMaxCellOfLayer, mCurLayer);
		jniAudioSelectChannelRecorder(mRecorderData, mJniInitIndex, clientChannel);

		setSelectedBackground(mRecorderGLViewerCellViewInterfaces, mCurSelectedCellViewInterfaceIndex);
		mRecorderLiveGLViewerUserInterface.setAllGone(false);
		
		if(mBackAppLibTask != null) {
			mBackAppLibTask.forceHideLoadingDialog();
			mBackAppLibTask = null;
		}
		
		startTask_TASK_WAIT_VIDEO();
	}

	/**
	 * Writes the composed grid under the name TiveUtil fills in, which also supplies the time
	 * label for the snapshot bar. Only a successful write adds the image to the bar, advances the
	 * counter and marks the gallery for scanning.
	 */
	private void TASK_GET_SNAPSHOT_onPostExecute(int taskId, Integer result) {
		if(result != null) { 
			AppLibLog.error("", true);
		} else {
			StringBuffer getStringFileName = new StringBuffer();
			StringBuffer getStringGalleryTime = new StringBuffer();
			
			TiveUtil.getSnapShotFileName(mCountSnapSave, getStringFileName, getStringGalleryTime);
			
			boolean res = writeFileBitmap(getStringFileName.toString(), mTaskGetSnapshotBitmap);
			
			if(res) {
				mSnapshotBarView.addGalleryImage(mTaskGetSnapshotBitmap, getStringGalleryTime.toString(), getStringFileName.toString());
				mCountSnapSave++;
				mIsNewGallery = true;
			}
		}
	}

	private void TASK_SNAPSHOT_ONE_onPostExecute(int taskId, Integer result) {
		// Opens the viewer with the path stored by onTiveSnapshotBarSnapImageOnClick, after the
		// background scan has run.
		goTiveSnapshotViewerActivity();
	}

	private void TASK_SNAPSHOT_FOLDER_onPostExecute(int taskId, Integer result) {
		goGallery();
	}

	/**
	 * The timeout result is only logged; no dialog is shown for DIALOG_ERROR_NETWORK_RECV_DATA on
	 * this path.
	 */
	private void TASK_WAIT_VIDEO_onPostExecute(int taskId, Integer result) {
		if (result != null) {
			AppLibLog.error("TimeOver", true);
		} else {
			AppLibLog.debug("Ok", true);
		}
	}

	private void TASK_GO_ONE_CHANNEL_onPostExecute(int taskId, Integer result) {
		goRecorderOneChGLViewLiveActivity();
	}

	// OnAppLibTaskListener_onPostExecute [End]

	@Override
	public void onPreExecute(int taskId) {
		// Routes each task id to its TASK_*_onPreExecute, and unknown ids do nothing; the three
		// dispatchers list the same eleven ids.
		switch (taskId) {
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

		case TASK_ARRANGE_CELL:
			TASK_ARRANGE_CELL_onPreExecute(taskId);
			break;

		case TASK_SET_CLIENT_INFO:
			TASK_SET_CLIENT_INFO_onPreExecute(taskId);
			break;

		case TASK_GET_SNAPSHOT:
			TASK_GET_SNAPSHOT_onPreExecute(taskId);
			break;

		case TASK_SNAPSHOT_ONE:
			TASK_SNAPSHOT_ONE_onPreExecute(taskId);
			break;

		case TASK_SNAPSHOT_FOLDER:
			TASK_SNAPSHOT_FOLDER_onPreExecute(taskId);
			break;

		case TASK_WAIT_VIDEO:
			TASK_WAIT_VIDEO_onPreExecute(taskId);
			break;
			
		case TASK_GO_ONE_CHANNEL:
			TASK_GO_ONE_CHANNEL_onPreExecute(taskId);
			break;
		default:
			break;
		}
	}

	@Override
	public Integer doInBackground(int taskId) {
		// Unknown ids return null, which the post steps that check their result treat as success.
		Integer ret = null;

		// ret 는 onPostExecute 로 전해진다.
		switch (taskId) {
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

		case TASK_ARRANGE_CELL:
			ret = TASK_ARRANGE_CELL_doInBackground(taskId);
			break;

		case TASK_SET_CLIENT_INFO:
			ret = TASK_SET_CLIENT_INFO_doInBackground(taskId);
			break;

		case TASK_GET_SNAPSHOT:
			ret = TASK_GET_SNAPSHOT_doInBackground(taskId);
			break;

		case TASK_SNAPSHOT_ONE:
			ret = TASK_SNAPSHOT_ONE_doInBackground(taskId);
			break;

		case TASK_SNAPSHOT_FOLDER:
			ret = TASK_SNAPSHOT_FOLDER_doInBackground(taskId);
			break;

		case TASK_WAIT_VIDEO:
			ret = TASK_WAIT_VIDEO_doInBackground(taskId);
			break;

		case TASK_GO_ONE_CHANNEL:
			ret = TASK_GO_ONE_CHANNEL_doInBackground(taskId);
			break;
			
		default:
			break;
		}

		return ret;
	}

	@Override
	public void onPostExecute(int taskId, Integer result) {
		// Several post steps start the next task of a chain, so a task id missing here would end
		// that chain.
		switch (taskId) {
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

		case TASK_ARRANGE_CELL:
			TASK_ARRANGE_CELL_onPostExecute(taskId, result);
			break;

		case TASK_SET_CLIENT_INFO:
			TASK_SET_CLIENT_INFO_onPostExecute(taskId, result);
			break;

		case TASK_GET_SNAPSHOT:
			TASK_GET_SNAPSHOT_onPostExecute(taskId, result);
			break;

		case TASK_SNAPSHOT_ONE:
			TASK_SNAPSHOT_ONE_onPostExecute(taskId, result);
			break;

		case TASK_SNAPSHOT_FOLDER:
			TASK_SNAPSHOT_FOLDER_onPostExecute(taskId, result);
			break;

		case TASK_WAIT_VIDEO:
			TASK_WAIT_VIDEO_onPostExecute(taskId, result);
			break;
			
		case TASK_GO_ONE_CHANNEL:
			TASK_GO_ONE_CHANNEL_onPostExecute(taskId, result);
			break;

		default:
			break;
		}
	}

	// 화면 전환이 되면 호출
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Rebuilds the grid after a 500 ms delay, which recreates every cell and reruns
		// SET_CLIENT_INFO and WAIT_VIDEO, then switches to full screen in landscape.
		super.onConfigurationChanged(newConfig);

		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			AppLibLog.debug("SCREEN_ORIENTATION_PORTRAIT", true);
		} else {
			AppLibLog.debug("SCREEN_ORIENTATION_ETC", true);
		}

		runnableStartTask_TASK_ARRANGE_CELL(DELAY_ORIENTATION_CHANGED);
		
		updateFullScreen();
	}

	/******************************************************************************************************************************
	 * 
	 * callback
	 * 
	 ******************************************************************************************************************************/
	// built-in callback function

	// for key
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back does not reach super.onKeyDown; the activity closes when TASK_RELEASE's post step
		// calls finish(). Pressing back again after release has started does nothing.
		boolean ret = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!mIsReleased) {
				startTask_TASK_RELEASE();
			}
		} else {
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}

	// for menu
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		item.getItemId();

		return super.onMenuItemSelected(featureId, item);
	}

	// Tive Callback
	// onTiveNaviListener [start]

	@Override
	public boolean onNaviButtonClick(int buttonType) {
		switch (buttonType) {
		default:
			break;
		}

		return false;
	}

	// onTiveNaviListener [end]

	/**********************************************************************************************
	 * setVisibility check interface
	 **********************************************************************************************/
	@Deprecated
	@SuppressWarnings("unused")
	private void test_setChildViewVisibility_INVISIBLE() {
		// Ids 31, 32, 41 and 42 are the same child ids that onClick handles.
		mRecorderLiveGLViewerUserInterface.setChildViewVisibility(31, View.INVISIBLE);
		mRecorderLiveGLViewerUserInterface.setChildViewVisibility(32, View.INVISIBLE);
		mRecorderLiveGLViewerUserInterface.setChildViewVisibility(41, View.INVISIBLE);
		mRecorderLiveGLViewerUserInterface.setChildViewVisibility(42, View.INVISIBLE);
	}

	@Deprecated
	@SuppressWarnings("unused")
	private void test_setChildViewVisibility_VISIBLE() {
		mRecorderLiveGLViewerUserInterface.setChildViewVisibility(31, View.VISIBLE);
		mRecorderLiveGLViewerUserInterface.setChildViewVisibility(32, View.VISIBLE);
		mRecorderLiveGLViewerUserInterface.setChildViewVisibility(41, View.VISIBLE);
		mRecorderLiveGLViewerUserInterface.setChildViewVisibility(42, View.VISIBLE);
	}

	@Deprecated
	@SuppressWarnings("unused")
	private void test_setButtonGroupShow_true() {
		mRecorderLiveGLViewerUserInterface.setButtonGroupShow(true);
	}

	@Deprecated
	@SuppressWarnings("unused")
	private void test_setButtonGroupShow_false() {
		mRecorderLiveGLViewerUserInterface.setButtonGroupShow(false);
	}

	@Deprecated
	@SuppressWarnings("unused")
	private void test_arrangeCellView() {
		// Builds a fixed 2x2 grid of four labelled cells without touching the native client.
		mRecorderGLViewerCellViewInterfaces = new ArrayList<RecorderGLViewerCellViewInterface>();

		ArrayList<View> views = new ArrayList<View>();

		MultiViewerCellView view = new MultiViewerCellView(mContext);
		view.setChannelInfoText(1, "A1");
		views.add(view);
		mRecorderGLViewerCellViewInterfaces.add(view);

		MultiViewerCellView view1 = new MultiViewerCellView(mContext);
		view1.setChannelInfoText(2, "B1");
		views.add(view1);
		mRecorderGLViewerCellViewInterfaces.add(view1);

		MultiViewerCellView view2 = new MultiViewerCellView(mContext);
		view2.setChannelInfoText(3, "C1");
		views.add(view2);
		mRecorderGLViewerCellViewInterfaces.add(view2);

		MultiViewerCellView view3 = new MultiViewerCellView(mContext);
		view3.setChannelInfoText(4, "D1");
		views.add(view3);
		mRecorderGLViewerCellViewInterfaces.add(view3);

		mMultiViewerTableLayout.arrangeCellView(views, 2, 2);
	}

	@Deprecated
	@SuppressWarnings("unused")
	private void test_jniInitRecorder() {
		boolean res = jniInitRecorder(mRecorderData, mJniInitIndex, null, 1, false, false, true);
		AppLibLog.debug("res=" + res, true);
	}

	@Deprecated
	@SuppressWarnings("unused")
	private void test_jniStopRecorder() {
		boolean res = jniStopRecorder(mRecorderData, mJniInitIndex);
		AppLibLog.debug("res=" + res, true);
	}

	@Deprecated
	@SuppressWarnings("unused")
	private void test_jniDestroyRecorder() {
		boolean res = jniDestroyRecorder(mRecorderData, mJniInitIndex);
		AppLibLog.debug("res=" + res, true);
	}

	@Deprecated
	@SuppressWarnings("unused")
	private void test_setClientInfo() {
		RecorderGLViewerCellViewInterface recorderGLViewerCellViewInterface = null;
		TouchGLSurfaceView touchGLSurfaceView = null;
		TouchGLSurfaceView.ClientInfo clientInfo = null;

		recorderGLViewerCellViewInterface = mRecorderGLViewerCellViewInterfaces.get(0);
		touchGLSurfaceView = recorderGLViewerCellViewInterface.getmTouchGLSurfaceView();
		clientInfo = makeClientInfo(touchGLSurfaceView, 0, 1, mJniInitIndex, 1);
		touchGLSurfaceView.setClientInfo(clientInfo);

		recorderGLViewerCellViewInterface = mRecorderGLViewerCellViewInterfaces.get(1);
		touchGLSurfaceView = recorderGLViewerCellViewInterface.getmTouchGLSurfaceView();
		clientInfo = makeClientInfo(touchGLSurfaceView, 0, 1, mJniInitIndex, 2);
		touchGLSurfaceView.setClientInfo(clientInfo);

		recorderGLViewerCellViewInterface = mRecorderGLViewerCellViewInterfaces.get(2);
		touchGLSurfaceView = recorderGLViewerCellViewInterface.getmTouchGLSurfaceView();
		clientInfo = makeClientInfo(touchGLSurfaceView, 0, 1, mJniInitIndex, 3);
		touchGLSurfaceView.setClientInfo(clientInfo);

		recorderGLViewerCellViewInterface = mRecorderGLViewerCellViewInterfaces.get(3);
		touchGLSurfaceView = recorderGLViewerCellViewInterface.getmTouchGLSurfaceView();
		clientInfo = makeClientInfo(touchGLSurfaceView, 0, 1, mJniInitIndex, 4);
		touchGLSurfaceView.setClientInfo(clientInfo);
	}

	@Deprecated
	@SuppressWarnings("unused")
	private int test_getChannelMask() {
		// Adds bits 0 through 3, giving 15, the same value as getClientChannelBitMask(4, 0).
		int ret = 0;
		int i = 0;

		// 2^0
		ret += (1 << i);
		i++;

		// 2^1
		ret += (1 << i);
		i++;

		// 2^2
		ret += (1 << i);
		i++;

		// 2^3
		ret += (1 << i);
		i++;

		return ret;
	}

	@Deprecated
	@SuppressWarnings("unused")
	private void test_jniControlViewRecorder() {
		// Sends commands 0, 2 and 1 in one go, the same order that SET_CLIENT_INFO spreads across
		// its pre and post steps.
		int controlCmd = 0;
		int clientChannelBitMask = getClientChannelBitMask(mCurMaxCellOfLayer, mCurLayer);

		controlCmd = 0;
		jniControlViewRecorder(mRecorderData, mJniInitIndex, controlCmd, 0);

		// 지정된 채널로 재접속
		controlCmd = 2;
		jniControlViewRecorder(mRecorderData, mJniInitIndex, controlCmd, clientChannelBitMask);

		// 데이터를 읽기 시작함
		controlCmd = 1;
		jniControlViewRecorder(mRecorderData, mJniInitIndex, controlCmd, 0);
	}

	@Deprecated
	@SuppressWarnings("unused")
	private void test_Thumbnail() {
		Bitmap bitmap = mRecorderGLViewerCellViewInterfaces.get(0).getmTouchGLSurfaceView().getViewBitmap();
		testImageView.setImageBitmap(bitmap);
	}

	@Deprecated
	@SuppressWarnings("unused")
	private void test_ThumbnailMultiImage() {
		// Draws each cell's image bitmap onto a green background and shows the result in
		// testImageView.
		float marjin = 10.0f;

		boolean isPortrait = isPortrait();
		RowColumnNum rowColumnNum = getRowColumnNumWithOrientation(isPortrait, mCurMaxCellOfLayer);

		int width = mMultiViewerTableLayout.getWidth();
		int height = mMultiViewerTableLayout.getHeight();
		AppLibLog.debug("width= " + width, true);
		AppLibLog.debug("height=" + height, true);

		float xSize = width / rowColumnNum.mColumnNum;
		float ySize = height / rowColumnNum.mRowNum;
		AppLibLog.debug("xSize=" + xSize, true);
		AppLibLog.debug("ySize=" + ySize, true);

		Bitmap bitmapBg = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);

		Canvas canvas = new Canvas(bitmapBg);

		canvas.drawColor(Color.GREEN);

		Bitmap bitmap = null;
		RectF rectF = null;
		for (int i = 0; i < rowColumnNum.mRowNum; i++) {
			for (int j = 0; j < rowColumnNum.mColumnNum; j++) {
				bitmap = mRecorderGLViewerCellViewInterfaces.get(i + j).getmTouchGLSurfaceView().getImageBitmap();
				rectF = new RectF(j * xSize, i * ySize, (j + 1) * xSize, (i + 1) * ySize);
				rectF.left += marjin;
				rectF.top += marjin;
				rectF.right -= marjin;
				rectF.bottom -= marjin;

				canvas.drawBitmap(bitmap, null, rectF, null);
			}
		}

		testImageView.setImageBitmap(bitmapBg);
		testImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		testImageView.setBackgroundColor(Color.BLUE);
	}

	@Deprecated
	@SuppressWarnings("unused")
	private void test_ThumbnailMultiView() {
		float marjin = 10.0f;

		boolean isPortrait = isPortrait();
		RowColumnNum rowColumnNum = getRowColumnNumWithOrientation(isPortrait, mCurMaxCellOfLayer);

		int width = mMultiViewerTableLayout.getWidth();
		int height = mMultiViewerTableLayout.getHeight();
		AppLibLog.debug("width= " + width, true);
		AppLibLog.debug("height=" + height, true);

		float xSize = width / rowColumnNum.mColumnNum;
		float ySize = height / rowColumnNum.mRowNum;
		AppLibLog.debug("xSize=" + xSize, true);
		AppLibLog.debug("ySize=" + ySize, true);

		Bitmap bitmapBg = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);

		Canvas canvas = new Canvas(bitmapBg);

		canvas.drawColor(Color.GREEN);

		Bitmap bitmap = null;
		RectF rectF = null;
		for (int i = 0; i < rowColumnNum.mRowNum; i++) {
			for (int j = 0; j < rowColumnNum.mColumnNum; j++) {
				bitmap = mRecorderGLViewerCellViewInterfaces.get(i + j).getmTouchGLSurfaceView().getViewBitmap();
				rectF = new RectF(j * xSize, i * ySize, (j + 1) * xSize, (i + 1) * ySize);
				rectF.left += marjin;
				rectF.top += marjin;
				rectF.right -= marjin;
				rectF.bottom -= marjin;

				canvas.drawBitmap(bitmap, null, rectF, null);
			}
		}

		testImageView.setImageBitmap(bitmapBg);
		testImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		testImageView.setBackgroundColor(Color.BLUE);
	}

	/******************************************************************************************
	 * 
	 * OnDebugViewListener
	 * 
	 ******************************************************************************************/

	@Override
	public void onClickDebugButton(int id) {
		switch (id) {
		default:
			break;
		}
	}

	/******************************************************************************************
	 * 
	 * OnClickListener
	 * 
	 ******************************************************************************************/

	private void onClickQuickAction(View v) {
		// Quick action items carry their id in the view tag; a view without a tag is ignored.
		Integer quickActionTag = (Integer) v.getTag();

		if (quickActionTag == null) {
			return;
		}

		switch (quickActionTag.intValue()) {
		case QUICK_ACTION_NUM2:
			AppLibLog.debug("QUICK_ACTION_NUM2", true);
			// Choosing the current count changes nothing. A new count resets to page 0 and cell 0
			// and rebuilds the grid, because the number of cell views changes.
			if (mCurMaxCellOfLayer == MAX_CELL_OF_LAYER_2) {
				AppLibLog.debug("equal", true);
			} else {
				AppLibLog.debug("Not equal", true);
				mCurMaxCellOfLayer = MAX_CELL_OF_LAYER_2;
				mCurLayer = 0;
				mCurSelectedCellViewInterfaceIndex = 0;
				runnableStartTask_TASK_ARRANGE_CELL(DELAY_ORIENTATION_CHECK);
			}

			break;

		case QUICK_ACTION_NUM4:
			AppLibLog.debug("QUICK_ACTION_NUM4", true);
			if (mCurMaxCellOfLayer == MAX_CELL_OF_LAYER_4) {
				AppLibLog.debug("equal", true);
			} else {
				AppLibLog.debug("Not equal", true);
				mCurMaxCellOfLayer = MAX_CELL_OF_LAYER_4;
				mCurLayer = 0;
				mCurSelectedCellViewInterfaceIndex = 0;

				runnableStartTask_TASK_ARRANGE_CELL(DELAY_ORIENTATION_CHECK);
			}
			break;

		case QUICK_ACTION_NUM8:
			AppLibLog.debug("QUICK_ACTION_NUM8", true);
			if (mCurMaxCellOfLayer == MAX_CELL_OF_LAYER_8) {
				AppLibLog.debug("equal", true);
			} else {
				AppLibLog.debug("Not equal", true);
				mCurMaxCellOfLayer = MAX_CELL_OF_LAYER_8;
				mCurLayer = 0;
				mCurSelectedCellViewInterfaceIndex = 0;

				runnableStartTask_TASK_ARRANGE_CELL(DELAY_ORIENTATION_CHECK);
			}
			break;

		case QUICK_ACTION_NUM16:
			AppLibLog.debug("QUICK_ACTION_NUM16", true);
			if (mCurMaxCellOfLayer == MAX_CELL_OF_LAYER_16) {
				AppLibLog.debug("equal", true);
			} else {
				AppLibLog.debug("Not equal", true);
				mCurMaxCellOfLayer = MAX_CELL_OF_LAYER_16;
				mCurLayer = 0;
				mCurSelectedCellViewInterfaceIndex = 0;

				runnableStartTask_TASK_ARRANGE_CELL(DELAY_ORIENTATION_CHECK);
			}

			break;

		case QUICK_ACTION_LAYER_PRE:
			AppLibLog.debug("QUICK_ACTION_LAYER_PRE", true);

			// Paging keeps the cell views and only reassigns channels, so it goes straight to
			// SET_CLIENT_INFO; with a single layer both items do nothing.
			if(canLayerPreNext(mRecorderData, mCurMaxCellOfLayer)) {
				AppLibLog.debug("Can", true);

				mCurLayer = getPreLayer(mRecorderData, mCurMaxCellOfLayer, mCurLayer);
				mCurSelectedCellViewInterfaceIndex = 0;
				
				startTask_TASK_SET_CLIENT_INFO();
			} else {
				AppLibLog.debug("Can Not", true);
			}

			break;

		case QUICK_ACTION_LAYER_NEXT:
			AppLibLog.debug("QUICK_ACTION_LAYER_NEXT", true);

			if(canLayerPreNext(mRecorderData, mCurMaxCellOfLayer)) {
				AppLibLog.debug("Can", true);

				mCurLayer = getNextLayer(mRecorderData, mCurMaxCellOfLayer, mCurLayer);
				mCurSelectedCellViewInterfaceIndex = 0;

				startTask_TASK_SET_CLIENT_INFO();
			} else {
				AppLibLog.debug("Can Not", true);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		AppLibLog.debug("", true);

		int viewId = v.getId();

		AppLibLog.debug("v.id=" + viewId, true);

		// 31 shows or hides the button group, 32 pauses or resumes every cell, 41 opens a fresh
		// quick action anchored to the button and 42 takes a snapshot; any other id is treated as
		// a quick action item.
		switch (viewId) {
		case 31:
			if (((ToggleButton) v).isChecked()) {
				mRecorderLiveGLViewerUserInterface.setButtonGroupShow(true);
			} else {
				mRecorderLiveGLViewerUserInterface.setButtonGroupShow(false);
			}

			break;

		case 32:

			// Toggle 32's checked state is the pause state of all cells; the tasks that clear the
			// pause also uncheck it.
			if (((ToggleButton) v).isChecked()) {
				setEnabledPauseTouchGLSurfaceView(mRecorderGLViewerCellViewInterfaces, true);
			} else {
				setEnabledPauseTouchGLSurfaceView(mRecorderGLViewerCellViewInterfaces, false);
			}

			break;

		case 41:
			// A new quick action is created on each press, replacing the one built in
			// initMemberObject, and its list index is set to 0 before it is shown.
			mQuickAction = createQuickAction();
			mQuickAction.setListIndex(0);
			mQuickAction.show(v);

			break;

		case 42:
			startTask_TASK_GET_SNAPSHOT();
			break;

		// quick action items
		default:
			onClickQuickAction(v);
			break;
		}
	}

	/******************************************************************************************
	 * 
	 * TouchGLSurfaceViewListener
	 * 
	 ******************************************************************************************/

	@Override
	public void onTGLSViewSingleTapConfirmed(TouchGLSurfaceView touchGLSurfaceView) {
		AppLibLog.debug("", true);

		// Finds the tapped surface's cell, makes it the selection, routes audio to its channel and
		// moves the highlight; a surface not in the list changes nothing.
		for (int i = 0; i < mRecorderGLViewerCellViewInterfaces.size(); i++) {
			RecorderGLViewerCellViewInterface recorderGLViewerCellViewInterface = mRecorderGLViewerCellViewInterfaces.get(i);

			if (recorderGLViewerCellViewInterface.equalsTouchGLSurfaceView(touchGLSurfaceView)) {
				mCurSelectedCellViewInterfaceIndex = i;

				// set selected channel for audio
				int clientChannel = getClientChannel(i, mCurMaxCellOfLayer, mCurLayer);
				jniAudioSelectChannelRecorder(mRecorderData, mJniInitIndex, clientChannel);

				setSelectedBackground(mRecorderGLViewerCellViewInterfaces, i);
				
				break;
			}
		}
	}

	@Override
	public void onTGLSViewDoubleTap(TouchGLSurfaceView touchGLSurfaceView) {
		AppLibLog.debug("", true);

		for (int i = 0; i < mRecorderGLViewerCellViewInterfaces.size(); i++) {
			RecorderGLViewerCellViewInterface recorderGLViewerCellViewInterface = mRecorderGLViewerCellViewInterfaces.get(i);

			if (recorderGLViewerCellViewInterface.equalsTouchGLSurfaceView(touchGLSurfaceView)) {
				mCurSelectedCellViewInterfaceIndex = i;

				// set selected channel for audio
				int clientChannel = getClientChannel(i, mCurMaxCellOfLayer, mCurLayer);
				jniAudioSelectChannelRecorder(mRecorderData, mJniInitIndex, clientChannel);

				setSelectedBackground(mRecorderGLViewerCellViewInterfaces, i);
				
				break;
			}
		}

		// Starts the one-channel switch even when no cell matched; in that case the previous
		// selection is used.
		startTask_TASK_GO_ONE_CHANNEL();
	}

	@Override
	public void onTGLSViewStableFrameCount(TouchGLSurfaceView touchGLSurfaceView, int stableStreamCount) {
		AppLibLog.debug("", true);

		// A stable-frame report from any single cell ends the wait for the whole page and closes
		// whatever dialog is open.
		mIsKeepWaitVideoTask = false;
		if (mTiveDialog != null) {
			mTiveDialog.dismiss();
			mTiveDialog = null;
		}
	}

	/******************************************************************************************
	 * 
	 * TiveSnapshotBar Listener
	 * 
	 ******************************************************************************************/
	
	@Override
	public void onTiveSnapshotBarButtonOnClick(int viewId) {
		// Folder opens the gallery after a media scan, and close hides the bar; other ids are
		// ignored.
		switch(viewId) {
		case R.id.tive_snapshot_bar_image_folder:
			startTask_TASK_SNAPSHOT_FOLDER();
			break;
									
		case R.id.tive_snapshot_bar_image_close:
			mSnapshotBarView.goneSnapshotBar(true);
			break;
		}
	}
	
	@Override
	public void onTiveSnapshotBarSnapImageOnClick(Bitmap bitmap, String fileNameNPath) {
		// The path is stored for goTiveSnapshotViewerActivity, which runs after
		// TASK_SNAPSHOT_ONE's scan.
		mOnClickSnapshotBitamp = bitmap;
		mOnClickSnapshotFileNameNPath = fileNameNPath;
		
		startTask_TASK_SNAPSHOT_ONE();
	}
	
	/******************************************************************************************
	 * 
	 * OnTiveDialogListener
	 * 
	 ******************************************************************************************/

	@Override
	public boolean onDialogButtonClick(int dialogId, int buttonType) {
		// Network and init errors lead to release and finish, while a receive-data error only
		// closes its dialog. In every case the dialog is dismissed, the reference is cleared and
		// false is returned.
		switch (dialogId) {

		case DIALOG_ERROR_NETWORK_CONNECTION:
			startTask_TASK_RELEASE();
			break;

		case DIALOG_ERROR_CLIENT_INIT:
			startTask_TASK_RELEASE();
			break;

		default:
			break;
		}

		if (mTiveDialog != null) {
			mTiveDialog.dismiss();
			mTiveDialog = null;
		}

		return false;
	}
}
