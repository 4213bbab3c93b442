/*
 * Gives a plain Runnable a cancel handle for CallHandler while holding the Runnable only weakly,
 * so the handle never keeps the work alive.
 */
package com.velvovik.internal.impl;

import android.os.Handler;

import com.velvovik.internal.WeakListenerHolder;
import com.velvovik.sdk.base.CancellableTask;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

final class HandlerRunnable implements CancellableTask {

    private final WeakListenerHolder reference;

    private Handler handler;

    public HandlerRunnable(Runnable work, Handler handler) {
        this.handler = handler;
        reference = new WeakListenerHolder(new WeakReference(work));
    }

    @Override
    public final void attach(Handler handler) {
        this.handler = handler;
    }

    @Override
    public final boolean isActive() {
        // Active only while the work is still reachable and neither cancel nor run has cleared the
        // handler.
        Reference<Runnable> weakRef = reference.reference;
        Runnable work = weakRef != null ? weakRef.get() : null;
        return work != null && handler != null;
    }

    @Override
    public final void cancel() {
        Reference<Runnable> weakRef = reference.reference;
        Runnable work = weakRef != null ? weakRef.get() : null;
        if (work != null) {
            Handler h = handler;
            if (h != null) {
                // Removes pending messages whose callback is the raw work, which is what
                // CallHandler queued.
                h.removeCallbacks(work);
            }
            reference.reference = null;
        }
        handler = null;
    }

    @Override
    public final void run() {
        Reference<Runnable> weakRef = reference.reference;
        Runnable work = weakRef != null ? weakRef.get() : null;
        if (work != null) {
            work.run();
        }
        // Clearing after a single run makes the handle one-shot, so isActive is false from then
        // on.
        reference.reference = null;
        handler = null;
    }
}
