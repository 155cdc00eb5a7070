/*
 * Runs a screen with a navigation bar and six test buttons, and drives its work through TiveTask,
 * which calls back doInBackground and onCompleted with the numeric task id it was created with.
 * onCreate checks the launch intent, then builds the layout and starts loading. onPause and
 * onResume suspend and restart. The back key, the left navigation button and positive clicks on
 * the two common dialogs all lead to startTASK_RELEASE, which ends in finish(). Three shared flags
 * decide which task may start: suspend needs a successful load, restart needs a prior suspend, and
 * release runs once.
 */
package com.sylelin.tive.test;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.sylelin.tive.R;
import com.sylelin.tive.activity.devicelist.MainActivity;
import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.dialog.TiveDialogShow2;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.listener.OnTiveNaviListener;
import com.sylelin.tive.listener.OnTiveTaskListener;
import com.sylelin.tive.task.TiveTask;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveUtil;
import com.sylelin.tive.view.TiveNavigationBar;

/**
 * 새로 Activity를 추가할 때 필요한 기본 구조
 * 
 */
public class TestBasicActivity extends Activity implements View.OnClickListener, OnTiveDialogListener, 
													OnTiveTaskListener, OnTiveNaviListener{
	/**
	 * Task ids given to TiveTask and handed back as taskId; only LOADING and RELEASE have
	 * background work and completion handling in this class.
	 */
	private final int TASK_LOADING = 1;
	private final int TASK_RELEASE = 2;
	private final int TASK_SUSPEND = 3;
	private final int TASK_RESTART = 4;
	
	private final boolean ACTIVITY_TEST_BUTTON = true;
	
	/**
	 * Compared against requestCode in onActivityResult, while RESULT_CODE_XXXX is compared against
	 * resultCode there.
	 */
	public final static int REQUEST_CODE_DEFAULT = 1;
	public final static int RESULT_CODE_XXXX = 10;

	private Context mContext = null;
	/**
	 * Becomes true only when the loading task completes with the OK id, and is reset as soon as
	 * release starts, so later suspends are skipped.
	 */
	private boolean mIsLoadingCompleted = false;
	/**
	 * Set when release starts and never cleared, so a release request runs at most once per
	 * instance.
	 */
	private boolean mIsWorking = false;
	/**
	 * Set by suspend and cleared by restart, so the first onResume after onCreate starts no
	 * restart task.
	 */
	private boolean mIsSuspended = false;
	
	private TiveNavigationBar mNavigationBar = null;

	private LinearLayout mButtons1Layout = null;
	private LinearLayout mButtons2Layout = null;

	private Button mBtn1 = null;
	private Button mBtn2 = null;
	private Button mBtn3 = null;
	private Button mBtn4 = null;
	private Button mBtn5 = null;
	private Button mBtn6 = null;
	
	private void startTASK_LOADING() {
		TiveLog.print("ACT", "  TASK:: Loading:: "+getClass().getName());
		TiveTask task = new TiveTask(TASK_LOADING, mContext, TiveTask.TASK_MODE_DEFAULT, this);
		task.execute();
	}
	
	private void startTASK_RESTART() {
		TiveLog.print("ACT", "  TASK:: Restart:: "+getClass().getName());
		// Clearing the flag before starting the task keeps a second onResume from queuing another
		// restart.
		if (mIsSuspended == true) {
			mIsSuspended = false;
			TiveTask task = new TiveTask(TASK_RESTART, mContext, TiveTask.TASK_MODE_DEFAULT, this);
			task.execute();
		}
	}
	
	private void startTASK_SUSPEND() {
		TiveLog.print("ACT", "  TASK:: Suspend:: "+getClass().getName());
		// Before loading succeeds, or after release has begun, nothing is suspended and
		// mIsSuspended stays false, so the next onResume does nothing either.
		if (mIsLoadingCompleted == true) {
			TiveTask task = new TiveTask(TASK_SUSPEND, mContext, TiveTask.TASK_MODE_DEFAULT, this);
			task.execute();
			mIsSuspended = true;
		}
	}
	
	private void startTASK_RELEASE() {
		TiveLog.print("ACT", "  TASK:: Release:: "+getClass().getName());
		
		// Back Key를 연속해서 누르면 Task가 여러번 실행될 수 있다.
		if (mIsWorking == false) {
			// Set before either branch, so the immediate finish() path also blocks later calls.
			mIsWorking = true;
			if (mIsLoadingCompleted == true) {
				// Loading을 한 후에 release 할 때만 Resource Release 작업을 한다.
				TiveTask task = new TiveTask(TASK_RELEASE, mContext, TiveTask.TASK_MODE_DEFAULT, this);
				task.execute();
			} else {
				// Loading을 전혀 하지 않았거나, 했어도 실패한 경우 Release 작업을 하지 않는다.
				finish();
			}
			// Cleared in both branches so an onPause during or after release does not start a
			// suspend task.
			mIsLoadingCompleted = false;
		}
	}
	
	private void init() {
		
	}
	
	private void initLayout() {
		// The content view must be set before any findViewById call below, or the lookups find no
		// views.
		setContentView(R.layout.z_ym_z_test);
		
		mNavigationBar = (TiveNavigationBar)findViewById(R.id.navigationbar);
		mNavigationBar.setTitle(R.string.title_test);
		mNavigationBar.setButton(TiveNavigationBar.NAVI_BUTTON_LEFT, R.string.button_back, View.VISIBLE);
		mNavigationBar.setButton(TiveNavigationBar.NAVI_BUTTON_RIGHT, R.string.button_test, View.VISIBLE);
		mNavigationBar.setClickListener(this);
		
		mButtons1Layout = (LinearLayout)findViewById(R.id.z_ym_z_test_button_layout_1);
		mButtons2Layout = (LinearLayout)findViewById(R.id.z_ym_z_test_button_layout_2);

		// Each returned view is kept as a field because onClick routes clicks by comparing the
		// clicked view with these references.
		mBtn1 = (Button)TiveUtil.setViewWithClickListener(this, this, R.id.z_ym_z_test_button_1);
		mBtn2 = (Button)TiveUtil.setViewWithClickListener(this, this, R.id.z_ym_z_test_button_2);
		mBtn3 = (Button)TiveUtil.setViewWithClickListener(this, this, R.id.z_ym_z_test_button_3);
		mBtn4 = (Button)TiveUtil.setViewWithClickListener(this, this, R.id.z_ym_z_test_button_4);
		mBtn5 = (Button)TiveUtil.setViewWithClickListener(this, this, R.id.z_ym_z_test_button_5);
		mBtn6 = (Button)TiveUtil.setViewWithClickListener(this, this, R.id.z_ym_z_test_button_6);
		
		mBtn1.setText("1");
		mBtn2.setText("2");
		mBtn3.setText("3");
		mBtn4.setText("4");
		mBtn5.setText("5");
		mBtn6.setText("6");
	}
	
    /** Called when the activity is first created. */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TiveLog.print("XXXXActivity::onCreate");
        
        boolean isValid = true;
        
        mContext = this;
        
        Intent intent = getIntent();
        // With no intent, neither layout nor loading runs; the COMMON_INVALID_DATA dialog's
        // positive button then calls release, which only finishes because loading never completed.
        if (intent == null) {
        	isValid = false;
        }
        
        if (isValid) {
	        init();
	        initLayout();
	        
	        startTASK_LOADING();
        } else {
    		int intID = TiveDialogShow2.getIntIDWithDialogID(TiveDialogShow2.DialogID.COMMON_INVALID_DATA);
    		TiveDialogShow2.showTiveDialog(intID, this, mContext);
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        TiveLog.print("XXXXActivity::onDestroy");
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	TiveLog.print("XXXXActivity::onPause");
    	// Pairs with startTASK_RESTART in onResume; the flags make each pause and resume pair
    	// start at most one suspend and one restart.
    	startTASK_SUSPEND();
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	TiveLog.print("XXXXActivity::onResume");
    	startTASK_RESTART();
    }
    
	private void onActivityResult_RESULT_CODE_XXXX(Intent data) {
		// 이때 넘어오는 데이터는 이전 Activity가 setResult 할 때 넣은 데이터이다.
	}
	
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		
		TiveLog.print("onActivityResult:: requestCode: "+requestCode);
		// Results for other request codes are only logged, because this screen starts activities
		// with REQUEST_CODE_DEFAULT.
		if (requestCode == REQUEST_CODE_DEFAULT) {
			TiveLog.print("REQUEST_CODE_DEFAULT:");
			switch(resultCode){
				case RESULT_CODE_XXXX:{
					TiveLog.print("RESULT_CODE_XXXX:");
					onActivityResult_RESULT_CODE_XXXX(data);
					break;
				}
				default:{
					TiveLog.print("RESULT_CODE_XXXXX:");
					break;
				}
			}
		} else {
			// 1개 이상의 Activity를 사용한 경우, 다른 Activity에서 호출된 수 있다.
			TiveLog.print("onActivityResult:: default RESULT_CODE");
		}
	}
    
    private void goMainActivity() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bRet;
		
		TiveLog.print("XXXXActivity::onKeyDown");
		// For the back key the super handler is skipped and release takes over closing the screen,
		// after its task finishes or at once if loading never completed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startTASK_RELEASE();
			bRet = false;
		} else {
			bRet = super.onKeyDown(keyCode, event);
		}
		
		return bRet;
	}
    
    private void onClickBtn1() {
		// The dialog's integer id comes from an error code, so its button click reaches
		// onDialogButtonClick and is mapped back there.
		int intID = TiveDialogShow2.getIntIDWithErrorCode(2);
		TiveDialogShow2.showTiveDialog(intID, this, mContext);

    }
    
    private void onClickBtn2() {
		int intID = TiveDialogShow2.getIntIDWithDialogID(TiveDialogShow2.DialogID.COMMON_DOINBACKGROUND_RESULT_FAIL);
		TiveDialogShow2.showTiveDialog(intID, this, mContext);
    }
    
    private void onClickBtn3() {
    }
    
    private void onClickBtn4() {
    }
    
    private void onClickBtn5() {
    }
    
    private void onClickBtn6() {
    	goMainActivity();
    }
    
	@Override
	public void onClick(View v) {
		TiveLog.print("XXXXActivity::onClick");
		// Views are matched by reference against the fields set in initLayout; any other view,
		// such as an unassigned one, only logs.
		if (v == mBtn1) {
			TiveLog.print("mBtn1");
			onClickBtn1();
		} else if (v == mBtn2) {
			TiveLog.print("mBtn2");
			onClickBtn2();
		} else if (v == mBtn3) {
			TiveLog.print("mBtn3");
			onClickBtn3();
		} else if (v == mBtn4) {
			TiveLog.print("mBtn4");
			onClickBtn4();
		} else if (v == mBtn5) {
			TiveLog.print("mBtn5");
			onClickBtn5();
		} else if (v == mBtn6) {
			TiveLog.print("mBtn6");
			onClickBtn6();
		} else {
			TiveLog.print("Error: ");
		}
	}
	
	private void onDialogButtonClick_COMMON_INVALID_DATA(int buttonType){
		if (buttonType == TiveDialog.BUTTON_TYPE_POSITIVE) {
			startTASK_RELEASE();
		}
	}
	
	private void onDialogButtonClick_COMMON_DOINBACKGROUND_RESULT_FAIL(int buttonType){
		if (buttonType == TiveDialog.BUTTON_TYPE_POSITIVE) {
			startTASK_RELEASE();
		}
	}
	
	private void onDialogButtonClick_ERROR_CODE_START(int dialogId, int buttonType){
		TiveLog.print("(onDialogButtonClick_ERROR_CODE_START #) start");
		TiveLog.print("(onDialogButtonClick_ERROR_CODE_START #) return");
		TiveLog.print("(onDialogButtonClick_ERROR_CODE_START #) end");
	}
	
	@Override
	public boolean onDialogButtonClick(int dialogId, int buttonType) {

		// Converts the integer dialog id back to its DialogID so the switch can route it; ids
		// outside the three cases are only logged.
		TiveDialogShow2.DialogID dialogID = TiveDialogShow2.getDialogIDWithIntID(dialogId);
		
		switch(dialogID){
			case COMMON_INVALID_DATA:{
				onDialogButtonClick_COMMON_INVALID_DATA(buttonType);
				break;
			}
			case COMMON_DOINBACKGROUND_RESULT_FAIL:{
				onDialogButtonClick_COMMON_DOINBACKGROUND_RESULT_FAIL(buttonType);
				break;
			}
			case ERROR_CODE_START:{
				onDialogButtonClick_ERROR_CODE_START(dialogId, buttonType);
				break;
			}
			default:{
				TiveLog.print("onDialogButtonClick:: Default::"+dialogID);
				break;
			}
		}
		
		// Returns false for every dialog and button type.
		return false;
	}
	
	private void onNaviButtonClick_LEFT() {
		startTASK_RELEASE();
	}
	
	private void onNaviButtonClick_RIGHT() {
		goMainActivity();
	}
	
	@Override
	public boolean onNaviButtonClick(int buttonType) {
		// Button types other than LEFT and RIGHT are ignored.
		if (TiveNavigationBar.NAVI_BUTTON_LEFT == buttonType) {
			onNaviButtonClick_LEFT();
		} else if (TiveNavigationBar.NAVI_BUTTON_RIGHT == buttonType) {
			onNaviButtonClick_RIGHT();
		}
		
		return false;
	}
	
	private Integer TASK_LOADING_doInBackground() {
		Integer intRet;
		
		// Loading을 하면서 error가 발생하지 않은 경우 그냥 성공으로 처리
		intRet = TiveDialogShow2.getIntIDWithDialogID(TiveDialogShow2.DialogID.COMMON_DOINBACKGROUND_RESULT_OK);
		
		return intRet;
	}
	
	private void TASK_LOADING_onCompleted(int taskId, Integer result) {
		
		int intNone = TiveDialogShow2.getIntIDWithDialogID(TiveDialogShow2.DialogID.COMMON_DOINBACKGROUND_RESULT_OK);
		// Any other id is shown as a dialog and mIsLoadingCompleted stays false; for example, a
		// COMMON_DOINBACKGROUND_RESULT_FAIL id leads, through its positive button, to a release
		// that just finishes.
		if (result.intValue() != intNone) {
			// Task 수행 중간에 특정 warning(error)가 발생한 경우 dialog 보여준다.
			TiveDialogShow2.showTiveDialog(result, this, mContext);
		} else {
			mIsLoadingCompleted = true;
		}
	}
	
	private Integer TASK_RELEASE_doInBackground() {
		Integer intRet;
		
		// Release를 하면서 error 발생가능 case가 있는 경우 사용
		intRet = TiveDialogShow2.getIntIDWithDialogID(TiveDialogShow2.DialogID.COMMON_DOINBACKGROUND_RESULT_OK);
		
		return intRet;
	}
	
	private void TASK_RELEASE_onCompleted(int taskId, Integer result) {
		
		int intNone = TiveDialogShow2.getIntIDWithDialogID(TiveDialogShow2.DialogID.COMMON_DOINBACKGROUND_RESULT_OK);
		// warning(error)가 없는 경우는 finish() 한다.
		if (result.intValue() != intNone) {
			TiveDialogShow2.showTiveDialog(result, this, mContext);
		} else {
			finish();
		}
	}
	
	@Override
	public Integer doInBackground(int taskId) {
		// SUSPEND and RESTART ids fall through both branches, so their tasks return null.
		Integer intRet = null;

		if (taskId == TASK_LOADING) {
			TiveLog.print("ACT", "    BACK:: TASK_LOADING:: "+getClass().getName());
			intRet = TASK_LOADING_doInBackground();
		} else if(taskId == TASK_RELEASE) {
			TiveLog.print("ACT", "    BACK:: TASK_RELEASE:: "+getClass().getName());
			intRet = TASK_RELEASE_doInBackground();
		}
		
		return intRet;
	}
	
	@Override
	public void onCompleted(int taskId, Integer result) {
		// SUSPEND and RESTART completions are ignored here, so those tasks change no state once
		// they finish.
		if (taskId == TASK_LOADING) {
			TiveLog.print("ACT", "    COMP:: TASK_LOADING:: "+getClass().getName());
			TASK_LOADING_onCompleted(taskId, result);
		} else if(taskId == TASK_RELEASE) {
			TiveLog.print("ACT", "    COMP:: TASK_RELEASE:: "+getClass().getName());
			TASK_RELEASE_onCompleted(taskId, result);
		}
	}
}
