/*
 * Shows a grid of camera cells for one stored layout, or for every channel of one recorder, and
 * opens a single-camera viewer when a cell is tapped. A TiveTask calls back doInBackground, which
 * fills mTiveDataSet and mList in step so that entry i of each belongs to grid position i, and
 * then onCompleted, which picks the grid shape, builds the table rows and starts a
 * TiveLayoutThread. The thread and the worker runnables post numbered messages to mHandler, whose
 * handler methods update cells, start snapshot downloads or device connections, and report
 * connected, failed or completed back to the thread by position. Each reload builds a new Handler,
 * and the handler and DownloadImageRunnable both compare against the current mHandler, so work
 * queued for an earlier grid is dropped. Pausing shuts the thread down and resuming reruns the
 * whole load.
 */
package com.sylelin.tive.activity.group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.sylelin.tive.R;
import com.sylelin.tive.TiveConstant;
import com.sylelin.tive.activity.device.LiveGLViewerActivity;
import com.sylelin.tive.applib.util.AppLibLog;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.database.TiveDataSet;
import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.listener.OnTiveClickListener;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.listener.OnTiveTaskListener;
import com.sylelin.tive.task.TiveTask;
import com.sylelin.tive.util.Tive;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveUtil;
import com.sylelin.tive.view.TiveLayoutThread;

import exam.aview.jniRTSP;

import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 
 * !!!### ONLY HANDLER MESSAGE FUNCTION CAN TOUCH UI THING! ###!!!
 *
 */

public class LayoutViewerActivity extends Activity implements OnTiveTaskListener, OnTiveDialogListener, OnTiveClickListener, GestureDetector.OnGestureListener  {

	/**
	 * Dialog index
	 */
    private final int DIALOG_INVALID_INDEX = 1;
    /**
     * Shown by commonOnCompleted when the layout or recorder data cannot be loaded; like the other
     * two dialog ids, its OK button finishes the activity.
     */
    private final int DIALOG_NOT_EXIST_DATA = 2;
    /**
     * Has its own message text in showTiveDialog and finishes the activity in onDialogButtonClick,
     * the same as the other two dialog ids.
     */
    private final int DIALOG_ERROR_NETWORK_RECV_DATA = 3;
    
    private final int MULTIVIEW_TEXT_HEIGHT = 16;
    
    private Context mContext = null;
    /**
     * Holds the "_index" extra. In the layout path it keys selectLayoutInfo and selectDeviceGroup;
     * in the recorder path it keys selectDVRInfo.
     */
    private String mLayoutIndex  = null;
    /**
     * onCreate always overwrites this from the "_type" extra, using OBJECT_TYPE_LAYOUT when the
     * extra is absent.
     */
    private int    mObjectType = 2;
    /**
     * True only for OBJECT_TYPE_RECORDER. It selects loadRecorderData over the layout query and
     * calculateLayoutNVR over calculateLayoutDefault, and it is handed to the TiveLayoutThread.
     */
    private boolean mIsNVR = false;

    /**
     * The single layout or recorder record: "_type" and "_channels" size a layout grid, and
     * "_max_channel" sizes a recorder grid.
     */
    private TiveData mTiveData = null;
    /**
     * One TiveData per grid position, in the same order as mList, so a cell's position indexes
     * both. Padding positions carry "_index" -1.
     */
    private TiveDataSet mTiveDataSet = null;
    /**
     * The full list of layout objects, queried again on every layout load before the selected
     * layout is checked.
     */
    private TiveDataSet mTiveDataSetAllLayout = null;
    /**
     * Loaded from R.array.multiview_list; the first space-separated token of the entry at "_type"
     * is parsed as the cell count.
     */
    private String[] mLayoutArray = null;
    
    /**
     * Created fresh by initWithStartThread on each successful load; the handler methods report
     * connected, failed and completed positions back to it.
     */
    private TiveLayoutThread mThread = null;
    /**
     * Replaced by createHandler on each reload, suspend-resume or layout change; identity checks
     * against this field are how stale messages and downloads are recognised.
     */
    private Handler mHandler = null;

    /**
     * Set once a tap on a real device starts opening the viewer, so later taps are ignored; only
     * restartViewer clears it.
     */
    private boolean mIsWorking = false;
    /**
     * Read by handleMessage_MULTI_VIEW_THREAD_STOP to choose between launching
     * LiveGLViewerActivity with mViewerIndex and finishing.
     */
    private boolean mIsStartViewer = false;
    /**
     * The "_index" string of the tapped cell's data, passed unchanged as the viewer's "_index"
     * extra.
     */
    private String mViewerIndex = null;
    
    /**
     * The top of the window's visible frame in portrait, and 0 in landscape; subtracted from the
     * screen height before cell heights are computed.
     */
    private int mDecorHeight = 0;
    /**
     * Set in onPause. restartViewer reloads only when it is set, so the onResume that directly
     * follows onCreate does not start a second load.
     */
    private boolean mIsSuspended = false;
    
    // It is used to check stream view's position.
    // Specially To avoid exception of null point 
    // when position is greater then layout's max count
    private int mLayoutCount = 2;
    
    // to hide loading dialog after showing first stream
    private boolean mIsGotFirstStream = false;
    
    /**
     * Sees every touch first through dispatchTouchEvent. Since every listener method here returns
     * false, touches still reach the cells.
     */
    private GestureDetector mGestureDetector = null;
    /**
     * While true, a thread-stop message schedules a reload instead of leaving. The delayed
     * hide-loading message clears it.
     */
    private boolean mIsLayoutChange = false;
    
    /**
     * Multiview Layout UI
     */
    private final int MARGIN = 2;
    /**
     * Fixed pixel height of the name label under each cell; calculateCellSize subtracts it from
     * every cell height.
     */
    private final int TEXT_HEIGHT = 24;
    /**
     * Current column count. calculateLayout sets it and onConfigurationChanged swaps it with
     * mRows, so these defaults are used only if no grid size is ever chosen.
     */
    private int mCols = 4;
    /**
     * realign reads mList at mCols * row + col, so mCols * mRows must not exceed the number of
     * cells built for the grid.
     */
    private int mRows = 6;
    /**
     * Pixel size of each image cell, recomputed by calculateCellSize before every realign.
     */
    private int mCellWidth  = LayoutParams.WRAP_CONTENT;
    private int mCellHeight = LayoutParams.WRAP_CONTENT;
    /**
     * Null when the index was invalid, because setContentView is then never called.
     */
    private TableLayout mRootView = null;
    /**
     * Grid cells in position order; a message's arg1 indexes this list directly.
     */
    private ArrayList<TiveCell> mList = null;
    
    
	/**
	 * Marks the viewer suspended before stopping the thread, so the next onResume knows it has to
	 * reload.
	 */
	private void suspendViewer() {
		mIsSuspended = true;
		
		if (mThread != null) {
			// The thread object is kept; initWithStartThread replaces it after the reload.
			mThread.shutdown(false);
		}
	}
	
	/**
	 * Runs only after suspendViewer and repeats onCreate's load. commonOnCompleted then builds a
	 * new grid and a new thread.
	 */
	private void restartViewer() {
		if (mIsSuspended) {
			mIsSuspended = false;
			
			// Clearing this re-enables cell taps, which stay blocked from the moment a tap starts
			// opening the viewer.
			mIsWorking = false;
			// A new handler leaves messages for the old grid unhandled while the data reloads.
			createHandler();
			// Same task id as onCreate; doInBackground and onCompleted treat it exactly like id
			// 12.
			TiveTask task = new TiveTask(10, mContext, true, this);
			task.execute();
		}
	}
	
