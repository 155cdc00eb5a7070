package com.sylelin.tive.util;

import android.os.Handler;
import android.os.Looper;

import com.sylelin.tive.listener.OnTiveTimerListener;

/**
 * Calls listener.OnTiveTimer(timerId) every period milliseconds on the UI thread, so the listener
 * may change views. run() starts it and does nothing while it is already running; stop() stops
 * it and may be called when it is idle. The same timer can be started again after a stop.
 */
public class TiveTimer {
	private final int mTimerId;
	private final long mPeriod;
	private final OnTiveTimerListener mListener;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private boolean mIsRunning = false;

	public TiveTimer(int timerId, long period, OnTiveTimerListener listener) {
		mTimerId = timerId;
		mPeriod = period;
		mListener = listener;
	}

	/**
	 * Starts the ticks; the first one comes one period from now.
	 */
	public void run() {
		if (mIsRunning) {
			return;
		}
		mIsRunning = true;
		mHandler.postDelayed(mTick, mPeriod);
	}

	public void stop() {
		mIsRunning = false;
		mHandler.removeCallbacks(mTick);
	}

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			if (!mIsRunning) {
				return;
			}
			// The next tick is queued first, so a listener that calls stop() removes it.
			mHandler.postDelayed(this, mPeriod);
			if (mListener != null) {
				mListener.OnTiveTimer(mTimerId);
			}
		}
	};
}
