/*
 * Rejects a network configuration with an empty name or unparsable settings before any units are
 * built for it.
 */
package com.velvovik.internal.services;

import com.velvovik.internal.mediation.NetworkInfo;

import org.json.JSONException;

/**
 * Checks a configured network before units are made for it.
 */
public final class NetworkValidator {

    private NetworkValidator() {
    }

    /** Throws when the network has no name or its settings are not valid JSON. */
    public static void check(NetworkInfo network) throws JSONException {
        if (network.getNetworkName().length() == 0) {
            throw new IllegalArgumentException("Network name is empty");
        }
        // Called only for its parse. The settings are discarded and a JSONException propagates to
        // the caller.
        network.getSettings();
    }
}
