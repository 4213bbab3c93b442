/*
 * Keeps the SDK-wide ad settings and passes privacy values to AdsServices.getPrivacy(). Interval
 * and loading-mode fields start at -1 for unset, and getters replace any negative with a default:
 * 30 seconds for banners, 0 for interstitial and trial ad-free, and 2 for loading mode. Interval
 * setters clamp input to zero or more, but they skip the write once applyRemoteSettings has set
 * that value's lock bit, so remote values win over later local calls. GDPR and CCPA setters accept
 * only 0 to 2 and persist through PrivacyStorage, and most setters log at debug level when
 * AdsServices logging is on.
 */
package com.velvovik.internal.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.velvovik.internal.AdsSettingsInterface;
import com.velvovik.internal.ConsentData;
import com.velvovik.internal.ErrorLogger;
import com.velvovik.internal.content.AdShowController;
import com.velvovik.internal.services.AdsServices;
import com.velvovik.internal.services.PrivacyStorage;
import com.velvovik.internal.services.SettingsStorage;

import java.util.HashSet;
import java.util.Set;

import kotlin.ranges.RangesKt;

public final class AdsSettings implements AdsSettingsInterface,
        com.cleversolutions.ads.AdsSettings {

    /**
     * Changed only through setMuted, which forwards the new value to the mediation.
     */
    private boolean muted;
    /**
     * -1 means unset; setters store only values of 0 or more, so -1 lasts until a local setter or
     * remote settings write it.
     */
    private int bannerInterval = -1;
    private int interstitialInterval = -1;
    private int trialAdFreeInterval = -1;

    /**
     * Replaced whole by setTestDeviceIds; the getter hands out this same set object.
     */
    private Set testDeviceIds = new HashSet();
    /**
     * -1 means unset and reads as 2; applyRemoteSettings either persists a set value or restores
     * the saved one.
     */
    private int loadingMode = -1;
    // Bits 1, 2 and 4 lock the banner, interstitial and trial ad free intervals set by remote settings
    private int remoteLockFlags;

    /**
     * Boxed so null can stand for no choice yet.
     */
    private Boolean personalizedAds;

    private boolean interstitialForRewarded;

    @Override
    public final boolean isInterstitialAllowedForRewarded() {
        return interstitialForRewarded;
    }

    @Override
    public final void setInterstitialAllowedForRewarded(boolean allowed) {
        interstitialForRewarded = allowed;
    }

    @Override
    public final boolean isPersonalizedAds() {
        // Only an explicit false turns personalization off; null and true both give true.
        return !Boolean.FALSE.equals(personalizedAds);
    }

    @Override
    public final Set getTestDeviceIds() {
        return testDeviceIds;
    }

    @Override
    public final String getTypeName() {
        return "AdsSettings";
    }

    @Override
    public final boolean isMuted() {
        return muted;
    }

    @Override
    public final void setTestDeviceIds(Set value) {
        // Accepted only before AdsServices reports initialization; later calls keep the old set
        // and log an error.
        if (!AdsServices.isInitialized()) {
            testDeviceIds = value;
        } else {
            Log.println(Log.ERROR, "CAS.AI", getTypeName()
                    + ": Test device IDs cannot be applied after initialization MediationManager!");
        }
    }

    @Override
    public final int getBannerInterval() {
        // Unset -1 reads as 30, while an explicit 0 stays 0.
        return bannerInterval < 0 ? 30 : bannerInterval;
    }

    @Override
    public final void setBannerInterval(int seconds) {
        // Only applyRemoteSettings sets this bit, so once remote settings supply a banner
        // interval, local calls no longer change it.
        boolean lock = (remoteLockFlags & 1) == 1;
        if (!lock) {
            // Non-positive input is stored as 0, e.g. -5 becomes 0.
            bannerInterval = seconds <= 0 ? 0 : seconds;
        }
        // The log shows the stored value, which under a lock is the remote one, not the argument.
        if (AdsServices.isLogEnabled()) {
            Log.println(Log.DEBUG, "CAS.AI", "AdsSettings: Banner refresh interval = " + bannerInterval
                    + " (remote lock " + lock + ")");
        }
    }

    @Override
    public final int getInterstitialInterval() {
        return interstitialInterval < 0 ? 0 : interstitialInterval;
    }

    @Override
    public final void setInterstitialInterval(int seconds) {
        // True exactly when bit 2 is already set: flags 3 gives 3 | 2 = 3, which is equal, so
        // locked; flags 1 gives 1 | 2 = 3, which is not equal, so unlocked.
        boolean lock = remoteLockFlags
                == (remoteLockFlags | 2);
        if (!lock) {
            interstitialInterval = seconds <= 0 ? 0 : seconds;
        }
        if (AdsServices.isLogEnabled()) {
            Log.println(Log.DEBUG, "CAS.AI", "AdsSettings: Interstitial interval = " + interstitialInterval
                    + " (remote lock " + lock + ")");
        }
    }

    @Override
    public final int getTrialAdFreeInterval() {
        return trialAdFreeInterval < 0 ? 0 : trialAdFreeInterval;
    }

    @Override
    public final void setTrialAdFreeInterval(int seconds) {
        // Same test for bit 4, the trial ad-free lock.
        boolean lock = remoteLockFlags
                == (remoteLockFlags | 4);
        if (!lock) {
            trialAdFreeInterval = seconds <= 0 ? 0 : seconds;
        }
        if (AdsServices.isLogEnabled()) {
            // 3 is the value of Log.DEBUG.
            Log.println(3, "CAS.AI", "AdsSettings: Trial Ad Free interval = " + trialAdFreeInterval
                    + " (remote lock " + lock + ")");
        }
    }

    @Override
    public final boolean isDebugVerbose() {
        return AdsServices.isLogEnabled();
    }

    @Override
    public final void setDebugVerboseLogs(boolean enabled) {
        AdsServices.setVerboseLogs(enabled);
        if (AdsServices.isLogEnabled()) {
            Log.println(Log.DEBUG, "CAS.AI", "AdsSettings: Debug Verbose logs = " + enabled);
        }
    }

    @Override
    public final int getLoadingMode() {
        return loadingMode < 0 ? 2 : loadingMode;
    }

    @Override
    public final void setMuted(boolean appMuted) {
        // Setting the same value again does nothing, so the mediation is called only on a real
        // change.
        if (muted != appMuted) {
            muted = appMuted;
            AdsServices.getMediation().setMuted(appMuted);
            if (AdsServices.isLogEnabled()) {
                Log.println(Log.DEBUG, "CAS.AI", "AdsSettings: Mute = " + appMuted);
            }
        }
    }

    @Override
    public final void setLoadingMode(int loadAdapterCacheSize) {
        // Stored without a range check; the log labels 5 as manual and any other value as an auto
        // cache size.
        loadingMode = loadAdapterCacheSize;
        if (AdsServices.isLogEnabled()) {
            Log.println(Log.DEBUG, "CAS.AI", "AdsSettings: Loading mode = " + (loadAdapterCacheSize ==
                    5 ? "Manual"
                    : "Auto cache " + loadAdapterCacheSize));
        }
    }

    @Override
    public final void setPersonalizedAds(boolean enabled) {
        personalizedAds = enabled;
    }

    @Override
    public final int getGdprConsent() {
        // Negative stored values read as 0, e.g. -1 becomes 0.
        return RangesKt.coerceAtLeast(AdsServices.getPrivacy().getGdpr(), 0);
    }

    @Override
    public final void setGdprConsent(int value) {
        if (AdsServices.isLogEnabled()) {
            String description;
            if (value == 0) {
                description = "undefined";
            } else if (value == 1) {
                description = "accepted";
            } else if (value == 2) {
                description = "denied";
            } else {
                description = value + " (Invalid value ignored)";
            }
            Log.println(Log.DEBUG, "CAS.AI", "AdsSettings: GDPR User consent " + description);
        }
        // The log above runs first, so an invalid value is still reported; values outside 0 to 2
        // are neither applied nor saved.
        if (value < 0 || value > 2) return;
        AdsServices.getPrivacy().setGdpr(value);
        // Saved under its own key; setTaggedAudience makes no such save.
        PrivacyStorage.save(value, "privacy_gdpr");
    }

    @Override
    public final int getCcpaOptOut() {
        return RangesKt.coerceAtLeast(AdsServices.getPrivacy().getCcpa(), 0);
    }

    @Override
    public final void setCcpaOptOut(int value) {
        if (AdsServices.isLogEnabled()) {
            String description;
            if (value == 0) {
                description = "undefined";
            } else if (value == 1) {
                description = "OUT sale";
            } else if (value == 2) {
                description = "IN sale";
            } else {
                description = value + " (Invalid value ignored)";
            }
            Log.println(Log.DEBUG, "CAS.AI", "AdsSettings: CCPA User opt " + description);
        }
        if (value < 0 || value > 2) return;
        AdsServices.getPrivacy().setCcpa(value);
        PrivacyStorage.save(value, "privacy_ccpa");
    }

    @Override
    public final int getTaggedAudience() {
        // Returned as stored, without the clamp applied to GDPR and CCPA.
        return AdsServices.getPrivacy().getTaggedAudience();
    }

    @Override
    public final void setTaggedAudience(int value) {
        if (AdsServices.isLogEnabled()) {
            String description;
            if (value == 0) {
                description = "Undefined";
            } else if (value == 1) {
                description = "Children";
            } else if (value == 2) {
                description = "NOT Children";
            } else {
                description = value + " (Invalid value ignored)";
            }
            Log.println(Log.DEBUG, "CAS.AI", "AdsSettings: Tagged Audience = " + description);
        }

        // Same 0 to 2 range as GDPR and CCPA, but nothing is persisted here.
        if (value >= 0
                && value <= 2) {
            AdsServices.getPrivacy().setTaggedAudience(value);
        }
    }

    @Override
    public final void restartInterstitialTimer() {
        if (AdsServices.isLogEnabled()) {
            Log.println(Log.DEBUG, "CAS.AI", "AdsSettings: Restart Interstitial interval timer");
        }
        // Moves the last-shown timestamp held by AdShowController to the current wall-clock time
        // in milliseconds.
        AdShowController.getLastShownTime().set(System.currentTimeMillis());
    }

    /**
     * Applies remote ConsentData: each interval above -1 overwrites its field and sets its lock
     * bit, so later local setters leave it alone. The loading mode goes the other way: a value set
     * locally is saved to SharedPreferences, otherwise the saved one is read back, or -1 if none.
     */
    public final void applyRemoteSettings(ConsentData data) {
        Context context = AdsServices.getContextService().getContext();
        // Without a context no preferences can be opened, and the remote intervals are skipped as
        // well.
        if (context == null) return;
        try {
            SharedPreferences prefs = SettingsStorage.getPreferences(context);
            SharedPreferences.Editor editor = prefs.edit();
            int value = data.bannerInterval;
            // -1 in the data means no remote value; 0 is a real value and still locks.
            if (value > -1) {
                bannerInterval = value;
                // Bits are only ever added here; no code in this class clears them.
                remoteLockFlags |= 1;
                if (AdsServices.isLogEnabled()) {
                    Log.println(Log.DEBUG, "CAS.AI", "AdsSettings [Remote Settings] Banner Ads refresh interval changed to "
                            + data.bannerInterval + " sec");
                }
            }
            value = data.interstitialInterval;
            if (value > -1) {
                interstitialInterval = value;
                remoteLockFlags |= 2;
                if (AdsServices.isLogEnabled()) {
                    Log.println(Log.DEBUG, "CAS.AI", "AdsSettings [Remote Settings] Interstitial Ads interval changed to "
                            + data.interstitialInterval + " sec");
                }
            }
            value = data.trialAdFreeInterval;
            if (value > -1) {
                trialAdFreeInterval = value;
                remoteLockFlags |= 4;
                if (AdsServices.isLogEnabled()) {
                    Log.println(3, "CAS.AI", "AdsSettings [Remote Settings] Trial Ad Free interval changed to "
                            + data.trialAdFreeInterval + " sec");
                }
            }
            if (loadingMode > -1) {
                editor.putInt("pref_load_mode", loadingMode);
            } else {
                // A missing key yields -1, which keeps the unset state and its default of 2.
                loadingMode = prefs.getInt("pref_load_mode", -1);
            }
            // Writes asynchronously; the editor holds a change only when a local loading mode was
            // put.
            editor.apply();
        } catch (Throwable e) {
            // Throwable is caught so a preferences failure does not escape, and fields assigned
            // before the failure keep their new values.
            ErrorLogger.logError(e, "Edit CAS Prefs failed: ", "CAS.AI", e);
        }
    }
}
