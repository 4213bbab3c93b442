/*
 * Connects Google Mobile Ads to the mediation layer. initMain starts the SDK and calls
 * onInitialized from the SDK's completion callback. Banner, interstitial and app-open agents are
 * created from the network's settings, with each unit id looked up by key. A missing unit throws
 * IllegalArgumentException, so a misconfigured network fails when an agent is requested, not at
 * initialization.
 */
package com.velvovik.adapters.admob;

import com.velvovik.mediation.AdController;
import com.velvovik.mediation.AdNetworkInfo;
import com.velvovik.mediation.BaseMediationAgent;
import com.velvovik.mediation.MediationAdapter;
import com.velvovik.mediation.SizedBannerAd;
import com.cleversolutions.ads.AdFormat;
import com.cleversolutions.ads.AppOpenAd;
import com.google.android.gms.ads.MobileAds;

import org.json.JSONException;

/**
 * The AdMob network: initializes Google Mobile Ads and creates its agents. A network's settings
 * name its ad units: "banner_Id" (with "MREC" or "LEAD" for those sizes), "inter_Id", and
 * "banner_native_Id" for a native ad shown in banner views.
 */
public final class AdMobMediationAdapter extends MediationAdapter {

    public AdMobMediationAdapter() {
        super("AdMob");
    }

    @Override
    public void initMain() {
        MobileAds.initialize(getContextService().getContext(), status -> onInitialized(null, 10));
    }

    @Override
    public String getVersionAndVerify() {
        return getAdapterVersion();
    }

    @Override
    public String getRequiredVersion() {
        return "";
    }

    @Override
    public String getAdapterVersion() {
        return "1.0.0";
    }

    @Override
    public void onMuteAdSoundsChanged(boolean muted) {
        // MobileAds.setAppMuted applies to the whole Google Mobile Ads SDK, so every AdMob ad in
        // the app follows the shared mute setting.
        MobileAds.setAppMuted(muted);
    }

    private static String unitId(AdNetworkInfo info, int type, AdFormat size) throws JSONException {
        String key = info.getKey("Id", type, size, true, true);
        // optString returns an empty string for a missing key, which is why an empty string, not
        // null, marks an absent unit.
        String unit = info.getSettings().optString(key);
        // Only banners (type 1) fall back to the plain "banner_Id" key, so an MREC or leaderboard
        // slot without its own unit uses the standard banner unit.
        if (unit.length() == 0 && type == 1) unit = info.getSettings().optString("banner_Id");
        if (unit.length() == 0) throw new IllegalArgumentException("No ad unit for " + key);
        return unit;
    }

    @Override
    public SizedBannerAd initBanner(AdNetworkInfo info, AdFormat size) throws JSONException {
        // Type 9, banner and native: the "banner_native_" unit is preferred when named.
        String nativeUnit = info.getSettings().optString(info.getKey("Id", 9, size, true, true));
        if (nativeUnit.length() > 0) return new NativeBannerAdapter(nativeUnit);
        // Reached only when no native unit is named. unitId may then throw if no banner unit
        // exists either.
        return new BannerAdapter(unitId(info, 1, size));
    }

    @Override
    public BaseMediationAgent initInterstitial(AdNetworkInfo info) throws JSONException {
        return new InterstitialAdapter(unitId(info, 2, null));
    }

    @Override
    public AdController initAppOpenAd(String settings, AppOpenAd manager) {
        // Unlike the other agents, the settings string goes to AppOpenAdapter as given, with no
        // key lookup and no empty check.
        return new AppOpenAdapter(settings);
    }
}
