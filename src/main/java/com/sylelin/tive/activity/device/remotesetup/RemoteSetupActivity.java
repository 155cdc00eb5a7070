/*
 * Runs a remote device's setup hub. On creation it loads the device record named by the "_index"
 * intent extra, retries a reachability check, and opens a native setup session through jniRTSP.
 * Only then does it build the layout, filling the model, firmware, MAC and IPv4 text views from
 * that session. Blocking work runs as numbered task types through TiveTask: doInBackground does
 * the work and onCompleted updates the screen for the same type. Image, stream and audio entries
 * open their own screens after a native validity check. Leaving goes through the release task,
 * which destroys the session before finish.
 */
package com.sylelin.tive.activity.device.remotesetup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.sylelin.tive.R;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.listener.OnTiveNaviListener;
import com.sylelin.tive.listener.OnTiveTaskListener;
import com.sylelin.tive.task.TiveTask;
import com.sylelin.tive.util.Tive;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveUtil;
import com.sylelin.tive.view.TiveNavigationBar;

import exam.aview.jniRTSP;

/**
 * Serves as its own task, dialog, navigation and click listener, so every callback lands in this
 * one object and shares its fields.
 */
public class RemoteSetupActivity extends Activity implements OnTiveNaviListener, OnTiveTaskListener, OnTiveDialogListener, View.OnClickListener {

	// Constants
	private final int TASK_LOADING	= 1;
	/**
	 * Task type codes given to each TiveTask and compared in doInBackground and onCompleted to
	 * pick the branch to run.
	 */
	private final int TASK_RELEASE	= 2;	
	private final int TASK_SAVE		= 5;	
	private final int TASK_DEVICE_RESTART	= 6;
	
	// Working Flags
	private boolean mIsWorking				= false;
	/**
	 * mIsWorking lets only the first release request through and is never cleared, so later back
	 * presses or dialog answers are ignored. mIsLoadingCompleted is true only from a successful
	 * load until the release task completes, and decides whether the native session still needs
	 * destroying.
	 */
	private boolean mIsLoadingCompleted		= false;

	/**
	 * Result codes returned by doInBackground. onCompleted maps each loading failure to the dialog
	 * it shows.
	 */
	private final int DOINBACKGROUND_RESULT_OK						= 0;
	private final int DOINBACKGROUND_RESULT_FAIL_DEVICE_INFO		= 1;
	private final int DOINBACKGROUND_RESULT_FAIL_CONNECTION			= 2;
	private final int DOINBACKGROUND_RESULT_FAIL_RECEIVE_DATA		= 3;
	
	/**
	 * Dialog types, given to TiveDialog and handed back in onDialogButtonClick to tell which
	 * dialog was answered.
	 */
	private final int DIALOG_INVALID_DATA					= 1;
	private final int DIALOG_ERROR_NETWORK_CONNECTION		= 2;
	private final int DIALOG_ERROR_NETWORK_RECV_DATA		= 3;
	private final int DIALOG_RESTART						= 4;
	
	// Variable Declaration
	private TiveDialog mTiveDialog	= null;
	
	// Activity Variable Declaration
	public Context mContext						= null;
	private TiveNavigationBar mNavigationBar	= null;
	/**
	 * Device key read from the "_index" extra. It selects the database row and is forwarded
	 * unchanged to each sub-setup screen.
	 */
	private String mDeviceIndex					= null;
	
	// Device Information Variable
	private TiveData mTiveData	= null;
	private String mUrl;
	private String mPort;
	private String mId;
	private String mPw;
	private String mName;	
	private String mSubURI;
	/**
	 * mIndex stays 0, because loadDeviceInfo also sets it to 0, so every native call here passes
	 * index 0. With brand, model type, model and media it forms the argument set each native setup
	 * call takes after InitSetup.
	 */
	private int mIndex			= 0;
	private int mBrand			= 1;
	private int mModelType		= 1;
	private int mModel			= 0;
	private int mMedia			= 1;
	private int mFPS			= 1;
	private int mDeviceChannel	= 1;
	
/*******************************************************************/
/*               Life Cycle Callback Methods                       */
/*******************************************************************/
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		mContext = this;
		
