package com.sylelin.tive.view;

import android.os.Handler;
import android.os.Message;

import com.sylelin.tive.database.RecorderData;
import com.sylelin.tive.util.Tive;
import com.sylelin.tive.util.TiveLog;

import exam.aview.RecorderStreamInfo;
import exam.aview.jniRTSP;

/**
 * Pulls live video frames of the recorder connection and hands each to the handler as 1010, with
 * the frame's 1-based channel in arg1 and the encoded picture (byte[]) in obj. After a frame it
 * waits until unlock() says the receiver is done with it, so at most one frame is in flight.
 *
 * A recorder gives frames of the channels its view is set to (ControlViewRecorder), so the thread
 * asks the channels 1..mMaxChannel in turn, starting after the channel of the last frame, and
 * passes on the first frame it gets together with that channel.
 */
public class TiveRecorderViewThreadLiveVideo extends TiveRecorderViewThread
{
	private static final int STREAM_TYPE_VIDEO = 2;

	private volatile boolean mIsLockBuffer = false;
	private byte[] mStreamBuffer = null;
	private int mLastChannel = 0;

	private RecorderStreamInfo mStreamInfo = new RecorderStreamInfo();

	public TiveRecorderViewThreadLiveVideo(Handler handler, RecorderData recorderData, int connectIndex)
	{
		super(handler, recorderData, connectIndex);
	}

	@Override
	protected void runSub()
	{
		// Until the receiver unlocks the last frame, nothing more is read.
		if(mIsLockBuffer)
		{
			try            {Thread.sleep(10);}
			catch (InterruptedException e) {e.printStackTrace();}

			return;
		}

		// 8: buffering. Any other status waits 200 ms.
		int status = jniRTSP.getInstance().CheckStatus(mConnectIndex, mRecorderData.mBrand, mRecorderData.mModelType, mRecorderData.mModel, mRecorderData.mMedia);

		if(status == 8)
		{
			int channelCount = Math.max(1, mRecorderData.mMaxChannel);

			for(int i = 1; i <= channelCount; i++)
			{
				int channel = (mLastChannel + i - 1) % channelCount + 1;

				mStreamBuffer = jniRTSP.getInstance().GetStrmRecorder(mConnectIndex, 0, 0, 0, channel, STREAM_TYPE_VIDEO, mStreamInfo);

				if(Tive.isValidBuffer(mStreamBuffer))
				{
					mLastChannel = channel;
					mIsLockBuffer = true;

					sendStream(channel, mStreamBuffer);
					break;
				}
			}
		}

		try
		{
			if(status == 8) Thread.sleep(10);
			else            Thread.sleep(200);
		}
		catch (InterruptedException e) { e.printStackTrace(); }
	}

	@Override
	protected void runRelease()
	{
		mStreamBuffer = null;

		TiveLog.print("TiveRecorderViewThreadLiveVideo : STOP !");
	}

	private void sendStream(int channel, byte[] stream)
	{
		if(mHandler == null)
			return;

		Message msg = mHandler.obtainMessage();
		msg.what = 1010;
		msg.arg1 = channel;
		msg.obj = stream;
		mHandler.sendMessage(msg);
	}

	//public
	/**
	 * The receiver is done with the last frame; the next one may be read.
	 */
	public void unlock()
	{
		mIsLockBuffer = false;
	}
}
