/*
 * Hosts the local list of saved cameras, layouts and recorders, loaded from DatabaseHandler and
 * shown through MainLocalListAdapter in a TiveListView. Database work runs through TiveTask. The
 * task id handed to TiveTask comes back into doInBackground and then onCompleted, and each id has
 * its own pair of handler methods. Tapping a row's thumbnail builds a TiveQuickAction popup whose
 * items open live view, editing, delete, replay or setup for that row. A long press enters
 * drag-to-reorder mode. The edit bar's OK button saves the new order, and Cancel reverts it. The
 * flags mIsLoadingCompleted, mIsSuspended and mIsWorking order the suspend, restart and release
 * steps across onPause, onResume and the back key.
 */
package com.sylelin.tive.activity.devicelist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylelin.tive.R;
import com.sylelin.tive.TiveBranding;
import com.sylelin.tive.TiveConstant;
import com.sylelin.tive.activity.device.LiveGLViewerActivity;
import com.sylelin.tive.activity.device.LocalReplayListActivity;
import com.sylelin.tive.activity.device.RemoteReplayGLViewerActivity;
import com.sylelin.tive.activity.device.remotesetup.RemoteSetupActivity;
import com.sylelin.tive.activity.group.LayoutViewerActivity;
import com.sylelin.tive.activity.management.ManageActivity;
import com.sylelin.tive.activity.management.ModifyDeviceActivity;
import com.sylelin.tive.activity.management.ModifyLayoutActivity;
import com.sylelin.tive.activity.management.ModifyRecorder2Activity;
import com.sylelin.tive.activity.recorder.RecorderLiveGLViewerActivity;
import com.sylelin.tive.activity.recorder.RecorderRemoteReplayGLViewerActivity;
import com.sylelin.tive.adapter.MainLocalListAdapter;
import com.sylelin.tive.applib.util.AppLibLog;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.RecorderData;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.database.TiveDataSet;
import com.sylelin.tive.database.TiveDevice;
import com.sylelin.tive.database.TiveObject;
import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.library.PushResPayload;
import com.sylelin.tive.listener.OnTiveClickListener;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.listener.OnTiveFuncBarListener;
import com.sylelin.tive.listener.OnTiveTaskListener;
import com.sylelin.tive.listener.OnTiveThumbClickListener;
import com.sylelin.tive.task.TiveTask;
import com.sylelin.tive.util.PushUtil;
import com.sylelin.tive.util.TiveLocalReplayThumbnailDelete;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveThumbnailUtil;
import com.sylelin.tive.view.TiveEditControlBar;
import com.sylelin.tive.view.TiveFunctionBarLocal;
import com.sylelin.tive.view.TiveListView;
import com.sylelin.tive.view.action.TiveActionItem;
import com.sylelin.tive.view.action.TiveQuickAction;

import exam.aview.jniRTSP;

import org.apache.http.util.EncodingUtils;

/**
 * Implements every listener itself, so list, popup, dialog, function-bar, drag and task callbacks
 * all come back into this one object and share its fields.
 */
