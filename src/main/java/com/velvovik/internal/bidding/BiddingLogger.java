/*
 * Static log helper that appends the message to tag with no separator, so any ": " must already
 * end the tag; level is an android.util.Log priority.
 */
package com.velvovik.internal.bidding;

import android.util.Log;

/**
 * Log lines of the mediation parts: "tag: message" under the Android tag.
 */
public final class BiddingLogger {

    private BiddingLogger() {
    }

    public static void log(String tag, String message, int level, String androidTag) {
        Log.println(level, androidTag, tag + message);
    }
}
