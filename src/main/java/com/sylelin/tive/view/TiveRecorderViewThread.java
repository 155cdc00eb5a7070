/*
 * Base loop for worker threads. run calls the subclass's runSub over and over while mIsRunning is
 * set, then calls runRelease once, then posts 5002 to the handler unless that was turned off.
 * shutdown is called from another thread; the volatile flags make it take effect once the current
 * runSub returns.
 */
package com.sylelin.tive.view;

import android.os.Handler;

import com.sylelin.tive.database.RecorderData;
import com.sylelin.tive.util.TiveUtil;

public abstract class TiveRecorderViewThread extends Thread
{
  protected Handler       mHandler        = null;
  protected int           mConnectIndex   = 0;
  protected RecorderData  mRecorderData   = null;

  private   volatile boolean mIsRunning    = true;
  private   volatile boolean mIsCallback   = true;
  
  public TiveRecorderViewThread(Handler handler, RecorderData recorderData, int connectIndex)
  {
    mHandler        = handler;
    mRecorderData   = recorderData;
    mConnectIndex   = connectIndex;
  }
  
  // Running
  @Override
  public void run()
  {
    while(mIsRunning)
    {
      runSub();
    }
    
    runRelease();
    
    if(mIsCallback)
    {
      TiveUtil.sendMessage(mHandler, 5002);
    }
  }
  
  /**
   * Passing false stops the 5002 message. mIsCallback is written before mIsRunning is cleared, so
   * run sees the chosen value once its loop ends.
   */
  public void shutdown(boolean isCallback)
  {
    mIsCallback = isCallback;
    mIsRunning  = false;
  }
  
  public boolean isRunning()
  {
    return this.mIsRunning;
  }
  
  protected abstract void runSub     ();
  protected abstract void runRelease ();
}
