/*
 * Lists one camera's recordings and plays them through the native library's local session 0.
 * onCreate shows the list layout and runs TASK_LOADING on a TiveTask. Its background part looks
 * the device up, matches files, reads their info and thumbnails into the mLoaded lists, and
 * onCompleted moves them into the mRecord lists on the UI thread. A row tap runs TASK_OPEN
 * (AVIInit), which on success swaps the content view to the viewer and starts a play thread. That
 * thread posts frames and the end to handleMessage. closeViewer stops the thread, destroys the
 * session and rebuilds the list. mAVIInfo and mAVIStrmInfo are filled by the open task and then
 * read by the play thread.
 */
package com.sylelin.tive.activity.device;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sylelin.tive.R;
import com.sylelin.tive.TiveConstant;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.database.TiveDevice;
import com.sylelin.tive.listener.OnTiveNaviListener;
import com.sylelin.tive.listener.OnTiveTaskListener;
import com.sylelin.tive.task.TiveTask;
import com.sylelin.tive.util.TiveLocalReplayThumbnailDelete;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveUtil;
import com.sylelin.tive.view.TiveNavigationBar;
import com.sylelin.tive.viewer.DynamicZoomControl;
import com.sylelin.tive.viewer.PinchZoomListener;
import com.sylelin.tive.viewer.TiveZoomView;