		// No content view is set here; setContentView waits until the loading task succeeds, in
		// initLayout.
		startLoadingTask();
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
	}

	@Override
	protected void onPause() {
		
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		
		// Method Release
		if(mIsLoadingCompleted){
			// Destroys the native session only while the flag says a load finished. A
			// release-driven exit clears the flag before finish, so the session is not destroyed
			// twice.
			releaseDoInBackground();
		}
		
		// Variable Release
		if(mNavigationBar != null){
			// The navigation bar only exists once initLayout has run, hence the null check.
			mNavigationBar.release();
			mNavigationBar = null;
		}
	}
	
	private void startLoadingTask() {
		
		TiveLog.print("Activity::startLoadingTask");
		
		// doInBackground for this type reads the intent, database and network; the screen stays
		// without content until onCompleted handles the result.
		TiveTask task = new TiveTask(TASK_LOADING, mContext, true, this);
		
		task.execute();
	}
	
	private void startReleaseTask() {
		
		TiveLog.print("Activity::startReleaseTask");
		
		// The mIsWorking guard means repeated back presses or dialog answers start at most one
		// release.
		if(!mIsWorking){
			
			mIsWorking = true;
			
			// Only a finished load leaves a native session open; otherwise the activity finishes
			// at once without native cleanup.
			if(mIsLoadingCompleted){
				TiveTask task = new TiveTask(TASK_RELEASE, mContext, this);
				
				task.execute();				
			}else{
				mIsLoadingCompleted = false;
				finish();
			}
		}
	}	
	
	private void startDeviceRestartTask() {
		
		TiveLog.print("Activity::startDeviceRestartTask");
		
		// Reached only after the user confirms the restart dialog with its positive button.
		TiveTask task = new TiveTask(TASK_DEVICE_RESTART, mContext, this);
		
		task.execute();
	}
	
