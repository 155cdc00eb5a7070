/*
 * Shows a month calendar of recordings held on a remote recorder and lets the user move between
 * months and pick a day. The recorder row is read from the database by the _index extra, and its
 * channel count becomes a bit mask that is passed to every native search call. Background work
 * runs through AppLibTask, whose three callbacks this class routes by task id. A loading task
 * reads the recorder's current date into mDateTime, then chains a month task that fills mDayList
 * for that year and month. Each background task opens a native search, makes one query and closes
 * the search again before returning.
 */
package com.sylelin.tive.remotesearch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.sylelin.tive.R;
import com.sylelin.tive.activity.test.TestActivity;
import com.sylelin.tive.applib.util.AppLibLog;
import com.sylelin.tive.applib.util.AppLibTask;
import com.sylelin.tive.applib.util.BundlePrint;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.RecorderData;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.database.TiveDateTime;
import com.sylelin.tive.listener.OnTiveClickListener;
import com.sylelin.tive.listener.OnTiveEventListener;
import com.sylelin.tive.listener.OnTiveSceneListener;
import com.sylelin.tive.view.DebugView;
import com.sylelin.tive.view.TiveCalendar;
import com.sylelin.tive.view.TiveRemoteSearchBar;

import exam.aview.jniRTSP;

/**
 * Listens to the debug view, to its own background tasks, and to the calendar's button clicks and
 * day picks; all four roles share mDateTime and mDayList.
 */
public class RecorderRemoteEventSearchActivity extends Activity implements DebugView.OnDebugViewListener, AppLibTask.OnAppLibTaskListener, OnTiveClickListener, OnTiveEventListener {

	private static final boolean DEBUG_BUTTON_VIEW  = true;

	/**
	 * Task ids given to AppLibTask and handed back to onPreExecute, doInBackground and
	 * onPostExecute, which switch on them to reach the matching TASK_ methods.
	 */
	private static final int TASK_LOADING           = 1;
	private static final int TASK_CHANGE_DATE       = 2;
	
	/**
	 * A doInBackground step returns this on failure and null on success, so onPostExecute draws
	 * only when the result is null.
	 */
	private static final int TASK_DEFAULT_RETURN_ERROR       = -100;
	
	private static final int UNSELECTED_DAY   = 0;        

	// intent에서 받아오는 값
	private int mStreamIndex = 0;
	/**
	 * One low bit set per recorder channel, built by makeChannelBitMask and sent as the channel
	 * mask in every native search call.
	 */
	private int mChannelBitMask = 0;
	private Context mContext = null;
	private OnTiveSceneListener mSceneListener = null;
	/**
	 * Read from the _index extra; it is null if the intent lacks that extra.
	 */
	private String mRecorderIndex = null; // selectDVRInfo 조회에 쓰는 _index 값이다.

	// onCreate 에서 생성
	private RecorderData mRecorderData = null;
	/**
	 * Holds the year and month the calendar shows and the picked day. The loading task sets it
	 * from the recorder, and each navigation click then copies the calendar's year and month back
	 * into it.
	 */
	private TiveDateTime mDateTime = null;

	// TASK_CHANGE_DATE_doInBackground 에서 생성
	private int[] mDayList = null;

	// view
	private DebugView mDebugView = null;
	private TiveCalendar mCalendar = null;
	private TiveRemoteSearchBar mSearchBar = null;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		// 전역변수 
		mContext = this;

		// 인자값들 추출 및 출력
		initGetIntent();

		// 레코더,녹화기(dvr) 정보를 받아온다
		mRecorderData = makeRecorderData(mContext, mRecorderIndex);
		// mRecorderData must exist before the channel mask below, which reads its mMaxChannel, and
		// before the loading task, which passes it to each native call.
		mRecorderData.print();
		// 채널 정보를 만든다(bit mask)
		mChannelBitMask = makeChannelBitMask(mRecorderData.mMaxChannel);
		// 부모 액티비티 가져오기
		mSceneListener = (RecorderRemoteSearchActivity)getParent();
		// 날짜 만들기
		mDateTime = new TiveDateTime();

		// 레이아웃 설정
		setContentView(R.layout.activity_recorder_remote_event_search);
		// Views are looked up only after setContentView. The calendar listeners are attached
		// before the loading task starts, so clicks and day picks reach this class.
		mDebugView      = (DebugView)findViewById(R.id.debug_view);
		mDebugView.setListener(this);
		mDebugView.setDebugTitle(getClass().getSimpleName());