import exam.aview.AVIInfo;
import exam.aview.AVIStrmInfo;
import exam.aview.jniRTSP;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Local replay of one camera (extra "_index", its _type_index): lists the camera's recordings in
 * the app's storage, named as TiveUtil.getRecordFileName names them, newest first, each with its
 * length and picture from GetAVIInfo. Choosing one shows the viewer and plays it (AVIInit, one
 * AVIGetVideoStrm frame after another at the file's frame rate, AVIDestory), with play, pause and
 * back. A row's thumbnail is the recording's first frame, kept in the camera's local-replay
 * thumbnail folder (the one TiveLocalReplayThumbnailDelete removes with the camera).
 */
public class LocalReplayListActivity extends Activity implements OnTiveNaviListener, OnTiveTaskListener, AdapterView.OnItemClickListener, View.OnClickListener, Handler.Callback {

	/**
	 * Task ids handed to TiveTask and given back to doInBackground and onCompleted.
	 */
	private final int TASK_LOADING = 1;
	private final int TASK_OPEN = 2;
	private final int TASK_REOPEN = 3;

	/**
	 * MSG_FRAME carries the decoded bitmap in obj and the frame's time stamp in arg1; MSG_PLAY_END
	 * comes once, when no frame is left.
	 */
	private final int MSG_FRAME = 1010;
	private final int MSG_PLAY_END = 1011;

	/** The native local playback session; one recording plays at a time. */
	private final int AVI_INDEX = 0;

	/**
	 * Every kept thumbnail is scaled to exactly 160x120, whatever the frame's shape.
	 */
	private final int THUMB_WIDTH = 160;
	private final int THUMB_HEIGHT = 120;

	public Context mContext = null;
	private Handler mHandler = null;
	private String mDeviceIndex = null;
	private TiveDevice mTiveDevice = null;

	/** The list. */
	private TiveNavigationBar mNavigationBar = null;
	private ListView mListView = null;
	private TextView mEmptyView = null;
	/**
	 * Parallel lists by row position, the same length, all read at one position by the adapter; a
	 * thumbnail entry may be null.
	 */
	private ArrayList<File> mRecordFiles = new ArrayList<File>();
	private ArrayList<AVIInfo> mRecordInfos = new ArrayList<AVIInfo>();
	private ArrayList<Bitmap> mRecordThumbs = new ArrayList<Bitmap>();
	private LocalReplayListAdapter mAdapter = null;
	/** What TASK_LOADING found, taken into the lists above on the UI thread. */
	private ArrayList<File> mLoadedFiles = null;
	private ArrayList<AVIInfo> mLoadedInfos = null;
	private ArrayList<Bitmap> mLoadedThumbs = null;

	/** The viewer. */
	private boolean mIsViewer = false;
	/**
	 * Index into mRecordFiles, set by onItemClick before TASK_OPEN reads it.
	 */
	private int mPlayPosition = -1;
	/**
	 * Filled by AVIInit on each open. The play loop reads the frame rate from it, and the viewer
	 * reads the play time.
	 */
	private AVIInfo mAVIInfo = null;
	private AVIStrmInfo mAVIStrmInfo = null;
	private Thread mPlayThread = null;
	/**
	 * Written on the UI thread and read as the play thread's loop condition, so it is volatile.
	 */
	private volatile boolean mIsPlaying = false;
	/**
	 * Set by MSG_PLAY_END; it makes Play reopen the recording from the start instead of resuming.
	 */
	private boolean mIsEnd = false;
	private TiveZoomView mZoomView = null;
	private DynamicZoomControl mZoomControl = null;
	private PinchZoomListener mZoomListener = null;
	private SeekBar mSeekBar = null;
	private TextView mTextCurrentTime = null;
	private TextView mTextEndTime = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;
		mHandler = new Handler(this);
		// May be null; loading then fails and shows the invalid-replay toast.
		mDeviceIndex = getIntent().getStringExtra("_index");

		initListLayout();

		TiveTask task = new TiveTask(TASK_LOADING, mContext, this);
		task.execute();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only the play thread stops; the native session stays open and mIsViewer is unchanged, so
		// Play can start the thread again.
		stopPlay();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Destroys the native session only if the viewer had one open.
		closeViewerSession();

		if (mNavigationBar != null) {
			mNavigationBar.release();
			mNavigationBar = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back in the viewer goes back to the list.
		if (keyCode == KeyEvent.KEYCODE_BACK && mIsViewer) {
			// closeViewer rebuilds the list layout in this same activity.
			closeViewer();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

/*******************************************************/
/*             Layout                                  */
/*******************************************************/

	private void initListLayout() {
		setContentView(R.layout.tive_local_replay_list);

		mNavigationBar = (TiveNavigationBar) findViewById(R.id.navigationbar);
		mNavigationBar.setTitle(R.string.local_replay_list_title);
		mNavigationBar.setButton(TiveNavigationBar.NAVI_BUTTON_LEFT, R.string.btn_back, View.VISIBLE);
		mNavigationBar.setButton(TiveNavigationBar.NAVI_BUTTON_RIGHT, -1, View.INVISIBLE);
		mNavigationBar.setClickListener(this);

		mListView = (ListView) findViewById(R.id.list_local_replay);
		mEmptyView = (TextView) findViewById(R.id.list_empty_text);

		mAdapter = new LocalReplayListAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);

		// The lists are empty until loading completes, so the empty text shows meanwhile.
		showList();
	}

	/** The list, or the empty text when the camera has no recording. */
	private void showList() {
		if (mRecordFiles.isEmpty()) {
			mListView.setVisibility(View.GONE);
			mEmptyView.setVisibility(View.VISIBLE);
		} else {
			mListView.setVisibility(View.VISIBLE);
			mEmptyView.setVisibility(View.GONE);
		}
		mAdapter.notifyDataSetChanged();
	}

	private void initViewerLayout() {
		// The viewer layout has no navigation bar; the old one is released before setContentView
		// drops it, and initListLayout makes a new one.
		if (mNavigationBar != null) {
			mNavigationBar.release();
			mNavigationBar = null;
		}

		setContentView(R.layout.tive_local_replay_viewer);

		mZoomControl = new DynamicZoomControl();
		mZoomListener = new PinchZoomListener(mContext, mHandler);
		mZoomListener.setZoomControl(mZoomControl);

		mZoomView = (TiveZoomView) findViewById(R.id.local_replay_viewer_zoomview);
		mZoomView.setZoomState(mZoomControl.getZoomState());
		mZoomView.setOnTouchListener(mZoomListener);

		mZoomControl.setAspectQuotient(mZoomView.getAspectQuotient());
		mZoomListener.setZoomView(mZoomView);

		mZoomControl.getZoomState().setPanX(0.5f);
		mZoomControl.getZoomState().setPanY(0.5f);
		mZoomControl.getZoomState().setZoom(1f);
		mZoomControl.getZoomState().notifyObservers();

		TiveUtil.setViewWithClickListener(this, this, R.id.local_replay_btn_back);
		TiveUtil.setViewWithClickListener(this, this, R.id.local_replay_bottom_btn_play);
		TiveUtil.setViewWithClickListener(this, this, R.id.local_replay_bottom_btn_pause);

		// The bar only shows how far the recording has played.
		mSeekBar = (SeekBar) findViewById(R.id.local_replay_seekbar);
		// A max of at least 1 keeps the bar valid when the play time is 0. Progress takes the
		// frame time stamps, in the units formatTime reads as milliseconds.
		mSeekBar.setMax(Math.max(mAVIInfo.mPlayTime, 1));
		mSeekBar.setProgress(0);
		mSeekBar.setEnabled(false);

		mTextCurrentTime = (TextView) findViewById(R.id.local_replay_textview_current_time);
		mTextEndTime = (TextView) findViewById(R.id.local_replay_textview_end_time);
		mTextCurrentTime.setText(formatTime(0));
		mTextEndTime.setText(formatTime(mAVIInfo.mPlayTime));

		// Blank until the first MSG_FRAME arrives.
		mZoomView.setNoImage();
	}

	/** "mm:ss", or "h:mm:ss" from an hour on. */
	private String formatTime(int milliseconds) {
		// 65000 gives "01:05"; 3725000 gives 3725 s, "1:02:05".
		int seconds = milliseconds / 1000;
		if (seconds >= 3600) {
			return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
		}
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}

/*******************************************************/
/*             Recordings                              */
/*******************************************************/

	/**
	 * The camera's recordings in the storage folder, newest first: files named as
	 * TiveUtil.getRecordFileName names them for the camera's address, port and channel, that is
	 * that name with any date and time.
	 */
	private File[] listRecordFiles() {
		// A sample name for this camera is built and its stamp (underscore, 8 digits, underscore,
		// 6 digits, ".avi") is cut off to leave the camera's prefix. Quoting the prefix makes its
		// dots match only dots. If the sample has no such stamp, nothing is cut and the pattern
		// expects a stamp after the whole name.
		String sample = new File(TiveUtil.getRecordFileName(mTiveDevice.mUrl, mTiveDevice.mPort, mTiveDevice.mDeviceChannel)).getName();
		String stampPattern = "_\\d{8}_\\d{6}\\.avi";
		String cameraName = sample.replaceFirst(stampPattern + "$", "");
		final Pattern pattern = Pattern.compile(Pattern.quote(cameraName) + stampPattern);

		// listFiles gives null when the folder is missing or unreadable; the list is then empty.
		File[] files = TiveUtil.getStorageDirectory().listFiles();
		ArrayList<File> records = new ArrayList<File>();
		if (files != null) {
			for (File file : files) {
				if (file.isFile() && pattern.matcher(file.getName()).matches()) {
					records.add(file);
				}
			}
		}

		// The date and time in the names sort them in recording order.
		File[] sorted = records.toArray(new File[records.size()]);
		// Every match shares one prefix, so sorting by path orders by the stamp digits.
		Arrays.sort(sorted);
		ArrayList<File> newestFirst = new ArrayList<File>(Arrays.asList(sorted));
		Collections.reverse(newestFirst);
		return newestFirst.toArray(new File[newestFirst.size()]);
	}

	/** The camera's local-replay thumbnail folder, as TiveLocalReplayThumbnailDelete finds it. */
	private File getThumbnailDirectory() {
		File root;
		// External storage when mounted, otherwise the app's internal files folder.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			root = Environment.getExternalStorageDirectory();
		} else {
			root = getFilesDir();
		}
		return new File(root, TiveConstant.SDCARD_APP_THUMBNAIL_DIR + TiveLocalReplayThumbnailDelete.LOCAL_REPLAY_DIR + "/" + mDeviceIndex.trim());
	}

	/**
	 * The kept thumbnail of a recording, or one made from its first frame and kept; null when the
	 * recording gives no picture.
	 */
	private Bitmap loadThumbnail(File record) {
		File dir = getThumbnailDirectory();
		// The thumbnail is named after the recording plus ".jpg".
		File thumbFile = new File(dir, record.getName() + ".jpg");

		if (thumbFile.exists()) {
			// A kept file that fails to decode is made again below.
			Bitmap thumb = BitmapFactory.decodeFile(thumbFile.getAbsolutePath());
			if (thumb != null) {
				return thumb;
			}
		}

		Bitmap frame = null;
		jniRTSP jni = jniRTSP.getInstance();
		// Uses the same session 0 as playback and closes it with AVIDestory before returning;
		// AVIInit returns 1 when the file opened.
		if (jni.AVIInit(AVI_INDEX, record.getAbsolutePath(), new AVIInfo()) == 1) {
			// Only the first frame is read; BitmapFactory decodes it as an encoded picture.
			byte[] data = jni.AVIGetVideoStrm(AVI_INDEX, new AVIStrmInfo());
			if (data != null) {
				frame = BitmapFactory.decodeByteArray(data, 0, data.length);
			}
			jni.AVIDestory(AVI_INDEX);
		}
		if (frame == null) {
			return null;
		}

		Bitmap thumb = Bitmap.createScaledBitmap(frame, THUMB_WIDTH, THUMB_HEIGHT, true);
		// If the folder can't be made, the thumbnail is still returned but not kept, so the next
		// load makes it again.
		if (dir.exists() || dir.mkdirs()) {
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(thumbFile);
				// JPEG at quality 70. An IOException is only logged, and the thumbnail is still
				// returned.
				thumb.compress(Bitmap.CompressFormat.JPEG, 70, out);
			} catch (IOException e) {
				TiveLog.error("[LocalReplayListActivity] (loadThumbnail) " + e);
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						TiveLog.error("[LocalReplayListActivity] (loadThumbnail) " + e);
					}
				}
			}
		}
		return thumb;
	}

	private Integer doInBackgroundTASK_LOADING() {
		// A null index or a missing record returns null, which onCompleted shows as the
		// invalid-replay toast.
		TiveData data = (mDeviceIndex == null) ? null : DatabaseHandler.getInstance().selectDeviceInfo(mContext, mDeviceIndex);
		if (data == null) {
			TiveLog.print("[LocalReplayListActivity] (doInBackground #) no device " + mDeviceIndex);
			return null;
		}
		mTiveDevice = new TiveDevice(data);

		ArrayList<File> files = new ArrayList<File>();
		ArrayList<AVIInfo> infos = new ArrayList<AVIInfo>();
		ArrayList<Bitmap> thumbs = new ArrayList<Bitmap>();

		for (File file : listRecordFiles()) {
			AVIInfo info = new AVIInfo();
			// A file the library can't read is no recording to offer.
			if (jniRTSP.getInstance().GetAVIInfo(AVI_INDEX, file.getAbsolutePath(), info) != 1) {
				TiveLog.print("[LocalReplayListActivity] (doInBackground #) GetAVIInfo failed: " + file.getName());
				continue;
			}
			// All three lists grow together, so they keep the same length.
			files.add(file);
			infos.add(info);
			thumbs.add(loadThumbnail(file));
		}

		// Handed over through fields; onCompleted takes them on the UI thread. The count returned
		// is non-null even when it is 0.
		mLoadedFiles = files;
		mLoadedInfos = infos;
		mLoadedThumbs = thumbs;

		return files.size();
	}

	@Override
	public Integer doInBackground(int taskId) {
		if (taskId == TASK_LOADING) {
			return doInBackgroundTASK_LOADING();
		} else if (taskId == TASK_OPEN || taskId == TASK_REOPEN) {
			if (taskId == TASK_REOPEN) {
				// Closes the session first, so the new AVIInit starts again from the first frame.
				jniRTSP.getInstance().AVIDestory(AVI_INDEX);
			}
			// Fresh objects on each open; AVIInit fills mAVIInfo and returns 1 on success.
			mAVIInfo = new AVIInfo();
			mAVIStrmInfo = new AVIStrmInfo();
			String path = mRecordFiles.get(mPlayPosition).getAbsolutePath();
			return jniRTSP.getInstance().AVIInit(AVI_INDEX, path, mAVIInfo);
		}
		return null;
	}

	@Override
	public void onCompleted(int taskId, Integer result) {
		if (taskId == TASK_LOADING) {
			if (result == null) {
				Toast.makeText(mContext, getResources().getString(R.string.toast_message_invalid_local_replay), Toast.LENGTH_SHORT).show();
			} else {
				mRecordFiles = mLoadedFiles;
				mRecordInfos = mLoadedInfos;
				mRecordThumbs = mLoadedThumbs;
			}
			// In the viewer the list is not shown now; closeViewer's initListLayout shows it
			// later.
			if (!mIsViewer) {
				showList();
			}
		} else if (taskId == TASK_OPEN) {
			// On failure nothing changes and the list stays up.
			if (result == null || result != 1) {
				Toast.makeText(mContext, getResources().getString(R.string.toast_message_can_not_local_replay), Toast.LENGTH_SHORT).show();
				return;
			}
			mIsViewer = true;
			mIsEnd = false;
			initViewerLayout();
			startPlay();
		} else if (taskId == TASK_REOPEN) {
			if (result == null || result != 1) {
				Toast.makeText(mContext, getResources().getString(R.string.toast_message_can_not_local_replay), Toast.LENGTH_SHORT).show();
				// Goes back to the list; closeViewerSession still calls AVIDestory, since
				// mIsViewer is true.
				closeViewer();
				return;
			}
			mIsEnd = false;
			startPlay();
		}
	}