/*******************************************************/
/*             Literal Methods                         */
/*******************************************************/
	
	private void initLayout() {

		// Called from onCompleted only after a successful load, so the native queries below run
		// against an open setup session.
		setContentView(R.layout.tive_remote_setup);
		
		// NavigationBar Settings
		mNavigationBar = (TiveNavigationBar)findViewById(R.id.navigationbar);
		mNavigationBar.setTitle(R.string.remote_setup_title);
		mNavigationBar.setButton(TiveNavigationBar.NAVI_BUTTON_LEFT, R.string.btn_back, View.VISIBLE);
		// The right button is hidden, so only the left one can reach onNaviButtonClick with an
		// effect.
		mNavigationBar.setButton(TiveNavigationBar.NAVI_BUTTON_RIGHT, -1, View.INVISIBLE);	
		mNavigationBar.setClickListener(this);			
		
		// Setting ClickListener with ViewIDs
		TiveUtil.setViewWithClickListener(this, this, R.id.remote_setup_selector_image);
		TiveUtil.setViewWithClickListener(this, this, R.id.remote_setup_selector_stream);
		TiveUtil.setViewWithClickListener(this, this, R.id.remote_setup_selector_audio);	
		TiveUtil.setViewWithClickListener(this, this, R.id.remote_setup_btn_restart);
		
		
		// Device information
		TextView deviceInfo = (TextView)findViewById(R.id.remote_setup_device_info_model);
		// The four GetSetupBasicInfo calls differ only in their last argument, which selects the
		// field shown in the matching view. new String(byte[]) decodes the returned bytes with the
		// platform default charset.
		byte byBasicInfo[] = jniRTSP.getInstance().GetSetupBasicInfo(mIndex, mBrand, mModelType, mModel, mMedia, 0);
		String deviceModel = new String(byBasicInfo);
		deviceInfo.setText(deviceModel);
		
		deviceInfo = (TextView)findViewById(R.id.remote_setup_device_info_firmware);
		byBasicInfo = jniRTSP.getInstance().GetSetupBasicInfo(mIndex, mBrand, mModelType, mModel, mMedia, 2);
		String deviceFirm = new String(byBasicInfo);
		deviceInfo.setText(deviceFirm);

		deviceInfo = (TextView)findViewById(R.id.remote_setup_device_info_mac);
		byBasicInfo = jniRTSP.getInstance().GetSetupBasicInfo(mIndex, mBrand, mModelType, mModel, mMedia, 3);
		String deviceMac = new String(byBasicInfo);
		deviceInfo.setText(deviceMac);
		
		deviceInfo = (TextView)findViewById(R.id.remote_setup_device_info_ipv4);
		byBasicInfo = jniRTSP.getInstance().GetSetupBasicInfo(mIndex, mBrand, mModelType, mModel, mMedia, 4);
		String deviceIpv4 = new String(byBasicInfo);
		deviceInfo.setText(deviceIpv4);
	}
	
	/**
	 * Shared by onDestroy and the release task. It passes the same index, brand, model type, model
	 * and media values that InitSetup received.
	 */
	private void releaseDoInBackground() {
		// Release the native setup session
		jniRTSP.getInstance().DestroySetup(mIndex, mBrand, mModelType, mModel, mMedia);
	}
	
	private boolean loadDeviceInfo() {
		
		boolean loadResult = false;
		
		// A null result makes this method return false. doInBackground turns that into
		// DOINBACKGROUND_RESULT_FAIL_DEVICE_INFO, and the user sees the invalid-data dialog.
		mTiveData = DatabaseHandler.getInstance().selectDeviceInfo(mContext,mDeviceIndex);
		
		if(mTiveData == null){
			
			TiveLog.print("(loadDeviceInfo #) mTiveData == null, return false");
			
		}else{
			
			// Copies the stored connection and model fields into the members that every later
			// native call reads.
			mIndex			= 0;
			mUrl			= mTiveData.get("_url");
			mPort			= mTiveData.get("_port");
			mId				= mTiveData.get("_userid");
			mPw				= mTiveData.get("_userpw");
			mName			= mTiveData.get("_name");
			
			mBrand			= mTiveData.getInt("_brand"); 
			mModelType		= mTiveData.getInt("_model_type");
			mModel			= mTiveData.getInt("_model");
			mMedia			= mTiveData.getInt("_media");
			mFPS			= mTiveData.getInt("_fps");
			mDeviceChannel	= mTiveData.getInt("_channel");
			mSubURI			= mTiveData.get("_video_path");			
			
			loadResult = true;
		}
		
		return loadResult;
	}
	
	/**
	 * Tries CheckConnect up to three times and treats a non-zero result as success. A failed
	 * attempt that took 3000 ms or more ends the loop at once as unreachable; a quicker failure
	 * sleeps one second and retries. Example: failures taking 200, 300 and 250 ms give three
	 * attempts and three one-second sleeps, then false. A first failure taking 3500 ms returns
	 * false after one attempt.
	 */
	private boolean tryingToConnect(){
		
		int iCount				= 0;
		int iMaxConnectCount	= 3;
		boolean isConnectOK		= false;		

		while(iMaxConnectCount > iCount){	    	
	    	
	    	long startTime = System.currentTimeMillis();
	    	
	    	TiveLog.print("CheckConnect Call !!, Count="+iCount+", uri="+mUrl+", port="+mPort);
	    	
	    	int result = jniRTSP.getInstance().CheckConnect(mUrl, mPort, mId, mPw, 0, mId);
	    	
		    if (result != 0) {
		    	isConnectOK = true;
	    		break;
	    	} else {
	    		TiveLog.print("CheckConnect Failed !!, Count="+iCount+", uri="+mUrl+", port="+mPort);
	    		
	    		TiveLog.print("[TiveRemoteSetupActivity] (doInBackground #) 1111");
	    		
	    		// These network checks only log; they change neither the result nor the loop.
	    		if ( ! TiveUtil.isNetworkAvailable(mContext)) {
	    			TiveLog.print("[TiveRemoteSetupActivity] (doInBackground #) TiveUtil.isNetworkAvailable failed!");
	    			TiveLog.print("[TiveRemoteSetupActivity] (doInBackground #) NOT  NetworkAvailable !!");
	    			TiveLog.print("[TiveRemoteSetupActivity] (doInBackground #) NOT  NetworkAvailable !!");
	    			TiveLog.print("[TiveRemoteSetupActivity] (doInBackground #) NOT  NetworkAvailable !!");
	    		} else {
	    			TiveLog.print("[TiveRemoteSetupActivity] (doInBackground #) TiveUtil.isNetworkAvailable Success !");
	    			TiveLog.print("[TiveRemoteSetupActivity] (doInBackground #) OK  NetworkAvailable !!");
	    			TiveLog.print("[TiveRemoteSetupActivity] (doInBackground #) OK  NetworkAvailable !!");
	    			TiveLog.print("[TiveRemoteSetupActivity] (doInBackground #) OK  NetworkAvailable !!");
	    		}
	    		
		    	long endTime = System.currentTimeMillis();
		    	// The elapsed time counts only the CheckConnect call and the logging, not the
		    	// one-second sleep from the previous round.
		    	if (endTime - startTime >= 3000) {
		    		isConnectOK = false;
		    		TiveLog.print("[TiveRemoteSetupActivity] (doInBackground #) isConnectOK Failed !!, uri="+mUrl+", port="+mPort);
		    		break;
		    	} else {
		    		TiveLog.print("[TiveRemoteSetupActivity] Short connect timeout, endTime="+endTime+", startTime="+startTime);
		    		TiveLog.print("[TiveRemoteSetupActivity] Short connect timeout, endTime="+endTime+", startTime="+startTime);
		    		TiveLog.print("[TiveRemoteSetupActivity] Short connect timeout, endTime="+endTime+", startTime="+startTime);
		    		
		    	}
		    	
		    	// An interruption is printed and the retry loop carries on.
		    	try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
		    	
		    	TiveLog.print("[TiveRemoteSetupActivity] (doInBackground #) 2222");
		    	
	    		if ( ! TiveUtil.isNetworkAvailable(mContext)) {
	    			
	    			TiveLog.print("[TiveRemoteSetupActivity] (doInBackground #) TiveUtil.isNetworkAvailable failed!");
	    			TiveLog.print("[TiveRemoteSetupActivity] (doInBackground #) NOT  NetworkAvailable !!");
	    			TiveLog.print("[TiveRemoteSetupActivity] (doInBackground #) NOT  NetworkAvailable !!");
	    			TiveLog.print("[TiveRemoteSetupActivity] (doInBackground #) NOT  NetworkAvailable !!");
	    		} else {
	    			TiveLog.print("[TiveRemoteSetupActivity] (doInBackground #) TiveUtil.isNetworkAvailable Success !");
	    			TiveLog.print("[TiveRemoteSetupActivity] (doInBackground #) OK  NetworkAvailable !!");
	    			TiveLog.print("[TiveRemoteSetupActivity] (doInBackground #) OK  NetworkAvailable !!");
	    			TiveLog.print("[TiveRemoteSetupActivity] (doInBackground #) OK  NetworkAvailable !!");
	    		}
	    	}
	    	iCount++;
		}


		return isConnectOK;
	}
	
	/**
	 * The dialog is not cancelable, so only a button closes it, and every button routes to
	 * onDialogButtonClick. An unknown type returns before show and leaves mTiveDialog unchanged.
	 */
	private void showTiveDialog(int dialogType){
		
		TiveDialog dlg = new TiveDialog(this, dialogType);
		dlg.setTitle(getResources().getString(R.string.dialog_title_normal));
		dlg.setCancelable(false);
		
		if(dialogType == DIALOG_INVALID_DATA){
			dlg.setMessage(getResources().getString(R.string.dialog_message_invalid_data));
			dlg.setButton(TiveDialog.BUTTON_TYPE_POSITIVE,getResources().getString(R.string.dialog_button_ok));
		}else if(dialogType == DIALOG_ERROR_NETWORK_CONNECTION){
			dlg.setMessage(getResources().getString(R.string.dialog_message_invalid_network_connect));
			dlg.setButton(TiveDialog.BUTTON_TYPE_POSITIVE,getResources().getString(R.string.dialog_button_ok));
		}else if(dialogType == DIALOG_ERROR_NETWORK_RECV_DATA){
			dlg.setMessage(getResources().getString(R.string.dialog_message_invalid_network_recv_data));
			dlg.setButton(TiveDialog.BUTTON_TYPE_POSITIVE,getResources().getString(R.string.dialog_button_ok));
		}else if(dialogType == DIALOG_RESTART){
			// Restart is the only dialog with its own title and a negative button.
			dlg.setTitle(getResources().getString(R.string.dialog_title_restart));
			dlg.setMessage(getResources().getString(R.string.dialog_message_restart));
			dlg.setButton(TiveDialog.BUTTON_TYPE_POSITIVE,getResources().getString(R.string.dialog_button_ok));
			dlg.setButton(TiveDialog.BUTTON_TYPE_NEGATIVE,getResources().getString(R.string.dialog_button_no));
		}else{
			return;
		}

		dlg.setDialogListener(this);
		dlg.show();	
		
		mTiveDialog = dlg;	
	}
	