		mCalendar = (TiveCalendar)findViewById(R.id.remote_search_calendar);
		mSearchBar = (TiveRemoteSearchBar)findViewById(R.id.remote_search_control_bar);

		mCalendar.setOnTiveClickListener(this);
		mCalendar.setOnTiveEventListener(this);

		// Task 실행
		startTask_TASK_LOADING();
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
	}

	/**
	 * Debug buttons call the native steps one at a time, outside any task: 1 opens a search, 2
	 * reads the recorder date, 3 reads the month list and 5 closes the search; 4 only logs.
	 */
	@Override
	public void onClickDebugButton(int id) {
		switch(id){
		case 1:
			AppLibLog.debug("1", true);
			test_jniInitSearch();
			break;
		case 2:
			AppLibLog.debug("2", true);
			test_jniGetCalendar();
			break;
		case 3:
			AppLibLog.debug("3", true);
			test_jniGetCalendarMonth();
			break;
		case 4:
			AppLibLog.debug("4", true);
			break;
		case 5:
			AppLibLog.debug("5", true);
			test_jniDestroySearch();
			break;
		}
	}

	@Override
	public void onPreExecute(int taskId) {
		switch(taskId){
		case TASK_LOADING:
			TASK_LOADING_onPreExecute();
			break;
		case TASK_CHANGE_DATE:
			TASK_CHANGE_DATE_onPreExecute();
			break;
		}
	}

	/**
	 * Runs off the UI thread. It returns null for success or TASK_DEFAULT_RETURN_ERROR for
	 * failure, and stays null for an unknown task id.
	 */
	@Override
	public Integer doInBackground(int taskId) {
		Integer ret = null;

		switch(taskId){
		case TASK_LOADING:
			ret = TASK_LOADING_doInBackground();
			break;
		case TASK_CHANGE_DATE:
			ret = TASK_CHANGE_DATE_doInBackground();
			break;
		}
		return ret;
	}

	@Override
	public void onPostExecute(int taskId, Integer result) {
		switch(taskId){
		case TASK_LOADING:
			TASK_LOADING_onPostExecute(result);
			break;
		case TASK_CHANGE_DATE:
			TASK_CHANGE_DATE_onPostExecute(result);
			break;
		}
	}

	// resId값을 확인해서 클릭한 버튼을 알 수 있다.
	// mDateTime의 year, month를 변경시킨후 calendar를 다시 그린다.
	@Override
	public boolean onTiveClick(int resId, int value) {
		AppLibLog.functionVerbose(hashCode());
		AppLibLog.debug("param: resId=" + resId, true);
		AppLibLog.debug("param: value =" + value, true);

		// Each button first moves the calendar, then copies its year and month into mDateTime so
		// the month task queries the month on screen. It redraws the grid and starts
		// TASK_CHANGE_DATE to fill in recorded days. Unknown ids do nothing, and false is returned
		// in every case.
		switch(resId){
		case R.id.calendar_prev_year:
			mCalendar.prevYear();
			mDateTime.setYear(mCalendar.getYear());	
			mDateTime.setMonth(mCalendar.getMonth());	
			mCalendar.drawCalendar();
			startTask_TASK_CHANGE_DATE();
			break;
		case R.id.calendar_prev_month:
			mCalendar.prevMonth();
			mDateTime.setYear(mCalendar.getYear());	
			mDateTime.setMonth(mCalendar.getMonth());	
			mCalendar.drawCalendar();
			startTask_TASK_CHANGE_DATE();
			break;
		case R.id.calendar_next_month:
			mCalendar.nextMonth();
			mDateTime.setYear(mCalendar.getYear());	
			mDateTime.setMonth(mCalendar.getMonth());	
			mCalendar.drawCalendar();
			startTask_TASK_CHANGE_DATE();
			break;
		case R.id.calendar_next_year:
			mCalendar.nextYear();
			mDateTime.setYear(mCalendar.getYear());	
			mDateTime.setMonth(mCalendar.getMonth());	
			mCalendar.drawCalendar();
			startTask_TASK_CHANGE_DATE();
			break;
		}
		return false;
	}

	// 최종적으로 선택된 날짜가 저장 된 곳
	@Override
	public void onTiveEvent(int event) {
		AppLibLog.functionVerbose(hashCode());
		AppLibLog.debug("param: event=" + event, true);
		// A negative event shows a no-data toast and leaves the stored day unchanged; any other
		// value is stored as the day in mDateTime.
		if(event < 0){

			Toast.makeText(mContext, getResources().getString(R.string.toast_message_no_data_day), Toast.LENGTH_SHORT).show();
		}else{
			mDateTime.print();
			mDateTime.setDay(event);
			mDateTime.print();		
		}

	}		

	///////////////////////////////////////////////////////////////////////////////////////
	// 기능 정리 : 각종 Method
	private void goTestActivity(){
		Intent intent = new Intent(this, TestActivity.class);
		startActivity(intent);
	}

	/**
	 * Prints all extras, then reads the recorder key and the stream index; STREAM_INDEX falls back
	 * to 0 when it is absent.
	 */
	private void initGetIntent() {
		Intent intent = getIntent(); // Parent Activity로 부터 받아온 intent
		BundlePrint bundlePrint = new BundlePrint(intent.getExtras());		
		bundlePrint.print();

		mRecorderIndex = intent.getStringExtra("_index");
		mStreamIndex   = intent.getIntExtra("STREAM_INDEX", 0);
	}

	// 사용법 : _index 값으로 DB에서 녹화기 정보를 조회해 RecorderData를 만든다
	private RecorderData makeRecorderData(Context context, String recorderIndex) {
		// Looks up the recorder row through the shared DatabaseHandler and copies it into a new
		// RecorderData; both objects are printed for logging.
		DatabaseHandler handler = DatabaseHandler.getInstance();
		TiveData data = handler.selectDVRInfo(context, recorderIndex);
		data.print();
		RecorderData ret = new RecorderData();
		ret.setData(data);
		ret.print();

		return ret;
	}

	// 사용법 : 쿼리결과값의 최대 채널을 알아내 채널 마스크값을 만든다
	private int makeChannelBitMask(int maxChannel) {
		// Sets one bit per channel, so 8 channels give 0xFF (binary 11111111) and 4 give 0xF. For
		// 32, all bits are set, which as a Java int is -1. Any other count, such as 0 or 12, gets
		// the 16-channel mask 0xFFFF.
		int ret;
		switch(maxChannel){
		case 32:
			ret = 0xFFFFFFFF;
			break;
		case 16:
			ret = 0xFFFF;
			break;
		case 8:
			ret = 0xFF;
			break;
		case 4:
			ret = 0xF;
			break;
		case 2:
			ret = 0x3;
			break;
		case 1:
			ret = 0x1;
			break;
		default:
			ret = 0xFFFF;
			break;
		}

		return ret;
	}

	///////////////////////////////////////////////////////////////////////////////////////
	// 기능 정리 : jni Method 모음 (라이브러리 사용)
	// jni Method
	private boolean jniInitSearch(RecorderData recorderData, int in_index, int in_channel_mask, boolean isRecorder){
		// Connects using the recorder's address, credentials and model fields, and turns
		// isRecorder into 1 or 0 for the native flag. A nonzero native return counts as success,
		// so this returns true only when the native call reports the search opened.
		int in_bRecorder ;
		if(isRecorder){
			in_bRecorder = 1;
		}else{
			in_bRecorder = 0;
		}
		return jniRTSP.getInstance().InitSearch( 
				recorderData.mUrl, 
				recorderData.mPort, 
				recorderData.mId, 
				recorderData.mPw, 
				in_index, 
				recorderData.mBrand, 
				recorderData.mModelType, 
				recorderData.mModel, 
				recorderData.mMedia, 
				in_channel_mask, 
				recorderData.getIn_bDDVRLS(),
				recorderData.mDvrnsId, 
				in_bRecorder) != 0;
	}
	// jni Method
	private boolean jniDestroySearch(RecorderData recorderData, int in_index){
		// Closes the search opened with the same index and model fields; a nonzero native return
		// maps to true. The tasks call it after each query, whether or not the query returned
		// data.
		return jniRTSP.getInstance().DestroySearch( 
				in_index, 
				recorderData.mBrand, 
				recorderData.mModelType, 
				recorderData.mModel, 
				recorderData.mMedia) != 0;
	}
	// jni Method
	private int[] jniGetCalendar(RecorderData recorderData, int in_index, int in_channel_mask, boolean isRecorder){
		// Uses the same connection arguments as jniInitSearch, without the DDVRLS flag and DVRNS
		// id. The returned array is handed to mDateTime.set, and null means the query failed.
		int in_bRecorder ;
		if(isRecorder){
			in_bRecorder = 1;
		}else{
			in_bRecorder = 0;
		}
		return jniRTSP.getInstance().GetCalendar( 
				recorderData.mUrl, 
				recorderData.mPort, 
				recorderData.mId, 
				recorderData.mPw, 
				in_index, 
				recorderData.mBrand, 
				recorderData.mModelType, 
				recorderData.mModel, 
				recorderData.mMedia, 
				in_channel_mask, 
				in_bRecorder);
	}

	// jni Method
	private int[] jniGetCalendarMonth(RecorderData recorderData, int in_index, int in_channel_mask, boolean isRecorder, TiveDateTime dateTime){
		// Asks for one month's recording days, taking year and month from dateTime, so mDateTime
		// must be updated before this call for the query to match the calendar. Null signals
		// failure.
		int in_bRecorder ;
		if(isRecorder){
			in_bRecorder = 1;
		}else{
			in_bRecorder = 0;
		}
		return jniRTSP.getInstance().GetCalendarMonth( 
				recorderData.mUrl, 
				recorderData.mPort, 
				recorderData.mId, 
				recorderData.mPw, 
				in_index, 
				recorderData.mBrand, 
				recorderData.mModelType, 
				recorderData.mModel, 
				recorderData.mMedia, 
				in_channel_mask, 
				dateTime.getYear(), 
				dateTime.getMonth(), 
				recorderData.getIn_bDDVRLS(),
				in_bRecorder);
	}

	///////////////////////////////////////////////////////////////////////////////////////
	// 기능 정리 : Task Method 모음
	// TASK_LOADING : jniGetCalendar 로 날짜와 시간 정보 얻어오기   
	// TASK_LOADING : GetCalendar 메소드 호출 구문
	private void startTask_TASK_LOADING() {
		// A new AppLibTask is made for each run, and it reports back through this activity's
		// listener methods.
		AppLibTask task = new AppLibTask(TASK_LOADING, mContext, 0, this);
		task.execute();
	}
	// TASK_CHANGE_DATE : 날짜 변경되었을때 : 새로운 날짜에 해당하는 정보 얻어오기
	// TASK_CHANGE_DATE : GetCalendarMonth 메소드 호출 구문
	private void startTask_TASK_CHANGE_DATE() {
		AppLibTask task = new AppLibTask(TASK_CHANGE_DATE, mContext, 0, this);
		task.execute();
	}

	private void TASK_LOADING_onPreExecute() {
		AppLibLog.functionVerbose(hashCode());
	}
	// TASK_LOADING : 색인 후 날짜와 시간 정보 얻어오기
	private Integer TASK_LOADING_doInBackground() {
		// Opens a search, reads the recorder's date into mDateTime, then closes the search. If
		// opening fails, nothing is closed and the error code is returned.
		AppLibLog.functionVerbose(hashCode());
		Integer ret = null;

		// 색인
		if(jniInitSearch(mRecorderData, mStreamIndex, mChannelBitMask, true) == false){
			ret = TASK_DEFAULT_RETURN_ERROR;
		}else{
			// 색인해서 날짜와 시간 정보 얻어오기  
			int[] dateTimeInfo = jniGetCalendar(mRecorderData, mStreamIndex, mChannelBitMask, true);
			// A null result is logged, and the search is closed before the error is returned.
			if(dateTimeInfo == null){
				AppLibLog.error("jniGetCalendar", true);
				ret = TASK_DEFAULT_RETURN_ERROR;
				jniDestroySearch(mRecorderData, mStreamIndex);
			}else{
				// 날짜와 시간 정보 객체에 저장
				mDateTime.set(dateTimeInfo);
				mDateTime.print();
				// 색인 해제
				jniDestroySearch(mRecorderData, mStreamIndex);
			}
		}
		return ret;
	}
	// TASK_LOADING : 저장된 정보를 CALENDAR에 표시
	private void TASK_LOADING_onPostExecute(Integer result) {
		AppLibLog.functionVerbose(hashCode());
		// Only on success is the grid drawn and the month task chained, so the month query uses
		// the date just read from the recorder; on failure only an empty log line is written.
		if(result != null){
			AppLibLog.error("", true);
		}else{			
			mCalendar.drawCalendar();
			startTask_TASK_CHANGE_DATE();
		}	
	}

	private void TASK_CHANGE_DATE_onPreExecute() {
		AppLibLog.functionVerbose(hashCode());
	}
	// TASK_CHANGE_DATE : 색인해서 해당 월의 날짜 정보 얻어오기  
	private Integer TASK_CHANGE_DATE_doInBackground() {
		AppLibLog.functionVerbose(hashCode());
		// mDayList is written here on the worker thread and read in onPostExecute afterwards. A
		// failed month query leaves it null, and the grid is then not redrawn.
		Integer ret = null;

		// 색인
		if(jniInitSearch(mRecorderData, mStreamIndex, mChannelBitMask, true) == false){
			ret = TASK_DEFAULT_RETURN_ERROR;
		}else{
			// 색인해서 해당 월의 날짜 정보 얻어오기  		
			mDayList = jniGetCalendarMonth(mRecorderData, mStreamIndex, mChannelBitMask, true, mDateTime);
			if(mDayList == null){
				AppLibLog.error("jniGetCalendarMonth", true);
				ret = TASK_DEFAULT_RETURN_ERROR;
				jniDestroySearch(mRecorderData, mStreamIndex);
			}else{
				AppLibLog.debug("mDayList="+mDayList.toString(), true);
				// 색인 해제
				jniDestroySearch(mRecorderData, mStreamIndex);
			}
		}
		return ret;
	}
	// TASK_CHANGE_DATE : 저장된 정보를 CALENDAR에 표시
	private void TASK_CHANGE_DATE_onPostExecute(Integer result) {
		AppLibLog.functionVerbose(hashCode());
		// On success, the header is set from mDateTime and mDayList is drawn onto the grid; on
		// failure, only an empty log line is written.
		if(result != null){
			AppLibLog.error("", true);
		}else{			
			mCalendar.setStringOfYearMonth(mDateTime.getYear(), mDateTime.getMonth());			
			mCalendar.drawCalendarWithInfo(mDayList, 0);
		}	
	}

	///////////////////////////////////////////////////////////////////////////////////////
	// 기능 정리 : Test Method 모음
	// Test
	private void test_jniInitSearch(){
		// The test helpers run from the debug buttons with the same arguments the tasks use.
		// Results are only logged, except by the month helper, which also redraws the calendar.
		boolean res = jniInitSearch(mRecorderData, mStreamIndex, mChannelBitMask, true);
		AppLibLog.debug("res="+res, true);
	}
	// Test
	private void test_jniDestroySearch(){
		boolean res = jniDestroySearch(mRecorderData, mStreamIndex);
		AppLibLog.debug("res="+res, true);
	}
	// Test
	private void test_jniGetCalendar(){
		// 색인해서 날짜와 시간 정보 얻어오기  
		int[] dateTimeInfo = jniGetCalendar(mRecorderData, mStreamIndex, mChannelBitMask, true);
		if(dateTimeInfo == null){
			AppLibLog.error("jniGetCalendar", true);
		}else{
			// 날짜와 시간 정보 객체에 저장
			mDateTime.set(dateTimeInfo);
			mDateTime.print();
		}
	}
	// Test
	private void test_jniGetCalendarMonth(){
		// 색인해서 해당 월의 날짜 정보 얻어오기  		
		mDayList = jniGetCalendarMonth(mRecorderData, mStreamIndex, mChannelBitMask, true, mDateTime);
		// Unlike the task path, this opens and closes no search around the query; debug buttons 1
		// and 5 do that separately.
		if(mDayList == null){
			AppLibLog.error("jniGetCalendarMonth", true);
		}else{
			AppLibLog.debug("mDayList="+mDayList.toString(), true);
			mCalendar.setStringOfYearMonth(mDateTime.getYear(), mDateTime.getMonth());			
			mCalendar.drawCalendarWithInfo(mDayList, 0);
		}
	}
	///////////////////////////////////////////////////////////////////////////////////////

}