/*******************************************************/
/*             Playing                                 */
/*******************************************************/

	/**
	 * Reads the next frame of the open recording at the file's frame rate and hands it to the UI
	 * thread, until paused or at the end.
	 */
	private void playLoop() {
		// A frame rate of 0 or less is taken as 1. At 25 fps the interval is 40 ms; a frame that
		// took 15 ms to read and decode is followed by a 25 ms sleep.
		int frameRate = (mAVIInfo.mFrameRate > 0) ? mAVIInfo.mFrameRate : 1;
		long interval = 1000 / frameRate;

		while (mIsPlaying) {
			long start = SystemClock.uptimeMillis();

			byte[] data = jniRTSP.getInstance().AVIGetVideoStrm(AVI_INDEX, mAVIStrmInfo);
			// No data means the end of the recording: the UI thread is told and the thread ends.
			if (data == null) {
				mHandler.sendEmptyMessage(MSG_PLAY_END);
				break;
			}
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			if (bitmap != null) {
				// A frame that fails to decode is skipped, but its time slot is still waited out.
				mHandler.obtainMessage(MSG_FRAME, mAVIStrmInfo.mTimeStamp, 0, bitmap).sendToTarget();
			}

			long wait = interval - (SystemClock.uptimeMillis() - start);
			if (wait > 0) {
				try {
					Thread.sleep(wait);
				} catch (InterruptedException e) {
					break;
				}
			}
		}
	}

	private void startPlay() {
		// A second start while playing is ignored, and so is one outside the viewer.
		if (mIsPlaying || !mIsViewer) {
			return;
		}
		mIsPlaying = true;
		mPlayThread = new Thread(new Runnable() {
			@Override
			public void run() {
				playLoop();
			}
		});
		mPlayThread.start();
	}

	/** Returns when no frame is being read any more. */
	private void stopPlay() {
		mIsPlaying = false;
		if (mPlayThread != null) {
			// The interrupt cuts a sleep short. join blocks the UI thread until the loop exits, so
			// a following AVIDestory comes after the thread's last AVIGetVideoStrm.
			mPlayThread.interrupt();
			try {
				mPlayThread.join();
			} catch (InterruptedException e) {
				TiveLog.error("[LocalReplayListActivity] (stopPlay) " + e);
			}
			mPlayThread = null;
		}
	}

	private void closeViewerSession() {
		stopPlay();
		// A session is open only after a successful TASK_OPEN, which is what set mIsViewer.
		if (mIsViewer) {
			jniRTSP.getInstance().AVIDestory(AVI_INDEX);
			mIsViewer = false;
		}
	}

	private void closeViewer() {
		closeViewerSession();
		// With mIsViewer false and mZoomView null, handleMessage drops frames still queued.
		mZoomView = null;
		initListLayout();
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == MSG_FRAME) {
			// A frame that arrives after the viewer closed is dropped.
			if (mIsViewer && mZoomView != null) {
				mZoomView.setImage((Bitmap) msg.obj);
				mSeekBar.setProgress(msg.arg1);
				mTextCurrentTime.setText(formatTime(msg.arg1));
			}
			return true;
		} else if (msg.what == MSG_PLAY_END) {
			// The thread has already left its loop, so clearing the flag lets startPlay run again,
			// and mIsEnd makes Play reopen.
			mIsPlaying = false;
			mIsEnd = true;
			// The viewer may have closed before this message was handled.
			if (mIsViewer && mSeekBar != null) {
				mSeekBar.setProgress(mSeekBar.getMax());
				mTextCurrentTime.setText(formatTime(mAVIInfo.mPlayTime));
			}
			return true;
		}
		// Other messages, including any PinchZoomListener posts to mHandler, are left unhandled.
		return false;
	}

