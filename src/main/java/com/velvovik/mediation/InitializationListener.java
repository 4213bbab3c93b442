package com.velvovik.mediation;

/**
 * Callback notified with the adapter whose initialization has finished.
 */
public interface InitializationListener {
    /**
     * Called when Adapter ready for load mediation ads.
     */
    void onMediationInitialized(MediationAdapter adapter);
}
