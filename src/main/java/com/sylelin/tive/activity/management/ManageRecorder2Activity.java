/*
 * Runs the screen where the user enters a new recorder and saves it. It also reports scene changes
 * and the save result to a hosting ManageActivity when there is one. onCreate sets up the
 * controller and layout, then starts a loading task whose completion binds the input view to the
 * controller and marks loading done. Loading must finish before pause and resume run suspend and
 * restart tasks, and before back can go through the release task that finishes the activity.
 * save() takes a RecorderData snapshot from the controller and hands it to a background task. That
 * task checks for a duplicate, registers or deregisters push, and inserts the record, then shows a
 * failure dialog or reports success. Debug buttons call the push utilities directly on the UI
 * thread.
 */
package com.sylelin.tive.activity.management;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ScrollView;

import com.sylelin.tive.R;
import com.sylelin.tive.TiveConstant;
import com.sylelin.tive.applib.util.AppLibLog;
import com.sylelin.tive.applib.util.BundlePrint;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.RecorderData;
import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.library.PushResPayload;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.listener.OnTiveNaviListener;
import com.sylelin.tive.listener.OnTiveSceneListener;
import com.sylelin.tive.listener.OnTiveTaskListener;
import com.sylelin.tive.task.TiveTask;
import com.sylelin.tive.util.PushUtil;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.view.DebugView;
import com.sylelin.tive.view.RecorderInputView;
import com.sylelin.tive.view.RecorderInputViewController;
import com.sylelin.tive.view.TiveNavigationBar;

