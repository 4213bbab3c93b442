// Stand-in for the Tenjin SDK (stubs/): a plain local replacement that records the impressions it receives.
package com.tenjin.android;

import android.content.Context;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class TenjinSDK {
    /** Set by getInstance; read directly when no API key is known. */
    private static TenjinSDK tenjinSDK;

    /** Every impression as its JSON text, in order; a run reads and clears it. */
    public static final List<String> IMPRESSIONS = new CopyOnWriteArrayList<>();

    private TenjinSDK() {
    }

    public static synchronized TenjinSDK getInstance(Context context, String apiKey) {
        if (tenjinSDK == null) tenjinSDK = new TenjinSDK();
        return tenjinSDK;
    }

    /**
     * The body is empty, so the event is dropped, while the Tenjin SDK would report it.
     */
    public void eventWithNameAndValue(String name, String value) {
    }

    public void eventAdImpressionCAS(JSONObject impression) {
        IMPRESSIONS.add(impression.toString());
    }
}
