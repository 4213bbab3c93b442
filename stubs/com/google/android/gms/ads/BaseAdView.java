// Stand-in for the Google Mobile Ads SDK (stubs/): a plain local replacement, no network.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A banner view. A load with a size and a valid unit id posts onAdLoaded; the first time the loaded
 * view is attached to a window it posts onAdImpression and the paid event, once per load.
 */
public abstract class BaseAdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private OnPaidEventListener paidListener;
    private ResponseInfo responseInfo;
    private boolean impressionPending;
    private boolean paused;
    private boolean destroyed;
    /** Bumped by every load and by destroy, so answers of older loads are dropped. */
    private int generation;

    protected BaseAdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.paidListener = listener;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void loadAd(AdRequest request) {
        if (destroyed) {
            return;
        }
        int load = ++generation;
        impressionPending = false;
        if (adSize == null) {
            AdRequest.lastReceived = request;
            LoadAdError error = new LoadAdError(1, "The ad size must be set before loadAd is called.", StandIn.DOMAIN);
            StandIn.post(() -> { if (load == generation && adListener != null) adListener.onAdFailedToLoad(error); });
            return;
        }
        StandIn.load(adUnitId, request, info -> {
            if (load != generation) return;
            responseInfo = info;
            impressionPending = true;
            // No child view is ever added, so a loaded banner stays blank in this stub, unlike the
            // SDK, which renders the creative.
            if (adListener != null) adListener.onAdLoaded();
            if (isAttachedToWindow()) recordImpression();
        }, error -> {
            if (load == generation && adListener != null) adListener.onAdFailedToLoad(error);
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // An impression is counted as soon as a loaded view is attached, with no check that it is
        // visible, unlike the SDK.
        recordImpression();
    }

    private void recordImpression() {
        if (!impressionPending || destroyed) {
            return;
        }
        impressionPending = false;
        int load = generation;
        StandIn.post(() -> { if (load == generation && adListener != null) adListener.onAdImpression(); });
        StandIn.post(() -> { if (load == generation && paidListener != null) paidListener.onPaidEvent(StandIn.paidValue()); });
    }

    public void pause() {
        // Only a flag in this stub, and nothing reads it; the SDK's pause also stops the ad's
        // extra processing.
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void destroy() {
        destroyed = true;
        generation++;
        impressionPending = false;
        adListener = null;
        paidListener = null;
    }
}