	/**
	 * Reload the layout data and restart the viewer
	 * 
	 */
	private void changeLayout() {
		// The handler is replaced before loading, so anything the old thread still posts is
		// ignored by the identity check in handleMessage.
		createHandler();
		// Task id 12 runs the same commonDoInBackground and commonOnCompleted as id 10.
		TiveTask task = new TiveTask(12, mContext, true, this);
		task.execute();
	}
	
	/**
	 * Override method(From class:Activity)
	 *
	 * @param savedInstanceState : Saved state
	 */
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Context
		mContext = this;
		
		// Index  
		Intent intent = this.getIntent();
		// This can be null if the caller passed no "_index"; Tive.ERROR below decides whether it
		// can be used.
		mLayoutIndex = intent.getStringExtra("_index");
        mObjectType  = intent.getIntExtra("_type", TiveConstant.OBJECT_TYPE_LAYOUT);
        if(mObjectType == TiveConstant.OBJECT_TYPE_RECORDER){
            mIsNVR = true;
            TiveLog.print("[GroupView] mObjectType = "+mObjectType);
            TiveLog.print("[GroupView] mObjectType = "+mObjectType);
            TiveLog.print("[GroupView] mObjectType = "+mObjectType);
        }
		// With a bad index, only the dialog is shown. No content view is set, so mRootView,
		// mThread and mGestureDetector stay null.
		if (Tive.ERROR(mLayoutIndex)) {
			showTiveDialog(DIALOG_INVALID_INDEX);
		} else {
			// Set content view
			setContentView(R.layout.tive_table_layout);

			// Root view
			mRootView = (TableLayout)findViewById(R.id.tive_table_layout);

			// Gesture detector
			mGestureDetector = new GestureDetector(this);
			
			// Start job(Multiview viewer start)
			TiveTask task = new TiveTask(10, mContext, true, this);
			// The grid is built later, in onCompleted, once the data has been loaded.
			task.execute();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Stop thread
		if (mThread != null) {
			// Stops the layout thread so that it posts no more messages to this activity's
			// handler.
			mThread.shutdown(false);
		}		
	}
	
	/**
	 * Override method(From class:Activity)
	 * 
	 * A Callback when cause onPause.
	 * 
	 */
	@Override protected void onPause() {
		super.onPause();
		
		// Every pause, including the one caused by launching the single viewer, tears the grid
		// thread down.
		suspendViewer();
	}
	
	/**
	 * Override method(From class:Activity)
	 * 
	 * A Callback when cause onResume.
	 * 
	 */
	@Override protected void onResume() {
		super.onResume();
		
		// After a pause this reloads the data and builds a new grid; on first start it does
		// nothing.
		restartViewer();
	}
	
	/**
	 * Override method(From class:Activity)
	 *
	 * @param newConfig : Device's orientation info
	 */
	@Override public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Nothing is laid out yet: the index was invalid, or the first load has not finished
		// (initWithStartThread lays the grid out for the orientation it finds).
		if (mRootView == null || mThread == null) {
			return;
		}

		// Swap column and row
		int temp = mCols;
		// Rotation transposes the grid. For example, 2 columns by 3 rows in portrait become 3
		// columns by 2 rows in landscape, so the same cells still fit.
		mCols = mRows;
		mRows = temp;
		
		// Remove all childs from layout
		int rowCount = mRootView.getChildCount();
		// Each cell is detached from its old row before realign adds it to a new one, because
		// Android refuses to add a view that still has a parent. mRootView.removeAllViews in
		// realign removes only the rows themselves.
		for (int i = 0; i < rowCount; i += 1) {
			TableRow row = (TableRow)mRootView.getChildAt(i);
			int viewCount = row.getChildCount();
			
			TiveLog.print("ROW(" + i + ") - " + viewCount + " childs");
			
			row.removeAllViews();
		}
		
