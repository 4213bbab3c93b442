/*
 * Holds the settings every manager shares as getter and setter pairs. Intervals are in seconds,
 * and the consent and audience values are three-state integers where 0 means not set.
 */
package com.cleversolutions.ads;

import java.util.Set;

/**
 * App-level settings shared by every manager: {@code AdsConfig.settings}.
 */
public interface AdsSettings {
    boolean isMuted();

    void setMuted(boolean muted);

    boolean isDebugVerbose();

    void setDebugVerboseLogs(boolean enabled);

    Set<String> getTestDeviceIds();

    void setTestDeviceIds(Set<String> ids);

    /** 2 by default; 5 is manual loading. */
    int getLoadingMode();

    void setLoadingMode(int mode);

    int getBannerInterval();

    /**
     * ErrorMapper turns this value into both the reload delay and the first-retry delay in
     * milliseconds, raising anything below 10 seconds to 10.
     */
    void setBannerInterval(int seconds);

    int getInterstitialInterval();

    void setInterstitialInterval(int seconds);

    int getTrialAdFreeInterval();

    void setTrialAdFreeInterval(int seconds);

    void restartInterstitialTimer();

    boolean isInterstitialAllowedForRewarded();

    void setInterstitialAllowedForRewarded(boolean allowed);

    boolean isPersonalizedAds();

    void setPersonalizedAds(boolean enabled);

    /** 0 undefined, 1 accepted, 2 denied. */
    int getGdprConsent();

    void setGdprConsent(int value);

    /** 0 undefined, 1 opted out of sale, 2 opted in. */
    int getCcpaOptOut();

    void setCcpaOptOut(int value);

    /** 0 undefined, 1 children, 2 not children. */
    int getTaggedAudience();

    void setTaggedAudience(int value);
}
