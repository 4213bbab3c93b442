/*
 * Static helpers that keep Robolectric's main looper turning while tests wait on the library's
 * background thread. until is the one polling loop. drainBackground and holdBackground post marker
 * tasks to AppExecutor and wait through until or a latch.
 */
package com.velvovik.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.velvovik.sdk.base.AppExecutor;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

/**
 * Runs the main looper until a condition holds, while the library's background thread works.
 */
public final class Loop {

    private Loop() {
    }

    public static void until(BooleanSupplier condition) {
        // The 10 s limit is real time; a condition that is already true returns without idling the
        // looper.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("Timed out");
            // The fake clock follows real time, so delayed tasks come due.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(5));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits while the library's background thread runs what was queued there before. */
    public static void drainBackground() {
        AtomicBoolean drained = new AtomicBoolean();
        // until keeps the main looper running while the marker waits its turn, so queued work that
        // waits for the main thread can finish.
        AppExecutor.INSTANCE.postOnBackground(() -> drained.set(true));
        until(drained::get);
    }

    /**
     * Holds the library's background thread (for 10 s at most) until the returned action runs.
     * A manager's start posts its load there and the load may finish at once, so holding the
     * thread while the manager is built and its listener set makes the listener hear that load.
     */
    public static Runnable holdBackground() throws InterruptedException {
        CountDownLatch held = new CountDownLatch(1);
        CountDownLatch released = new CountDownLatch(1);
        AppExecutor.INSTANCE.postOnBackground(() -> {
            held.countDown();
            try {
                released.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        // Waits with no limit until the blocking task has started, so the thread is held on
        // return; if never released, it frees itself after 10 s.
        held.await();
        return released::countDown;
    }
}
