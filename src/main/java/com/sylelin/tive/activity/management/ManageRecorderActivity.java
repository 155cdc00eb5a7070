/*
 * Collects recorder settings from an info view and an option view, turns them into a TiveData
 * record, and inserts it into the database through a background TiveTask. onCreate takes the
 * parent ManageActivity as the scene listener, and initLayout wires the views so that a spinner
 * change (event 2) pushes the info view's device choice into the option view. save and the check
 * and send buttons each validate both views first and then rebuild mTiveData through makeTiveData.
 * When the save task finishes, its 1 or 0 result is handed to the scene listener.
 */
package com.sylelin.tive.activity.management;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.sylelin.tive.R;
import com.sylelin.tive.TiveConstant;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.RecorderData;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.listener.OnTiveClickListener;
import com.sylelin.tive.listener.OnTiveEventListener;
import com.sylelin.tive.listener.OnTiveFuncListener;
import com.sylelin.tive.listener.OnTiveSceneListener;
import com.sylelin.tive.listener.OnTiveTaskListener;
import com.sylelin.tive.task.TiveTask;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.view.TiveRecorderFuncView;
import com.sylelin.tive.view.TiveRecorderInfoView;
import com.sylelin.tive.view.TiveRecorderOptionView;

@Deprecated
public class ManageRecorderActivity extends Activity
	implements OnTiveTaskListener,
	OnTiveEventListener,
	OnTiveClickListener,
	OnTiveFuncListener{
	
	//========================================
	//	variables
	//========================================
	
	private final int TASK_SAVE 				= 1;
	
	private Context mContext					= null;
	private TiveRecorderInfoView mInfoView 		= null;
	private TiveRecorderOptionView mOptionView 	= null;
	private TiveRecorderFuncView mFuncView 		= null;
	
	private TiveData mTiveData					= null;
	/**
	 * Stays null unless the parent is a ManageActivity; onResume and onCompleted then skip their
	 * notifications.
	 */
	private OnTiveSceneListener mSceneListener 	= null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mContext = this;
		
		//	set OnTiveSceneListener
		if(getParent() instanceof ManageActivity){
			ManageActivity ma = (ManageActivity)getParent();
			mSceneListener = ma;
		}
		
		initLayout();
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if(mInfoView != null){
			// Views are released before their references are dropped, so their own resources are
			// freed first.
			mInfoView.release();
		}
		if(mOptionView != null){
			mOptionView.release();
		}

		mContext = null;
		mInfoView = null;
		mOptionView = null;
		mTiveData = null;
		mSceneListener = null;
		
		System.gc();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		if(mSceneListener != null){
			// Runs on every resume, so the parent's scene switches back to the recorder scene each
			// time this screen is shown.
			mSceneListener.onChangeScene(TiveConstant.SCENE_RECORDER);
		}
	}


	private void initLayout(){
		setContentView(R.layout.manage_recorder);
		
		mInfoView = (TiveRecorderInfoView)findViewById(R.id.manage_recorder_info);
		mOptionView = (TiveRecorderOptionView)findViewById(R.id.manage_recorder_option);
		mFuncView = (TiveRecorderFuncView)findViewById(R.id.manage_recorder_function_view);
		
		mInfoView.setOnTiveEventListener(this);
		mFuncView.setOnTiveClickListener(this);
		
		//	init layout with spinner list
		mInfoView.init();
		
		// The option view is set up only after mInfoView.init(), because it reads the info view's
		// current brand, model type, model, media and address type.
		mOptionView.init();
		mOptionView.setDeviceInfo(mInfoView.getBrand(), mInfoView.getModelType(), mInfoView.getModel(), mInfoView.getMedia(), true);
		mOptionView.setDeviceInfoAddressType(mInfoView.getAddressType());
	}

	private boolean isValidData(){
		// Both views must exist and both must accept their input; the option view's check depends
		// on the info view's address type.
		boolean bValid = false;

		if(mInfoView != null && mOptionView != null){
			if(mInfoView.isValidEditText() && mOptionView.isValidEditText(mInfoView.getAddressType())){
				bValid = true;
			}
		}
		
		return bValid;
	}

	private void makeTiveData(){
		RecorderData record = new RecorderData();
		
		record.mBrand = mInfoView.getBrand();
		record.mModelType = mInfoView.getModelType();
		record.mModel = mInfoView.getModel();
		record.mMedia = mInfoView.getMedia();
		record.mAddressType = mInfoView.getAddressType();
		record.mMaxChannel = mInfoView.getMaxChannel();
		record.mStream = mInfoView.getStream();
		record.mUrl = mInfoView.getUrl();
		record.mPort = mInfoView.getPort();
		record.mName = mInfoView.getName();

		record.mId = mOptionView.getUserId();
		record.mPw = mOptionView.getUserPw();

		//TODO mFPS is number
		try{
			// A non-numeric FPS text throws, the exception is caught, and mFPS keeps the value the
			// new RecorderData started with.
			record.mFPS = Integer.parseInt(mOptionView.getFps());
		}catch(Exception e){
			e.printStackTrace();
		}
		record.mWebPort = mInfoView.getWebPort();
		record.mDvrnsId = mOptionView.getDvrnsId();
		
		// Only the converted TiveData is kept; the database insert and the function view both take
		// this form.
		mTiveData = record.getTiveData();
		mTiveData.print();	//	for debugging
	}

	public void save(){
		if(isValidData()){
			makeTiveData();

			if(mTiveData != null){
				// TASK_SAVE lets doInBackground and onCompleted tell this job apart from other
				// task ids.
				TiveTask task = new TiveTask(TASK_SAVE, mContext, this);
				task.execute();
			}
		}
	}

	
	//========================================
	//* OnTiveTaskListener Override Methods
	//========================================

	@Override
	public Integer doInBackground(int taskId) {
		
		Integer param = null;
		
		if(taskId == TASK_SAVE){
			
			TiveLog.print("[TiveManageDeviceActivity] (doInBackground) TASK_SAVE_DEVICE_DATA");

			// insert device...
			
			boolean result = DatabaseHandler.getInstance().insertDVRInfo(mContext, mTiveData);
			TiveLog.print("result: "+result);
			
			// The insert's boolean is turned into 1 for success and 0 for failure, which
			// onCompleted passes on as the result.
			int res = 0;
			
			if(result == true){
				res = 1;
			}
			
			param = res;
		}

		// Any task id other than TASK_SAVE returns null.
		return param;
	}


	@Override
	public void onCompleted(int taskId, Integer result) {
		if(taskId == TASK_SAVE){
			if(mSceneListener != null){
				mSceneListener.onTiveActivityResult(result, null);
			}
		}
	}


	@Override
	public void onCompletedChecking(int result) {
	}


	@Override
	public void onTiveEvent(int event) {
		//	spinner selection changed
		if(event == 2){
			// Same refresh as in initLayout, so the option view follows each new spinner
			// selection.
			mOptionView.setDeviceInfo(mInfoView.getBrand(), mInfoView.getModelType(), mInfoView.getModel(), mInfoView.getMedia(), true);
			mOptionView.setDeviceInfoAddressType(mInfoView.getAddressType());
		}
	}


	@Override
	public boolean onTiveClick(int btnIndex, int position) {
		boolean devidedEvent = false;
		
		switch(btnIndex){
			case R.id.device_function_btn_check:
				if(mFuncView != null){
					devidedEvent = true;
					
					// Invalid input does nothing, but devidedEvent is still true, so the click
					// counts as handled.
					if(isValidData()){
						makeTiveData();
						
						mFuncView.checkConnection(mContext, mTiveData, this);
					}
				}
				break;
				
			case R.id.device_function_btn_sendlink:
				if(mFuncView != null){
					devidedEvent = true;
					
					if(isValidData()){
						makeTiveData();
						
						mFuncView.sendData(this, mTiveData);
					}
				}
				break;
		}
		
		return devidedEvent;
	}


}
