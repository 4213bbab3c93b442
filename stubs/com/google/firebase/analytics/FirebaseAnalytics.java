// Stand-in for Firebase Analytics (stubs/): a plain local replacement that records the events it receives.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    /** Every logged event as "name {bundle}", in order; a run reads and clears it. */
    public static final List<String> LOGGED = new CopyOnWriteArrayList<>();

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * Unlike Firebase, names and parameters are not checked and nothing is sent; each call only
     * lands in LOGGED.
     */
    public void logEvent(String name, Bundle params) {
        StringBuilder text = new StringBuilder(name).append(" {");
        if (params != null) {
            for (String key : new java.util.TreeSet<>(params.keySet())) {
                if (text.charAt(text.length() - 1) != '{') text.append(", ");
                text.append(key).append('=').append(params.get(key));
            }
        }
        LOGGED.add(text.append('}').toString());
    }
}