public class ManageRecorder2Activity extends Activity
        implements OnTiveTaskListener, OnTiveNaviListener, DebugView.OnDebugViewListener
{
    /**
     * While true, the debug panel is hidden right after it is set up. Its listener is still
     * attached, so showing it again would route clicks to onClickDebugButton.
     */
    private static final boolean DEBUG_VIEW_OFF = true;

    /**
     * Task ids are passed to TiveTask and handed back to doInBackground and onCompleted. SUSPEND
     * and RESTART go to this activity's switches, which have no case for them, so they do no work
     * and return null. TASK_SAVE uses its own listener.
     */
    private static final int TASK_LOADING = 1;
    private static final int TASK_RELEASE = 2;
    private static final int TASK_SUSPEND = 3;
    private static final int TASK_RESTART = 4;
    private static final int TASK_SAVE = 11;
    private static final int DIALOG_FAIL_PUSH = 1;

    /**
     * Becomes true only in TASK_LOADING_onCompleted and is cleared by startTASK_RELEASE. It
     * decides whether a suspend task starts and whether release runs as a task or finishes at
     * once.
     */
    private boolean mIsLoadingCompleted = false;
    /**
     * Set on the first release request so that later back or left-button presses start nothing;
     * nothing in this class sets it back to false.
     */
    private boolean mIsWorking = false;
    /**
     * Set when a suspend task is started and consumed by the next restart, so a restart only ever
     * follows a suspend.
     */
    private boolean mIsSuspended = false;
    private Context mContext = null;
    /**
     * Stays null unless the parent is a ManageActivity; when null, scene changes and the insert
     * result are not reported anywhere.
     */
    private OnTiveSceneListener mSceneListener = null;

    /**
     * Holds the latest snapshot from the controller. The save task reads it on its background
     * thread, and each debug method overwrites it.
     */
    private RecorderData mNewRecorderData = null;

    private RecorderInputViewController mRecorderInputViewController = null;

    private DebugView mDebugView = null;
    private ScrollView mScrollView = null;
    private RecorderInputView mRecorderInputView = null;

    public ManageRecorder2Activity()
    {
        super();

        TiveLog.print("Constructor");

        // Kept so the tasks, dialogs and anonymous listeners below can use this activity as their
        // Context.
        mContext = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        AppLibLog.functionVerbose(hashCode());
        TiveLog.print("ManageRecorder2Activity::onCreate");

        // getParent is non-null only when this activity is embedded in another; the cast is
        // guarded by instanceof, so a different or missing parent leaves the listener null.
        if (getParent() instanceof ManageActivity) {
            ManageActivity actManage = (ManageActivity)(getParent());
            mSceneListener = (OnTiveSceneListener)actManage;
        }

        // The order matters: the controller must exist before the loading task completes, and the
        // layout must be inflated before findViewById and before the view is bound to the
        // controller.
        initGetIntent();
        initMemberObject();     
        initMemberView();

        startTASK_LOADING();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        TiveLog.print("ManageRecorder2Activity::onDestroy");
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();

        TiveLog.print("ManageRecorder2Activity::onPause");
        
        // Before loading completes this starts nothing, so a pause during loading also means the
        // following resume does not restart.
        startTASK_SUSPEND();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        TiveLog.print("ManageRecorder2Activity::onResume");
        
        // Called on every resume, including the first, so the host learns the current scene each
        // time this screen comes to the front.
        if (mSceneListener != null)
            mSceneListener.onChangeScene(TiveConstant.SCENE_RECORDER);
        
        // On the first resume after onCreate mIsSuspended is false, so no restart task runs.
        startTASK_RESTART();
    }

    private void initGetIntent()
    {
        Intent intent = getIntent();
        // Extras are only logged; no value from the intent is used.
        BundlePrint bundle = new BundlePrint(intent.getExtras());
        bundle.print();
    }

    private void initMemberObject()
    {
    	mRecorderInputViewController = new RecorderInputViewController(mContext);
    }

    private void initMemberView()
    {
        this.setContentView(R.layout.activity_manage_recorder_2);

        mDebugView = (DebugView)findViewById(R.id.debug_view);
        mDebugView.setDebugTitle(getClass().getSimpleName());
        mDebugView.setListener(this);
        
        if (DEBUG_VIEW_OFF)
            mDebugView.setVisibility(View.GONE);

        mScrollView = (ScrollView)findViewById(R.id.scrollView);
        mRecorderInputView = (RecorderInputView)findViewById(R.id.recorder_input_view);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        TiveLog.print("ManageRecorder2Activity::onKeyDown");

        boolean retVal = false;
        // Back is redirected to the release path rather than the default finish; the method still
        // returns false for it, and all other keys get the superclass result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startTASK_RELEASE();
        }
        else {
            retVal = super.onKeyDown(keyCode, event);
        }

        return retVal;
    }

    @Override
    public void onClickDebugButton(int id)
    {
        AppLibLog.functionVerbose(hashCode());
        
        // Ids 1 to 5 map to the test actions below; any other id only produces the verbose log.
        switch (id) {
        case 1: AppLibLog.debug("Button1", true); testReg(); break;
        case 2: AppLibLog.debug("Button2", true); testDereg(); break;
        case 3: AppLibLog.debug("Button3", true); testIsReg(); break;
        case 4: AppLibLog.debug("Button4", true); testTestPush(); break;
        case 5: AppLibLog.debug("Button5", true); testSetText(); break;
        }
    }

    @Override
    public boolean onNaviButtonClick(int buttonType)
    {
        // Left starts release and right has no action; false is returned for every button type.
        if(TiveNavigationBar.NAVI_BUTTON_LEFT == buttonType)
            onNaviButtonClick_LEFT();
        else if (TiveNavigationBar.NAVI_BUTTON_RIGHT == buttonType)
            onNaviButtonClick_RIGHT();

        return false;
    }
    
    @Override
    public Integer doInBackground(int taskId)
    {
        Integer retVal = null;

        // Only LOADING and RELEASE reach a handler here, and both handlers return null; any other
        // id also yields null.
        switch (taskId) {
        case TASK_LOADING:
            TiveLog.print("ACT", "    BACK:: TASK_LOADING:: " + getClass().getName());
            retVal = TASK_LOADING_doInBackground();
            return retVal;

        case TASK_RELEASE:
            TiveLog.print("ACT", "    BACK:: TASK_RELEASE:: " + getClass().getName());
            retVal = TASK_RELEASE_doInBackground();
            return retVal;
        }

        return retVal;
    }

    @Override
    public void onCompleted(int taskId, Integer result)
    {
        // The ids handled here match those in doInBackground; SUSPEND and RESTART completions fall
        // through with no effect.
        switch (taskId) {
        case TASK_LOADING:
            TiveLog.print("ACT", "    COMP:: TASK_LOADING:: " + getClass().getName());
            TASK_LOADING_onCompleted(taskId, result);
            break;

        case TASK_RELEASE:
            TiveLog.print("ACT", "    COMP:: TASK_RELEASE:: " + getClass().getName());
            TASK_RELEASE_onCompleted(taskId, result);
            break;
        }
    }

    public void save()
    {
    	mNewRecorderData = null;
        mNewRecorderData = mRecorderInputViewController.getRecorderData();

        // If the controller yields no data, no task starts and the user sees no dialog.
        if (mNewRecorderData != null) {
            mNewRecorderData.print();
            startTASK_TASK_SAVE();
        }
    }

    private void startTASK_LOADING()
    {
        TiveLog.print("ACT", "  TASK:: Loading:: " + getClass().getName());

        TiveTask myTask = new TiveTask(TASK_LOADING, mContext, TiveTask.TASK_MODE_DEFAULT, this);
        myTask.execute();
    }

    private void startTASK_RESTART()
    {
        TiveLog.print("ACT", "  TASK:: Restart:: " + getClass().getName());

		// The flag is cleared before the task starts, so two resumes in a row after one pause run
		// only one restart.
		if (mIsSuspended) {
			mIsSuspended = false;
			TiveTask myTask = new TiveTask(TASK_RESTART, mContext, TiveTask.TASK_MODE_DEFAULT, this);
			myTask.execute();
		}
    }

    private void startTASK_SUSPEND()
    {
        TiveLog.print("ACT", "  TASK:: Suspend:: " + getClass().getName());

        // mIsSuspended is set only when a task really started; pausing before load leaves it
        // false.
        if (mIsLoadingCompleted) {
            TiveTask myTask = new TiveTask(TASK_SUSPEND, mContext, TiveTask.TASK_MODE_DEFAULT, this);
            myTask.execute();

            mIsSuspended = true;
        }
        
    }

    private void startTASK_RELEASE()
    {
        TiveLog.print("ACT", "  TASK:: Release:: " + getClass().getName());

        // Trace: if back is pressed after loading, mIsWorking becomes true, the release task runs
        // and finish() follows in TASK_RELEASE_onCompleted, and a second press is ignored. If back
        // is pressed before loading, finish() runs at once, and clearing mIsLoadingCompleted also
        // stops any later suspend.
        if (!mIsWorking) {
            mIsWorking = true;
            if (mIsLoadingCompleted) {
                TiveTask mTask = new TiveTask(TASK_RELEASE, mContext, TiveTask.TASK_MODE_DEFAULT, this);
                mTask.execute();
            } else {
                finish();
            }

            mIsLoadingCompleted = false;
        }
    }
    
    private void startTASK_TASK_SAVE()
    {
        TiveLog.print("ACT", "  TASK:: TASK_SAVE:: " + getClass().getName());
        
        // A dedicated listener keeps saving out of the activity's own task switches. A null result
        // means every step succeeded, and any non-null value is one of the failure codes below.
        TiveTask myTask = new TiveTask(TASK_SAVE, mContext, TiveTask.TASK_MODE_DEFAULT, new OnTiveTaskListener() {
            // Failure codes double as the dialog id. On full success doInBackground returns null,
            // not RESULT_OK, and the default branch of onCompleted covers any code without its own
            // message.
            public static final int RESULT_OK               =  0;
            public static final int RESULT_FAIL_DEF         = -1;
            public static final int RESULT_FAIL_SAME_DEVICE = -2;
            public static final int RESULT_FAIL_INSERT      = -3;
            public static final int RESULT_FAIL_REG_PUSH    = -4;

            @Override
            public Integer doInBackground(int taskId) {
                Integer retVal = null;
                
                // 동일장비 체크
                if (checkSameDevice(ManageRecorder2Activity.this, mNewRecorderData)) {
                    AppLibLog.warn("@true:: checkSameDevice()", true);
                    failCheckSameDevice();
                    retVal = RESULT_FAIL_SAME_DEVICE;
                    return retVal;
                } else {
                    AppLibLog.info("@fail:: checkSameDevice()", true);
                }
                
                // mPushOn is stored as an int and turned into a boolean by the RecorderData
                // helper; the same helper pair is used in testDereg.
                if (RecorderData.getPushIntToBoolean(mNewRecorderData.mPushOn)) {
                    AppLibLog.info("@info:: Push On", true);
                    if (doRegister(ManageRecorder2Activity.this, mNewRecorderData)) {
                        AppLibLog.info("@true:: doRegister()", true);
                    } else {
                        // 푸시 등록 실패
                        AppLibLog.warn("@fail:: doRegister()", true);
                        failRegister();
                        retVal = RESULT_FAIL_REG_PUSH;
                        return retVal;
                    }
                } else {
                    // 푸시 off여도 등록되어 있으면 해지한다
                    AppLibLog.info("@info:: Push Off", true);
                    // doDeregister returns true in every case, so with push off the save always
                    // goes on to the insert.
                    if (doDeregister(ManageRecorder2Activity.this, mNewRecorderData)) {
                        AppLibLog.info("@true:: doDeregister()", true);
                    } else {
                        // 푸시 해지 실패 해도 return 안함
                        AppLibLog.info("@fail:: doDeregister()", true);
                        failDeregister();
                    }
                }
                
                // 녹화기 db에 입력
                if (insertDeviceInDatabase(ManageRecorder2Activity.this, mNewRecorderData)) {
                    AppLibLog.info("@true:: insertDeviceInDatabase()", true);
                } else {
                    AppLibLog.warn("@fail:: insertDeviceInDatabase()", true);
                    // Rolls back the push registration made earlier in this run before the failure
                    // is reported.
                    failInsert(ManageRecorder2Activity.this, mNewRecorderData);
                    retVal = RESULT_FAIL_INSERT;
                    return retVal;
                }
                
                return retVal;
            }
            
            @Override
            public void onCompleted(int taskId, Integer result) {
                if(result != null)  {
                    int res = result.intValue();
                
                    // The result code is also the dialog id, which lets the button listener below
                    // tell which failure it is handling.
                    TiveDialog dlg = new TiveDialog(mContext, res);
                    switch(res) {
                    case RESULT_FAIL_REG_PUSH:
                        dlg.setMessage(getResources().getString(R.string.dialog_message_fail_push_settings));
                        break;
                    case RESULT_FAIL_INSERT:
                        dlg.setMessage(mContext.getResources().getString(R.string.toast_message_remote_setup_save_fail));
                        break;
                    case RESULT_FAIL_SAME_DEVICE:
                        dlg.setMessage(mContext.getResources().getString(R.string.dialog_message_fail_already_in_use));
                        break;
                    default:
                        dlg.setMessage(mContext.getResources().getString(R.string.toast_message_remote_setup_save_fail));
                        break;
                    }
                    dlg.setTitle(mContext.getResources().getString(R.string.dialog_title_normal));
                    dlg.setButton(TiveDialog.BUTTON_TYPE_POSITIVE, mContext.getResources().getString(R.string.dialog_button_ok));
                    
                    dlg.setDialogListener(new OnTiveDialogListener() {
    
                        @Override
                        public boolean onDialogButtonClick(int dialogId, int buttonType) {
                            // Only the push failure acts on OK, scrolling the form so the push-on
                            // field is in view; other failures just close the dialog.
                            switch (dialogId) {
                            case RESULT_FAIL_REG_PUSH:
                            	// 푸시 설정 항목으로 스크롤
                            	mScrollView.requestChildFocus(null, mRecorderInputView.getNodeView(RecorderInputView.NODE_PUSH_ON));
                            	AppLibLog.functionVerbose(hashCode());
                                break;
                            default:
                                break;
                            }
                
                            return false;
                        }
                    });
                    
                    dlg.show();
                
                } else if (mSceneListener != null) {
                    // 결과통보
                    mSceneListener.onTiveActivityResult(TiveConstant.RESULT_CODE_INSERT, null);
                }
            }

            private boolean checkSameDevice(Context context, RecorderData recorderData)
            {
                // OVERLAP_MODE_INSERT asks whether the new recorder clashes with a stored one;
                // true means it does, and the save stops.
                boolean retVal = DatabaseHandler.getInstance().checkOverlapDVRInfo(context, recorderData.getTiveData(), DatabaseHandler.OVERLAP_MODE_INSERT);
                AppLibLog.debug("checkOverlapDVRInfo=" + retVal, true);
                return retVal;
            }
            
            private boolean insertDeviceInDatabase(Context context, RecorderData recorderData)
            {
                boolean retVal = DatabaseHandler.getInstance().insertDVRInfo(context, recorderData.getTiveData());
                AppLibLog.debug("insertDVRInfo=" + retVal, true);
                return retVal;
            }

            // PushUtil calls return 0 on success. An existing registration is first removed, and
            // that outcome is only logged; the return value depends only on the final register
            // call. On success the MAC from the reply payload and the current FCM token are copied
            // into recorderData.
            private boolean doRegister(Context context, RecorderData recorderData)
            {
                PushResPayload payload = new PushResPayload();
                boolean retVal = true;
                
                // push 등록 여부 확인
                if (PushUtil.isRegisteredPushNotification(context, recorderData, payload) != 0) {
                    AppLibLog.info("@fail:: isRegisteredPushNotification()", true);
                } else {
                    AppLibLog.info("@true:: isRegisteredPushNotification()", true);
                    // Each PushUtil call gets a fresh payload, so the reply from one request
                    // cannot leak into the next one.
                    payload = new PushResPayload();
                    
                    // 이미 등록되어 있어도 해지 후 다시 등록한다
                    if (PushUtil.deregisterPushNotification(context, recorderData, payload) != 0) {
                        AppLibLog.warn("@fail:: deregisterPushNotification()", true);
                    } else {
                        AppLibLog.info("@true:: deregisterPushNotification()", true);
                    }
                }
                
                payload = new PushResPayload();
                if (PushUtil.registerPushNotification(context, recorderData, payload) != 0) {
                    AppLibLog.warn("@fail:: registerPushNotification()", true);
                    retVal = false; // 등록 실패
                } else {
                    AppLibLog.info("@true:: registerPushNotification()", true);
                    recorderData.mPushMac = payload.getMacAddress();                // 받은 값을 RecorderData에 저장
                    recorderData.mPushFcmToken = PushUtil.getFcmToken();            // 받은 값을 RecorderData에 저장
                }
                
                return retVal;
            }
            
            // Checks whether a registration exists and removes it if so. It returns true whatever
            // the server replies, so a failed deregister never stops the save.
            private boolean doDeregister(Context context, RecorderData recorderData)
            {
                PushResPayload payload = new PushResPayload();
                boolean retVal = true;
                
                // push 등록 여부 확인
                if (PushUtil.isRegisteredPushNotification(context, recorderData, payload) != 0) {
                    AppLibLog.info("@fail:: isRegisteredPushNotification()", true);
                } else {
                    AppLibLog.info("@true:: isRegisteredPushNotification()", true);
                    payload = new PushResPayload();
                    
                    // 이미 등록되어 있으면 해지한다
                    if (PushUtil.deregisterPushNotification(context, recorderData, payload) != 0) {
                        AppLibLog.warn("@fail:: deregisterPushNotification()", true);
                    } else {
                        AppLibLog.info("@true:: deregisterPushNotification()", true);
                    }
                }
                
                return retVal;                      // 해지 실패해도 무시하고 OK
            }
            
            // These fail helpers only write log lines; the state changes happen in the callers.
            private void failCheckSameDevice()
            {
                AppLibLog.info("@:: failCheckSameDevice", true);
            }
            
            private void failRegister()
            {
                AppLibLog.info("@:: failRegister", true);
            }
            
            private void failDeregister()
            {
                AppLibLog.info("@:: failDeregister", true);
            }

            // Runs only when push was on, which is the only case where doRegister ran, and so
            // avoids deregistering when nothing was registered; the result is only logged.
            private void failInsert(Context context, RecorderData recorderData)
            {
                if (RecorderData.getPushIntToBoolean(recorderData.mPushOn)) {
                    // 푸시 해지
                    PushResPayload payload = new PushResPayload();
                    
                    if (PushUtil.deregisterPushNotification(context, recorderData, payload) != 0) {
                        AppLibLog.warn("@fail:: deregisterPushNotification()", true);
                    } else {
                        AppLibLog.info("@true:: deregisterPushNotification()", true);
                    }
                }
            }
        });
        myTask.execute();
    }
    
    private void onNaviButtonClick_LEFT()
    {
        startTASK_RELEASE();
    }

    private void onNaviButtonClick_RIGHT()
    {
    }

    private Integer TASK_LOADING_doInBackground()
    {
        // Loading has no background work; the real step happens in the completion handler on the
        // UI thread.
        return null;
    }

    private void TASK_LOADING_onCompleted(int taskId, Integer result)
    {
    	// Binding the view here means the controller can read input only after loading completes;
    	// marking completion then enables suspend and the task-based release.
    	mRecorderInputViewController.setRecorderInputView(mRecorderInputView);

		mIsLoadingCompleted = true;
    }

    private Integer TASK_RELEASE_doInBackground()
    {
        return null;
    }

    private void TASK_RELEASE_onCompleted(int taskId, Integer result)
    {
        // Release does no background work, so completing the task simply closes the activity.
        finish();
    }
    
    
    private void testSetText()
    {
        // The labels follow the ids in onClickDebugButton: 1 Reg, 2 Dereg, 3 Isreg, 4 Test, with 5
        // being this relabel action.
        mDebugView.mButton1.setText("Reg");
        mDebugView.mButton2.setText("Dereg");
        mDebugView.mButton3.setText("Isreg");
        mDebugView.mButton4.setText("Test");
        mDebugView.mButton5.setText("??");
    }
    
    private void testReg()
    {
    	// Registers straight from the click handler on the UI thread; the result is only logged,
    	// and nothing is copied back into the recorder data.
    	mNewRecorderData = null;
    	mNewRecorderData = mRecorderInputViewController.getRecorderData();
    	
		if (mNewRecorderData != null) {
			// 장치등록
			PushResPayload payload = new PushResPayload();
			if (PushUtil.registerPushNotification(this, mNewRecorderData, payload) != 0) {
				AppLibLog.error("@fail:: registerPushNotification()", true);
			} else {
			    AppLibLog.info("@true:: registerPushNotification()", true);
				payload.printPayload();
				AppLibLog.debug("getMacAddress=" + payload.getMacAddress(), true);
			}
		}
    }
    
    /**
     * A fixed MAC string written into mPushMac by testDereg and testIsReg, replacing whatever
     * value the controller returned.
     */
    private static final String TEST_NVR_MAG = "01:02:03:04:05";
    private void testDereg()
    {
        mNewRecorderData = null;
        mNewRecorderData = mRecorderInputViewController.getRecorderData();
        
        if (mNewRecorderData != null) {
			// Forces the push flag on and sets the fixed MAC before deregistering, whatever the
			// form currently says.
			mNewRecorderData.mPushOn = RecorderData.getPushBooleanToInt(true);
			mNewRecorderData.mPushMac = TEST_NVR_MAG;
            
            PushResPayload payload = new PushResPayload();
            if (PushUtil.deregisterPushNotification(this, mNewRecorderData, payload) != 0) {
                AppLibLog.error("@fail:: deregisterPushNotification()", true);
            } else {
                AppLibLog.info("@true:: deregisterPushNotification()", true);
                payload.printPayload();
            }
        }
    }
    
    private void testIsReg()
    {
        mNewRecorderData = null;
        mNewRecorderData = mRecorderInputViewController.getRecorderData();
        
        if (mNewRecorderData != null) {
			// Only the MAC is replaced here; the push flag is left as the controller set it.
			mNewRecorderData.mPushMac = TEST_NVR_MAG;
			
            PushResPayload payload = new PushResPayload();
            if (PushUtil.isRegisteredPushNotification(this, mNewRecorderData, payload) != 0) {
                AppLibLog.error("@fail:: isRegisteredPushNotification()", true);
            } else {
                AppLibLog.info("@true:: isRegisteredPushNotification()", true);
                payload.printPayload();
            }
        }
    }
    
    private void testTestPush()
    {
        // Asks the push service for a test notification for the recorder now in the form and logs
        // the reply payload on success.
        mNewRecorderData = null;
        mNewRecorderData = mRecorderInputViewController.getRecorderData();
        
        if (mNewRecorderData != null) {
            PushResPayload payload = new PushResPayload();
            if (PushUtil.requestTestPush(this, mNewRecorderData, payload) != 0) {
                AppLibLog.error("@fail:: requestTestPush()", true);
            } else {
                AppLibLog.info("@true:: requestTestPush()", true);
                payload.printPayload();
            }
        }
    }
}
