/*
 * One object acts as the AdLoader's native-ad listener, ad listener and paid listener for a single
 * agent. loadNativeAd builds a loader that uses this object in both loader roles. A loaded ad is
 * handled later on the main thread: the paid listener is attached, the creative id is set, and the
 * ad is wrapped in a NativeAdWrapper for the agent. Load failures and revenue go through
 * AdMobExtensions.
 */
package com.velvovik.adapters.admob;

import com.velvovik.mediation.BaseMediationAgent;
import com.velvovik.sdk.base.AppExecutor;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public final class NativeAdListener extends AdListener implements OnPaidEventListener, NativeAd.OnNativeAdLoadedListener {
    private final BaseMediationAgent agent;

    private static final void handleNativeAdLoaded(NativeAd nativeAd, NativeAdListener listener) {
        // The same listener receives the ad's paid events and passes them to reportRevenue.
        nativeAd.setOnPaidEventListener(listener);
        BaseMediationAgent agent = listener.agent;
        ResponseInfo responseInfo = nativeAd.getResponseInfo();
        // Missing response info gives a null creative identifier.
        agent.setCreativeIdentifier(responseInfo != null ? responseInfo.getResponseId() : null);
        listener.agent.onNativeAdLoaded(new NativeAdWrapper(nativeAd));
    }

    @Override
    public void onAdClicked() {
        this.agent.onAdClicked();
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        AdMobExtensions.reportLoadError(this.agent, error);
    }

    @Override
    public void onNativeAdLoaded(NativeAd nativeAd) {
        // Handling is posted to the main thread through AppExecutor with a delay of 10 instead of
        // running inside the SDK callback.
        AppExecutor.INSTANCE.postOnMainDelayed(10, () -> {
            handleNativeAdLoaded(nativeAd, this);
        });
    }

    @Override
    public void onPaidEvent(AdValue value) {
        AdMobExtensions.reportRevenue(this.agent, value);
    }

    public final void loadNativeAd(String adUnit, AdRequest request, NativeAdOptions options) {
        (new AdLoader.Builder(this.agent.getContext(), adUnit)).withNativeAdOptions(options).forNativeAd(this).withAdListener(this).build().loadAd(request);
    }

    public NativeAdListener(BaseMediationAgent agent) {
        super();
        this.agent = agent;
    }
}
