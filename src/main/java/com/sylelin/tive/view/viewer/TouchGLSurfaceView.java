package com.sylelin.tive.view.viewer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.view.TiveGestureDetector;

import exam.aview.JNIAVStreamInfo;
import exam.aview.RecorderStreamInfo;
import exam.aview.jniRTSP;

/**
 * Video view of the GL screens. While its stream is enabled, a thread of its own pulls the
 * encoded frames of its ClientInfo's native client from jniRTSP, decodes them and hands the
 * newest to the GL renderer, which draws it as a texture. Pulling, decoding, counting and the
 * listener calls do not wait for the renderer, so they go on whether or not a frame is ever
 * drawn. Listener calls arrive on the UI thread.
 */
public class TouchGLSurfaceView extends GLSurfaceView {

	public interface TouchGLSurfaceViewListener {
		void onTGLSViewSingleTapConfirmed(TouchGLSurfaceView touchGLSurfaceView);
		void onTGLSViewDoubleTap(TouchGLSurfaceView touchGLSurfaceView);
		void onTGLSViewStableFrameCount(TouchGLSurfaceView touchGLSurfaceView, int stableStreamCount);
	}

	/**
	 * The native client the view reads from. It carries no brand or model: the native library
	 * finds the client by its init index.
	 */
	public class ClientInfo {
		private int mPlayType = PLAY_TYPE_LIVE;
		private int mClientType = CLIENT_TYPE_DEVICE;
		private int mJniClientIndex = 0;
		private int mClientChannel = 0;

		public ClientInfo() {
		}

		public void setmPlayType(int playType) {
			mPlayType = playType;
		}

		public void setmClientType(int clientType) {
			mClientType = clientType;
		}

		public void setmJniClientIndex(int jniClientIndex) {
			mJniClientIndex = jniClientIndex;
		}

		public void setmClientChannel(int clientChannel) {
			mClientChannel = clientChannel;
		}

		public int getmPlayType() {
			return mPlayType;
		}

		public int getmClientType() {
			return mClientType;
		}

		public int getmJniClientIndex() {
			return mJniClientIndex;
		}

		public int getmClientChannel() {
			return mClientChannel;
		}

		public void print() {
			TiveLog.print("ClientInfo: playType=" + mPlayType + ", clientType=" + mClientType
					+ ", jniClientIndex=" + mJniClientIndex + ", clientChannel=" + mClientChannel);
		}
	}

	public static final int PLAY_TYPE_LIVE = 0;
	public static final int PLAY_TYPE_PLAYBACK = 1;

	public static final int CLIENT_TYPE_DEVICE = 0;
	public static final int CLIENT_TYPE_RECORDER = 1;

	// Stream type 2 is video, as in GetStrm(..., 2) of the other frame readers.
	private static final int STREAM_TYPE_VIDEO = 2;

	private static final int SCALE_TYPE_FIT = 0;		// whole picture, aspect kept
	private static final int SCALE_TYPE_FILL = 1;		// stretched over the whole view
	private static final int SCALE_TYPE_ORIGINAL = 2;	// picture pixels 1:1, centred
	private static final int SCALE_TYPE_COUNT = 3;

	// This many frames in a row, none later than STABLE_FRAME_GAP_MS after the one before, make a
	// stable stream.
	private static final int STABLE_FRAME_COUNT = 5;
	private static final long STABLE_FRAME_GAP_MS = 1000;

	private static final long STREAM_WAIT_MS = 10;		// wait after a read that gave no frame
	private static final long STREAM_IDLE_MS = 50;		// wait while there is no client

	// 3000 and 3001 are the messages of TiveGestureDetector.
	private static final int MSG_SINGLE_TAP = 3000;
	private static final int MSG_DOUBLE_TAP = 3001;
	private static final int MSG_STABLE_FRAME_COUNT = 3100;

	private volatile TouchGLSurfaceViewListener mListener = null;
	private volatile ClientInfo mClientInfo = null;
	private volatile boolean mIsPause = false;
	private volatile int mScaleType = SCALE_TYPE_FIT;

	private final Object mStreamLock = new Object();
	private StreamThread mStreamThread = null;

	private final Object mFrameLock = new Object();
	private Bitmap mImageBitmap = null;
	private int mFrameCount = 0;
	private int mStableFrameCount = 0;
	private boolean mIsStableFrameCountReported = false;
	private long mLastFrameTime = 0;

	private Handler mHandler = null;
	private GestureDetector mGestureDetector = null;
	private TouchGLRenderer mRenderer = null;

	public TouchGLSurfaceView(Context context) {
		super(context);
		initialize(context);
	}

