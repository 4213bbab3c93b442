/*
 * Runs Runnables on one Looper's thread and can repeat them. scheduleAction either posts work at
 * once or sends a delayed message whose arg1 keeps the delay. dispatchMessage passes every message
 * that has a callback to runAction, which reschedules an active CancellableTask with that delay,
 * giving a fixed-period loop until the task is cancelled.
 */
package com.velvovik.internal.impl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.velvovik.internal.services.AdsServices;
import com.velvovik.sdk.base.CancellableTask;

public final class CallHandler extends Handler {

    public CallHandler(Looper looper) {
        super(looper);
    }

    public final CancellableTask scheduleAction(int delayMillis, Runnable action) {
        // Delays under 50 ms return no handle and never repeat, because post leaves arg1 at 0 and
        // runAction then skips rescheduling; a 30 ms request runs without waiting.
        if (delayMillis < 50) { // Send immediately or next
            if (delayMillis < 1 && getLooper() == Looper.myLooper()) {
                // Can run on current thread
                runAction(0, action);
            } else {
                post(action);
            }
            return null;
        }

        Message msg = Message.obtain(this, action);

        CancellableTask task;
        if (action instanceof CancellableTask) {
            task = (CancellableTask) action;
            task.attach(this);
        } else {
            // The message still carries the raw action, so the wrapper's cancel removes it by that
            // callback. Plain Runnables are not CancellableTask, so they run only once.
            task = new HandlerRunnable(action, this);
        }

        // Save the delay for later reschedule
        msg.arg1 = delayMillis;
        try {
            if (sendMessageAtTime(msg, SystemClock.uptimeMillis() + delayMillis)) {
                return task;
            } else {
                Log.e("NIMBUS", "CallHandler send job failed. See warnings for information");
                return null;
            }
        } catch (IllegalStateException e) {
            Log.e("NIMBUS", "CallHandler send job failed: " + e.getClass().getName(), e);
        }
        return null;
    }

    public final void runAction(int delayMillis, Runnable action) {
        try {
            action.run();

            // Any delay that scheduleAction stored in a message is at least 50, so for those
            // messages only the task's isActive decides whether it repeats.
            if (delayMillis > 40 && action instanceof CancellableTask
                    && ((CancellableTask) action).isActive()) {
                scheduleAction(delayMillis, action);
            }
        } catch (Throwable e) {
            if (AdsServices.isTestMode()) {
                // Rethrow only test mode
                throw e;
            }
            try {
                Log.e("NIMBUS", "CallHandler: " + e.getClass().getName(), e);
            } catch (Throwable ignored) {
            }
        }
    }

    @Override
    public final void dispatchMessage(Message msg) {
        Runnable action = msg.getCallback();
        if (action != null) {
            int delayMillis = msg.arg1;
            runAction(delayMillis, action);
        }
    }
}