		// Re-align view
		int orientation = getResources().getConfiguration().orientation;
		// Landscape hides the status bar, which is why calculateCellSize treats the decor height
		// as 0 there.
		if(orientation == Configuration.ORIENTATION_PORTRAIT) {
	        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	        realign(true);	// Portrait
	    } else {
	        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	        realign(false);	// Landscape
	    }
	}
	
	/**
	 * Override method(From interface:OnTiveClickListener)
	 *
	 * @param resId : Position of the clicked cell
	 * @param resultCode : Result code
	 * @return : Result result
	 */
	@Override public boolean onTiveClick(int resId, int resultCode) {
		// resId is the cell position that TiveCell.onClick passes in. The method returns true only
		// when the tap is ignored because a viewer is already being opened.
		AppLibLog.debug("resId=" + resId, true);
	    
		boolean result = true;
		
		if (!mIsWorking) {
			result = false;
			
			// Empty cells have no device to open
			int tiveDeviceIndex = mTiveDataSet.getData(resId).getInt("_index");
			// For a recorder, every channel carries the recorder's own index, so any channel cell
			// can be tapped.
			AppLibLog.debug("tiveDeviceIndex=" + tiveDeviceIndex, true);                   
                        
			if ( tiveDeviceIndex != -1) { 
			    // This is set before the thread is stopped, so further taps are ignored while the
			    // stop is in progress.
			    mIsWorking = true;
			    
			    TiveUtil.showLoadingDialog(mContext);
			    
			    if (mThread != null) {
			        // The index is kept as a string because it is passed on unchanged as the
			        // viewer's "_index" extra.
			        mViewerIndex = mTiveDataSet.getData(resId).get("_index");
			        mIsStartViewer = true;
					// mIsStartViewer, set above, tells handleMessage_MULTI_VIEW_THREAD_STOP to
					// open the viewer rather than finish.
					mThread.shutdown(true);
			    }
			}
		}
		
		return result;
	}

	/**
	 * Override method(From interface:OnTiveTaskListener)
	 *
	 * @param taskID : ID of task.
	 * @return : Result code
	 */
	@Override public Integer doInBackground(int taskID) {
		// Any task id other than 10 or 12 reports success without doing any work.
		Integer resultCode = 1;	// Success
		
		// Ids 10 and 12 run the same load: 10 is used at start and resume, and 12 for a layout
		// change.
		if (taskID == 10) {
		    resultCode = commonDoInBackground();
		
		} else if (taskID == 12) {
		    resultCode = commonDoInBackground();
		}
		
		return resultCode;
	}
	
	/**
	 * Override method(From interface:OnTiveTaskListener)
	 *
	 * @param taskID : ID of task.
	 * @param resultCode : Result code
	 */
	@Override public void onCompleted(int taskID, Integer resultCode) {
		// Any other task id is ignored, so no grid is built.
		if (taskID == 10) {
		    commonOnCompleted(resultCode);
		} else if (taskID == 12) {
		    commonOnCompleted(resultCode);
		}
	}
	
	/**
	 * Override method(From interface:OnTiveDialogListener)
	 *
	 * @param dialogId : ID of dialog.
	 * @param buttonId : ID of button.
	 * @return : Result result
	 */
	@Override public boolean onDialogButtonClick(int dialogId, int buttonId) {
		boolean result = false;
		
		// Each of the three dialogs is modal and has only an OK button, so acknowledging any of
		// them leaves the activity.
		if (dialogId == DIALOG_INVALID_INDEX || dialogId == DIALOG_NOT_EXIST_DATA || dialogId == DIALOG_ERROR_NETWORK_RECV_DATA) {
			finish();
		}

		return result;
	}
	
	/**
	 * Common doInBackGroud() for use in server data and local data
	 * 
	 * @return : Tive result
	 */
    private Integer commonDoInBackground() {
        // Returns 1 when mTiveDataSet and mList were rebuilt and 0 when the record or its devices
        // could not be loaded; in both failure cases the previous data is left untouched.
        Integer result = 0;
        // The recorder path builds one cell per channel from the single recorder record, with no
        // device-group query.
        if(mIsNVR == true) {
            if(loadRecorderData() == false){
                result = 0;
            }else{
                result = 1;
            }
        }else {
            // Load and set mTiveData
            mTiveData = DatabaseHandler.getInstance().selectLayoutInfo(mContext, mLayoutIndex);
            
            // Load all layout info
            mTiveDataSetAllLayout = DatabaseHandler.getInstance().selectObjectList(mContext, TiveConstant.OBJECT_TYPE_LAYOUT);
            
            if(mTiveData == null) {
                result = 0;
            } else {
                // Load layout data from database
                TiveDataSet tempTiveDataSet = DatabaseHandler.getInstance().selectDeviceGroup(mContext, mLayoutIndex);
                
                if(tempTiveDataSet == null) {
                    result = 0;
                } else {
                    // Release old data
                    if (mTiveDataSet != null) {
                        mTiveDataSet = null;
                    }            
                    if (mList != null) {
                        mList.clear();
                        mList = null;
                    }
                    
                    // The set and the list are rebuilt together, so index i always refers to the
                    // same grid position in both.
                    mTiveDataSet = new TiveDataSet();
                    mList = new ArrayList<TiveCell>();
                    
                    // Set grid data
                    int tiveDataCount = tempTiveDataSet.getDataCount();
                    // "_channels" is the slot count. It also becomes mLayoutCount, which
                    // downloadBitmap uses to choose the decode sample size and the output size.
                    int layoutMaxViews = mTiveData.getInt("_channels");
                    // mLayoutCount is used for checking null pointer exception
                    mLayoutCount = layoutMaxViews;
                    
                    int checkPos = 0;
                    for (int i = 0; i < tiveDataCount; i += 1) {
                        TiveData tiveData = tempTiveDataSet.getData(i);
                        int currPos = tiveData.getInt("_position");
                        String imagePath = null;
                        String url = null;
                        String port = null;
                        String id = null;
                        String pw = null;
                        
                        // Add empty view if check index and current is not equal,
                        // it means that the position of device is not equal current position.
                        if (checkPos != currPos) {
                            // This fills the gap before a device. For example, with positions 0
                            // and 2 in a 4-slot layout: slot 0 takes the first device, this loop
                            // adds an empty slot 1, the second device takes slot 2, and the
                            // trailing loop adds slot 3.
                            for (int j = checkPos; j < currPos; j += 1) {
                                TiveData emptyData = new TiveData();
                                emptyData.set("_position", j);
                                emptyData.set("_index", -1);
                                TiveCell emptyView = new TiveCell(mContext);
                                
                                // Click listener for Tive cell view
                                emptyView.setViewInfo(checkPos, imagePath, url, port, id, pw, this);
                                emptyView.setText("-");
                                mList.add(emptyView);
                                
                                mTiveDataSet.addData(emptyData);
                                checkPos += 1;
                            }
                        }
        
                        // Add current view and data
                        TiveCell currView = new TiveCell(mContext);
                        // A stored path that is missing or one character long is replaced by a
                        // path from jniRTSP, looked up by brand, model type, model, media and
                        // "_channel".
                        String embededPath = tiveData.get("_image_path");
                        if (   Tive.ERROR(embededPath)
                            || embededPath.length()  <= 1) {
                          byte[] ret = jniRTSP.getInstance().GetSnapshotPath(tiveData.getInt("_brand"),tiveData.getInt("_model_type"),tiveData.getInt("_model"),tiveData.getInt("_media"),tiveData.getInt("_channel")/*idx*/);
                          if( ret != null ){
                              // The native bytes are decoded with the platform default charset.
                              embededPath = new String( ret );
                              TiveLog.print( "[LayoutViewerActivity] (doInBackground) GetSnapshotPath = " + embededPath);
                          }
                        }
                        if (   embededPath != null
                            && embededPath.length()  > 1) {
                        	StringBuilder sb = new StringBuilder();                    		
                        	sb.append("http://");
                        	sb.append(tiveData.get("_url"));
                        	sb.append(":");
                        	sb.append(tiveData.get("_port"));
                        	sb.append("/");
                        	sb.append(embededPath);
                            TiveLog.print( "[LayoutViewerActivity] (doInBackground) Valid SnapshotPath = " + embededPath + ", Path_len=" + embededPath.length());
                            imagePath = sb.toString();
                            url = tiveData.get("_url");
                            port = tiveData.get("_port");
                            // The credentials stay with the cell, and DownloadImageRunnable
                            // receives them through the cell getters for HTTP authentication.
                            id = tiveData.get("_userid");
                            pw = tiveData.get("_userpw");
                            currView.setViewInfo(checkPos, imagePath, url, port, id, pw, this);
                            currView.setText(tiveData.get("_name"));
                            mList.add(currView);
                        } else {
                            TiveLog.print( "[LayoutViewerActivity] (doInBackground) Invalid SnapshotPath = " + embededPath);
                            url = null;
                            port = null;
                            id = null;
                            pw = null;
                            currView.setViewInfo(checkPos, imagePath, url, port, id, pw, this);
                            currView.setText(tiveData.get("_name"));
                            mList.add(currView);
                        }
                        
                        // The real row is appended at checkPos, right after any padding added for
                        // it.
                        mTiveDataSet.addData(tiveData);
                        checkPos += 1;
                    }//for
        
                    // Add empty views with no data
                    if (checkPos != layoutMaxViews) {
                        int init = checkPos;
                        for (int i = init; i < layoutMaxViews; i += 1) {
                            TiveData tiveData = new TiveData();
                            tiveData.set("_position", i);
                            tiveData.set("_index", -1);
                            TiveCell emptyView = new TiveCell(mContext);
                            String imagePath = null;
                            String url = null;
                            String port = null;
                            String id = null;
                            String pw = null;
                            emptyView.setViewInfo(i, imagePath, url, port, id, pw, this);
                            emptyView.setText("-");
                            mList.add(emptyView);
                            
                            mTiveDataSet.addData(tiveData);
                            checkPos += 1;
                        }
                    }
                    mTiveDataSet.printAll();
                    
                    result = 1;
                }
            }
        }
        
        
        return result;
    }
    
    /**
     * Common onCompleted() for use in server data and local data
     *
     * @param resultCode : Result code 
     */
    private void commonOnCompleted(Integer resultCode) {
        // On failure, the loading dialog is hidden and the not-found dialog is shown; its OK
        // button finishes the activity.
        if (Tive.FAILED(resultCode)) {
            TiveUtil.hideLoadingDialog();
            showTiveDialog(DIALOG_NOT_EXIST_DATA);
        } else {
            // Initialize UI and start 
            // the thread which is to make stream(contains snapshot and init RTSP)
            mIsGotFirstStream = false;
            initWithStartThread();
            
            // A 5-second fallback hides the loading dialog even if no image ever arrives. The
            // first image schedules an earlier hide, 500 ms after it lands.
            Message delayedMessage = mHandler.obtainMessage();
            delayedMessage.what = 4002;
            mHandler.sendMessageDelayed(delayedMessage, 5000);
        }
    }
	
    /**
     * Load recorder data from channel db table.
     */
	private boolean loadRecorderData() {
		// Builds one TiveData and one cell per recorder channel. Each entry copies the recorder's
		// connection fields and gets its own channel number. Returns false only when the recorder
		// record is missing.
		TiveLog.print("(loadRecorderData #) start");
		
		boolean result = false;
		
		// Load recorder data from database
		mTiveData = DatabaseHandler.getInstance().selectDVRInfo(mContext, mLayoutIndex);

		if (mTiveData == null) {
			TiveLog.error("[GroupView] mTiveData == null, Error");
		} else {
		    // Release old data
		    if (mTiveDataSet != null) {
		        mTiveDataSet = null;
		    }            
		    if (mList != null) {
		        mList.clear();
		        mList = null;
		    }
		    
		    mTiveDataSet = new TiveDataSet();
		    mList = new ArrayList<TiveCell>();
		    
		    // Set layout depend on recorder max cahnnel count
		    int layoutMaxView = mTiveData.getInt("_max_channel");
		    // mLayoutCount is used for checking null pointer exception
		    mLayoutCount = layoutMaxView;
		    TiveLog.print(" mLayoutCount = "+mLayoutCount);
		    
		    int checkPos = 0;
		    // For example, with 4 channels this makes "CH 1" to "CH 4", with "_channel" values 1
		    // to 4.
		    for(int ch_ii=0; ch_ii<layoutMaxView; ch_ii++) {
                String imagePath = null;
                String url  = null;
                String port = null;
                String id = null;
                String pw = null;
                
    		    // Set grid data
                String ch_name = "CH "+(ch_ii+1);
                TiveData tiveData = new TiveData();
                tiveData.set("_index", mTiveData.getInt("_index"));
                tiveData.set("_brand", mTiveData.getInt("_brand"));
                tiveData.set("_model_type", mTiveData.getInt("_model_type"));
                tiveData.set("_model", mTiveData.getInt("_model"));
                tiveData.set("_media", mTiveData.getInt("_media"));
                tiveData.set("_name",  ch_name);
                tiveData.set("_url", mTiveData.get("_url"));
                tiveData.set("_port", mTiveData.get("_port"));
                tiveData.set("_userid", mTiveData.get("_userid"));
                tiveData.set("_userpw", mTiveData.get("_userpw"));
                // With fps fixed at 10, InitDeviceRunnable never turns on its 999-fps mode for
                // recorder channels.
                tiveData.set("_fps", 10);
                // "_channel" is one-based, while the snapshot lookup below receives the zero-based
                // ch_ii; for "CH 1" these are 1 and 0.
                tiveData.set("_channel", ch_ii+1);
                
                
                // Add current view and data
                TiveCell currView = new TiveCell(mContext);                
                String embededPath = null;
                // The path comes from jniRTSP only, because a recorder record has no "_image_path"
                // to check first.
                byte[] ret = jniRTSP.getInstance().GetSnapshotPath(mTiveData.getInt("_brand"),mTiveData.getInt("_model_type"),mTiveData.getInt("_model"),mTiveData.getInt("_media"), ch_ii/*idx*/);
                if( ret != null ){
                    embededPath = new String( ret );
                    TiveLog.print( "[GroupView] (doInBackground) GetSnapshotPath = "+embededPath);
                }
                
                if (   embededPath != null
                    && embededPath.length()  > 1) {
                	StringBuilder sb = new StringBuilder();                    		
                	sb.append("http://");
                	sb.append(mTiveData.get("_url"));
                	sb.append(":");
                	sb.append(mTiveData.get("_port"));
                	sb.append("/");
                	sb.append(embededPath);
                    TiveLog.print( "[LayoutViewerActivity] (doInBackground) Valid SnapshotPath = " + embededPath + ", Path_len=" + embededPath.length());
                    imagePath = sb.toString();
                    url = mTiveData.get("_url");
                    port = mTiveData.get("_port");
                    id = mTiveData.get("_userid");
                    pw = mTiveData.get("_userpw");
                    // As in the layout path, the cell carries the snapshot URL together with the
                    // recorder's host, port and credentials.
                    currView.setViewInfo(checkPos, imagePath, url, port, id, pw, this);
                } else {
                    TiveLog.print( "[LayoutViewerActivity] (GroupView) Invalid SnapshotPath = " + embededPath);
                    url = null;
                    port = null;
                    id = null;
                    pw = null;
                    currView.setViewInfo(checkPos, imagePath, url, port, id, pw, this);
                }
                // This builds the same "CH n" label as ch_name.
                StringBuilder sb_name = new StringBuilder();
                sb_name.append("CH ");
                sb_name.append(ch_ii+1);
                currView.setText(sb_name.toString());
                mList.add(currView);
                
                mTiveDataSet.addData(tiveData);
                checkPos += 1;		        
		    }// for
		    
            TiveLog.print("(loadRecorderData #) end");
		    result = true;
		}
		
		return result;
	}
	
	/**
	 * Initialize UI, and start stream thread
	 */
	private void initWithStartThread() {
		// Layout
		mLayoutArray = this.getResources().getStringArray(R.array.multiview_list);
		
		// Calculate profer layout
		calculateLayout();
		
		// Re-align view
		realign(true);	// default portrait
		
		// Start viewer thread
		createHandler();
		// The thread must be built after createHandler so that it posts to the handler the
		// identity checks accept. It shares mTiveDataSet with the message handlers by position.
		mThread = new TiveLayoutThread(mHandler, mTiveDataSet, mIsNVR);
		mThread.start();
	}
	
	/**
	 * Calculate profer layout type
	 */
	private void calculateLayout() {
        // Both calculations finish by swapping columns and rows when the current orientation is
        // landscape.
        if(mIsNVR == true) {
            calculateLayoutNVR();
        }else {
            calculateLayoutDefault();
        }
	}
	
	/**
	 * Sizes the cells, empties the table, and lays mList out in row-major order. For example, with
	 * 3 columns, row 1 column 2 takes mList index 5. Every cell must be free of a parent
	 * beforehand, which holds for newly loaded cells and after onConfigurationChanged detaches
	 * them.
	 */
	private void realign(boolean isPortrait) {
		TiveLog.print("(realign #) start");
		
		calculateCellSize(isPortrait);
		
		// Clear old view
		mRootView.removeAllViews();
		
		// Re-align view
		for (int r = 0; r < mRows; r += 1) {
			TableRow newRow = new TableRow(this);
			TableLayout.LayoutParams trParam = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			// The margins here and the 1-pixel cell margins are what calculateCellSize reserves
			// space for.
			trParam.setMargins(1, MARGIN, 1, 0);
			newRow.setLayoutParams(trParam);
			
			for (int c = 0; c < mCols; c += 1) {
				int index = (mCols * r) + c;
				
				// Set layout
				TiveCell cell = mList.get(index);
				// Only the image part is resized; the label keeps its fixed TEXT_HEIGHT.
				cell.setViewSize(mCellWidth, mCellHeight);
				newRow.addView(cell);
			}
			
			mRootView.addView(newRow);
		}
		
		TiveLog.print("(realign #) end");
	}
	
	/**
     * Request Handler Thread
     */
    private void createHandler() {
        // The handler is created on the thread that calls createHandler, and every caller here
        // runs in an activity callback or a handler method. Each message id is routed to one
        // handleMessage_ method.
        mHandler = new Handler() {
            @Override public void handleMessage(Message msg){
                // Messages sent to a handler that has since been replaced belong to an older grid.
                if (this != mHandler) {
                    return;
                }
                switch (msg.what) {
                case 1010:
                    handleMessage_GET_STREAM_BUFFER(msg);
                    break;
                case 1012:
                    handleMessage_BUFFER_THREAD_PING(msg);
                    break;
                case 1015:
                    handleMessage_HTTP_DOWNLOADING(msg);
                    break;
                case 1016:
                    handleMessage_HTTP_DOWNLOAD_INTERVAL(msg);
                    break;
                // 2000 asks for a device connection, which runs on a worker thread; 2001 carries
                // that connection's result back.
                case 2000:
                    handleMessage_CAMERA_ACTION_INIT(msg);
                    break;
                case 2001:
                    handleMessage_CAMERA_ACTION_INIT_RES(msg);
                    break;
                case 2100:
                    handleMessage_MULTI_VIEW_THREAD_STOP(msg);
                    break;
                case 4001:
                	handleMessage_GESTURE_DETECTOR_RESTART_MSG(msg);
                	break;
                // 4002 only hides the loading dialog and clears mIsLayoutChange.
                case 4002:
                	handleMessage_GESTURE_DETECTOR_HIDE_LOADING_MSG(msg);
                default:
                	break;
                }//switch(msg.what)
            }
        };
	}
	
	/**
	 * Calculate profer layout type
	 */
	private void calculateLayoutDefault() {
		// "_type" indexes the multiview list, and the first space-separated token of that entry is
		// the cell count. For example, an entry starting with "6" gives 2 columns by 3 rows in
		// portrait and 3 by 2 in landscape.
		int layoutType = mTiveData.getInt("_type");
		String layout = mLayoutArray[layoutType];
		int typeValue = 4;
		
		if (layout != null) {
			typeValue  = Tive.toInt(layout.split(" ")[0]);
			
			// A count not listed here leaves mCols and mRows as they were, either the field
			// defaults or the previous grid's size.
			switch (typeValue) {
			case 2:	// 1 x 2 (Portrait :: 1(cols) x 2(rows) <-> Landscape :: 2(cols) x 1(rows))
				mCols = 1;
				mRows = 2;
				break;
			case 4: // 2 x 2 (Portrait :: 2(cols) x 2(rows) <-> Landscape :: 2(cols) x 2(rows))
				mCols = 2;
				mRows = 2;
				break;
			case 6:	// 2 x 3 (Portrait :: 2(cols) x 3(rows) <-> Landscape :: 3(cols) x 2(rows))
				mCols = 2;
				mRows = 3;
				break;
			case 8:	// 2 x 4 (Portrait :: 2(cols) x 4(rows) <-> Landscape :: 4(cols) x 2(rows))
				mCols = 2;
				mRows = 4;
				break;
			case 9: // 3 x 3 (Portrait :: 3(cols) x 3(rows) <-> Landscape :: 3(cols) x 3(rows))
				mCols = 3;
				mRows = 3;
				break;
			case 10:// 2 x 5 (Portrait :: 2(cols) * 5(rows) <-> Landscape :: 5(cols) * 2(rows))
				mCols = 2;
				mRows = 5;
				break;
			case 12:// 3 x 4 (Portrait :: 3(cols) * 4(rows) <-> Landscape :: 4(cols) * 3(rows))
				mCols = 3;
				mRows = 4;
				break;
			case 16:// 4 x 4 (Portrait :: 4(cols) x 4(rows) <-> Landscape :: 4(cols) x 4(rows))
				mCols = 4;
				mRows = 4;
				break;
			case 18:// 3 x 6 (Portrait :: 3(cols) x 6(rows) <-> Landscape :: 6(cols) x 3(rows))
				mCols = 3;
				mRows = 6;
				break;
			case 20:// 4 x 5 (Portrait :: 4(cols) x 5(rows) <-> Landscape :: 5(cols) x 4(rows))
				mCols = 4;
				mRows = 5;
				break;
			case 24:// 4 x 6 (Portrait :: 4(cols) x 6(rows) <-> Landscape :: 6(cols) x 4(rows))
				mCols = 4;
				mRows = 6;
				break;
			case 25:// 5 x 5 (Portrait :: 5(cols) * 5(rows) <-> Landscape :: 5(cols) * 5(rows))
				mCols = 5;
				mRows = 5;
				break;
			}
			
			// The portrait shape is swapped when the activity starts in landscape, the same way
			// onConfigurationChanged swaps it on rotation.
			int orientation = getResources().getConfiguration().orientation;
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				int temp = mCols;
				mCols = mRows;
				mRows = temp;
			}
		}
	}
	
	/**
	 * Calculate profer layout type For NVR
	 */
	private void calculateLayoutNVR() {
	    TiveLog.print("(calculateLayoutNVR #) start");
        TiveLog.print(" max channel = "+mTiveData.getInt("_max_channel"));
        // The grid is chosen from the recorder's channel count. A count not listed below gets one
        // column with a row per channel.
        int layoutType = mTiveData.getInt("_max_channel");
        switch (layoutType) {
        case 2:	// 1 x 2 (Portrait :: 1(cols) x 2(rows) <-> Landscape :: 2(cols) x 1(rows))
            mCols = 1;
            mRows = 2;
            break;
        case 4: // 2 x 2 (Portrait :: 2(cols) x 2(rows) <-> Landscape :: 2(cols) x 2(rows))
            mCols = 2;
            mRows = 2;
            break;
        case 6:	// 2 x 3 (Portrait :: 2(cols) x 3(rows) <-> Landscape :: 3(cols) x 2(rows))
            mCols = 2;
            mRows = 3;
            break;
        case 8:	// 2 x 4 (Portrait :: 2(cols) x 4(rows) <-> Landscape :: 4(cols) x 2(rows))
            mCols = 2;
            mRows = 4;
            break;
        case 9: // 3 x 3 (Portrait :: 3(cols) x 3(rows) <-> Landscape :: 3(cols) x 3(rows))
            mCols = 3;
            mRows = 3;
            break;
        case 10:// 2 x 5 (Portrait :: 2(cols) * 5(rows) <-> Landscape :: 5(cols) * 2(rows))
            mCols = 2;
            mRows = 5;
            break;
        case 12:// 3 x 4 (Portrait :: 3(cols) * 4(rows) <-> Landscape :: 4(cols) * 3(rows))
            mCols = 3;
            mRows = 4;
            break;
        case 16:// 4 x 4 (Portrait :: 4(cols) x 4(rows) <-> Landscape :: 4(cols) x 4(rows))
            mCols = 4;
            mRows = 4;
            break;
        case 18:// 3 x 6 (Portrait :: 3(cols) x 6(rows) <-> Landscape :: 6(cols) x 3(rows))
            mCols = 3;
            mRows = 6;
            break;
        case 20:// 4 x 5 (Portrait :: 4(cols) x 5(rows) <-> Landscape :: 5(cols) x 4(rows))
            mCols = 4;
            mRows = 5;
            break;
        case 24:// 4 x 6 (Portrait :: 4(cols) x 6(rows) <-> Landscape :: 6(cols) x 4(rows))
            mCols = 4;
            mRows = 6;
            break;
        case 25:// 5 x 5 (Portrait :: 5(cols) * 5(rows) <-> Landscape :: 5(cols) * 5(rows))
            mCols = 5;
            mRows = 5;
            break;
        default:
            mCols = 1;
            mRows = layoutType;
            break;
        }
        
        // For example, 8 channels give 2 columns by 4 rows in portrait and 4 by 2 in landscape. An
        // unlisted 5 gives 1 by 5 in portrait and 5 by 1 in landscape.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int temp = mCols;
            mCols = mRows;
            mRows = temp;
        }
        TiveLog.print(" mCols = "+mCols);
        TiveLog.print(" mRows = "+mRows);
        TiveLog.print("(calculateLayoutNVR #) end");
    }
	
	/**
	 * Calculate grid cell size
	 *
	 * @param isPortrait : Is portrait
	 */
	private void calculateCellSize(boolean isPortrait) {
		TiveLog.print("(calculateCellSize #) start");
		
		// Calculate actually decor height
		Rect rectangle = new Rect();
		Window window = getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
		// In portrait, the top of the visible frame is the space taken by the status bar;
		// landscape runs fullscreen, so it is counted as 0 there.
		mDecorHeight = rectangle.top;
		if (!isPortrait) {
			mDecorHeight = 0;
		}
		
		// Get device screen size
		WindowManager mWindowManager = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
		// The display size follows the current orientation, so width and height trade places after
		// rotation.
		int screenWidth = mWindowManager.getDefaultDisplay().getWidth();
		int screenHeight = mWindowManager.getDefaultDisplay().getHeight() - mDecorHeight;
		
		// Compute cell size
		mCellWidth = (screenWidth - (MARGIN * mCols + 2)) / mCols;
		// With 762 usable pixels and 3 rows: (762 - 8) / 3 = 251 by integer division, minus the
		// 24-pixel label, gives 227.
		mCellHeight = ((screenHeight - (MARGIN * mRows + 2)) / mRows) - TEXT_HEIGHT;
		
		TiveLog.print("(calculateCellSize #) end");
	}
	
	/**
	 * The ping only logs the frame rate carried in arg1; nothing is sent back to the thread.
	 */
	private void handleMessage_BUFFER_THREAD_PING(Message msg) {
		TiveLog.print("BUFFER_THREAD_PING - frameRate: " + msg.arg1);
	}
	
	/**
	 * arg1 is the index into mTiveDataSet and arg2 is the thread's position. The native connect
	 * calls run on a new thread, not on the handler's thread.
	 */
	private void handleMessage_CAMERA_ACTION_INIT(Message msg) {
		Thread thread = new Thread(new InitDeviceRunnable(msg.arg1, msg.arg2));
		thread.start();
	}
	
	/**
	 * A success marks the position connected and anything else marks it failed. Results that
	 * arrive after mThread has been cleared are dropped.
	 */
	private void handleMessage_CAMERA_ACTION_INIT_RES(Message msg) {
		if (mThread != null) {
			if (Tive.SUCCEEDED(msg.arg1)) {
				mThread.connected(msg.arg2);
			} else {
				mThread.failed(msg.arg2);
			}
		}
	}
	
	
	/**
	 * arg1 picks the cell, and arg2 is echoed back to the thread once the image arrives. The
	 * downloader captures the current mHandler so that it can later tell whether the grid has been
	 * reloaded.
	 */
	private void handleMessage_HTTP_DOWNLOADING(Message msg) {
		TiveCell httpCell = mList.get(msg.arg1);
		String url = httpCell.getPath();
		String host = httpCell.getAuthHost();
		String port = httpCell.getAuthPort();
		String id = httpCell.getAuthId();
		String pw = httpCell.getAuthPw();
		
		if (url != null && url.length() > 0) {
			Thread downloader = new Thread(new DownloadImageRunnable(msg.arg1, msg.arg2, mHandler, url, host, port, id, pw));
			downloader.start();
		} else if (mThread != null) {
			// No snapshot path: nothing to fetch, so the position is reported as completed now.
			mThread.completed(msg.arg2);
		}
	}
	
	/**
	 * Images that arrive after the thread has stopped are discarded without reporting completion.
	 * A null image still counts as completed, so the thread moves on past a failed download.
	 */
	private void handleMessage_HTTP_DOWNLOAD_INTERVAL(Message msg) {
		if (mThread != null && mThread.isRunning()) {
			if (msg.obj != null) {
				BitmapDrawable drawable = (BitmapDrawable)msg.obj;
				if (drawable != null) {
					TiveCell newCell = mList.get(msg.arg1);
					newCell.setStream(drawable);
					
					if(!mIsGotFirstStream) {
						mIsGotFirstStream = true;
						Message delayedMessage = mHandler.obtainMessage();
						delayedMessage.what = 4002;
						mHandler.sendMessageDelayed(delayedMessage, 500);
					}
				}
				
				mThread.completed(msg.arg2);
				
			} else {
				mThread.completed(msg.arg2);
			}
		}
	}
	
	/**
	 * The byte buffer in obj is decoded through BitmapDrawable into the cell at arg1. Completion
	 * is reported even when obj is null, but only while the thread is running.
	 */
	private void handleMessage_GET_STREAM_BUFFER(Message msg) {
		if (msg.obj != null) {
			// Set new resource
			byte[] buffer = (byte[])msg.obj;
			ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
			BitmapDrawable bd=new BitmapDrawable(bais);
    		        
			TiveCell cell = mList.get(msg.arg1);
			cell.setStream(bd);
			
			if(!mIsGotFirstStream) {
				mIsGotFirstStream = true;
				Message delayedMessage = mHandler.obtainMessage();
				delayedMessage.what = 4002;
				mHandler.sendMessageDelayed(delayedMessage, 500);
			}
		}
		
		if (mThread != null && mThread.isRunning()) {
			mThread.completed(msg.arg2);
		}
	}
	
	// While a layout change is pending, reload the layout instead of leaving.
	private void handleMessage_MULTI_VIEW_THREAD_STOP(Message msg) {
		if(mIsLayoutChange == false) {
		    TiveUtil.hideLoadingDialog();
		    
		    // The grid activity is not finished here, so returning from the viewer resumes it, and
		    // restartViewer then rebuilds the grid that onPause stopped.
		    if (mIsStartViewer) {
		    	Intent intent = new Intent(mContext, LiveGLViewerActivity.class);
		    	intent.putExtra("_index", mViewerIndex);
		    	startActivity(intent);
		    	overridePendingTransition(R.anim.zoom_enter, R.anim.exit_hold);
		    } else {
		        // With no cell tap pending, a thread stop means the activity is leaving.
		        finish();
		    }
		}else {
			// The layout reload is deferred by 100 ms through message 4001, which ends up in
			// changeLayout.
			Message delayedMessage = mHandler.obtainMessage();
			delayedMessage.what = 4001;
			mHandler.sendMessageDelayed(delayedMessage, 100);
		}
	}
	
	private void handleMessage_GESTURE_DETECTOR_RESTART_MSG(Message msg) {
		changeLayout();
	}
	
	/**
	 * This runs either 500 ms after the first image arrives or 5 s after the load completes,
	 * whichever comes first; a later one just hides the dialog again.
	 */
	private void handleMessage_GESTURE_DETECTOR_HIDE_LOADING_MSG(Message msg) {
		TiveUtil.hideLoadingDialog();
		mIsLayoutChange = false;
	}
	
	/**
	 * Show Tive dialog
	 *
	 * @param dialogId : Dialog index to show
	 */
	private void showTiveDialog(int dialogId) {
		// A dialog id it does not recognise returns before show, so nothing is displayed.
		TiveDialog dlg = new TiveDialog(mContext, dialogId);
		
		// Set title
		dlg.setTitle(getResources().getString(R.string.dialog_title_normal));
		
		// Set button
		dlg.setButton(TiveDialog.BUTTON_TYPE_POSITIVE, getResources().getString(R.string.dialog_button_ok));
		
		// Set message
		if (dialogId == DIALOG_INVALID_INDEX) {
			dlg.setMessage(getResources().getString(R.string.dialog_message_invalid_layout_index));
		} else if (dialogId == DIALOG_NOT_EXIST_DATA) {
			dlg.setMessage(getResources().getString(R.string.dialog_message_not_exist_layout_data));
		} else if (dialogId == DIALOG_ERROR_NETWORK_RECV_DATA) {
			dlg.setMessage(getResources().getString(R.string.dialog_message_invalid_network_recv_data));
		} else {
			return;
		}
		
		// Listener
		dlg.setDialogListener(this);
		
		// Show
		dlg.setCancelable(false);
		// Because the dialog cannot be cancelled, the OK button, which finishes the activity, is
		// the only way to close it.
		dlg.show();
	}
	
	/**
	 * Sub class: InitDeviceRunnable
	 */
	private class InitDeviceRunnable implements Runnable {
		/**
		 * mIndex is both the index into mTiveDataSet and the session key handed to jniRTSP Destroy
		 * and Init.
		 */
		private int mIndex = -1;
		private int mPosition = -1;
		
		public InitDeviceRunnable(int index, int position) {
			mIndex = index;
			mPosition = position;
		}
		
		/**
		 * Posts a 2001 message with the result in arg1 and the position in arg2. The result is -1
		 * for an unusable "_index" or a failed connection check, and otherwise whatever Init
		 * returns.
		 */
		public void run() {
			Message msg = null;
			
			int result = -1;
			
			TiveData data = mTiveDataSet.getData(mIndex);
			
			String devId     =  data.get("_index");
			String connIP    =  data.get("_url");
			String connPort  =  data.get("_port");
			String connUser  =  data.get("_userid");
			String connPwd   =  data.get("_userpw");

			// The check is on the "_index" string, so a padding cell whose "_index" is -1 is
			// judged by Tive.ERROR, not by the number.
			if (Tive.ERROR(devId)) {
			    result = -1;
			} 
			else {
	            int channel      =  data.getInt("_channel");
			    int brand        =  data.getInt("_brand");                
			    int modelType    =  data.getInt("_model_type");
			    int model        =  data.getInt("_model");
			    int media        =  data.getInt("_media");
			    String suburi    =  data.get("_video_path");
	            int fps          =  data.getInt("_fps");
	            int bDDVRLS      =  0;

	            // fps 999 is DDVRLS mode
	            if( fps == 999 ){
	            	bDDVRLS = 1;
	            }
	            
	            int isConnectDevice = jniRTSP.getInstance().CheckConnect( connIP, connPort, connUser, connPwd,bDDVRLS,connUser );
	            // A CheckConnect result of 0 means the device is not reachable, and Init is
	            // skipped.
	            if( isConnectDevice == 0 ){
	                result = -1;
	            }else {
	                //destroy from map
	                jniRTSP.getInstance().Destroy( mIndex, brand, modelType, model, media );
	                
	                result = jniRTSP.getInstance().Init( connIP, connPort, connUser, connPwd,mIndex,brand,modelType,model,media,suburi,channel,1,bDDVRLS,connUser,0,1,0 );
	            }
			}
			// The message goes to whatever mHandler is current when the connection finishes.
			msg = mHandler.obtainMessage();
			msg.what = 2001;
            msg.arg1 = result;
            msg.arg2 = mPosition;
			mHandler.sendMessage(msg);
		}
	}
	
	/**
	 * Returns a scaled BitmapDrawable, or null on a non-200 status, an empty body, a failed decode
	 * or any exception. Each call creates its own client, and the finally block shuts it down.
	 */
	private BitmapDrawable downloadBitmap(String url, String host, String port, String id, String pw) {
		final DefaultHttpClient httpClient = new DefaultHttpClient();
		final HttpGet httpGet = new HttpGet(url);
		
		try {
			// Authenticate
			if (host != null && port != null && id != null && pw != null) {
				// Credentials are set only when host, port, id and password are all present, and
				// they are scoped to that host and numeric port.
				httpClient.getCredentialsProvider().setCredentials(
			        new AuthScope(host, Tive.toInt(port)),
			        new UsernamePasswordCredentials(id, pw));
			}

			final HttpResponse response = httpClient.execute(httpGet);
			//just okay result from server
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				return null;
			}
			
			final HttpEntity entity = response.getEntity();
			if (entity != null) {
				InputStream is = null;
				BitmapDrawable bitmap = null;
				try {
                            is = entity.getContent();
                            if( is != null ){
            					BitmapFactory.Options opts = new BitmapFactory.Options();
            					// A layout with more than 12 slots decodes at one quarter of the
            					// width and height; smaller layouts decode at one half.
            					if( mLayoutCount > 12 ) opts.inSampleSize = 4;
            					else opts.inSampleSize = 2;
                                // The wrapper keeps a short skip on the network stream from
                                // cutting the decode short.
                                Bitmap src_bmp = BitmapFactory.decodeStream(new FlushedInputStream(is),null,opts);                                
                                if (src_bmp == null){
                                    TiveLog.print( "[LayoutViewerActivity] (downloadBitmap) src_bmp==null" );
                                    return null;                                
                                }else{
									Bitmap dst_bmp = null;
									// The output size follows the slot count: 160x120 above 12,
									// 320x240 from 7 to 12, and 480x360 for 6 or fewer. For
									// example, 16 slots give sample size 4 and 160x120.
									if( mLayoutCount > 12 ) dst_bmp = Bitmap.createScaledBitmap(src_bmp, 160, 120, true);
									else if( mLayoutCount > 6 ) dst_bmp = Bitmap.createScaledBitmap(src_bmp, 320, 240, true);
									else dst_bmp = Bitmap.createScaledBitmap(src_bmp, 480, 360, true);
                					if( dst_bmp == null ){
                						TiveLog.print( "[LayoutViewerActivity] (downloadBitmap) resized_bmp==null" );
                						return null;
                					}
                					bitmap = new BitmapDrawable(dst_bmp);
                                }
                                
    			}else {
    				return null;
    			}
				} catch (Exception e) {
					//Exception while reading or decoding the content
					TiveLog.print("[LayoutViewerActivity] (downloadBitmap) Bitmap Exception : " + e.toString());
				} finally {
				     if (is != null) {
				         is.close();
				     }
				     
				     // Consuming the entity releases the connection, even when decoding threw; a
				     // decode exception leaves bitmap null, and that null is returned.
				     entity.consumeContent();
				}
				
				return bitmap;
			}
		
		} catch (IOException e) {
			//IOException from HttpResponse
			TiveLog.print("[LayoutViewerActivity] (downloadBitmap) httpGet IOException : " + e.toString());
			// Each failure path aborts the request and falls through to return null.
			httpGet.abort();
			
		} catch (IllegalStateException e) {
			//IllegalStateException from HttpResponse
			TiveLog.print("[LayoutViewerActivity] (downloadBitmap) httpGet IllegalStateException : " + e.toString());
			httpGet.abort();
			
		} catch (Exception e) {
			//Exception from HttpResponse
			TiveLog.print("[LayoutViewerActivity] (downloadBitmap) httpGet Exception : " + e.toString());
			httpGet.abort();
		} finally {
			// Runs on every path, including the early returns inside the try.
			httpClient.getConnectionManager().shutdown();
		}
		
		return null;
	}

	/**
	 * Makes skip cover the full requested count unless the stream really ends. BitmapFactory can
	 * call skip, and a network stream may skip fewer bytes than asked.
	 */
	static class FlushedInputStream extends FilterInputStream {		
		public FlushedInputStream(InputStream inputStream) {
			super(inputStream);
		}
		
		@Override
		public long skip(long n) throws IOException {
			long totalBytesSkipped = 0;
			// For example, if n is 100 and the stream skips 60 and then 0, one byte is read and
			// counted, and the loop then asks for the remaining 39.
			while (totalBytesSkipped < n) {
				long bytesSkipped = in.skip(n - totalBytesSkipped);
				if (bytesSkipped == 0L) {
					// A zero-byte skip is checked by reading one byte: -1 means end of stream and
					// stops the loop, and anything else counts as one byte skipped.
					int b = read();
					if (b < 0) {
						break;
					} else {
						bytesSkipped = 1;
					}
				}
				totalBytesSkipped += bytesSkipped;
			}
			return totalBytesSkipped;
		}
	}
	
	/**
	 * Sub class: DownloadImageRunnable
	 */
	private class DownloadImageRunnable implements Runnable {
		private int mIndex = -1;
		private int mPosition = -1;
		private String mUrl = null;
		private BitmapDrawable mDrawable = null;
		private String mHost = null;
		private String mPort = null;
		private String mId = null;
		private String mPw = null;
		private Handler mBackupHandler = null;
		
		public DownloadImageRunnable(int index, int position, Handler backupHandler, String url, String host, String port, String id, String pw) {
			mIndex = index;
			mPosition = position;
			mUrl = url;
			mHost = host;
			mPort = port;
			mId = id;
			mPw = pw;
			mBackupHandler = backupHandler;
		}
		
		/**
		 * Posts message 1016 only if the handler captured when the download started is still the
		 * current one; otherwise the reload made the result stale and it is only logged.
		 */
		public void run() {
			// Download image from http server
			mDrawable = downloadBitmap(mUrl, mHost, mPort, mId, mPw);

			if (mBackupHandler == mHandler) {
				Message msg = mBackupHandler.obtainMessage();
				msg.what = 1016;
				msg.arg1 = mIndex;
				msg.arg2 = mPosition;
				msg.obj = mDrawable;
				mBackupHandler.sendMessage(msg);
				
				// The reference is dropped once the message owns the drawable.
				mDrawable = null;
			} else {
				TiveLog.error("handler:: Not equal handler");
			}
		}
	}
	
	/**
	 * Sub class: TiveCell - Custom class for grid implement
	 */
	public class TiveCell extends LinearLayout implements View.OnClickListener {
		private Context mContext = null;
		private TextView mView = null;
		private TextView mText = null;
		private String mImagePath = null;
		private OnTiveClickListener mListener = null;
		private int mPosition = 0;
		private String mHost = null;
		private String mPort = null;
		private String mId = null;
		private String mPw = null;
		
		/**
		 * Stacks an image TextView, which carries the click listener and a placeholder background,
		 * above a centred name label TEXT_HEIGHT pixels tall.
		 */
		public TiveCell(Context context) {
			super(context);
			
			mContext = context;
			
			// Grid
            TableRow.LayoutParams llParam = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            llParam.setMargins(1, 0, 1, 0);
			setLayoutParams(llParam);
			setOrientation(LinearLayout.VERTICAL);
			
			// Video cell
			mView = new TextView(mContext);
			mView.setOnClickListener(this);
			mView.setBackgroundResource(R.drawable.camera_noimage);
			mView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			addView(mView);
			
			// Text view
			mText = new TextView(mContext);
			mText.setGravity(Gravity.CENTER);
			mText.setText("Device Name");
			mText.setTextSize(10);
			mText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, TEXT_HEIGHT));
			addView(mText);
		}
		
		/**
		 * Set text
		 *
		 * @param text : Text string
		 */
		public void setText(String text) {
			mText.setText(text);
		}
		
		/**
		 * Set grid view cell's size
		 *
		 * @param width : Cell's Width
		 * @param height : Cell's Height
		 */
		public void setViewSize(int width, int height) {
			// Called by realign with the computed cell size; the label row keeps its own fixed
			// height.
			mView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
		}
		
		public void setViewInfo(int position, String path, OnTiveClickListener listener) {
			mPosition = position;
			mImagePath = path;
			mListener = listener;
			
			TiveLog.print("[TiveCell] (setviewInfo) POS: " + mPosition + ", PATH: " + mImagePath);
		}
		
		/**
		 * The host, port, id and password are kept for the HTTP snapshot download; all four are
		 * null when the cell has no usable snapshot path.
		 */
		public void setViewInfo(int position, String path, String host, String port, String id, String pw, OnTiveClickListener listener) {
			mPosition = position;
			mImagePath = path;
			mListener = listener;
			mHost = host;
			mPort = port;
			mId = id;
			mPw = pw;
			
			TiveLog.print("[TiveCell] (setviewInfo) POS: " + mPosition + ", PATH: " + mImagePath);
			TiveLog.print("  Host=" + mHost + ", Port=" + mPort + ", ID=" + mId);
		}
		
		/**
		 * The image is shown as the view's background. Any drawing-cache bitmap is recycled before
		 * the new drawable replaces it.
		 */
		public void setStream(BitmapDrawable drawable) {
			Bitmap bitmap = mView.getDrawingCache();
			if (bitmap != null) {
				bitmap.recycle();
			}
			mView.setBackgroundDrawable(drawable);
		}
		
		public String getPath() {
			return mImagePath;
		}
		
		public String getAuthHost() {
			return mHost;
		}
		
		public String getAuthPort() {
			return mPort;
		}
		
		public String getAuthId() {
			return mId;
		}
		
		public String getAuthPw() {
			return mPw;
		}
		
		/**
		 * Reports this cell's grid position to the activity; a cell with no listener set ignores
		 * taps.
		 */
		@Override public void onClick(View view) {			
			if (mListener != null) {
				mListener.onTiveClick(mPosition, -1);
			}
		}
	}
	
	/**
	 * Returning false here and in every other gesture callback means the detector consumes no
	 * touch.
	 */
	@Override public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override public void onShowPress(MotionEvent e) {
	}

	@Override public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override public void onLongPress(MotionEvent e) {
	}

	@Override public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}
	
	/**
	 * The detector sees each touch first. Because every gesture callback returns false, normal
	 * dispatch to the cells still runs.
	 */
	@Override public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean re = mGestureDetector.onTouchEvent(ev);
		return !re ? super.dispatchTouchEvent(ev) : true;
	}
	
}
