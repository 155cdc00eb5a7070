/*
 * Plays live audio for one connection on the worker thread. setAudioPlayAndPause only records a
 * requested state. Each runSub pass compares that request with the applied state and opens (init)
 * or closes (clean) the AudioTrack and the native SetLiveAudio switch. Only after that does it
 * update the applied state. While playing, each pass polls the jniRTSP status and writes any
 * returned buffer to the track. requestStreamMessage arms a one-time 1018 message, which is sent
 * after the next buffer is written.
 */
package com.sylelin.tive.view;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;

import com.sylelin.tive.database.RecorderData;
import com.sylelin.tive.util.TiveLog;

import exam.aview.jniRTSP;

public class TiveRecorderViewThreadLiveAudio extends TiveRecorderViewThread
{
  public final boolean AUDIO_PLAY   = true;
  public final boolean AUDIO_PAUSE  = false;

  /**
   * Static, so every instance shares it; init replaces it with the minimum buffer size from
   * getMinBufferSize.
   */
  private static int mBufferSize       = 32768;
  /**
   * mIsAudioPlay is the applied state and mIsAudioPlay_tmp is the requested state; only runSub
   * copies the request into the applied state.
   */
  private volatile boolean mIsAudioPlay    = AUDIO_PAUSE;
  private volatile boolean mIsAudioPlay_tmp= AUDIO_PAUSE;
  
  private byte[] mStreamBuffer    = null;
  
  private volatile boolean mIsRequestStreamMessage = false;
  private final Object mStreamMessageLock = new Object();
  
  private int mStreamtype         = AudioManager.STREAM_MUSIC;
  
  private AudioTrack mTrack       = null;

  public TiveRecorderViewThreadLiveAudio(Handler handler, RecorderData recorderData, int connectIndex)
  {
    super(handler, recorderData, connectIndex);
  }

  @Override
  protected void runSub()
  {
    // Paused branch. If play has been requested, init is tried; if it fails, the applied state
    // stays paused and the next pass retries after the 1 s sleep.
    if(!mIsAudioPlay)
    {
      if(mIsAudioPlay_tmp)
      {
        TiveLog.print("TiveBufferThreadAudio : AudioTrack  Playing !");
        TiveLog.print("TiveBufferThreadAudio : AudioTrack  Playing !");
        TiveLog.print("TiveBufferThreadAudio : AudioTrack  Playing !");
        
        if(init())
        {
          mIsAudioPlay = mIsAudioPlay_tmp;
          
          TiveLog.print("TiveBufferThreadAudio : AudioTrack  Playing  OK OK !");
          TiveLog.print("TiveBufferThreadAudio : AudioTrack  Playing  OK OK !");
          TiveLog.print("TiveBufferThreadAudio : AudioTrack  Playing  OK OK !");
        }        
      }
      try            {Thread.sleep(1000);}
      catch (InterruptedException e) {e.printStackTrace();}
    }
    else
    {
      // Pause requested while playing: the track and native audio are released before the state is
      // marked paused.
      if(!mIsAudioPlay_tmp)
      {
        if(mTrack != null)
        {
          clean();
        }
        
        mIsAudioPlay = mIsAudioPlay_tmp;
        
        TiveLog.print("TiveBufferThreadAudio : AudioTrack  Stop  OK OK !");
        TiveLog.print("TiveBufferThreadAudio : AudioTrack  Stop  OK OK !");
        TiveLog.print("TiveBufferThreadAudio : AudioTrack  Stop  OK OK !");
        
        try            {Thread.sleep(1000);}
        catch (InterruptedException e) {}
      }
      else
      {
        int status = jniRTSP.getInstance().CheckStatus(mConnectIndex, mRecorderData.mBrand, mRecorderData.mModelType, mRecorderData.mModel, mRecorderData.mMedia);
        
        // 8: buffering
        if(status == 8)
        {
          // Each returned buffer is written whole to the track.
          mStreamBuffer       = jniRTSP.getInstance().GetStrm(mConnectIndex, mRecorderData.mBrand, mRecorderData.mModelType, mRecorderData.mModel, mRecorderData.mMedia, mStreamtype);
          if(mStreamBuffer != null)
          {
            // In stream mode this write blocks until the data is queued, which paces the loop to
            // the playback rate.
            mTrack.write(mStreamBuffer, 0, mStreamBuffer.length);
            sendStream();
          }
          else
          {
            try
            {
              if(status == 8) Thread.sleep(30);
              else            Thread.sleep(50);
            }
            catch (InterruptedException e) { e.printStackTrace(); }
          }
        }
          
        try
        {
          // After a buffering status the loop sleeps 10 ms; after any other status it sleeps 200
          // ms.
          if(status == 8) Thread.sleep(10);
          else            Thread.sleep(200);
        }
        catch (InterruptedException e) { e.printStackTrace(); }
      }
    }
  }

  @Override
  protected void runRelease()
  {
    // Releases the track when the thread stops while audio is still playing.
    if(mTrack != null) clean();
    
    TiveLog.print("TiveBufferThreadAudio : STOP !");
  }

//private
  private boolean init()
  {
    boolean isInitialized = true;
    
    if(mTrack != null) clean();
    
    // The track expects raw 8000 Hz mono 16-bit PCM, and its buffer is the minimum size the
    // platform reports for that format.
    mBufferSize = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
    mTrack      = new AudioTrack(AudioManager.STREAM_MUSIC, 8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, mBufferSize, AudioTrack.MODE_STREAM);
    // On failure SetLiveAudio is not turned on. The unusable track stays assigned, and the next
    // init releases it through clean.
    if (mTrack.getState() != AudioTrack.STATE_INITIALIZED)
    {
      TiveLog.print("TiveBufferThreadAudio : Not STATE_INITIALIZED !");
      TiveLog.print("TiveBufferThreadAudio : Not STATE_INITIALIZED !");
      TiveLog.print("TiveBufferThreadAudio : Not STATE_INITIALIZED !");
      
      isInitialized = false;
    }
    else
    {
      mTrack.play();
      jniRTSP.getInstance().SetLiveAudio(mConnectIndex, mRecorderData.mBrand, mRecorderData.mModelType, mRecorderData.mModel, mRecorderData.mMedia, 1);
    }
    
    return isInitialized;
  }
  
  private void clean()
  {
    // Native live audio is switched off first. stop is called only on an initialized track,
    // because stop throws IllegalStateException on one that isn't.
    jniRTSP.getInstance().SetLiveAudio(mConnectIndex, mRecorderData.mBrand, mRecorderData.mModelType, mRecorderData.mModel, mRecorderData.mMedia, 0);
    if (mTrack.getState() == AudioTrack.STATE_INITIALIZED) mTrack.stop();
    mTrack.release();
    mTrack      = null; 
  }

  private void sendStream()
  {
    // The lock makes the check and the reset a single step against requestStreamMessage, so each
    // request produces one message.
    synchronized (mStreamMessageLock)
    {
      if(mIsRequestStreamMessage)
      {
        mHandler.sendEmptyMessage(1018);
        mIsRequestStreamMessage = false;
      }
    }
  }

//public
  public void setAudioPlayAndPause(boolean isPlay)
  {
    this.mIsAudioPlay_tmp  = isPlay;
  }
  
  /**
   * Returns the applied state, which lags setAudioPlayAndPause until runSub has handled the
   * request, which can take about a one-second sleep.
   */
  public boolean getAudioPlayAndPause()
  {
    return this.mIsAudioPlay;
  }

  public void requestStreamMessage()
  {
    synchronized (mStreamMessageLock)
    {
      this.mIsRequestStreamMessage = true;
    }
  }
}
