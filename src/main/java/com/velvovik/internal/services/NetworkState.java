/*
 * Reports whether the device is online and what kind of transport it uses, from the capabilities
 * of the active network. Both answers degrade rather than fail: an unknown state counts as
 * connected, and an unknown type is 0.
 */
package com.velvovik.internal.services;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

/**
 * The device's connection, read from ConnectivityManager.
 */
public final class NetworkState {

    /**
     * Null when no context is known, when there is no connectivity service, or when the manager
     * reports no capabilities.
     */
    private NetworkCapabilities capabilities() {
        Context context = AdsServices.getContextService().getContextOrNull();
        if (context == null) return null;
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) return null;
        return manager.getNetworkCapabilities(manager.getActiveNetwork());
    }

    /** Unknown counts as connected, so a missing service does not block ads. */
    public boolean isConnected() {
        try {
            NetworkCapabilities caps = capabilities();
            // Only capabilities present but lacking INTERNET report offline.
            return caps == null
                    || caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        } catch (Throwable e) {
            return true;
        }
    }

    /** OpenRTB connection type: 0 unknown, 1 ethernet, 2 wifi, 3 cellular. */
    public int getTypeId() {
        try {
            NetworkCapabilities caps = capabilities();
            if (caps == null) return 0;
            // Checked in this order, so a network with several transports reports the first match.
            // Other transports, such as VPN or Bluetooth, give 0.
            if (caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) return 1;
            if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) return 2;
            if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) return 3;
        } catch (Throwable ignored) {
        }
        return 0;
    }
}
