package com.sylelin.tive;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.function.BooleanSupplier;

/**
 * The one bounded wait of the tests: background work (TiveTask, threads, the stand-in's streams) posts to the
 * main looper, which only runs when a test idles it. Bounded by wall time, so a slow or loaded machine waits
 * longer instead of failing; a bound on waiting only.
 */
public final class TestWait {

	private static final long LIMIT_NS = 30_000_000_000L;

	private TestWait() {
	}

	/** Idles the main looper until the condition holds, 20 ms apart, for at most 30 s; whether it held. */
	public static boolean until(BooleanSupplier condition) {
		long start = System.nanoTime();
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			if (System.nanoTime() - start > LIMIT_NS) {
				System.err.println("TestWait: gave up after 30 s at " + Thread.currentThread().getStackTrace()[2]);
				return false;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return false;
			}
		}
	}

	/**
	 * A finger's tap at the view's centre on the screen, given to its window: whatever lies on top
	 * there takes it, so a covered button does not get it. Idles the main looper after.
	 */
	public static void touch(View view) {
		touch(view, view.getWidth() / 2f, view.getHeight() / 2f);
	}

	/**
	 * As touch(View), at the point (x, y) of the view, in its own coordinates. The view must show
	 * whole: a control cut off by the screen's edge or its parent's fails the test.
	 */
	public static void touch(View view, float viewX, float viewY) {
		Rect shown = new Rect();
		if (!view.getGlobalVisibleRect(shown) || shown.width() != view.getWidth() || shown.height() != view.getHeight()) {
			throw new AssertionError(view + " does not show whole: " + shown.toShortString());
		}
		int[] at = new int[2];
		view.getLocationOnScreen(at);
		float x = at[0] + viewX, y = at[1] + viewY;
		long t = SystemClock.uptimeMillis();
		View window = view.getRootView();
		window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
