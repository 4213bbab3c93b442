/*
 * Provides process-wide scheduling onto three places: the main thread, one dedicated background
 * looper thread, and a four-thread pool. A static initializer builds all three once when the class
 * loads, so every caller shares them. Handler-based methods pass work to CallHandler, and the
 * delayed variants return a CancellableTask. callOnMain runs a Callable on the main thread and
 * blocks for its result.
 */
package com.velvovik.sdk.base;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.velvovik.internal.impl.CallHandler;
import com.velvovik.internal.impl.CASThreadFactory;
import com.velvovik.internal.services.AdsServices;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.Intrinsics;

public final class AppExecutor {
    private static ThreadPoolExecutor executorPool;
    public static final AppExecutor INSTANCE = new AppExecutor();
    private static final CallHandler mainHandler;
    private static final CallHandler backgroundHandler;

    static {
        HandlerThread handlerThread = new HandlerThread("CASHandler");
        mainHandler = new CallHandler(Looper.getMainLooper());
        // Core and maximum size are both 4 and the queue is unbounded, so extra tasks wait instead
        // of spawning threads. Because core timeout is allowed, idle threads exit after 5 seconds.
        executorPool = new ThreadPoolExecutor(4, 4, 5L, TimeUnit.SECONDS, new LinkedBlockingQueue(), new CASThreadFactory());
        executorPool.allowCoreThreadTimeOut(true);
        // The thread must be started before getLooper, which returns null for a thread that has
        // not started.
        handlerThread.start();
        backgroundHandler = new CallHandler(handlerThread.getLooper());
    }

    private AppExecutor() {
    }

    public final CallHandler getBackgroundHandler() {
        return backgroundHandler;
    }

    public final <T> T callOnMain(long timeout, Callable<T> callable) {
        try {
            T result;
            Intrinsics.checkNotNullParameter(callable, "action");
            Handler handler = mainHandler;
            // When already on the main looper, the callable runs inline. Posting it and then
            // blocking would wait on a task that only this same thread could run, so it would
            // never complete.
            if (Intrinsics.areEqual(handler.getLooper(), Looper.myLooper())) {
                result = callable.call();
            } else {
                FutureTask futureTask = new FutureTask(callable);
                handler.post(futureTask);
                // Zero waits with no limit, otherwise timeout is seconds. Failures of a posted callable
                // arrive wrapped in ExecutionException, but inline failures are thrown unwrapped.
                result = timeout == 0 ? (T) futureTask.get() : (T) futureTask.get(timeout, TimeUnit.SECONDS);
            }
            return result;
        } catch (Throwable throwable) {
            // Every throwable escapes unchanged without being declared, including checked ones and
            // timeout or interruption from get.
            throw sneakyThrow(throwable);
        }
    }

    public final void runOnBackground(Runnable runnable) {
        Intrinsics.checkNotNullParameter(runnable, "action");
        backgroundHandler.scheduleAction(0, runnable);
    }

    public final void postOnBackground(Runnable runnable) {
        Intrinsics.checkNotNullParameter(runnable, "action");
        backgroundHandler.post(runnable);
    }

    /**
     * Readiness reflects AdsServices initialization, not the executors, which exist from class
     * load.
     */
    public final boolean isReady() {
        return AdsServices.isInitialized();
    }

    public final void runOnMain(Runnable runnable) {
        Intrinsics.checkNotNullParameter(runnable, "action");
        mainHandler.scheduleAction(0, runnable);
    }

    public final void runInPool(Runnable runnable) {
        Intrinsics.checkNotNullParameter(runnable, "action");
        executorPool.execute(runnable);
    }

    public final CancellableTask postOnBackgroundDelayed(int delayMillis, Runnable runnable) {
        Intrinsics.checkNotNullParameter(runnable, "action");
        return backgroundHandler.scheduleAction(delayMillis, runnable);
    }

    public final CancellableTask postOnMainDelayed(int delayMillis, Runnable runnable) {
        Intrinsics.checkNotNullParameter(runnable, "action");
        return mainHandler.scheduleAction(delayMillis, runnable);
    }

    // Rethrows any throwable unchanged without declaring checked exceptions.
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws E {
        throw (E) throwable;
    }
}
