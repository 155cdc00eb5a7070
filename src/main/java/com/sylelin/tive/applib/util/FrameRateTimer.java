/*
 * Runs a java.util.Timer that calls each registered printer once a second on the timer's thread,
 * starting one second after construction. On each tick every printer first logs its per-second
 * rate. Then every printer whose completed-second count is a positive multiple of 10 logs its
 * averages. With more than one printer, end markers follow the last one. After release the timer
 * is gone and the printers are no longer called.
 */
package com.sylelin.tive.applib.util;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class FrameRateTimer {

	public interface FrameRatePrinter {
		public void printFrameRate();

		public void printAverageFrameRate();

		public long getSecondCont();
	}

	private Timer mTimer = null;
	private ArrayList<FrameRatePrinter> mFrameRatePrinters = null;

	private final static long MILISECOND_DELAY = 1000;
	private final static long MILISECOND_PERIOD = 1000;

	public FrameRateTimer() {
		AppLibLog.debug("Constructor", false);
		initMemberObject();
		TimerTask timerTask = makeTimerTask();
		// Fixed-period scheduling: first run after MILISECOND_DELAY, then every MILISECOND_PERIOD
		// milliseconds.
		mTimer.schedule(timerTask, MILISECOND_DELAY, MILISECOND_PERIOD);
	}

	private void initMemberObject() {
		mTimer = new Timer();
		mFrameRatePrinters = new ArrayList<FrameRateTimer.FrameRatePrinter>();
	}

	private TimerTask makeTimerTask() {
		TimerTask ret = new TimerTask() {
			@Override
			public void run() {
				print();
			}
		};
		return ret;
	}

	public void release() {
		// cancel stops future runs and purge drops the cancelled task. Nulling mTimer makes a
		// second release do nothing.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer.purge();
		}
		mTimer = null;
	}

	public void addFrameRatePrinter(FrameRatePrinter frameRatePrinter) {
		// Null printers are skipped, so print can call every element without a check.
		if (frameRatePrinter != null) {
			mFrameRatePrinters.add(frameRatePrinter);
		}
	}

	private void print() {
		FrameRatePrinter frameRatePrinter = null;
		long secondCount = 0;

		// frame rate print AND end marker
		for (int i = 0; i < mFrameRatePrinters.size(); i++) {
			frameRatePrinter = mFrameRatePrinters.get(i);

			frameRatePrinter.printFrameRate();
			// The marker follows only the last printer, and only when there are at least two,
			// closing one tick's group of lines.
			if (mFrameRatePrinters.size() > 1 && i == (mFrameRatePrinters.size() - 1)) {
				AppLibLog.debug("_end_FR", false);
			}
		}

		// average frame rate print every 10 seconds AND end marker
		for (int i = 0; i < mFrameRatePrinters.size(); i++) {
			frameRatePrinter = mFrameRatePrinters.get(i);
			secondCount = frameRatePrinter.getSecondCont();
			// Second counts 10, 20, 30 and so on print averages. Zero is skipped even though 0 %
			// 10 == 0.
			if (secondCount > 0 && (secondCount % 10 == 0)) {
				frameRatePrinter.printAverageFrameRate();
				// The average end marker appears only if the last printer itself printed averages
				// on this tick.
				if (mFrameRatePrinters.size() > 1 && i == (mFrameRatePrinters.size() - 1)) {
					AppLibLog.debug("_end_AFR", false);
				}
			}
		}
	}

}