public class MainLocalActivity extends Activity implements View.OnClickListener,
		OnTiveDialogListener, OnTiveTaskListener, OnTiveFuncBarListener,
		OnTiveClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		TiveListView.RemoveListener, TiveListView.DropListener, OnTiveThumbClickListener {

	/**
	 * Task ids passed to TiveTask and matched again in doInBackground and onCompleted. SUSPEND and
	 * RESTART have no branch in either dispatcher, so doInBackground returns null for them and
	 * onCompleted ignores them.
	 */
	private final int TASK_LOADING = 1;
	private final int TASK_RELEASE = 2;
	private final int TASK_SUSPEND = 3;
	private final int TASK_RESTART = 4;
	private final int TASK_DELETE = 11;
	private final int TASK_UPDATE = 12;

	/**
	 * Background result codes. Any non-zero code is passed to showTiveDialog as a dialog id, so
	 * these values must stay distinct from the DIALOG_* ids below.
	 */
	private final int DOINBACKGROUND_RESULT_OK = 0;
	private final int DOINBACKGROUND_RESULT_FAIL_LOAD_DB = 1;
	private final int DOINBACKGROUND_RESULT_FAIL_DELETE = 2;

	/**
	 * Dialog ids passed to TiveDialog and received again in onDialogButtonClick to pick the
	 * handler.
	 */
	private final int DIALOG_INVALID_DATA = 11;
	private final int DIALOG_ASK_DELETE = 12;
	private final int DIALOG_EXISTS_FILTER = 13;

	/**
	 * Tag ids set on each TiveActionItem. onClick reads them back from the clicked view's tag to
	 * choose the action.
	 */
	private final int QUICK_ACTION_LIVE = 1;
	private final int QUICK_ACTION_EDIT = 2;
	private final int QUICK_ACTION_DELETE = 3;

	private final int QUICK_ACTION_REMOTE = 4;
	private final int QUICK_ACTION_LOCAL = 5;
	private final int QUICK_ACTION_SETUP = 6;

	private Context mContext = null;

	private TiveFunctionBarLocal mFunctionBar = null;

	private TiveEditControlBar mEditControlBar = null;
	private TiveListView mListView = null;
	private MainLocalListAdapter mListAdapter = null;
	private TiveDataSet mTiveDataSet = null;

	/**
	 * Rebuilt for every thumbnail tap. Its list index is the row that every popup action,
	 * including the background delete, works on.
	 */
	private TiveQuickAction mCustomQuickAction = null;

	/**
	 * Built once in createQuickActionItem and reused in each new popup. Only the optional items
	 * are added conditionally per row.
	 */
	private TiveActionItem mLiveActionItem = null;
	private TiveActionItem mEditActionItem = null;
	private TiveActionItem mDelActionItem = null;
	private TiveActionItem mSetupActionItem = null;
	private TiveActionItem mRemoteActionItem = null;
	private TiveActionItem mLocalActionItem = null;

	/**
	 * Set when the first load completes. It gates suspend on pause, and release uses it to choose
	 * between running a task and finishing directly.
	 */
	private boolean mIsLoadingCompleted = false;
	/**
	 * Set on the first release request and never cleared in this class, so later back presses or
	 * dialog confirmations start no second release.
	 */
	private boolean mIsWorking = false;
	/**
	 * Set only when a suspend task was started, so onResume restarts the viewer only after a real
	 * suspend and not on the first resume after onCreate.
	 */
	private boolean mIsSuspended = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TiveLog.print("MainLocalActivity::onCreate");

		mContext = this;

		// With no launching intent, the layout is never inflated and only the invalid-data dialog
		// appears; its OK button leads to startReleaseTask.
		boolean isValidIntent = true;
		Intent intent = getIntent();

		if (intent == null) {
			isValidIntent = false;
		}

		if (isValidIntent == true) {
			// Order matters: the layout must exist before the load task completes, because
			// setAdapter looks up views inflated here.
			initLayout();
			createQuickActionItem();
			startLoadingTask();
		} else {
			showTiveDialog(DIALOG_INVALID_DATA);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		TiveLog.print("MainLocalActivity::onDestroy");
	}

	@Override
	protected void onPause() {
		super.onPause();
		TiveLog.print("MainLocalActivity::onPause");

		// Skipped if loading has not finished yet; see startSuspendViewerTask.
		startSuspendViewerTask();
	}

	@Override
	protected void onResume() {
		super.onResume();
		TiveLog.print("MainLocalActivity::onResume");

		// Paired with the suspend in onPause: on the first resume, mIsSuspended is still false, so
		// nothing runs.
		startRestartViewerTask();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		// Live viewers, editors, setup and ManageActivity all use this request code, so any of
		// them returning INSERT or UPDATE triggers a full reload, while CANCEL leaves the list as
		// is.
		case TiveConstant.REQUEST_MANAGEMENT:

			switch (resultCode) {
			case TiveConstant.RESULT_CODE_CANCEL:
				TiveLog.print("MainLocalActivity::onActivityResult, TiveConstant.RESULT_CODE_CANCEL");
				break;

			case TiveConstant.RESULT_CODE_INSERT:
				TiveLog.print("MainLocalActivity::onActivityResult, TiveConstant.RESULT_CODE_INSERT");
				startLoadingTask();
				break;

			case TiveConstant.RESULT_CODE_UPDATE:
				TiveLog.print("MainLocalActivity::onActivityResult, TiveConstant.RESULT_CODE_UPDATE");
				startLoadingTask();
				break;
			}

			break;

		// Includes REQUEST_REMOTE_REPLAY, which the replay viewers are started with, so their
		// results are only logged.
		default:
			TiveLog.error("MainLocalActivity::onActivityResult, requestCode : "
					+ requestCode);
		}
	}

	/**
	 * Opens the management screen for adding an entry. A RESULT_CODE_INSERT reply reloads the list
	 * through onActivityResult.
	 */
	public void clickAdd() {
		TiveLog.print("MainLocalActivity: clickAdd");
		Intent intent = new Intent(this, ManageActivity.class);
		startActivityForResult(intent, TiveConstant.REQUEST_MANAGEMENT);
	}

	/********** Tive Task **********/

	private void startLoadingTask() {
		TiveLog.print("ACT", "  TASK:: Loading:: " + this.getClass().getName());

		TiveTask tiveTask = new TiveTask(TASK_LOADING, mContext, TiveTask.TASK_MODE_DEFAULT, this);
		tiveTask.execute();
	}

	private void startRestartViewerTask() {
		TiveLog.print("ACT", "  TASK:: Restart:: " + this.getClass().getName());

		// The flag is cleared before the task starts, so two quick resumes run at most one restart
		// per suspend.
		if (mIsSuspended == true) {
			mIsSuspended = false;

			TiveTask tiveTask = new TiveTask(TASK_RESTART, mContext, TiveTask.TASK_MODE_DEFAULT, this);
			tiveTask.execute();
		}
	}

	private void startSuspendViewerTask() {
		TiveLog.print("ACT", "  TASK:: Suspend:: " + this.getClass().getName());

		// Before the first load finishes there is nothing to suspend. Because mIsSuspended stays
		// false in that case, the following onResume skips the restart as well.
		if (mIsLoadingCompleted == true) {
			TiveTask tiveTask = new TiveTask(TASK_SUSPEND, mContext, TiveTask.TASK_MODE_DEFAULT, this);
			tiveTask.execute();
			mIsSuspended = true;
		}
	}

	private void startReleaseTask() {
		TiveLog.print("ACT", "  TASK:: Release:: " + this.getClass().getName());

		// Runs once per activity instance, since mIsWorking is never reset.
		if (mIsWorking == false) {
			mIsWorking = true;

			// After a completed load, the release task runs first and onCompletedTASK_RELEASE
			// calls finish. Without a load there is nothing to release, so the activity finishes
			// at once.
			if (mIsLoadingCompleted == true) {
				TiveTask tiveTask = new TiveTask(TASK_RELEASE, mContext, TiveTask.TASK_MODE_DEFAULT, this);
				tiveTask.execute();
			} else {
				finish();
			}

			// Cleared so that the onPause which follows finish no longer starts a suspend task.
			mIsLoadingCompleted = false;
		}
	}

	private void startTASK_DELETE() {
		TiveLog.print("ACT", "  TASK:: TASK_DELETE:: "
				+ this.getClass().getName());

		// The row to delete is not passed in; doInBackgroundTASK_DELETE reads it from the popup's
		// list index, so the popup must still hold the row the user confirmed.
		TiveTask tiveTask = new TiveTask(TASK_DELETE, mContext, TiveTask.TASK_MODE_DEFAULT, this);
		tiveTask.execute();
	}

	private void startTASK_UPDATE() {
		TiveLog.print("ACT", "  TASK:: TASK_UPDATE:: "
				+ this.getClass().getName());

		// Saves the order built by drag and drop; the adapter's changed data set is read in
		// doInBackgroundTASK_UPDATE.
		TiveTask tiveTask = new TiveTask(TASK_UPDATE, mContext, TiveTask.TASK_MODE_DEFAULT, this);
		tiveTask.execute();
	}

	/********** Tive Layout **********/

	private void initLayout() {
		setContentView(R.layout.main_local);

		mFunctionBar = (TiveFunctionBarLocal) findViewById(R.id.functionbar);
		// The function bar reports filter and text changes through the func-bar listener and
		// button clicks through the click listener.
		mFunctionBar.setOnTiveFuncBarListener(this);
		mFunctionBar.setOnTiveClickListener(this);

		mEditControlBar = (TiveEditControlBar) findViewById(R.id.editcontrolbar);
		mEditControlBar.setOnTiveClickListener(this);

		// The list serves both as a tap target and as a drag-and-drop source, hence the remove and
		// drop listeners.
		mListView = (TiveListView) findViewById(R.id.camera_list);
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
		mListView.setRemoveListener(this);
		mListView.setDropListener(this);
	}

	/********** Tive Dialog **********/

	private void showTiveDialog(int dialogId) {
		TiveDialog dlg = new TiveDialog(mContext, dialogId);

		dlg.setTitle(getResources()
				.getString(R.string.dialog_title_normal));

		// Each branch sets the message and buttons for one id. Ids with no dialog return before
		// show, so nothing appears for them.
		if (dialogId == DIALOG_INVALID_DATA) {

			dlg.setMessage(getResources().getString(
					R.string.dialog_message_invalid_data));

		} else if (dialogId == DIALOG_ASK_DELETE) {

			dlg.setMessage(getResources().getString(
					R.string.dialog_message_ask_delete));

			// Only the delete question has a No button that means No; onDialogButtonClick acts
			// only on the positive button.
			dlg.setButton(TiveDialog.BUTTON_TYPE_POSITIVE, getResources()
					.getString(R.string.dialog_button_yes));

			dlg.setButton(TiveDialog.BUTTON_TYPE_NEGATIVE, getResources()
					.getString(R.string.dialog_button_no));

		} else if (dialogId == DIALOG_EXISTS_FILTER) {

			dlg.setMessage(getResources().getString(
					R.string.dialog_message_exists_filter));

			dlg.setButton(TiveDialog.BUTTON_TYPE_POSITIVE, getResources()
					.getString(R.string.dialog_button_ok));

			dlg.setButton(TiveDialog.BUTTON_TYPE_NEGATIVE, getResources()
					.getString(R.string.dialog_button_no));

		} else if (dialogId == DOINBACKGROUND_RESULT_FAIL_LOAD_DB) {

			TiveLog.print("showTiveDialog::" + dialogId);
			return;

		} else if (dialogId == DOINBACKGROUND_RESULT_FAIL_DELETE) {

			dlg.setMessage(getResources().getString(
					R.string.dialog_message_failed_delete));

			dlg.setButton(TiveDialog.BUTTON_TYPE_POSITIVE, getResources()
					.getString(R.string.dialog_button_ok));

		} else {
			TiveLog.print("showTiveDialog::" + dialogId);
			return;
		}

		// Every dialog except the delete question gets an OK positive button here, after its own
		// branch has set its buttons.
		if (dialogId != DIALOG_ASK_DELETE) {
			dlg.setButton(TiveDialog.BUTTON_TYPE_POSITIVE, getResources()
					.getString(R.string.dialog_button_ok));
		}

		dlg.setDialogListener(this);
		dlg.show();
	}

	/********** Tive List View **********/

	private void createQuickActionItem() {
		TiveLog.print("[MA] (createQuickActionItem) START");
		// Each item carries a tag id, a title, an icon and this activity as click listener. The
		// tag is what onClick switches on, so two items must never share a tag.
		mLiveActionItem = new TiveActionItem();
		mLiveActionItem.setTagId(QUICK_ACTION_LIVE);
		mLiveActionItem.setTitle(getResources().getString(
				R.string.text_action_item_title_live));
		mLiveActionItem.setIcon(getResources().getDrawable(
				R.drawable.menu_icon8));
		mLiveActionItem.setOnClickListener(this);

		mEditActionItem = new TiveActionItem();
		mEditActionItem.setTagId(QUICK_ACTION_EDIT);
		mEditActionItem.setTitle(getResources().getString(
				R.string.text_action_item_title_edit));
		mEditActionItem.setIcon(getResources().getDrawable(
				R.drawable.menu_icon14));
		mEditActionItem.setOnClickListener(this);

		mDelActionItem = new TiveActionItem();
		mDelActionItem.setTagId(QUICK_ACTION_DELETE);
		mDelActionItem.setTitle(getResources().getString(
				R.string.text_action_item_title_delete));
		mDelActionItem.setIcon(getResources().getDrawable(
				R.drawable.menu_icon11));
		mDelActionItem.setOnClickListener(this);

		mRemoteActionItem = new TiveActionItem();
		mRemoteActionItem.setTagId(QUICK_ACTION_REMOTE);
		mRemoteActionItem.setTitle(getResources().getString(
				R.string.text_action_item_title_remote_replay));
		mRemoteActionItem.setIcon(getResources().getDrawable(
				R.drawable.menu_icon8));
		mRemoteActionItem.setOnClickListener(this);

		mLocalActionItem = new TiveActionItem();
		mLocalActionItem.setTagId(QUICK_ACTION_LOCAL);
		mLocalActionItem.setTitle(getResources().getString(
				R.string.text_action_item_title_local_replay));
		mLocalActionItem.setIcon(getResources().getDrawable(
				R.drawable.menu_icon8));
		mLocalActionItem.setOnClickListener(this);

		mSetupActionItem = new TiveActionItem();
		mSetupActionItem.setTagId(QUICK_ACTION_SETUP);
		mSetupActionItem.setTitle(getResources().getString(
				R.string.text_action_item_title_remote_setup));
		mSetupActionItem.setIcon(getResources().getDrawable(
				R.drawable.menu_icon8));
		mSetupActionItem.setOnClickListener(this);

		TiveLog.print("[MA] (createQuickActionItem) END");
	}

	@Deprecated
	private String getKeyInfo(String input_string) {
		// Splits on colons and keeps fields 1 to 3 when there are at least four fields:
		// "a:b:c:d:e" gives "b:c:d", while "a:b:c" has three parts and comes back unchanged.
		String iString[] = input_string.split(":");
		StringBuilder info = new StringBuilder();

		if (iString.length < 4) {
			info.append(input_string);

		} else {
			info.append(iString[1]);
			info.append(":");
			info.append(iString[2]);
			info.append(":");
			info.append(iString[3]);
		}

		return info.toString();
	}

	private void setAdapter() {
		TextView emptyView = (TextView) findViewById(R.id.list_empty_text);

		// A null or empty data set shows the empty text and hides the list. For null there is
		// nothing to bind, so the method stops here.
		if (mTiveDataSet == null || mTiveDataSet.getDataCount() == 0) {
			emptyView.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);

			if (mTiveDataSet == null) {
				return;
			}

		} else {
			emptyView.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}

		// The adapter is created on the first non-null set. Later calls hand it the new set, so
		// the list keeps its adapter across reloads.
		if (mListAdapter == null) {
			mListAdapter = new MainLocalListAdapter(mContext, mTiveDataSet,
					this);
			mListView.setAdapter(mListAdapter);

		} else {
			mListAdapter.notifyDataSetChanged(mTiveDataSet);
		}

		// Every rebind resets the search filter in both the adapter and the function bar so they
		// stay in step; a reorder done under a filter would otherwise be refused.
		mListAdapter.clearFilter();
		mFunctionBar.clearFilter();
	}

	private boolean isAddRemoteSetup(int type, TiveData item) {
		boolean enable = false;

		// The branding switch gates the option for every type. Within it, the device or recorder
		// record must exist and the native check must return 1.
		if (TiveBranding.getInstance().GetEnableRemoteSetup() == true) {
			switch (type) {
			case TiveConstant.OBJECT_TYPE_LAYOUT:
				break;
			case TiveConstant.OBJECT_TYPE_DEVICE:
				TiveData getData = DatabaseHandler.getInstance()
						.selectDeviceInfo(mContext, item.get("_type_index"));
				if (getData == null){
					break;
				}
				// The last argument is 0 here and 1 in the recorder branch; the same native check
				// is made again in startRemoteSetup_OBJECT_TYPE_DEVICE before anything opens.
				int result = jniRTSP.getInstance().GetEnableFuncSetup(0, getData.getInt("_brand"), getData.getInt("_model_type"), getData.getInt("_model"), getData.getInt("_media"), 0);

				if( result == 1 ){
					enable = true;
				}
				
				break;
				
			case TiveConstant.OBJECT_TYPE_RECORDER:
				TiveData recData = DatabaseHandler.getInstance()
						.selectDVRInfo(mContext, item.get("_type_index"));
				
				int result1 = 0;
				if (recData == null){
					break;
				}
				
				result1 = jniRTSP.getInstance().GetEnableFuncSetup(0, recData.getInt("_brand"), recData.getInt("_model_type"), recData.getInt("_model"), recData.getInt("_media"), 1);
				
				if(result1 == 1){
					enable = true;
				}
				
			}
	
		}

		return enable;
	}
	
	private boolean isAddRemoteReplay(int type, TiveData item  ) {
		boolean enable = false;
		
		// Recorders always qualify when branding allows it. Devices qualify only if their record
		// exists and its _model_type is neither 2 nor 3, and layouts never qualify.
		if (TiveBranding.getInstance().GetEnableRemoteReplay() == true) {
			
			switch (type) {
			case TiveConstant.OBJECT_TYPE_LAYOUT:
				break;

			case TiveConstant.OBJECT_TYPE_DEVICE:
								
				TiveData getData = DatabaseHandler.getInstance().selectDeviceInfo(mContext, item.get("_type_index"));
				if( getData == null ){
					break;
				}

				if (getData.getInt("_model_type") == 2){
					break;
				} else if ( getData.getInt("_model_type") == 3 ){
					break;
				}
				
				enable = true;
				break;
				
			case TiveConstant.OBJECT_TYPE_RECORDER:
				
				enable = true;
				break;
			}	
		}
		
		return enable;
	}

	private boolean isAddLocalReplay(int type, TiveData item  ) {
		boolean enable = false;
		
		// Only devices get the local replay option; layouts and recorders fall through with false.
		if (TiveBranding.getInstance().GetEnableLocalReplay() == true) {
			
			switch (type) {
			case TiveConstant.OBJECT_TYPE_LAYOUT:
				break;

			case TiveConstant.OBJECT_TYPE_DEVICE:
				enable = true;
				break;
			}
		}

		return enable;
	}

	private void initQuickAction(int eventPos) {
		TiveLog.print("[MA] (initQuickAction) START");
		// Any earlier popup is dropped, so each tap builds a fresh menu matching the tapped row's
		// type.
		destroyQuickAction();

		if (mListAdapter == null) {
			TiveLog.error("(initQuickAction) mListAdapter == null");
			return;
		}

		TiveData getData = mListAdapter.getItem(eventPos);

		if (getData == null) {
			TiveLog.error("(initQuickAction) TiveData == null");
			return;
		}

		mCustomQuickAction = new TiveQuickAction(mContext);

		// The three fixed items always come first. initQuickActionAdd then appends remote replay,
		// setup and local replay in that order when they apply.
		mCustomQuickAction.addActionItem(mLiveActionItem);
		mCustomQuickAction.addActionItem(mEditActionItem);
		mCustomQuickAction.addActionItem(mDelActionItem);

		initQuickActionAdd(eventPos, getData);

		// createActionList runs only after every item is added, so items added later would not
		// appear.
		mCustomQuickAction.createActionList();

		mCustomQuickAction.setArrowPos(10);
		mCustomQuickAction.setAnimStyle(1);

		TiveLog.print("[MA] (initQuickAction) END");
	}

	private void initQuickActionAdd(int eventPos, TiveData getData) {
		int objectType = getData.getInt("_type");

		boolean bAddSetup = isAddRemoteSetup(objectType, getData);
		boolean bAddRemote = isAddRemoteReplay(objectType, getData);
		boolean bAddLocal = isAddLocalReplay(objectType, getData);

		// Add TiveActionItem
		if (bAddRemote) {
			mCustomQuickAction.addActionItem(mRemoteActionItem);
		}
		if (bAddSetup) {
			mCustomQuickAction.addActionItem(mSetupActionItem);
		}
		if (bAddLocal) {
			mCustomQuickAction.addActionItem(mLocalActionItem);
		}
	}

	private void destroyQuickAction() {
		if (mCustomQuickAction != null) {
			mCustomQuickAction = null;
		}
	}

	private void startQuickAction(View view, int eventPos) {
		// Normally onThumbClick has just built the popup. This retry covers a null popup and gives
		// up when the adapter or row is missing.
		if (mCustomQuickAction == null) {
			TiveLog.print("[MA] (startQuickAction) re-create QuickAction");
			initQuickAction(eventPos);

			if (mCustomQuickAction == null) {
				TiveLog.print("[MA] (startQuickAction) create QuickAction failed !");
				return;
			}
		}

		// The index is stored on the popup because onClick receives only the item view and reads
		// the row back from here.
		mCustomQuickAction.setListIndex(eventPos);
		mCustomQuickAction.show(view);
	}

	@Deprecated
	private void stopQuickAction(View view, int eventPos) {
	}

	/********** Act Start **********/

	private void startLiveViewer(int eventPos) {
		if (mListAdapter == null) {
			TiveLog.error("mListAdapter == null");
			return;
		}

		TiveData getData = mListAdapter.getItem(eventPos);

		if (getData == null) {
			TiveLog.error("TiveData == null");
			return;
		}

		Intent intent = new Intent();
		int objectType = getData.getInt("_type");

		// Each object type opens its own viewer with the row's _type_index. Layouts also pass
		// _type, and unknown types open nothing.
		if (objectType == TiveConstant.OBJECT_TYPE_DEVICE) {
			intent.setClass(mContext, LiveGLViewerActivity.class);
			intent.putExtra("_index", getData.get("_type_index"));

		} else if (objectType == TiveConstant.OBJECT_TYPE_LAYOUT) {
			intent.setClass(mContext, LayoutViewerActivity.class);
			intent.putExtra("_index", getData.get("_type_index"));
			intent.putExtra("_type", getData.getInt("_type"));
			
		} else if (objectType == TiveConstant.OBJECT_TYPE_RECORDER) {
			intent.setClass(mContext, RecorderLiveGLViewerActivity.class);
			intent.putExtra("_index", getData.get("_type_index"));
			
		} else {
			TiveLog.error("Unknown type !!");
			return;
		}

		// Started with REQUEST_MANAGEMENT, so an INSERT or UPDATE result from the viewer reloads
		// the list.
		startActivityForResult(intent, TiveConstant.REQUEST_MANAGEMENT);
	}

	private void startModifyCamera(int eventPos) {
		if (mListAdapter == null) {
			TiveLog.error("mListAdapter == null");
			return;
		}

		TiveData getData = mListAdapter.getItem(eventPos);

		if (getData == null) {
			TiveLog.error("TiveData == null");
			return;
		}

		Intent intent = new Intent();
		int objectType = getData.getInt("_type");

		if (objectType == TiveConstant.OBJECT_TYPE_DEVICE) {
			intent.setClass(mContext, ModifyDeviceActivity.class);
			intent.putExtra("_index", getData.get("_type_index"));

		} else if (objectType == TiveConstant.OBJECT_TYPE_LAYOUT) {
			intent.setClass(mContext, ModifyLayoutActivity.class);
			intent.putExtra("_index", getData.get("_type_index"));

		}
		else if (objectType == TiveConstant.OBJECT_TYPE_RECORDER) {		
			intent.setClass(mContext, ModifyRecorder2Activity.class);
			intent.putExtra("_index", getData.get("_type_index"));
			
		} else {
			return;
		}

		startActivityForResult(intent, TiveConstant.REQUEST_MANAGEMENT);
	}

	private void startRemoteReplay(int eventPos) {
		if (mListAdapter == null) {
			TiveLog.error("mListAdapter == null");
			return;
		}

		TiveData getData = mListAdapter.getItem(eventPos);
		if (getData == null) {
			TiveLog.error("TiveData == null");
			return;
		}

		int type = 0;
		// Parses the string form of _type, while the other launchers read it with getInt.
		type = Integer.parseInt(getData.get("_type"));

		if (type == TiveConstant.OBJECT_TYPE_DEVICE) {
			TiveData getDevData = DatabaseHandler.getInstance()
					.selectDeviceInfo(mContext, getData.get("_type_index"));
			if (getDevData == null) {
								
				Toast.makeText(
						mContext,
						getResources()
								.getString(R.string.toast_message_invalid_remote_replay),
						Toast.LENGTH_SHORT).show();
				return;
			}
			
			int leChkResult = 0;			
			// Asks the native library, using the stored address, port, credentials and model
			// fields, whether this device supports replay. Any result other than 1 shows the
			// invalid toast and opens nothing.
			leChkResult = jniRTSP.getInstance().GetEnableFuncReplay(getDevData.get("_url"), getDevData.get("_port"), 
						getDevData.get("_userid"), getDevData.get("_userpw"), 0, getDevData.getInt("_brand"), getDevData.getInt("_model_type"), getDevData.getInt("_model"), getDevData.getInt("_media"));
							
			if (leChkResult != 1) {
				Toast.makeText(
						mContext,
						getResources()
								.getString(R.string.toast_message_invalid_remote_replay),
						Toast.LENGTH_SHORT).show();
				return;
			}

			// Started with REQUEST_REMOTE_REPLAY, which onActivityResult does not reload on.
			Intent intent = new Intent(mContext, RemoteReplayGLViewerActivity.class);
			intent.putExtra("_index", getData.get("_type_index"));
			startActivityForResult(intent, TiveConstant.REQUEST_REMOTE_REPLAY);

		} 
		else if (type == TiveConstant.OBJECT_TYPE_RECORDER) {
			TiveData getDevData = DatabaseHandler.getInstance()
					.selectDVRInfo(mContext, getData.get("_type_index"));
			if (getDevData == null) {
								
				Toast.makeText(
						mContext,
						getResources()
								.getString(R.string.toast_message_invalid_remote_replay),
						Toast.LENGTH_SHORT).show();
				return;
			}
			
			int leChkResult = 0;			
			leChkResult = jniRTSP.getInstance().GetEnableFuncReplay(getDevData.get("_url"), getDevData.get("_port"), 
						getDevData.get("_userid"), getDevData.get("_userpw"), 0, getDevData.getInt("_brand"), getDevData.getInt("_model_type"), getDevData.getInt("_model"), getDevData.getInt("_media"));
							
			if (leChkResult != 1) {
				Toast.makeText(
						mContext,
						getResources()
								.getString(R.string.toast_message_invalid_remote_replay),
						Toast.LENGTH_SHORT).show();
				return;
			}

			Intent intent = new Intent(mContext, RecorderRemoteReplayGLViewerActivity.class);
			intent.putExtra("_index", getData.get("_type_index"));
			startActivityForResult(intent, TiveConstant.REQUEST_REMOTE_REPLAY);
			
			
		} 
		else if (type == TiveConstant.OBJECT_TYPE_LAYOUT) {

			Toast.makeText(mContext,
					getResources().getString(R.string.toast_message_invalid_remote_replay),
					Toast.LENGTH_SHORT).show();
			return;
		}

		else {
			Toast.makeText(mContext,
					getResources().getString(R.string.toast_message_invalid_remote_replay),Toast.LENGTH_SHORT).show();
			return;
		}
	}


	private void startRemoteSetup(int eventPos) {
		if (mListAdapter == null) {
			TiveLog.error("mListAdapter == null");
			return;
		}

		TiveData getData = mListAdapter.getItem(eventPos);
		if (getData == null) {
			TiveLog.error("TiveData == null");
			return;
		}

		// Dispatches by object type; each handler shows its own toast when setup is not possible.
		switch (getData.getInt("_type")) {
		case TiveConstant.OBJECT_TYPE_DEVICE:
			startRemoteSetup_OBJECT_TYPE_DEVICE(getData);
			break;

		case TiveConstant.OBJECT_TYPE_LAYOUT:
			startRemoteSetup_OBJECT_TYPE_LAYOUT(getData);
			break;

		case TiveConstant.OBJECT_TYPE_RECORDER:
			startRemoteSetup_OBJECT_TYPE_RECORDER(getData);
			break;
			
		default:
			TiveLog.error("Unknown type !!");
			Toast.makeText(mContext,
					getResources()
							.getString(R.string.toast_message_invalid_remote_setup),
					Toast.LENGTH_SHORT).show();
			break;
		}	
	}

	private void startLocalReplay(int eventPos) {
		if (mListAdapter == null) {
			TiveLog.error("mListAdapter == null");
			return;
		}

		TiveData getData = mListAdapter.getItem(eventPos);
		if (getData == null) {
			TiveLog.error("TiveData == null");
			return;
		}

		Intent intent = new Intent();
		int type = getData.getInt("_type");

		// Only devices with an existing device record open the local replay list. That activity is
		// started without a request code, so its return never reloads this list.
		if (type == TiveConstant.OBJECT_TYPE_DEVICE) {

			TiveData getDevData = DatabaseHandler.getInstance()
					.selectDeviceInfo(mContext, getData.get("_type_index"));
			if (getDevData == null) {
				Toast.makeText(
						mContext,
						getResources()
								.getString(R.string.toast_message_invalid_local_replay),
						Toast.LENGTH_SHORT).show();

				return;

			}

			intent.setClass(mContext, LocalReplayListActivity.class);
			intent.putExtra("_index", getData.get("_type_index"));

		} else if (type == TiveConstant.OBJECT_TYPE_LAYOUT) {

			TiveLog.error("Don't Local replay: layout !!");
			Toast.makeText(mContext,
					getResources().getString(R.string.toast_message_invalid_local_replay),
					Toast.LENGTH_SHORT).show();

			return;

		}

		else {

			TiveLog.error("Unknown type !!");
			Toast.makeText(mContext,
					getResources().getString(R.string.toast_message_invalid_local_replay),
					Toast.LENGTH_SHORT).show();

			return;
		}

		startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		TiveLog.print("MainLocalActivity::onKeyDown");

		// The back key bypasses the superclass handler, so finishing happens only through the
		// release path.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startReleaseTask();

		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	/********** Interface Click **********/
	
	public void onClick(View v) {
		TiveLog.print("Activity::onClick");

		// Only TiveActionItem views carry an Integer tag here; the cast assumes this listener is
		// attached to nothing else.
		int actionId = (Integer) v.getTag();
		
		if (actionId == QUICK_ACTION_LIVE) {

			// Each branch closes the popup first and then reads its list index, which stays valid
			// after dismiss.
			mCustomQuickAction.dismiss();
			startLiveViewer(mCustomQuickAction.getListIndex());
			
		} else if (actionId == QUICK_ACTION_EDIT) {

			mCustomQuickAction.dismiss();
			startModifyCamera(mCustomQuickAction.getListIndex());
			
		} else if (actionId == QUICK_ACTION_DELETE) {

			mCustomQuickAction.dismiss();
			// Delete waits for the dialog. The positive button starts TASK_DELETE, which still
			// reads the row from this popup's list index.
			showTiveDialog(DIALOG_ASK_DELETE);
			
		} else if (actionId == QUICK_ACTION_REMOTE) {
			
			mCustomQuickAction.dismiss();
			startRemoteReplay(mCustomQuickAction.getListIndex());

		} else if (actionId == QUICK_ACTION_LOCAL) {

			mCustomQuickAction.dismiss();
			startLocalReplay(mCustomQuickAction.getListIndex());

		} else if (actionId == QUICK_ACTION_SETUP) {

			mCustomQuickAction.dismiss();
			startRemoteSetup(mCustomQuickAction.getListIndex());

		} else {
			TiveLog.print("Error: ");
		}

	}

	/********** Interface OnDialogButtonClick **********/

	private void dialogButtonClick_INVALID_DATA(int which) {
		// OK on the invalid-data dialog leaves through the release path. Since loading never ran
		// there, that path calls finish directly.
		if (which == TiveDialog.BUTTON_TYPE_POSITIVE) {
			startReleaseTask();
		}
	}

	private void dialogButtonClick_ASK_DELETE(int which) {
		if (which == TiveDialog.BUTTON_TYPE_POSITIVE) {
			startTASK_DELETE();
		}
	}

	private void dialogButtonClick_EXISTS_FILTER(int which) {
		if (which == TiveDialog.BUTTON_TYPE_POSITIVE) {
			mFunctionBar.clearFilter();
		}
	}

	private void dialogButtonClick_RESULT_FAIL_DELETE(int which) {
	}

	/**
	 * Routes by dialog id. The result is always false.
	 */
	public boolean onDialogButtonClick(int dialogId, int buttonType) {
		boolean result = false;

		if (dialogId == DIALOG_INVALID_DATA) {
			this.dialogButtonClick_INVALID_DATA(buttonType);

		} else if (dialogId == DIALOG_ASK_DELETE) {
			this.dialogButtonClick_ASK_DELETE(buttonType);

		} else if (dialogId == DIALOG_EXISTS_FILTER) {
			this.dialogButtonClick_EXISTS_FILTER(buttonType);

		} else if (dialogId == DOINBACKGROUND_RESULT_FAIL_DELETE) {
			this.dialogButtonClick_RESULT_FAIL_DELETE(buttonType);

		} else {
			TiveLog.print("onDialogButtonClick::" + dialogId);
		}

		return result;
	}

	/********** Task doInBackground **********/

	private Integer doInBackgroundTASK_LOADING() {
		TiveData getData = null;
		int objectType = -1;
		// The whole object list is read into the shared mTiveDataSet; null means the read failed
		// and yields the load-failure code.
		mTiveDataSet = DatabaseHandler.getInstance().selectObjectList(mContext, TiveConstant.OBJECT_TYPE_ALL);

		if (mTiveDataSet == null) {
			
			return DOINBACKGROUND_RESULT_FAIL_LOAD_DB;
			
		} else {
			int count = mTiveDataSet.getDataCount();

			for (int index = 0; index < count; index++) {
				getData = mTiveDataSet.getData(index);
				objectType = getData.getInt("_type");
				if (objectType == TiveConstant.OBJECT_TYPE_LAYOUT) {
					
				}

			}

			return DOINBACKGROUND_RESULT_OK;
		}
	}

	private Integer doInBackgroundTASK_RELEASE() {
		return DOINBACKGROUND_RESULT_OK;
	}

	private Integer doInBackgroundTASK_DELETE() {
		boolean result = false;
		// The row comes from the popup's list index, which was stored when the delete item was
		// tapped.
		TiveData getData = mListAdapter.getItem(mCustomQuickAction
				.getListIndex());
		if (getData != null) {
			String keyIndex = getData.get("_index");
			String objectIndex = getData.get("_type_index");
			int objectType = Integer.parseInt(getData.get("_type"));

			// Delete Local Replay Thumbnail
			if (objectType == TiveConstant.OBJECT_TYPE_DEVICE) {
				TiveLocalReplayThumbnailDelete localReplayThumbnailDelete = new TiveLocalReplayThumbnailDelete(
						mContext, getData.get("_type_index"));
				localReplayThumbnailDelete.deleteDir();

				// Delete Thumbnail Cache
				TiveObject tiveObject = new TiveObject(getData);
				
				TiveThumbnailUtil tiveThumbcache = TiveThumbnailUtil.getInstance();
				tiveThumbcache.deleteObjectThumbnailCache(mContext, tiveObject);
			}

			// Deregister push
			PushResPayload directpushPayload = new PushResPayload();
			// Push deregistration runs for every type and does not affect the returned code.
			PushUtil.deregisterPushNotification(this, new TiveObject(getData), directpushPayload);
			AppLibLog.debug("deregisterPushNotification=" + result, true);

			// Delete DB
			if (DatabaseHandler.getInstance().deleteObject(mContext,
					objectType, keyIndex, objectIndex) == true) {

				return DOINBACKGROUND_RESULT_OK;

			} else {
				return DOINBACKGROUND_RESULT_FAIL_DELETE;
			}

		} else {
			// A missing row still returns OK, so completion just reloads the list.
			TiveLog.error("mDataSet.getData == null, mEventPosition:"
					+ mCustomQuickAction.getListIndex());

			return DOINBACKGROUND_RESULT_OK;
		}
	}

	private Integer doInBackgroundTASK_UPDATE() {
		// Saves the order the adapter built during dragging. Only a successful save replaces
		// mTiveDataSet with a fresh read; otherwise the old set is kept.
		boolean result = DatabaseHandler.getInstance().updateOrder(mContext,
				mListAdapter.getChangedDataSet());

		// The result is OK either way, so completion always rebinds and leaves edit mode.
		if (result == true) {
			mTiveDataSet = DatabaseHandler.getInstance().selectObjectList(
					mContext, 0);
		}

		return DOINBACKGROUND_RESULT_OK;
	}

	/**
	 * Returns null for any type without a branch, such as TASK_SUSPEND and TASK_RESTART.
	 */
	public Integer doInBackground(int type) {
		Integer result = null;

		if (type == TASK_LOADING) {
			TiveLog.print("ACT", "    BACK:: TASK_LOADING:: "
					+ this.getClass().getName());

			result = this.doInBackgroundTASK_LOADING();

		} else if (type == TASK_RELEASE) {
			TiveLog.print("ACT", "    BACK:: TASK_RELEASE:: "
					+ this.getClass().getName());

			result = this.doInBackgroundTASK_RELEASE();

		} else if (type == TASK_DELETE) {
			TiveLog.print("ACT", "    BACK:: TASK_DELETE:: "
					+ this.getClass().getName());

			result = this.doInBackgroundTASK_DELETE();

		} else if (type == TASK_UPDATE) {
			TiveLog.print("ACT", "    BACK:: TASK_UPDATE:: "
					+ this.getClass().getName());

			result = this.doInBackgroundTASK_UPDATE();
		}

		return result;
	}

	/********** Task onCompleted **********/

	private void onCompletedTASK_LOADING(int type, Integer result) {
		// Set even when the load failed, so pause and back still follow the loaded path
		// afterwards.
		mIsLoadingCompleted = true;

		// The failure code doubles as a dialog id. For FAIL_LOAD_DB (1), showTiveDialog only logs,
		// and setAdapter with a null set shows the empty text.
		if (result != DOINBACKGROUND_RESULT_OK) {
			showTiveDialog(result);
			setAdapter();
		} else {
			setAdapter();
		}
	}

	private void onCompletedTASK_RELEASE(int type, Integer result) {
		if (result != DOINBACKGROUND_RESULT_OK) {
			showTiveDialog(result);
		} else {
			// Release ends the activity only on success; otherwise a dialog is shown and the
			// activity stays.
			finish();
		}
	}

	private void onCompletedTASK_DELETE(int type, Integer result) {
		if (result != DOINBACKGROUND_RESULT_OK) {
			showTiveDialog(result);

		} else {
			// After a successful delete, the list is reread from the database rather than patched,
			// so the adapter sees the current rows.
			mTiveDataSet = DatabaseHandler.getInstance().selectObjectList(
					mContext, 0);
			setAdapter();
		}
	}

	private void onCompletedTASK_UPDATE(int type, Integer result) {
		if (result != DOINBACKGROUND_RESULT_OK) {
			showTiveDialog(result);
		} else {
			setAdapter();
			if (mEditControlBar != null) {
				// Mode 2 is the same value the cancel path sets, so after a save the edit bar
				// matches a cancelled edit.
				mEditControlBar.setMode(2);
			}
		}
	}

	public void onCompleted(int type, Integer result) {
		if (type == TASK_LOADING) {
			TiveLog.print("ACT", "    COMP:: TASK_LOADING:: "
					+ this.getClass().getName());

			this.onCompletedTASK_LOADING(type, result);

		} else if (type == TASK_RELEASE) {
			TiveLog.print("ACT", "    COMP:: TASK_RELEASE:: "
					+ this.getClass().getName());

			this.onCompletedTASK_RELEASE(type, result);

		} else if (type == TASK_DELETE) {
			TiveLog.print("ACT", "    COMP:: TASK_DELETE:: "
					+ this.getClass().getName());

			this.onCompletedTASK_DELETE(type, result);

		} else if (type == TASK_UPDATE) {
			TiveLog.print("ACT", "    COMP:: TASK_UPDATE:: "
					+ this.getClass().getName());

			this.onCompletedTASK_UPDATE(type, result);
		}
	}

	/********** Interface OnTiveListener **********/

	@Override
	public void onTiveTextChanged(String text) {
		// Filter callbacks can arrive before the first load builds the adapter, hence the null
		// checks.
		if (mListAdapter != null) {
			mListAdapter.onTextChanged(text);
		}
	}

	@Override
	public void onTiveFilterChanged(int filterType) {
		if (mListAdapter != null) {
			mListAdapter.setFilterType(filterType);
		}
	}

	@Override
	public void onTiveClearFilter() {
		if (mListAdapter != null) {
			mListAdapter.clearFilter();
		}
	}

	private void click_edit_button_ok() {
		this.startTASK_UPDATE();
	}

	/**
	 * Cancel restores the adapter's order from before dragging; nothing is written to the
	 * database.
	 */
	private void click_edit_button_cancel() {
		if (mEditControlBar != null) {
			mEditControlBar.setMode(2);
		}
		if (mListAdapter != null) {
			mListAdapter.revert();
		}
	}

	public boolean onTiveClick(int id, int extra) {
		boolean result = false;

		switch (id) {
		case R.id.main_list_edit_button_ok:
			TiveLog.print("onTiveClick:: main_list_edit_button_ok");
			this.click_edit_button_ok();
			break;

		case R.id.main_list_edit_button_cancel:
			TiveLog.print("onTiveClick:: main_list_edit_button_cancel");
			this.click_edit_button_cancel();
			break;

		default:
			TiveLog.print("onTiveClick:: default");
			break;
		}
		return result;
	}

	/********** Interface OnItem **********/

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int eventPos,
			long id) {
		startLiveViewer(eventPos);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int eventPos, long id) {
		// Reordering is refused while a filter is active. Confirming the dialog clears the filter
		// so the user can long-press again.
		if (mFunctionBar.isFiltering() == true) {
			showTiveDialog(DIALOG_EXISTS_FILTER);

		} else {
			// Starts dragging the pressed row and switches the edit bar into its OK/Cancel mode
			// (1). The drop is completed through remove and drop.
			mListView.setMoving(true);
			mListView.start(eventPos);

			if (mEditControlBar != null) {
				mEditControlBar.setMode(1);
			}
		}

		return true;
	}

	/********** Interface Drag and Drop **********/

	@Override
	public void remove(int which) {
		// Called by the list when a drag lifts a row out. drop then puts the held row back at the
		// target position in the adapter.
		mListAdapter.remove(which);
	}

	@Override
	public void drop(int position) {
		TiveLog.print("Drag and Drop : drop item(" + position + ")");
		mListAdapter.insert(position);
	}

	@Override
	public void onThumbClick(View v, int eventPos) {
		// Each thumbnail tap rebuilds the popup for that row before showing it anchored on the
		// tapped view.
		initQuickAction(eventPos);
		startQuickAction(v, eventPos);
	}

	private void startRemoteSetup_OBJECT_TYPE_DEVICE(TiveData data) {
		Intent intent = new Intent();
		TiveData getData = DatabaseHandler.getInstance().selectDeviceInfo(mContext, data.get("_type_index"));
		
		if (getData == null) {
			Toast.makeText(
					mContext,
					getResources().getString(
							R.string.toast_message_invalid_remote_setup),
					Toast.LENGTH_SHORT).show();
			return;
		} 
		int leChkResult = 0;
		leChkResult = jniRTSP.getInstance().GetEnableFuncSetup(0, getData.getInt("_brand"), getData.getInt("_model_type"), getData.getInt("_model"), getData.getInt("_media"), 0);

		if (leChkResult != 1) {
			Toast.makeText(
					mContext,
					getResources().getString(
							R.string.toast_message_invalid_remote_setup),
					Toast.LENGTH_SHORT).show();

			return;
		}
		
		// Devices whose _model_type is 5 open their setup page in a browser; others use
		// RemoteSetupActivity with the row's _type_index.
		if (getData.getInt("_model_type") == 5) {
			startRemoteSetup_OBJECT_TYPE_DEVICE_WebBrowser(data);
		} else {

			intent.setClass(mContext, RemoteSetupActivity.class);
			intent.putExtra("_index", data.get("_type_index"));
			startActivityForResult(intent, TiveConstant.REQUEST_MANAGEMENT);
		}
	}
	
	private void startRemoteSetup_OBJECT_TYPE_RECORDER(TiveData data) {
		Intent intent = new Intent();
		TiveData getData = DatabaseHandler.getInstance().selectDVRInfo(mContext, data.get("_type_index"));
		
		if (getData == null) {
			Toast.makeText(
					mContext,
					getResources().getString(
							R.string.toast_message_invalid_remote_setup),
					Toast.LENGTH_SHORT).show();
			return;
		} 
		int leChkResult = 0;
		leChkResult = jniRTSP.getInstance().GetEnableFuncSetup(0, getData.getInt("_brand"), getData.getInt("_model_type"), getData.getInt("_model"), getData.getInt("_media"), 1);

		if (leChkResult != 1) {
			Toast.makeText(
					mContext,
					getResources().getString(
							R.string.toast_message_invalid_remote_setup),
					Toast.LENGTH_SHORT).show();

			return;
		}
		
		// After the record lookup and the native check pass, recorders always go to the browser
		// page.
		startRemoteSetup_OBJECT_TYPE_RECORDER_WebBrowser(data);
	}
	
	private void startRemoteSetup_OBJECT_TYPE_LAYOUT(TiveData data) {
		
		TiveLog.error("Don't Setup: layout !!");
		Toast.makeText(
				mContext,
				getResources().getString(
						R.string.toast_message_invalid_remote_setup),
				Toast.LENGTH_SHORT).show();
		return;
	}
	
	private void startRemoteSetup_OBJECT_TYPE_DEVICE_WebBrowser(TiveData data) {
		// A null URL (no record, or a failed address lookup) opens nothing and shows no message.
		String url = getUrlDevice(data.get("_type_index"));

		if (url != null) {

			// A generic VIEW intent lets the system choose the app that handles the http URL.
			Intent intent = new Intent("android.intent.action.VIEW");
			Uri uri = Uri.parse(url);

			intent.setData(uri);
			startActivity(intent);
		}
	}
	
	private void startRemoteSetup_OBJECT_TYPE_RECORDER_WebBrowser(TiveData data) {
		String url = getUrlRecorder(data.get("_type_index"));

		if (url != null) {

			Intent intent = new Intent("android.intent.action.VIEW");
			Uri uri = Uri.parse(url);

			intent.setData(uri);
			startActivity(intent);
		}
	}
	
	private String getUrlDevice(String deviceIndexString){
		StringBuilder returnString = new StringBuilder();
		StringBuilder urlString = new StringBuilder();
		byte[] pInfoData = null;
		// Returns null if the device record is missing.
		TiveData tiveData = DatabaseHandler.getInstance().selectDeviceInfo(mContext, deviceIndexString);
		if( tiveData == null){
			return null;
		}
		
		TiveDevice deviceData = new TiveDevice(tiveData);
		deviceData.print();	
		
		// Address is resolved through the native library when the DDVRLS flag is set
		if( deviceData.getIn_bDDVRLS() == 1 ){				
			// When getIn_bDDVRLS is 1, the host comes from the native library instead of the
			// stored URL; a null reply aborts with null.
			pInfoData = jniRTSP.getInstance().GetAddressInfo(deviceData.mBrand, deviceData.mModelType, deviceData.mModel, deviceData.mMedia
									, deviceData.mId, deviceData.mPw,  deviceData.mId);	
			
			if( pInfoData == null){
				return null;
			} 				
			
			// The reply is decoded as Latin-1 and split on semicolons. Field 0 becomes the host,
			// and field 1 is only logged. For a reply of "h;p", the host is "h", and the port in
			// the URL still comes from mWebPort.
			String result = EncodingUtils.getString(pInfoData, "Latin-1");
			String info[] = result.split(";");
			TiveLog.print("(getUrlRecorder) IP=" + info[0] + ", Port=" + (info.length > 1 ? info[1] : null));
			
			urlString.append(info[0]);
		}
		else{
			urlString.append(deviceData.mUrl);
		}
		
		returnString.append("http://");
		returnString.append(urlString.toString());			
		returnString.append(":");	

		if ( deviceData.mWebPort.equals("0") ){
			returnString.append("80");
		}
		else{
			returnString.append(deviceData.mWebPort);			
		}
		
		// The user id and password are URL-encoded into the query string, so characters such as &
		// or spaces cannot split the parameters.
		returnString.append("/cgi-bin/login_setup.cgi");
		returnString.append("?username=");
		returnString.append(Uri.encode(deviceData.mId));
		returnString.append("&password=");
		// Marks where the password starts, so the log line below can print everything before it
		// followed by "****".
		int passwordStart = returnString.length();
		returnString.append(Uri.encode(deviceData.mPw));		
		
		TiveLog.print("URL: " + returnString.substring(0, passwordStart) + "****");		
		
		return returnString.toString();
	}
	
	private String getUrlRecorder(String recoderIndexString){
		StringBuilder returnString = new StringBuilder();
		StringBuilder urlString = new StringBuilder();	
		
		TiveData tiveData = DatabaseHandler.getInstance().selectDVRInfo(mContext, recoderIndexString);
		// Same URL scheme as getUrlDevice, but built from the DVR record.
		RecorderData recorderData = new RecorderData();
		recorderData.setData(tiveData);
		
		// Address is resolved through the native library when the DDVRLS flag is set
		if ( recorderData.getIn_bDDVRLS() == 1 ){				
			// Unlike the device path, the last argument here is mDvrnsId rather than the user id.
			byte[] data = jniRTSP.getInstance().GetAddressInfo(recorderData.mBrand, recorderData.mModelType, recorderData.mModel, recorderData.mMedia
									, recorderData.mId, recorderData.mPw,   recorderData.mDvrnsId);				
			if( data == null){
				return null;
			}
			
			String result = EncodingUtils.getString(data, "Latin-1");
			String info[] = result.split(";");
			TiveLog.print("(getUrlRecorder) IP=" + info[0] + ", Port=" + (info.length > 1 ? info[1] : null));
			
			urlString.append(info[0]);			
		}
		else{
			urlString.append(recorderData.mUrl);
		}
		
		returnString.append("http://");
		returnString.append(urlString.toString());			
		returnString.append(":");	

		// As with devices, a stored web port of "0" becomes 80, and any other value is used
		// unchanged.
		if ( recorderData.mWebPort.equals("0") ){
			returnString.append("80");
		}
		else{
			returnString.append(recorderData.mWebPort);			
		}
		
		returnString.append("/cgi-bin/login_setup.cgi");
		returnString.append("?username=");
		returnString.append(Uri.encode(recorderData.mId));
		returnString.append("&password=");
		int passwordStart = returnString.length();
		returnString.append(Uri.encode(recorderData.mPw));		
		
		TiveLog.print("URL: " + returnString.substring(0, passwordStart) + "****");		
		
		return returnString.toString();
	}
}