/*******************************************************/
/*             Listeners                               */
/*******************************************************/

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Guards against a position outside the current list.
		if (position < 0 || position >= mRecordFiles.size()) {
			return;
		}
		mPlayPosition = position;

		TiveTask task = new TiveTask(TASK_OPEN, mContext, this);
		task.execute();
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();

		if (id == R.id.local_replay_btn_back) {
			closeViewer();
		} else if (id == R.id.local_replay_bottom_btn_play) {
			// At the end Play reopens the file. Otherwise it resumes, or does nothing while
			// already playing.
			if (mIsEnd) {
				// Played to the end: play again from the start.
				TiveTask task = new TiveTask(TASK_REOPEN, mContext, this);
				task.execute();
			} else {
				startPlay();
			}
		} else if (id == R.id.local_replay_bottom_btn_pause) {
			// Pause only stops the thread; the session stays open at its position.
			stopPlay();
		}
	}

	@Override
	public boolean onNaviButtonClick(int buttonType) {
		// Left (back) button
		if (buttonType == TiveNavigationBar.NAVI_BUTTON_LEFT) {
			// The right button is hidden, so only the left one acts.
			finish();
		}
		return false;
	}

	/**
	 * Rows of tive_local_replay_list_row: thumbnail, file name, length, and picture size, frame
	 * rate and file size.
	 */
	private class LocalReplayListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// mRecordFiles is swapped only on the UI thread in onCompleted, so the count matches
			// what getView reads.
			return mRecordFiles.size();
		}

		@Override
		public File getItem(int position) {
			return mRecordFiles.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row and inflates only when there is none.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.tive_local_replay_list_row, parent, false);
			}

			ImageView thumbView = (ImageView) convertView.findViewById(R.id.local_list_img_thumb);
			TextView nameView = (TextView) convertView.findViewById(R.id.local_list_txt_name);
			TextView durationView = (TextView) convertView.findViewById(R.id.local_list_txt_duration);
			TextView infoView = (TextView) convertView.findViewById(R.id.local_list_txt_info);

			File file = mRecordFiles.get(position);
			AVIInfo info = mRecordInfos.get(position);
			Bitmap thumb = mRecordThumbs.get(position);

			if (thumb != null) {
				thumbView.setImageBitmap(thumb);
			} else {
				// A recording without a thumbnail shows the camera_noimage picture.
				thumbView.setImageResource(R.drawable.camera_noimage);
			}
			nameView.setText(file.getName());
			durationView.setText(formatTime(info.mPlayTime));
			// For example, 640x480 at 25 fps in a 5242880-byte file shows "640x480  25 fps  5.0
			// MB".
			infoView.setText(String.format(Locale.US, "%dx%d  %d fps  %.1f MB",
					info.mWidth, info.mHeight, info.mFrameRate, file.length() / (1024f * 1024f)));

			return convertView;
		}
	}
}