/*******************************************************/
/*                On Task Listener Methods             */
/*******************************************************/

	@Override
	public Integer doInBackground(int taskType) {
		
		if(taskType == TASK_LOADING){
			
			TiveLog.print("[TiveRemoteSetupActivity] (doInBackground #) TASK_LOADING");
			
			// The "_index" extra is required. Without it, loading fails with the device-info
			// result.
			String cameraIndex = getIntent().getStringExtra("_index");
			
			mDeviceIndex = cameraIndex;
			
			if(mDeviceIndex == null){
				return DOINBACKGROUND_RESULT_FAIL_DEVICE_INFO;
			}
			
			TiveLog.print("[TiveRemoteSetupActivity] (doInBackground #) mCameraIndex = " + mDeviceIndex);
			
			// Check Device information 	
			if(!loadDeviceInfo()){
				TiveLog.print("[TiveRemoteSetupActivity] (doInBackground #) mTiveData == null, return null");
				return DOINBACKGROUND_RESULT_FAIL_DEVICE_INFO;	
			}
			
			// This check only logs; an absent network surfaces through the connection attempts
			// that follow.
			if ( ! TiveUtil.isNetworkAvailable(mContext)) {
				
				TiveLog.print("[TiveRemoteSetupActivity] (doInBackground #) TiveUtil.isNetworkAvailable failed!");
				TiveLog.print("[TiveRemoteSetupActivity] (doInBackground #) NOT  NetworkAvailable !!");
				TiveLog.print("[TiveRemoteSetupActivity] (doInBackground #) NOT  NetworkAvailable !!");
				TiveLog.print("[TiveRemoteSetupActivity] (doInBackground #) NOT  NetworkAvailable !!");
				
			} else {
				
				TiveLog.print("[TiveRemoteSetupActivity] (doInBackground #) TiveUtil.isNetworkAvailable Success !");
				TiveLog.print("[TiveRemoteSetupActivity] (doInBackground #) OK  NetworkAvailable !!");
				TiveLog.print("[TiveRemoteSetupActivity] (doInBackground #) OK  NetworkAvailable !!");
				TiveLog.print("[TiveRemoteSetupActivity] (doInBackground #) OK  NetworkAvailable !!");
				
			}
			
			// Check Network connection			
			if (!tryingToConnect()) {

				TiveLog.print("[TiveRemoteSetupActivity] (doInBackground #) isConnectOK Failed !!, uri="+mUrl+", port="+mPort);
				TiveLog.print("[TiveRemoteSetupActivity] (doInBackground #) isConnectOK Failed !!, uri="+mUrl+", port="+mPort);
				return DOINBACKGROUND_RESULT_FAIL_CONNECTION;
			}
			
			// Initialize the setup session
			if (!Tive.SUCCEEDED(jniRTSP.getInstance().InitSetup(mUrl, mPort, mId, mPw, mIndex, mBrand, mModelType, mModel, mMedia))) {
				TiveLog.print("[TiveRemoteSetupActivity] (doInBackground #) Init Failed !!, uri="+mUrl+", port="+mPort);
				return DOINBACKGROUND_RESULT_FAIL_CONNECTION;
			}
		}else if(taskType == TASK_RELEASE) {
			
			TiveLog.print("[TiveRemoteSetupActivity] (doInBackground #) TASK_RELEASE");
			
			// Destroys the native session; onCompleted for this type then clears the flag and
			// finishes.
			releaseDoInBackground();
		}else if(taskType == TASK_DEVICE_RESTART) {
			
			TiveLog.print("[TiveRemoteSetupActivity] (doInBackground #) TASK_DEVICE_RESTART");
			
			// The restart call's return value is not checked, so this branch falls through to OK.
			jniRTSP.getInstance().SetSetupSystemRestart(mIndex, mBrand, mModelType, mModel, mMedia);

		}
		
		// Any branch that does not fail early returns OK, including task types not matched above.
		return DOINBACKGROUND_RESULT_OK;
	}

	@Override
	public void onCompleted(int taskType, Integer result) {
		
		if(taskType == TASK_LOADING){
			
			TiveLog.print("[TiveRemoteSetupActivity] (onCompleted #) TASK_LOADING");
						
			// Each loading failure shows its dialog, hides the loading indicator and returns
			// before initLayout. The activity therefore has no content view while the error dialog
			// waits for an answer.
			if(result != DOINBACKGROUND_RESULT_OK){
				
				if(result == DOINBACKGROUND_RESULT_FAIL_DEVICE_INFO){
					showTiveDialog(DIALOG_INVALID_DATA);
					TiveUtil.hideLoadingDialog();
					return;
				}else if(result == DOINBACKGROUND_RESULT_FAIL_CONNECTION){
					showTiveDialog(DIALOG_ERROR_NETWORK_CONNECTION);
					TiveUtil.hideLoadingDialog();
					return;
				}else if(result == DOINBACKGROUND_RESULT_FAIL_RECEIVE_DATA){
					showTiveDialog(DIALOG_ERROR_NETWORK_RECV_DATA);
					TiveUtil.hideLoadingDialog();
					return;
				}
			}

			initLayout();
			
			TiveUtil.hideLoadingDialog();
			
			// Flag On
			mIsLoadingCompleted = true;		
		}else if(taskType == TASK_RELEASE) {
			
			TiveLog.print("[TiveRemoteSetupActivity] (onCompleted #) TASK_RELEASE");
			
			// Cleared before finish so onDestroy skips a second DestroySetup.
			mIsLoadingCompleted = false;
			finish();
			
		}else if(taskType == TASK_DEVICE_RESTART) {
			
			// A completed restart request changes nothing on screen.
			TiveLog.print("[TiveRemoteSetupActivity] (onCompleted #) TASK_DEVICE_RESTART");

			
		}
	}
	
