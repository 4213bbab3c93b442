/*
 * Mutable record whose JSON constructor reads the same keys toJson writes, so ConfigCache can
 * store it and ConfigRequest can build it from a server answer. Missing keys fall back to
 * defaults: -1 for intervals, and empty arrays for networks and floors. A malformed network entry
 * or floor value throws JSONException, and the whole configuration fails. merge lets a
 * configuration borrow what it lacks from another without overwriting what it has.
 */
package com.velvovik.internal;

import com.velvovik.internal.mediation.NetworkInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The remote configuration of one manager: its networks with their floors per format, the
 * intervals and the consent flow mode. It is saved as JSON under the manager's key.
 */
public final class ConsentData {

    /**
     * ConfigCache.load and ConfigRequest overwrite whatever the JSON holds with the cache key.
     * While the key is null, saveConfig skips the object.
     */
    public String key;
    public boolean initialized;

    public String configId;
    public String configVersion;
    public String sourceName = "Default";
    public String appId;
    public String appOpenUnitId;

    public NetworkInfo[] networks = new NetworkInfo[0];
    /** Floors per network, in the order of networks; -1 leaves the network out. */
    public float[] floors = new float[0];
    public float[] interstitialFloors = new float[0];
    public float[] rewardedFloors = new float[0];

    public boolean biddingEnabled = true;
    public int endlessPsv;
    /** 0 off, 1 the simple dialog, 2 Google UMP when included. */
    public int consentFlowMode;

    /** Seconds; -1 means not set remotely. */
    public int bannerInterval = -1;
    public int interstitialInterval = -1;
    public int trialAdFreeInterval = -1;

    public ConsentData() {
    }

    public ConsentData(JSONObject json) throws JSONException {
        key = json.optString("key", null);
        initialized = json.optBoolean("initialized", false);
        configId = json.optString("id", null);
        configVersion = json.optString("version", null);
        sourceName = json.optString("source", sourceName);
        appId = json.optString("appId", null);
        appOpenUnitId = json.optString("appOpenId", null);
        JSONArray list = json.optJSONArray("networks");
        if (list != null) {
            // A present list replaces the default empty array. Each entry must be an object, or
            // getJSONObject throws.
            networks = new NetworkInfo[list.length()];
            for (int i = 0; i < networks.length; i++) {
                networks[i] = new NetworkInfo(list.getJSONObject(i));
            }
        }
        floors = readFloors(json, "banner");
        interstitialFloors = readFloors(json, "inter");
        rewardedFloors = readFloors(json, "reward");
        biddingEnabled = json.optBoolean("bidding", true);
        endlessPsv = json.optInt("endless", 0);
        consentFlowMode = json.optInt("consentFlow", 0);
        bannerInterval = json.optInt("bannerInterval", -1);
        interstitialInterval = json.optInt("interInterval", -1);
        trialAdFreeInterval = json.optInt("trialInterval", -1);
    }

    private static float[] readFloors(JSONObject json, String name) throws JSONException {
        JSONArray list = json.optJSONArray(name);
        if (list == null) return new float[0];
        float[] result = new float[list.length()];
        // getDouble also accepts numeric strings. The value is narrowed to float, so 0.123456789
        // is kept as about 0.12345679.
        for (int i = 0; i < result.length; i++) result[i] = (float) list.getDouble(i);
        return result;
    }

    /**
     * Fills what this configuration lacks from the other one; what this one has stays.
     */
    public void merge(ConsentData other) {
        // Only the fields below are filled. key, initialized, sourceName, biddingEnabled and
        // endlessPsv always keep this object's values.
        if (configId == null) configId = other.configId;
        if (configVersion == null) configVersion = other.configVersion;
        if (appId == null) appId = other.appId;
        if (appOpenUnitId == null) appOpenUnitId = other.appOpenUnitId;
        // Networks and all three floor arrays move together because floors are indexed by network
        // position. If this object has floors but no networks, its floors are replaced as well.
        if (networks.length == 0) {
            networks = other.networks;
            floors = other.floors;
            interstitialFloors = other.interstitialFloors;
            rewardedFloors = other.rewardedFloors;
        }
        // Mode 0 counts as missing here: 0 merged with 2 gives 2.
        if (consentFlowMode == 0) consentFlowMode = other.consentFlowMode;
        // Any negative value counts as unset, while 0 is kept: an interval of 0 stays 0 even when
        // the other has 30.
        if (bannerInterval < 0) bannerInterval = other.bannerInterval;
        if (interstitialInterval < 0) interstitialInterval = other.interstitialInterval;
        if (trialAdFreeInterval < 0) trialAdFreeInterval = other.trialAdFreeInterval;
    }

    public JSONObject toJson() throws JSONException {
        // JSONObject.put removes the key when the value is null, so a null field is simply absent
        // on reload, and optString's null fallback restores it.
        JSONObject json = new JSONObject()
                .put("key", key)
                .put("initialized", initialized)
                .put("id", configId)
                .put("version", configVersion)
                .put("source", sourceName)
                .put("appId", appId)
                .put("appOpenId", appOpenUnitId)
                .put("bidding", biddingEnabled)
                .put("endless", endlessPsv)
                .put("consentFlow", consentFlowMode)
                .put("bannerInterval", bannerInterval)
                .put("interInterval", interstitialInterval)
                .put("trialInterval", trialAdFreeInterval);
        JSONArray list = new JSONArray();
        for (NetworkInfo network : networks) list.put(network.toJson());
        json.put("networks", list);
        putFloors(json, "banner", floors);
        putFloors(json, "inter", interstitialFloors);
        putFloors(json, "reward", rewardedFloors);
        return json;
    }

    private static void putFloors(JSONObject json, String name, float[] values)
            throws JSONException {
        JSONArray list = new JSONArray();
        // The float is widened back to double, so 0.1f is written as 0.10000000149011612.
        for (float value : values) list.put((double) value);
        json.put(name, list);
    }
}
