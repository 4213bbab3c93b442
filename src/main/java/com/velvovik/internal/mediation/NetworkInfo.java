/*
 * Holds one mediation network entry: a network name, a label, a raw settings string and a priority
 * level, built from arguments, flags or JSON and written back by toJson with the same keys. It
 * derives ad unit keys per ad type, an adapter version string joining network and label, and a
 * MediationSettings object built lazily from the settings string and cached until prepare clears
 * it. Equality and hashing use only the network and label.
 */
package com.velvovik.internal.mediation;

import com.velvovik.mediation.AdNetworkInfo;

import com.velvovik.mediation.MediationSettings;

import com.cleversolutions.ads.AdFormat;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

public final class NetworkInfo implements AdNetworkInfo {

    private String network;
    private String label;
    private String settings;
    private int level;

    public NetworkInfo(String net, String label, String settings, int level) {
        Intrinsics.checkNotNullParameter(net, "net");
        Intrinsics.checkNotNullParameter(label, "label");
        Intrinsics.checkNotNullParameter(settings, "settings");
        this.network = net;
        this.label = label;
        this.settings = settings;
        this.level = level;
    }

    public NetworkInfo(String network, String label, int flags) {
        // Bit 1 blanks the network and bit 2 blanks the label; the settings are always empty and
        // the level 0.
        this((flags & 1) != 0 ? "" : network, (flags & 2) != 0 ? "" : label, "", 0);
    }

    public NetworkInfo() {
        this("", "", "", 0);
    }

    /**
     * Missing keys become empty strings through optString and a missing lvl becomes 0, so toJson
     * output read back here yields the same fields.
     */
    public NetworkInfo(JSONObject json) {
        this(json.optString("net"), json.optString("label"),
                json.optString("settings"), json.optInt("lvl", 0));
    }

    @Override
    public final String getNetworkName() {
        return network;
    }

    @Override
    public final String getKey(String name, int type, AdFormat size, boolean allowMrec, boolean allowLeaderboard) {
        String key = null;
        Intrinsics.checkNotNullParameter(name, "name");
        if (type == 1) {
            if (size != null) {
                if (allowMrec && size.getHeight() > 249) {
                    key = "banner_" + name + "MREC";
                } else if (allowLeaderboard && size.getHeight() > 89 && size.getWidth() >= AdFormat.LEADERBOARD.getWidth()) {
                    key = "banner_" + name + "LEAD";
                } else if (size.getHeight() > 49) {
                    key = "banner_" + name;
                }
            }
        } else {
            String prefix;
            switch (type) {
                case 2:
                    prefix = "inter_";
                    break;
                case 4:
                    prefix = "reward_";
                    break;
                case 8:
                    prefix = "native_";
                    break;
                case 64:
                    prefix = "openapp_";
                    break;
                default:
                    // Only type 9, bit 8 plus exactly bit 1, matches here; a type such as 25 fails
                    // the second test, since 25 & ~8 is 17, and gets no key.
                    prefix = (type & 8) == 8 && (type & ~8) == 1
                            ? "banner_native_" : null;
            }
            if (prefix != null)
                key = prefix + name;
        }
        return key;
    }

    @Override
    public final int getPriority() {
        return level;
    }

    @Override
    public final String getAdapterVersion() {
        // Network "x" with label "y" gives "x_y"; an empty label gives just "x".
        return label.length() == 0 ? network : network + "_" + label;
    }

    /**
     * Transient, so it is not serialized and is rebuilt on demand from the settings string.
     */
    private transient MediationSettings cachedSettings;
    @Override
    public final MediationSettings getSettings() throws JSONException {
        MediationSettings settings = this.cachedSettings;
        if (settings == null) {
            settings = new MediationSettings(this.settings);
            this.cachedSettings = settings;
        }
        return settings;
    }

    @Override
    public final void prepare() {
        // The next getSettings call builds the settings from the string again.
        cachedSettings = null;
    }

    @Override
    public final boolean equals(Object other) {
        if (other instanceof NetworkInfo) {
            NetworkInfo o = (NetworkInfo) other;
            if (Intrinsics.areEqual(network, o.network)
                    && Intrinsics.areEqual(label, o.label)) return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int result = network.hashCode();
        result = 31 * result + label.hashCode();
        return result;
    }

    public final JSONObject toJson() throws JSONException {
        return new JSONObject().put("net", network).put("label", label)
                .put("settings", settings).put("lvl", level);
    }

    @Override
    public final String toString() {
        return getAdapterVersion();
    }
}
