/*
 * Sets up a test screen that logs each lifecycle step and shows a navigation bar and an optional
 * debug view. Work is routed through AppLibTask by task type. Each startTask_ method creates a
 * task with one of four type constants and this activity as its listener. The listener callbacks
 * onPreExecute, doInBackground and onPostExecute switch on that type and forward to the matching
 * TASK_* method. Loading starts in onCreate, restart in onRestart, pause in onPause unless a
 * release has begun, and release on the back key; the release finishes the activity, and
 * mIsReleased ties it to the pause path.
 */
package com.sylelin.tive.test;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.sylelin.tive.R;
import com.sylelin.tive.applib.util.AppLibLog;
import com.sylelin.tive.applib.util.AppLibTask;
import com.sylelin.tive.applib.util.BundlePrint;
import com.sylelin.tive.listener.OnTiveNaviListener;
import com.sylelin.tive.view.DebugView;
import com.sylelin.tive.view.TiveNavigationBar;

/**
 * TestBasic2Activity
 */
public class TestBasic2Activity extends Activity implements AppLibTask.OnAppLibTaskListener,
																		OnTiveNaviListener,
																		DebugView.OnDebugViewListener {
	/**
	 * When true, initMemberView binds the debug view, titles it with this class's simple name and
	 * registers this activity for its button callbacks.
	 */
	private final static boolean DEBUG_BUTTON_VIEW = true;
	
	@Deprecated
	private final static int ON_IN_BACKGROUND_RETURN_ERROR = -100;
	/**
	 * Task type codes passed to AppLibTask and switched on in the listener callbacks; any other
	 * value hits the default branches, which do nothing and give null from doInBackground.
	 */
	private final static int TASK_LOADING = 1;
	private final static int TASK_RELEASE = 2;
	private final static int TASK_PAUSE = 3;
	private final static int TASK_RESTART = 4;
	
	/**
	 * Set by the release task's pre-execute step so that the onPause caused by finishing does not
	 * start a pause task.
	 */
	private boolean mIsReleased = false;

	private Context mContext = null;
	private TiveNavigationBar mNavigationBar = null;
	private DebugView mDebugView = null;
	
	public TestBasic2Activity() {
		AppLibLog.debug("Constructor", false);
		
		// Set in the constructor, before onCreate, and used as the context for every AppLibTask.
		mContext = TestBasic2Activity.this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLibLog.debug("", true);
		
		initGetIntent();
		initMemberObject();
		initMemberView();
		
		// The loading task starts once per creation, after the intent extras are logged and the
		// views are inflated.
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
		
		// Do not call at the first time.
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
	}

	@Override
	protected void onPause() {	
		super.onPause();
		AppLibLog.debug("", true);
		
		// After release has begun, finishing still triggers onPause; this check keeps a pause task
		// from being started for an activity that is closing.
		if (!mIsReleased) {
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
	
	private void initGetIntent() {

		Intent intent = getIntent();
		
		// getExtras returns null when the intent carries no extras, and BundlePrint receives it as
		// it is.
		Bundle bundle = intent.getExtras();
		BundlePrint printBundle = new BundlePrint(bundle);
		printBundle.print();		
	}

	private void initMemberObject() {

	}

	private void initMemberView() {
		// The layout must be set before the findViewById lookups below, or they return null.
		setContentView(R.layout.activity_test_basic_2);

		// NavigationBar		
		mNavigationBar = (TiveNavigationBar) findViewById(R.id.navigationbar);
		mNavigationBar.setTitle(R.string.title_test);
		mNavigationBar.setButton(TiveNavigationBar.NAVI_BUTTON_LEFT, R.string.button_back, View.VISIBLE);
		mNavigationBar.setButton(TiveNavigationBar.NAVI_BUTTON_RIGHT, R.string.button_test, View.VISIBLE);
		mNavigationBar.setClickListener(this);
		
		if (DEBUG_BUTTON_VIEW) {
			mDebugView = (DebugView) findViewById(R.id.debug_view);
			mDebugView.setDebugTitle(getClass().getSimpleName());
			mDebugView.setListener(this);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);	
		AppLibLog.debug("", true);
	}	

	@Deprecated
	private void goXXXXActivity() {

	}
	
	//------------------------------------------------------------------------------------------------------------------
	//
	// ASync Task Start
	//
	//------------------------------------------------------------------------------------------------------------------
	private void startTask_TASK_LOADING() {
		// Each start method builds a new AppLibTask; the type constant is what the listener
		// callbacks later switch on.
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
	
	//------------------------------------------------------------------------------------------------------------------
	//
	// ASync Task Execute
	//
	//------------------------------------------------------------------------------------------------------------------
	//
	// TASK_LOADING
	//
	private void TASK_LOADING_onPreExecute(int taskType) {
	}

	private Integer TASK_LOADING_doInBackground(int taskType) {
		return null;
	}

	private void TASK_LOADING_onPostExecute(int taskType, Integer result) {
	}
	
	//
	// TASK_RELEASE
	//
	private void TASK_RELEASE_onPreExecute(int taskType) {
		// Set before the release work runs, so an onPause that arrives while the activity finishes
		// skips startTask_TASK_PAUSE.
		mIsReleased = true;
	}

	private Integer TASK_RELEASE_doInBackground(int taskType) {
		return null;
	}

	private void TASK_RELEASE_onPostExecute(int taskType, Integer result) {
		// Finishing waits until the release task ends, and this is how the back key closes the
		// activity.
		finish();
	}
	
	//
	// TASK_PAUSE
	//
	private void TASK_PAUSE_onPreExecute(int taskType) {
		
	}


	private Integer TASK_PAUSE_doInBackground(int taskType) {
		return null;
	}

	private void TASK_PAUSE_onPostExecute(int taskType, Integer result) {
		
	}
	
	//
	// TASK_RESTART
	//
	private void TASK_RESTART_onPreExecute(int taskType) {
		
	}

	private Integer TASK_RESTART_doInBackground(int taskType) {
		return null;
	}

	private void TASK_RESTART_onPostExecute(int taskType, Integer result) {
		
	}
	
	//------------------------------------------------------------------------------------------------------------------
	//
	// ASync Task Listener Implements
	//
	//------------------------------------------------------------------------------------------------------------------	
	@Override
	public void onPreExecute(int taskType) {
		// Dispatches to the matching TASK_*_onPreExecute; unknown types are ignored.
		switch (taskType) {
		case TASK_LOADING: {
			TASK_LOADING_onPreExecute(taskType);
		}
		break;
		
		case TASK_RELEASE: {
			TASK_RELEASE_onPreExecute(taskType);
		}
		break;
		
		case TASK_PAUSE: {
			TASK_PAUSE_onPreExecute(taskType);
		}
		break;
		
		case TASK_RESTART: {
			TASK_RESTART_onPreExecute(taskType);
		}
		break;
		
		default: {
			break;
		}
		}
	}

	@Override
	public Integer doInBackground(int taskType) {
		// Stays null for unknown types, and every current handler also returns null.
		Integer ret = null;
		
		switch (taskType) {
		case TASK_LOADING: {
			ret = TASK_LOADING_doInBackground(taskType);
		}
		break;
		
		case TASK_RELEASE: {
			ret = TASK_RELEASE_doInBackground(taskType);
		}
		break;
		
		case TASK_PAUSE: {
			ret = TASK_PAUSE_doInBackground(taskType);
		}
		break;
		
		case TASK_RESTART: {
			ret = TASK_RESTART_doInBackground(taskType);
		}
		break;
		
		default: {
			break;
		}
		}
		
		return ret;
	}

	@Override
	public void onPostExecute(int taskType, Integer result) {
		// Passes the doInBackground result to the post-execute handler for that type; only the
		// release handler does anything, and it finishes the activity.
		switch (taskType) {
		case TASK_LOADING: {
			TASK_LOADING_onPostExecute(taskType, result);
		}
		break;
		
		case TASK_RELEASE: {
			TASK_RELEASE_onPostExecute(taskType, result);
		}
		break;
		
		case TASK_PAUSE: {
			TASK_PAUSE_onPostExecute(taskType, result);
		}
		break;
		
		case TASK_RESTART: {
			TASK_RESTART_onPostExecute(taskType, result);
		}
		break;
		
		default: {
			break;
		}
		}
	}
	
	//------------------------------------------------------------------------------------------------------------------
	//
	// Override Implements
	//
	//------------------------------------------------------------------------------------------------------------------
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Any orientation other than portrait, including landscape, logs the ETC message.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			AppLibLog.debug("SCREEN_ORIENTATION_PORTRAIT", true);
		}
		else {
			AppLibLog.debug("SCREEN_ORIENTATION_ETC", true);
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		switch (keyCode) {	
		// Back does not reach super and returns false, so the framework's default back handling is
		// not started here; the release task's post-execute step finishes the activity instead.
		case KeyEvent.KEYCODE_BACK:
			startTask_TASK_RELEASE();
			break;
		default:
			// Every other key gets the default handling and returns its result.
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		}

		return super.onMenuItemSelected(featureId, item);
	}
	
	@Override
	public boolean onNaviButtonClick(int id) {		
		switch (id) {	
		}
		// No navigation button ids are handled, so every click is reported as not consumed.
		return false;
	}

	@Override
	public void onClickDebugButton(int id) {
		switch (id) {
		default:
			break;
		}
	}
}
