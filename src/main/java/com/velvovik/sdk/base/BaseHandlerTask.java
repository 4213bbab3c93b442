/*
 * Base for runnables that a Handler executes until they are cancelled or until invoke reports
 * false. Subclasses supply invoke, and the active flag gates every run.
 */
package com.velvovik.sdk.base;

import android.os.Handler;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.functions.Function0;

public abstract class BaseHandlerTask implements CancellableTask, Function0<Boolean> {
    private Handler handler;
    private final AtomicBoolean active = new AtomicBoolean(true);

    @Override // com.velvovik.sdk.base.CancellableTask
    public final void attach(Handler handler) {
        this.handler = handler;
        this.active.set(true);
    }

    @Override // com.velvovik.sdk.base.CancellableTask
    public final boolean isActive() {
        return this.active.get();
    }

    @Override // com.velvovik.sdk.base.CancellableTask
    public final void cancel() {
        // getAndSet makes only the first cancel remove pending callbacks. The handler is known
        // only after attach.
        if (this.active.getAndSet(false)) {
            Handler handler = this.handler;
            if (handler != null) {
                handler.removeCallbacks(this);
            }
        }
    }

    @Override // java.lang.Runnable
    public void run() {
        // A false result from invoke retires the task, while true leaves it active.
        if (this.active.get() && !invoke().booleanValue()) {
            this.active.set(false);
        }
    }
}