/*******************************************************/
/*                 OnButton Listener Methods                       */
/*******************************************************/	

	@Override
	public void onClick(View view) {

		int id = view.getId();
		
		// One Intent serves whichever branch opens a sub-screen. Each branch adds the same
		// "_index" extra so the next screen can load the same device.
		Intent intent = new Intent();
		switch (id) {
		
			case R.id.remote_setup_selector_image:
				
				// A native validity check returning 0 blocks this screen: a short toast appears
				// and no activity starts. Stream and audio below follow the same rule with their
				// own checks.
				TiveLog.print("RemoteSetupActivity::onClick::image");
				
				// Valid Check
				if(jniRTSP.getInstance().GetSetupAppearIsValidData(mIndex, mBrand, mModelType, mModel, mMedia) == 0){
					
					Toast.makeText(mContext, getResources().getString(R.string.toast_message_invalid_remote_setup_appear), Toast.LENGTH_SHORT).show();
					return;
				}else{
					
					intent.setClass(this, RemoteSetupImageActivity.class);
					intent.putExtra("_index", mDeviceIndex);
					startActivity(intent);
				}

				break;

			case R.id.remote_setup_selector_stream:
				
				TiveLog.print("RemoteSetupActivity::onClick::stream");
				
				// Valid Check
				if(jniRTSP.getInstance().GetSetupStreamIsValidData(mIndex, mBrand, mModelType, mModel, mMedia) == 0){
					
					Toast.makeText(mContext, getResources().getString(R.string.toast_message_invalid_remote_setup_stream), Toast.LENGTH_SHORT).show();
					return;
				}else{
					
					intent.setClass(this, RemoteSetupStreamActivity.class);
					intent.putExtra("_index", mDeviceIndex);
					startActivity(intent);
				}

				break;
				
			case R.id.remote_setup_selector_audio:
				
				TiveLog.print("RemoteSetupActivity::onClick::audio");
				
				// Valid Check
				if(jniRTSP.getInstance().GetSetupAudioIsValidData(mIndex, mBrand, mModelType, mModel, mMedia) == 0){
					
					Toast.makeText(mContext, getResources().getString(R.string.toast_message_invalid_remote_setup_audio), Toast.LENGTH_SHORT).show();
					return;
				}else{
					
					intent.setClass(this, RemoteSetupAudioActivity.class);
					intent.putExtra("_index", mDeviceIndex);
					startActivity(intent);
				}

				break;				

			case R.id.remote_setup_btn_restart:
				
				TiveLog.print("RemoteSetupActivity::onClick::restart");
				
				// The restart itself is sent only after the positive button is chosen in
				// onDialogButtonClick.
				showTiveDialog(DIALOG_RESTART);

				break;
				
			default:
				break;
		}
	}
	