	public TouchGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	private void initialize(Context context) {
		mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				return handleViewMessage(msg);
			}
		});
		mGestureDetector = new GestureDetector(context, new TiveGestureDetector(mHandler));

		mRenderer = new TouchGLRenderer();
		setEGLContextClientVersion(2);
		setRenderer(mRenderer);
		setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
	}

	public void setListener(TouchGLSurfaceViewListener listener) {
		mListener = listener;
	}

	/**
	 * null forgets the client: the stream thread, if running, reads nothing until a client is set.
	 */
	public void setClientInfo(ClientInfo clientInfo) {
		mClientInfo = clientInfo;
	}

	/**
	 * false returns only when the stream thread has ended, so no native read is running then and
	 * none starts after it; the caller may destroy the native client right away.
	 */
	public void setEnabledGetStreamData(boolean isEnabled) {
		synchronized (mStreamLock) {
			if (isEnabled) {
				if (mStreamThread == null) {
					mStreamThread = new StreamThread();
					mStreamThread.start();
				}
			} else {
				if (mStreamThread != null) {
					mStreamThread.shutdown();
					mStreamThread = null;
				}
			}
		}
	}

	/**
	 * true keeps the picture shown; frames are still read and counted.
	 */
	public void setEnabledPause(boolean isPause) {
		mIsPause = isPause;
		requestRender();
	}

	public void setNextScaleType() {
		mScaleType = (mScaleType + 1) % SCALE_TYPE_COUNT;
		TiveLog.print("TouchGLSurfaceView: scale type " + mScaleType);
		requestRender();
	}

	/**
	 * After this, the listener hears onTGLSViewStableFrameCount once, as soon as frames come
	 * steadily.
	 */
	public void initStableFrameCount() {
		synchronized (mFrameLock) {
			mStableFrameCount = 0;
			mIsStableFrameCountReported = false;
		}
	}

	public int getFrameCount() {
		synchronized (mFrameLock) {
			return mFrameCount;
		}
	}

	public void initFrameCount() {
		synchronized (mFrameLock) {
			mFrameCount = 0;
		}
	}

	/**
	 * The picture shown (the last decoded frame, or the held one while paused); null before the
	 * first frame.
	 */
	public Bitmap getImageBitmap() {
		synchronized (mFrameLock) {
			return mImageBitmap;
		}
	}

	/**
	 * The view as it looks: the picture placed by the current scale type on black, at the view's
	 * size (the picture's size, or 100x100, while the view has none). Never null.
	 */
	public Bitmap getViewBitmap() {
		Bitmap image = getImageBitmap();
		int width = getWidth();
		int height = getHeight();

		if (width <= 0 || height <= 0) {
			width = (image != null) ? image.getWidth() : 100;
			height = (image != null) ? image.getHeight() : 100;
		}

		Bitmap ret = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(ret);
		canvas.drawColor(Color.BLACK);

		if (image != null) {
			Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
			canvas.drawBitmap(image, null, getPictureRect(width, height, image.getWidth(), image.getHeight()), paint);
		}

		return ret;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}

	/**
	 * A view taken out of its window (a cell dropped by a new arrangement, a closed screen) stops
	 * reading.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		setEnabledGetStreamData(false);
	}

	private boolean handleViewMessage(Message msg) {
		TouchGLSurfaceViewListener listener = mListener;

		if (listener == null) {
			return true;
		}

		switch (msg.what) {
			case MSG_SINGLE_TAP:
				listener.onTGLSViewSingleTapConfirmed(this);
				break;

			case MSG_DOUBLE_TAP:
				listener.onTGLSViewDoubleTap(this);
				break;

			case MSG_STABLE_FRAME_COUNT:
				listener.onTGLSViewStableFrameCount(this, msg.arg1);
				break;

			default:
				break;
		}

		return true;
	}

	/**
	 * Where the picture goes in a view of the given size, by the current scale type.
	 */
	private RectF getPictureRect(int viewWidth, int viewHeight, int imageWidth, int imageHeight) {
		float width = imageWidth;
		float height = imageHeight;

		switch (mScaleType) {
			case SCALE_TYPE_FILL:
				width = viewWidth;
				height = viewHeight;
				break;

			case SCALE_TYPE_ORIGINAL:
				break;

			case SCALE_TYPE_FIT:
			default:
				float scale = Math.min((float) viewWidth / imageWidth, (float) viewHeight / imageHeight);
				width = imageWidth * scale;
				height = imageHeight * scale;
				break;
		}

		float left = (viewWidth - width) / 2f;
		float top = (viewHeight - height) / 2f;

		return new RectF(left, top, left + width, top + height);
	}

	/**
	 * One jniRTSP getter per play type and client type: GetStrm for a camera's live stream,
	 * GetStrmRecorder for a recorder channel's live stream, GetStrmPB for playback. Each gives a
	 * whole encoded picture, or null while no new one is there. The arguments after the index
	 * are 0 where the view has nothing to give; the channel goes as the fifth.
	 */
	private byte[] getStreamData(ClientInfo clientInfo, JNIAVStreamInfo avStreamInfo, RecorderStreamInfo recorderStreamInfo) {
		jniRTSP jni = jniRTSP.getInstance();
		int index = clientInfo.getmJniClientIndex();
		int channel = clientInfo.getmClientChannel();

		if (clientInfo.getmPlayType() == PLAY_TYPE_PLAYBACK) {
			return jni.GetStrmPB(index, 0, 0, 0, channel, STREAM_TYPE_VIDEO, avStreamInfo);
		}

		if (clientInfo.getmClientType() == CLIENT_TYPE_RECORDER) {
			return jni.GetStrmRecorder(index, 0, 0, 0, channel, STREAM_TYPE_VIDEO, recorderStreamInfo);
		}

		return jni.GetStrm(index, 0, 0, 0, 0, STREAM_TYPE_VIDEO);
	}

	private void onFrameDecoded(Bitmap bitmap) {
		int reportCount = -1;
		long now = System.currentTimeMillis();

		synchronized (mFrameLock) {
			if (!mIsPause) {
				mImageBitmap = bitmap;
			}

			mFrameCount++;

			if (mLastFrameTime != 0 && (now - mLastFrameTime) > STABLE_FRAME_GAP_MS) {
				mStableFrameCount = 0;
			}
			mLastFrameTime = now;
			mStableFrameCount++;

			if (!mIsStableFrameCountReported && mStableFrameCount >= STABLE_FRAME_COUNT) {
				mIsStableFrameCountReported = true;
				reportCount = mStableFrameCount;
			}
		}

		if (reportCount >= 0) {
			mHandler.obtainMessage(MSG_STABLE_FRAME_COUNT, reportCount, 0).sendToTarget();
		}

		requestRender();
	}

	private static void sleepMs(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// shutdown wakes the thread; the loop checks its flag next
		}
	}

	/**
	 * Reads and decodes frames until shutdown. shutdown returns after the thread has ended.
	 */
	private class StreamThread extends Thread {
		private volatile boolean mIsRunning = true;

		StreamThread() {
			super("TouchGLSurfaceView-stream");
			setDaemon(true);
		}

		@Override
		public void run() {
			JNIAVStreamInfo avStreamInfo = new JNIAVStreamInfo();
			RecorderStreamInfo recorderStreamInfo = new RecorderStreamInfo();

			TiveLog.print("TouchGLSurfaceView: stream start");

			while (mIsRunning) {
				ClientInfo clientInfo = mClientInfo;

				if (clientInfo == null) {
					sleepMs(STREAM_IDLE_MS);
					continue;
				}

				byte[] buffer = getStreamData(clientInfo, avStreamInfo, recorderStreamInfo);

				if (buffer == null || buffer.length == 0) {
					sleepMs(STREAM_WAIT_MS);
					continue;
				}

				Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);

				if (bitmap == null) {
					TiveLog.error("TouchGLSurfaceView: frame of " + buffer.length + " bytes not decoded");
					sleepMs(STREAM_WAIT_MS);
					continue;
				}

				onFrameDecoded(bitmap);
			}

			TiveLog.print("TouchGLSurfaceView: stream stop");
		}

		void shutdown() {
			mIsRunning = false;

			if (Thread.currentThread() == this) {
				return;
			}

			interrupt();

			boolean isInterrupted = false;
			while (isAlive()) {
				try {
					join();
				} catch (InterruptedException e) {
					isInterrupted = true;
				}
			}

			if (isInterrupted) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/**
	 * Draws the picture as a texture on a quad placed by the scale type. It runs on the GL thread
	 * and only when the system gives the view a surface.
	 */
	private class TouchGLRenderer implements GLSurfaceView.Renderer {
		private static final String VERTEX_SHADER =
				"attribute vec4 aPosition;\n"
				+ "attribute vec2 aTexCoord;\n"
				+ "varying vec2 vTexCoord;\n"
				+ "void main() {\n"
				+ "	gl_Position = aPosition;\n"
				+ "	vTexCoord = aTexCoord;\n"
				+ "}\n";

		private static final String FRAGMENT_SHADER =
				"precision mediump float;\n"
				+ "uniform sampler2D uTexture;\n"
				+ "varying vec2 vTexCoord;\n"
				+ "void main() {\n"
				+ "	gl_FragColor = texture2D(uTexture, vTexCoord);\n"
				+ "}\n";

		// Triangle strip: bottom left, bottom right, top left, top right. The bitmap's first row
		// is texture row 0, so the top corners take t = 0.
		private final float[] mTexCoords = { 0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f };

		private final FloatBuffer mVertexBuffer;
		private final FloatBuffer mTexCoordBuffer;

		private int mProgram = 0;
		private int mPositionHandle = 0;
		private int mTexCoordHandle = 0;
		private int mTextureHandle = 0;
		private int mTextureId = 0;
		private Bitmap mUploadedBitmap = null;
		private int mSurfaceWidth = 0;
		private int mSurfaceHeight = 0;

		TouchGLRenderer() {
			mVertexBuffer = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
			mTexCoordBuffer = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
			mTexCoordBuffer.put(mTexCoords).position(0);
		}

		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			GLES20.glClearColor(0f, 0f, 0f, 1f);

			mProgram = createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
			mPositionHandle = GLES20.glGetAttribLocation(mProgram, "aPosition");
			mTexCoordHandle = GLES20.glGetAttribLocation(mProgram, "aTexCoord");
			mTextureHandle = GLES20.glGetUniformLocation(mProgram, "uTexture");

			int[] textures = new int[1];
			GLES20.glGenTextures(1, textures, 0);
			mTextureId = textures[0];
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

			// A new surface has a new context: the picture must be uploaded again.
			mUploadedBitmap = null;
		}

		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) {
			mSurfaceWidth = width;
			mSurfaceHeight = height;
			GLES20.glViewport(0, 0, width, height);
		}

		@Override
		public void onDrawFrame(GL10 gl) {
			GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

			Bitmap bitmap = getImageBitmap();
			if (bitmap == null || mProgram == 0 || mSurfaceWidth <= 0 || mSurfaceHeight <= 0) {
				return;
			}

			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId);
			if (bitmap != mUploadedBitmap) {
				GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
				mUploadedBitmap = bitmap;
			}

			// The picture's rectangle in pixels (y down) becomes the quad in GL units (y up).
			RectF rect = getPictureRect(mSurfaceWidth, mSurfaceHeight, bitmap.getWidth(), bitmap.getHeight());
			float left = rect.left * 2f / mSurfaceWidth - 1f;
			float right = rect.right * 2f / mSurfaceWidth - 1f;
			float top = 1f - rect.top * 2f / mSurfaceHeight;
			float bottom = 1f - rect.bottom * 2f / mSurfaceHeight;
			float[] vertices = { left, bottom, right, bottom, left, top, right, top };
			mVertexBuffer.put(vertices).position(0);

			GLES20.glUseProgram(mProgram);
			GLES20.glUniform1i(mTextureHandle, 0);
			GLES20.glEnableVertexAttribArray(mPositionHandle);
			GLES20.glVertexAttribPointer(mPositionHandle, 2, GLES20.GL_FLOAT, false, 0, mVertexBuffer);
			GLES20.glEnableVertexAttribArray(mTexCoordHandle);
			GLES20.glVertexAttribPointer(mTexCoordHandle, 2, GLES20.GL_FLOAT, false, 0, mTexCoordBuffer);
			GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
			GLES20.glDisableVertexAttribArray(mPositionHandle);
			GLES20.glDisableVertexAttribArray(mTexCoordHandle);
		}

		private int createProgram(String vertexSource, String fragmentSource) {
			int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
			int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
			if (vertexShader == 0 || fragmentShader == 0) {
				return 0;
			}

			int program = GLES20.glCreateProgram();
			GLES20.glAttachShader(program, vertexShader);
			GLES20.glAttachShader(program, fragmentShader);
			GLES20.glLinkProgram(program);

			int[] status = new int[1];
			GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
			if (status[0] != GLES20.GL_TRUE) {
				TiveLog.error("TouchGLSurfaceView: program link " + GLES20.glGetProgramInfoLog(program));
				GLES20.glDeleteProgram(program);
				return 0;
			}

			return program;
		}

		private int loadShader(int type, String source) {
			int shader = GLES20.glCreateShader(type);
			GLES20.glShaderSource(shader, source);
			GLES20.glCompileShader(shader);

			int[] status = new int[1];
			GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
			if (status[0] == 0) {
				TiveLog.error("TouchGLSurfaceView: shader compile " + GLES20.glGetShaderInfoLog(shader));
				GLES20.glDeleteShader(shader);
				return 0;
			}

			return shader;
		}
	}
}
