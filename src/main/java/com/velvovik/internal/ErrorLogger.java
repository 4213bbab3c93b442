/*
 * Writes failures at error level through android.util.Log. The class name of the error is appended
 * to the message, and the separate cause supplies the logged stack trace.
 */
package com.velvovik.internal;

import android.util.Log;

public final class ErrorLogger {

    private ErrorLogger() {
    }

    /**
     * Logs the failure under the tag. The message is followed by the class name of the error.
     */
    public static void logError(Throwable error, String message, String tag, Throwable cause) {
        Log.e(tag, message + error.getClass().getName(), cause);
    }
}
