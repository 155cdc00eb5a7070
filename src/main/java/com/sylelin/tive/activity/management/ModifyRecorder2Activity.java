/*
 * Lets the user edit one stored recorder entry, chosen by the "_index" intent extra, and save the
 * changes. onCreate reads the extra, builds the input controller and views, then runs a loading
 * task that reads the row into mOrgRecorderData and fills RecorderInputView with it. The save
 * button takes an edited copy from the controller and runs a save task. That task rejects
 * duplicates, updates push registration to match the new setting, writes the database and drops
 * the old registration when needed, finishing with RESULT_CODE_UPDATE on success or showing a
 * dialog on failure. Back and the left button run the release path, and pause/resume start
 * suspend/restart tasks only after loading has completed.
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
import com.sylelin.tive.TiveBranding;
import com.sylelin.tive.TiveConstant;
import com.sylelin.tive.applib.util.AppLibLog;
import com.sylelin.tive.applib.util.BundlePrint;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.RecorderData;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.library.PushResPayload;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.listener.OnTiveNaviListener;
import com.sylelin.tive.listener.OnTiveTaskListener;
import com.sylelin.tive.task.TiveTask;
import com.sylelin.tive.util.PushUtil;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.view.DebugView;
import com.sylelin.tive.view.RecorderInputView;
import com.sylelin.tive.view.RecorderInputViewController;
import com.sylelin.tive.view.TiveNavigationBar;

public class ModifyRecorder2Activity extends Activity implements OnTiveTaskListener, OnTiveNaviListener, DebugView.OnDebugViewListener {
	/**
	 * Task ids given to TiveTask, which hands them back to doInBackground and onCompleted to
	 * choose a branch.
	 */
	private final int			TASK_LOADING			= 1;			// TiveTask Create Code
	private final int			TASK_RELEASE			= 2;			// TiveTask Create Code

	private final int			TASK_SUSPEND			= 3;			// TiveTask Create Code
	private final int			TASK_RESTART			= 4;			// TiveTask Create Code

	private final int			TASK_SAVE				= 11;			// TiveTask Create Code
	
	private TiveNavigationBar	mNavigationBar			= null;

	/**
	 * Set only when the loading task completes and cleared by the first release; it gates suspend
	 * and decides whether release runs a task or finishes at once.
	 */
	private boolean				mIsLoadingCompleted		= false;
	/**
	 * Set by the first release request and never cleared, so repeated back presses or left-button
	 * taps start release only once.
	 */
	private boolean				mIsWorking				= false;		// release already started
	/**
	 * Set when onPause starts a suspend task; onResume starts a restart only while it is set and
	 * then clears it, giving at most one restart per suspend.
	 */
	private boolean				mIsSuspended			= false;

	private Context				mContext				= null;

	/**
	 * Row key from the "_index" extra, passed to selectDVRInfo; it is null when the extra is
	 * absent.
	 */
	private String				mDVRIndex				= null;
	
	/**
	 * Record as loaded, kept apart from the edited copy so the save task can compare the old and
	 * new push settings and MACs.
	 */
	private RecorderData 		mOrgRecorderData		= null;
	/**
	 * Edited record taken from the controller on each save press; the save task reads it and
	 * writes mPushMac and mPushFcmToken into it.
	 */
	private RecorderData 		mNewRecorderData		= null;
	
	private RecorderInputViewController mRecorderInputViewController	= null;

	/**
	 * When true, initMemberView hides the debug panel.
	 */
	private static final boolean DEBUG_VIEW_OFF	= true;							// release : true;
	private static final int TASK_RESULT_DEF	= -1;		// result default

	private DebugView				mDebugView			= null;
	private ScrollView				mScrollView			= null;
	private RecorderInputView		mRecorderInputView	= null;
	
	public ModifyRecorder2Activity() {
		super();
		TiveLog.print("Constructor");
		// The activity is the context for tasks, dialogs, resources and database calls.
		mContext = this;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TiveLog.print("ModifyRecorder2Activity::onCreate");

		// Order matters: mDVRIndex must be read before the loading task uses it, and the views
		// must exist before TASK_LOADING_onCompleted fills mRecorderInputView.
		initGetIntent();
		initMemberObject();
		initMemberView();
		startTASK_LOADING();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		TiveLog.print("ModifyRecorder2Activity::onDestroy");
	}

	@Override
	protected void onPause() {
		super.onPause();
		TiveLog.print("ModifyRecorder2Activity::onPause");
		// Does nothing until loading has completed; see startTASK_SUSPEND.
		startTASK_SUSPEND();
	}

	@Override
	protected void onResume() {
		super.onResume();
		TiveLog.print("ModifyRecorder2Activity::onResume");
		// Also runs right after onCreate, but mIsSuspended is still false then, so no restart task
		// starts.
		startTASK_RESTART();		
	}

	private void initGetIntent() {
		Intent				intent				= getIntent();
		BundlePrint			bp					= new BundlePrint( intent.getExtras() ); bp.print();
		mDVRIndex	= intent.getStringExtra("_index");
	}

	private void initMemberObject() {
		mRecorderInputViewController		= new RecorderInputViewController(mContext);
	}

	private void initMemberView() {
		setContentView(R.layout.activity_modify_recorder_2);

		mNavigationBar = (TiveNavigationBar) findViewById(R.id.navigationbar);
		mNavigationBar.setTitle(R.string.management_title_recorder);
        // When the branding reports distribution index 2, the title set just above is replaced.
        if(TiveBranding.getInstance().GetDistBrandIndex() == 2){
            mNavigationBar.setTitle(R.string.management_title_dvr);
        }
		mNavigationBar.setButton(TiveNavigationBar.NAVI_BUTTON_LEFT, R.string.button_back, View.VISIBLE);
		mNavigationBar.setButton(TiveNavigationBar.NAVI_BUTTON_RIGHT, R.string.btn_save, View.VISIBLE);
		mNavigationBar.setClickListener(this);
		
// debug
		mDebugView = (DebugView)findViewById(R.id.debug_view);
		mDebugView.setDebugTitle(this.getClass().getSimpleName());
		mDebugView.setListener(this);
		if(DEBUG_VIEW_OFF) {
			mDebugView.setVisibility(View.GONE);
		}

		mScrollView			= (ScrollView)findViewById(R.id.scrollView);
		mRecorderInputView	= (RecorderInputView)findViewById(R.id.recorder_input_view);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		TiveLog.print("ModifyRecorder2Activity::onKeyDown");
		boolean result = false;

		// key event
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startTASK_RELEASE();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	
	// Debug Client Event
	@Override
	public void onClickDebugButton(int action) {
		// No debug action has a handler; every value does nothing.
		switch (action) {
		case 0:
			break;
		default:
			break;
		}
	}

	
	///////////////////////////////////////////////////////////////////////
	// TiveNavigationBar
	///////////////////////////////////////////////////////////////////////
	@Override
	public boolean onNaviButtonClick(int action) {
		if (TiveNavigationBar.NAVI_BUTTON_LEFT == action) {
			onNaviButtonClick_LEFT();
		}
		else if (TiveNavigationBar.NAVI_BUTTON_RIGHT == action) {
			onNaviButtonClick_RIGHT();
		}
		// Returns false for every button.
		return false;
	}

	
	///////////////////////////////////////////////////////////////////////
	// TiveTask
	///////////////////////////////////////////////////////////////////////
	public Integer doInBackground(int id) {
    	Integer result = null;

		if ( id == TASK_LOADING ) {
			TiveLog.print("ACT", "    BACK:: TASK_LOADING:: " + this.getClass().getName());
			result = TASK_LOADING_doInBackground();
		} else if ( id == TASK_RELEASE ) {
			TiveLog.print("ACT", "    BACK:: TASK_RELEASE:: " + this.getClass().getName());
			result = TASK_RELEASE_doInBackground();
		}
		return result;
	}

	/**
	 * Receives the id and the value returned by doInBackground for the same task.
	 */
	public void onCompleted(int id, Integer result) {
		if ( id == TASK_LOADING ) {
			TiveLog.print("ACT", "    COMP:: TASK_LOADING:: " + this.getClass().getName());
			TASK_LOADING_onCompleted(id, result);
		} else if ( id == TASK_RELEASE ) {
			TiveLog.print("ACT", "    COMP:: TASK_RELEASE:: " + this.getClass().getName());
			TASK_RELEASE_onCompleted(id, result);
		}
	}

	private void startTASK_LOADING() {
		TiveLog.print("ACT", "  TASK:: Loading:: " + this.getClass().getName());
		TiveTask task = new TiveTask(TASK_LOADING, mContext, TiveTask.TASK_MODE_DEFAULT, this);
		task.execute();
	}

	private void startTASK_RESTART() {
		TiveLog.print("ACT", "  TASK:: Restart:: " + this.getClass().getName());
		// With no prior suspend this does nothing.
		if (mIsSuspended) {
			mIsSuspended = false;
			TiveTask task = new TiveTask(TASK_RESTART, mContext, TiveTask.TASK_MODE_DEFAULT, this);
			task.execute();
		}
	}

	private void startTASK_SUSPEND() {
		TiveLog.print("ACT", "  TASK:: Suspend:: " + this.getClass().getName());
		// Before loading completes, no suspend task runs and mIsSuspended stays false, so the next
		// onResume starts nothing.
		if (mIsLoadingCompleted) {
			// TODO : Suspend Task works here
			TiveTask task = new TiveTask(TASK_SUSPEND, mContext, TiveTask.TASK_MODE_DEFAULT, this);
			task.execute();
			mIsSuspended = true;
		}
	}
	
	private void startTASK_RELEASE() {
		TiveLog.print("ACT", "  TASK:: Release:: " + this.getClass().getName());

		if (!mIsWorking) {
			mIsWorking = true;
			// If loading has not finished, the activity closes at once without setting a result;
			// otherwise the release task's completion sets RESULT_CODE_CANCEL and then finishes.
			if (mIsLoadingCompleted) {
				TiveTask task = new TiveTask(TASK_RELEASE, mContext, TiveTask.TASK_MODE_DEFAULT, this);
				task.execute();
			} else {
				finish();
			}
			// Clearing this stops the onPause that follows finishing from starting a suspend task.
			mIsLoadingCompleted = false;
		}
	}
	
	private void startTASK_TASK_SAVE() {
		TiveLog.print("ACT", "  TASK:: TASK_SAVE:: " + this.getClass().getName());
		// The save task uses its own listener, so these doInBackground and onCompleted handle only
		// saving. A null result means success and a negative code means failure.
		TiveTask task = new TiveTask(TASK_SAVE, mContext, TiveTask.TASK_MODE_DEFAULT, new OnTiveTaskListener() {
			private final int RESULT_OK					= 0;		// result OK
			private final int RESULT_FAIL_DEF			= -1;		// result default

			// Failure codes from doInBackground; they are also the dialog id, so the dialog
			// listener can tell which failure it is answering.
			private final int RESULT_FAIL_SAME_DEVICE	= -2;
			private final int RESULT_FAIL_INSERT		= -3;
			private final int RESULT_FAIL_REG_PUSH		= -4;

			@Override
			public Integer doInBackground(int taskIndex) {
				Integer result = null;
				// The duplicate check comes before any push or database change, so a duplicate
				// leaves both untouched.
				if(checkSameDevice(ModifyRecorder2Activity.this, mNewRecorderData)) {
					AppLibLog.warn("@true:: checkSameDevice()", true);
					failCheckSameDevice();
					result = RESULT_FAIL_SAME_DEVICE;
				} else {
					AppLibLog.info("@fail:: checkSameDevice()", true);

		            /* 1. register update */
					if(RecorderData.getPushIntToBoolean(mNewRecorderData.mPushOn)) {
						AppLibLog.info("@info:: Push On", true);
						if(!doRegister(ModifyRecorder2Activity.this, mNewRecorderData)) {
							AppLibLog.warn("@fail:: doRegister()", true);
							failRegister();
							result = RESULT_FAIL_REG_PUSH;
							return result;
						}
						AppLibLog.info("@true:: doRegister()", true);
					} else {
						AppLibLog.info("@info:: Push Off", true);
						if(!doDeregister(ModifyRecorder2Activity.this, mNewRecorderData)) {
							AppLibLog.info("@fail:: doDeregister()", true);
							failDeregister();
						} else {
							AppLibLog.info("@true:: doDeregister()", true);
						}
					}

					/* 2. update to db */
					if(!updateDeviceInDatabase(ModifyRecorder2Activity.this, mNewRecorderData)) {
						AppLibLog.warn("@fail:: updateDeviceInDatabase()", true);
						failInsert(ModifyRecorder2Activity.this, mNewRecorderData);
						result = RESULT_FAIL_INSERT;
					}
					else {
						AppLibLog.info("@true:: updateDeviceInDatabase()", true);

						/* 3. delete in previous fcm if changed */
						if(RecorderData.getPushIntToBoolean(mOrgRecorderData.mPushOn)) {
							AppLibLog.info("@:: Org Push On", true);
							doOrgDeregister(ModifyRecorder2Activity.this, mNewRecorderData, mOrgRecorderData);
						} else {
							AppLibLog.info("@:: Org Push Off", true);
						}
					}
				}

				return result;
			}
			@Override
			public void onCompleted(int taskIndex, Integer result) {
				// Non-null is one of the failure codes and becomes both the dialog id and the
				// choice of message.
				if(result != null) {
					TiveDialog dlg = new TiveDialog(mContext, result);
					switch (result) {
					case RESULT_FAIL_REG_PUSH:
						dlg.setMessage(getResources().getString(R.string.dialog_message_fail_push_settings));
						break;
					case RESULT_FAIL_INSERT:
						dlg.setMessage(mContext.getResources().getString(R.string.toast_message_remote_setup_save_fail));
						break;
					case RESULT_FAIL_SAME_DEVICE:
						dlg.setMessage(mContext.getResources().getString(R.string.dialog_message_fail_already_in_use));
						break;
					case RESULT_FAIL_DEF:
					default:
						dlg.setMessage(mContext.getResources().getString(R.string.toast_message_remote_setup_save_fail));
						break;
					}
					dlg.setTitle(mContext.getResources().getString(R.string.dialog_title_normal));
					dlg.setButton(TiveDialog.BUTTON_TYPE_POSITIVE,
							mContext.getResources().getString(R.string.dialog_button_ok));
					dlg.setDialogListener(new OnTiveDialogListener() {
						@Override
						public boolean onDialogButtonClick(int dialogId, int buttonType) {
							switch (dialogId) {
							case RESULT_FAIL_REG_PUSH:
								// After a push failure, OK scrolls to the push-on field so the
								// user can change it.
								mScrollView.requestChildFocus(null, mRecorderInputView.getNodeView(RecorderInputView.NODE_PUSH_ON));	AppLibLog.functionVerbose(this.hashCode());
								break;
							default:
								break;
							}
							return false;
						}
					});
					dlg.show();
				}
				else {
					// Success path: reports an update to the caller and closes.
					setResult(TiveConstant.RESULT_CODE_UPDATE);
					finish();
				}
			}

			private boolean checkSameDevice(Context context, RecorderData d) {
				// Runs the overlap check in update mode; true counts as a duplicate and aborts the
				// save.
				boolean isSameDevice = DatabaseHandler.getInstance().checkOverlapDVRInfo(context, d.getTiveData(), DatabaseHandler.OVERLAP_MODE_UPDATE); AppLibLog.debug("isSameDevice="+isSameDevice, true);
				return isSameDevice;
			}

			private boolean updateDeviceInDatabase(Context context, RecorderData d) {
				boolean result = DatabaseHandler.getInstance().updateDVRInfo(context, d.getTiveData()); AppLibLog.debug("insertDVRInfo="+result, true);
				return result;
			}

			// If the status check returns 0 (registered), deregisters first, then always registers
			// again; only the final register call decides the return value. Example: check 0,
			// deregister non-zero (logged), register 0 → true. On success the MAC from the
			// response payload and the current FCM token go into d, ready for the database update.
			private boolean doRegister(Context context, RecorderData d) {
				boolean result = true;
				PushResPayload payloadC = new PushResPayload();
				if(PushUtil.isRegisteredPushNotification(context, d, payloadC) != 0) {
					AppLibLog.info("@fail:: isRegisteredPushNotification()", true);
				} else {
					AppLibLog.info("@true:: isRegisteredPushNotification()", true);
					PushResPayload payloadD = new PushResPayload();
					if(PushUtil.deregisterPushNotification(context, d, payloadD) != 0) {
						AppLibLog.warn("@fail:: deregisterPushNotification()", true);
					} else {
						AppLibLog.info("@true:: deregisterPushNotification()", true);
					}
				}
				PushResPayload payloadR = new PushResPayload();
				if(PushUtil.registerPushNotification(context, d, payloadR) != 0) {
					AppLibLog.warn("@fail:: registerPushNotification()", true);
					result = false;
				} else {
					AppLibLog.info("@true:: registerPushNotification()", true);
					d.mPushMac		= payloadR.getMacAddress();
					d.mPushFcmToken	= PushUtil.getFcmToken();
				}
				return result;
			}

			// Same check-then-deregister steps as doRegister with no new registration; result
			// stays true on every path.
			private boolean doDeregister(Context context, RecorderData d) {
				boolean result = true;
				PushResPayload payloadC = new PushResPayload();
				if(PushUtil.isRegisteredPushNotification(context, d, payloadC) != 0) {
					AppLibLog.info("@fail:: isRegisteredPushNotification()", true);
				} else {
					AppLibLog.info("@true:: isRegisteredPushNotification()", true);
					PushResPayload payloadD = new PushResPayload();
					if(PushUtil.deregisterPushNotification(context, d, payloadD) != 0) {
						AppLibLog.warn("@fail:: deregisterPushNotification()", true);
					} else {
						AppLibLog.info("@true:: deregisterPushNotification()", true);
					}
				}
				return result;
			}

			// Three cases: new push on with the same MAC keeps the old entry; new push on with a
			// different MAC deregisters the original; new push off deregisters the original.
			// Example: original MAC A and new MAC B deregister the entry built from the original
			// data.
			private void doOrgDeregister(Context context, RecorderData newRecorderData, RecorderData orgRecorderData) {
				if(RecorderData.getPushIntToBoolean(newRecorderData.mPushOn)) {
					AppLibLog.info("@:: new Push On", true);
					// The new MAC was set by doRegister earlier in this save.
					if(newRecorderData.mPushMac.equals(orgRecorderData.mPushMac)) {
						AppLibLog.info("@:: new Push Mac == org Push Mac", true);
					} else {
						AppLibLog.info("@:: new Push Mac != org Push Mac", true);
						PushResPayload payloadD = new PushResPayload();
						if(PushUtil.deregisterPushNotification(context, orgRecorderData, payloadD) != 0) {
							AppLibLog.warn("@fail:: deregisterPushNotification()", true);
						} else {
							AppLibLog.info("@true:: deregisterPushNotification()", true);
						}
					}
				} else {
					AppLibLog.info("@:: new Push Off", true);
					{
						PushResPayload payloadD = new PushResPayload();
						if(PushUtil.deregisterPushNotification(context, orgRecorderData, payloadD) != 0) {
							AppLibLog.warn("@fail:: deregisterPushNotification()", true);
						} else {
							AppLibLog.info("@true:: deregisterPushNotification()", true);
						}
					}
				}
			}

			// Failure hooks only log; the returned codes drive what the user sees.
			private void failCheckSameDevice() {
				AppLibLog.info("@:: failCheckSameDevice", true);
			}

			private void failRegister() {
				AppLibLog.info("@:: failRegister", true);
			}

			private void failDeregister() {
				AppLibLog.info("@:: failDeregister", true);
			}

			// Runs only after a failed database update and acts only when the new record has push
			// on.
			private void failInsert(Context context, RecorderData d) {
				// undo the push registration made before the failed database update
				if(RecorderData.getPushIntToBoolean(d.mPushOn)) {
					PushResPayload payloadD = new PushResPayload();
					if(PushUtil.deregisterPushNotification(context, d , payloadD) != 0) {
						AppLibLog.warn("@fail:: deregisterPushNotification()", true);
					} else {
						AppLibLog.info("@true:: deregisterPushNotification()", true);
					}
				}
			}
		});
		task.execute();
	}
	
	/**
	 * Reads the row for mDVRIndex and wraps it in mOrgRecorderData; it always returns null.
	 */
	private Integer			TASK_LOADING_doInBackground() {
    	Integer result = null;

		TiveData td = DatabaseHandler.getInstance().selectDVRInfo(mContext, mDVRIndex);
		
		mOrgRecorderData = new RecorderData();
		mOrgRecorderData.setData(td);
		mOrgRecorderData.print();
		
		return result;
	}

	private void			TASK_LOADING_onCompleted(int id, Integer result) {

		// Fills the inputs from the loaded data; only after this do pause and back take their task
		// paths.
		mRecorderInputViewController.setRecorderInputView(mRecorderInputView, mOrgRecorderData);
		
		mIsLoadingCompleted = true;
	}

	private Integer			TASK_RELEASE_doInBackground() {
		return null;
	}

	private void			TASK_RELEASE_onCompleted(int id, Integer result) {
		// Release completion reports a cancel to the caller and then closes.
		setResult(TiveConstant.RESULT_CODE_CANCEL);
		finish();
	}
	
	private void			onNaviButtonClick_LEFT() {
		startTASK_RELEASE();
	}

	private void			onNaviButtonClick_RIGHT() {
		mNewRecorderData = null;
		
		// If the controller returns null, no save starts and the screen stays open.
		mNewRecorderData = mRecorderInputViewController.getRecorderData();
		
		if ( mNewRecorderData != null ) {
			mNewRecorderData.print();
			startTASK_TASK_SAVE();
		}
	}
}
