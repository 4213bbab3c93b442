/*
 * Runnable contract for tasks bound to a Handler that can be cancelled and queried.
 */
package com.velvovik.sdk.base;

import android.os.Handler;

public interface CancellableTask extends Runnable {
    void attach(Handler handler);

    void cancel();

    boolean isActive();
}