/*******************************************************/
/*                On NaviButton Listener Methods       */
/*******************************************************/
	
	@Override
	public boolean onNaviButtonClick(int buttonType) {
		
		// Left (back) button
		if(TiveNavigationBar.NAVI_BUTTON_LEFT == buttonType){
			
			// Back always goes through startReleaseTask, so the native session is destroyed before
			// the activity finishes.
			startReleaseTask();	
		}
		
		return false;
	}
	
/*******************************************************/
/*                On Dialog Listener Methods       */
/*******************************************************/

	@Override
	public boolean onDialogButtonClick(int dialogType, int selectType) {
		
		if(dialogType == DIALOG_INVALID_DATA){
			// Each error dialog leaves the screen through the release task. Loading failed, so
			// mIsLoadingCompleted is false and the activity finishes without native cleanup.
			startReleaseTask();			
		}else if(dialogType == DIALOG_ERROR_NETWORK_CONNECTION){
			startReleaseTask();
		}else if(dialogType == DIALOG_ERROR_NETWORK_RECV_DATA){	
			startReleaseTask();
		}else if(dialogType == DIALOG_RESTART){	
			
			// Positive (OK) button
			if(selectType == TiveDialog.BUTTON_TYPE_POSITIVE){
				// The negative button only closes the dialog, and the setup session stays open.
				startDeviceRestartTask();
			}
		}
		
		// Variable Release
		mTiveDialog = null;
		
		// Returns false for every dialog and button choice.
		return false;
	}	
}
