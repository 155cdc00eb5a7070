package com.sylelin.tive;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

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
}
