/*
 * Counts update calls, split into ok and fail, per second and in total, for a FrameRateTimer that
 * calls printFrameRate each second and printAverageFrameRate periodically. The counter starts
 * locked, and refresh relocks it. While locked, update ignores calls until the next printFrameRate
 * unlocks it, so counting starts on a tick boundary. Each later tick logs the last second's
 * counts, clears them and adds one to the completed-second count. Methods are synchronized because
 * update comes from the caller's thread and the prints come from the timer thread.
 */
package com.sylelin.tive.applib.util;

public class FrameRateCounter implements FrameRateTimer.FrameRatePrinter {
	/**
	 * True until the first printFrameRate after construction or refresh.
	 */
	private boolean mIsLock = true;
	private boolean mIsFrameRatePrint = true;
	private boolean mIsAverageFrameRatePrint = true;

	private long mTotalCall = 0;
	private long mTotalOk = 0;
	private long mTotalFail = 0;
	/**
	 * Number of full seconds counted since unlocking. It is the divisor for the averages.
	 */
	private long mSecondCont = 0;
	private int mPerSecondCall = 0;
	private int mPerSecondOk = 0;
	private int mPerSecondFail = 0;

	private String mName = "Name";

	public FrameRateCounter() {
		AppLibLog.debug("Constructor", false);
		initMemberObject();
	}

	private void initMemberObject() {

	}

	public synchronized void update(boolean isOk) {
		if (mIsLock == false) {
			mTotalCall++;
			mPerSecondCall++;
			if (isOk == true) {
				mTotalOk++;
				mPerSecondOk++;
			} else {
				mTotalFail++;
				mPerSecondFail++;
			}
		}
	}

	public synchronized void refresh() {
		// Relocking means the tick that follows only unlocks, and the tick after that completes
		// the first new second.
		mIsLock = true;
		mTotalCall = 0;
		mTotalOk = 0;
		mTotalFail = 0;
		mSecondCont = 0;
		mPerSecondCall = 0;
		mPerSecondOk = 0;
		mPerSecondFail = 0;
	}

	public void setName(String name) {
		mName = name;
	}

	public void setFrameRatePrintEnable(boolean isEnable) {
		mIsFrameRatePrint = isEnable;
	}

	public void setAverageFrameRatePrintEnable(boolean isEnable) {
		mIsAverageFrameRatePrint = isEnable;
	}

	@Override
	public synchronized void printFrameRate() {
		if (mIsFrameRatePrint == true) {
			AppLibLog.debug("FPS:" + mName + ": Call=" + mPerSecondCall + ", Fail=" + mPerSecondFail + ", Ok=" + mPerSecondOk, false);
		}
		// The reset runs before unlocking, so the unlocking tick does not count a second. After
		// ticks 1, 2 and 3, mSecondCont is 2.
		updateSecond();
		mIsLock = false;
	}

	@Override
	public synchronized void printAverageFrameRate() {
		// Zero seconds would divide by zero, so nothing is logged. Averages use long division: 95
		// calls over 10 seconds logs 9.
		if (mSecondCont != 0 && mIsAverageFrameRatePrint == true) {
			AppLibLog.debug("FPS Average:" + "Average: " + mName + " : Call=" + (mTotalCall / mSecondCont) + ", Fail="
					+ (mTotalFail / mSecondCont) + ", Ok=" + (mTotalOk / mSecondCont)
					+ "             ::::" + "FPS Average:" + "Total  : " + mName + " : Call=" + mTotalCall + ", Fail=" + mTotalFail
					+ ", Ok=" + mTotalOk + ", SecondCont=" + mSecondCont, false);
		}
	}

	@Override
	public long getSecondCont() {
		return mSecondCont;
	}

	private void updateSecond() {
		if (mIsLock == false) {
			mPerSecondCall = 0;
			mPerSecondOk = 0;
			mPerSecondFail = 0;
			mSecondCont++;
		}
	}

}
