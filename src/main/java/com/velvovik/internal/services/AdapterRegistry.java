/*
 * Caches one adapter per network name. On first request it builds the adapter by reflection from a
 * fixed table of names and classes, and otherwise puts an invalid adapter in its place.
 * Registering, lookup and the snapshot copy are synchronized on the registry. The broadcast
 * methods send mute, debug and privacy changes to every cached adapter.
 */
package com.velvovik.internal.services;

import com.velvovik.internal.impl.InvalidNetworkAdapter;
import com.velvovik.mediation.MediationAdapter;
import com.velvovik.mediation.PrivacySettings;
import com.cleversolutions.ads.config.AdsConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The mediation adapters by network name. Known networks are created on first use when their
 * adapter is in the build; adapter authors register their own.
 */
public final class AdapterRegistry {

    private static final String[][] KNOWN = {
            {"AdMob", "com.velvovik.adapters.admob.AdMobMediationAdapter"},
    };

    private final HashMap<String, MediationAdapter> adapters = new HashMap<>();
    /**
     * Stored and returned as given, without a copy.
     */
    private List<String> lockedNetworks;

    public List<String> getLockedNetworks() {
        return lockedNetworks;
    }

    public void setLockedNetworks(List<String> networks) {
        lockedNetworks = networks;
    }

    public synchronized void register(MediationAdapter adapter) {
        // Replaces any adapter already cached under the same name.
        adapters.put(adapter.getNet(), adapter);
    }

    /**
     * The adapter of the network. A network whose adapter is not in the build gets an
     * InvalidNetworkAdapter, which requests skip.
     */
    public synchronized MediationAdapter getAdapter(String network) {
        MediationAdapter adapter = adapters.get(network);
        if (adapter != null) return adapter;
        adapter = create(network);
        // The invalid adapter is cached too, so the class lookup for a network runs only once.
        adapters.put(network, adapter);
        // A new adapter starts with the current mute setting, because earlier broadcasts never
        // reached it.
        adapter.onMuteAdSoundsChanged(AdsConfig.settings.isMuted());
        return adapter;
    }

    private static MediationAdapter create(String network) {
        for (String[] known : KNOWN) {
            if (!known[0].equals(network)) continue;
            try {
                return (MediationAdapter) Class.forName(known[1])
                        .getDeclaredConstructor().newInstance();
            } catch (Throwable e) {
                // A class that is missing or fails to construct ends the search and falls through
                // to the invalid adapter.
                break;
            }
        }
        return new InvalidNetworkAdapter(network, "Not found");
    }

    private synchronized List<MediationAdapter> all() {
        // The copy lets the broadcasts call adapters without holding the registry lock.
        return new ArrayList<>(adapters.values());
    }

    public void setMuted(boolean muted) {
        for (MediationAdapter adapter : all()) adapter.onMuteAdSoundsChanged(muted);
    }

    public void onDebugModeChanged(boolean enabled) {
        for (MediationAdapter adapter : all()) adapter.onDebugModeChanged(enabled);
    }

    public void onUserPrivacyChanged(PrivacySettings privacy) {
        for (MediationAdapter adapter : all()) adapter.onUserPrivacyChanged(privacy);
    }
}
