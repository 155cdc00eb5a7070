package com.sylelin.tive.view;

import android.os.Handler;

import com.sylelin.tive.database.RecorderData;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.media.AudioRecordHelper;

import exam.aview.jniRTSP;

/**
 * Sends the microphone to the recorder connection as 8 kHz mono 16-bit PCM (two-way audio). Mic
 * on and off requests only set mIsMicPlay_tmp, and runSub applies them on this thread, so the
 * AudioRecord is opened and released only here. The thread starts with the mic off.
 */
public class TiveRecorderViewThreadLiveMic extends TiveRecorderViewThread
{
	// Audio type 0 (G.711) makes AudioRecordHelper record 8 kHz mono, as the recorder's audio plays.
	private static final int MIC_AUDIO_TYPE = 0;

	private volatile boolean mIsMicPlay		= false;
	private volatile boolean mIsMicPlay_tmp	= false;

	private AudioRecordHelper mAudioRecordHelper = null;

	public TiveRecorderViewThreadLiveMic(Handler handler, RecorderData recorderData, int connectIndex)
	{
		super(handler, recorderData, connectIndex);
	}

	@Override
	protected void runSub()
	{
		if(!mIsMicPlay)
		{
			// While off and on is requested, the mic is opened; on failure it stays off and the open
			// is tried again after the 1 s sleep.
			if(mIsMicPlay_tmp)
			{
				if(init())
				{
					mIsMicPlay = true;

					TiveLog.print("TiveRecorderViewThreadLiveMic : Mic On !");
				}
			}

			try            {Thread.sleep(1000);}
			catch (InterruptedException e) {e.printStackTrace();}
		}
		else
		{
			if(!mIsMicPlay_tmp)
			{
				clean();

				mIsMicPlay = false;

				TiveLog.print("TiveRecorderViewThreadLiveMic : Mic Off !");

				try            {Thread.sleep(1000);}
				catch (InterruptedException e) {}
			}
			else
			{
				// read blocks until a chunk (1024 bytes, 64 ms) is recorded; null or empty reads are
				// skipped.
				byte[] pcm = mAudioRecordHelper.read();

				if(pcm != null && pcm.length > 0)
				{
					jniRTSP.getInstance().SendMicPCM(mConnectIndex, mRecorderData.mBrand, mRecorderData.mModelType, mRecorderData.mModel, mRecorderData.mMedia, pcm);
				}

				try            {Thread.sleep(1);}
				catch (InterruptedException e) {e.printStackTrace();}
			}
		}
	}

	@Override
	protected void runRelease()
	{
		// A mic still open when shutdown stopped the loop is released here, and two-way audio is
		// switched off.
		if(mAudioRecordHelper != null) clean();

		TiveLog.print("TiveRecorderViewThreadLiveMic : STOP !");
	}

	private boolean init()
	{
		if(mAudioRecordHelper != null) clean();

		mAudioRecordHelper = new AudioRecordHelper();

		try
		{
			mAudioRecordHelper.setRecoderType(MIC_AUDIO_TYPE);
		}
		catch (IllegalStateException e)
		{
			// An AudioRecord that could not be opened (no microphone or no RECORD_AUDIO permission)
			// cannot start recording.
			// The helper has already released its AudioRecord, so it is just dropped.
			TiveLog.print("TiveRecorderViewThreadLiveMic : Mic not available ! " + e);

			mAudioRecordHelper = null;

			return false;
		}

		// Two-way audio is switched on only once the mic records; clean switches it off first.
		jniRTSP.getInstance().SetLive2WayAudio(mConnectIndex, mRecorderData.mBrand, mRecorderData.mModelType, mRecorderData.mModel, mRecorderData.mMedia, 1);

		return true;
	}

	private void clean()
	{
		jniRTSP.getInstance().SetLive2WayAudio(mConnectIndex, mRecorderData.mBrand, mRecorderData.mModelType, mRecorderData.mModel, mRecorderData.mMedia, 0);

		mAudioRecordHelper.destory();
		mAudioRecordHelper = null;
	}

	//public
	public void setMicPlayAndPause(boolean isPlay)
	{
		this.mIsMicPlay_tmp = isPlay;
	}
}
