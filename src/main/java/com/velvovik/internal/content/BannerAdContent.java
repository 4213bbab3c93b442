/*
 * Binds one sized banner agent to a banner container that is held only weakly. It puts the agent's
 * view into the container, hides it, and runs a refresh task. The constructor registers this
 * object as the agent's content and load listener and as its own AdCallback, so clicks and
 * impressions reach the container's AdViewListener. showIn adds the view and posts this task once,
 * after 1000 ms, on the background executor. Each run call counts a tick and, for refreshable
 * banners whose size id is not 2, asks the container to load a new ad once the ticks reach its
 * refresh interval. hide and cancel stop the task, and destroy also drops the container and
 * releases the agent.
 */
package com.velvovik.internal.content;

import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.velvovik.internal.ErrorLogger;
import com.velvovik.internal.ErrorMapper;
import com.velvovik.internal.WeakListenerHolder;
import com.velvovik.internal.bidding.BiddingLogger;
import com.velvovik.internal.impl.BannerContainer;
import com.velvovik.internal.mediation.MediationListener;
import com.velvovik.internal.mediation.MediationRequest;
import com.velvovik.internal.services.AdsServices;
import com.velvovik.mediation.BaseMediationAgent;
import com.velvovik.mediation.SizedBannerAd;
import com.velvovik.sdk.base.AppExecutor;
import com.velvovik.sdk.base.CancellableTask;
import com.velvovik.sdk.nativead.NativeAd;
import com.velvovik.sdk.nativead.NativeAdView;
import com.cleversolutions.ads.AdCallback;
import com.cleversolutions.ads.AdsManager;
import com.cleversolutions.ads.AdUnitInfo;
import com.cleversolutions.ads.AdType;
import com.cleversolutions.ads.AdViewListener;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.internal.Intrinsics;

public final class BannerAdContent extends AdSession implements MediationListener, CancellableTask, AdCallback {

    private final SizedBannerAd agent;
    /**
     * Holds the container through a WeakReference so this session does not keep it alive. A
     * cleared reference stops run.
     */
    private final WeakListenerHolder holder;
    /**
     * True while the refresh task is active. getAndSet(true) makes sure only one post is made
     * however many times showIn is called.
     */
    private final AtomicBoolean refreshing;
    /**
     * Counts run calls that were not paused. It is written by run on the background executor and
     * read by hide, hence volatile.
     */
    private volatile int refreshTicks;
    /**
     * Set by attach. cancel uses it to remove pending posts of this task.
     */
    private Handler handler;

    public BannerAdContent(SizedBannerAd agent, MediationRequest controller) {
        super(controller, null);
        this.agent = agent;
        holder = new WeakListenerHolder(null);
        refreshing = new AtomicBoolean(false);

        agent.setContentListener$com_velvovik_sdk_android(this);
        agent.setLoadListener$com_velvovik_sdk_android(this);
        // A constructor cannot pass this to super, so the session registers itself as the callback
        // here.
        setAd(this);
    }

    public final SizedBannerAd getAgent() {
        return agent;
    }

    @Override
    public final void markReleased() {
        try {
            agent.impressionComplete();
        } catch (Throwable e) {
            agent.warning("Impression complete: " + e);
         }
    }

    @Override
    public final void attach(Handler handler) {
        this.handler = handler;
    }

    public final void setContainer(BannerContainer container) {
        holder.reference = container != null ? new WeakReference<BannerContainer>(container) : null;
    }

    @Override
    public final void onAdLoaded(BaseMediationAgent agent) {
        // Events from any other agent are ignored. Intrinsics.areEqual is a null-safe equals.
        if (!Intrinsics.areEqual(this.agent, agent)) {
            return;
        }
        // A refreshable agent only logs here. Otherwise the container is asked to refresh with
        // this agent and controller, and any exception is logged.
        if (this.agent.getRefreshable()) {
            agent.log("The ad was refreshed outside of AdKit control");
            return;
        }
        agent.log("The ad refresh interval has been reset", true);
        try {
            Reference ref = holder.reference;
            BannerContainer container = (BannerContainer) (ref != null ? ref.get() : null);
            if (container != null) {
                container.refreshAd(agent, this.getController());
            }
        } catch (Throwable e) {
            ErrorLogger.logError(e, "Banner refresh: ", "AdKit", e);
        }
    }

    @Override
    public final void onAdFailed(BaseMediationAgent agent) {
        // Removes the load listener so no more load events reach this session, then reports 1001
        // to the container if it still exists.
        if (Intrinsics.areEqual(this.agent, agent)) {
            agent.log("The ad has ended, the next ad is loading");
            agent.setLoadListener$com_velvovik_sdk_android(null);
            Reference ref = holder.reference;
            BannerContainer container = (BannerContainer) (ref != null ? ref.get() : null);
            if (container != null) {
                container.reportCode(1001, true);
            }
        }
    }

    /**
     * A null view throws a NullPointerException, which the generic catch handles like any other
     * failure.
     */
    public final void showIn(BannerContainer container) {
        try {
            View adView = agent.getView();
            if (adView == null) {
                throw new NullPointerException("Ad View is Null");
            }

            // If the view is already in this container, only the refresh task is restarted; the
            // view is left as it is.
            if (Intrinsics.areEqual(adView.getParent(), container)) {
                if (!refreshing.getAndSet(true)) {
                    agent.log("Refresh loop resumed", true);
                    AppExecutor.INSTANCE.postOnBackgroundDelayed(1000, this);
                }

                return;
            } else {
                // Detaches the view from any old parent and clears the container first, because a
                // view can have only one parent.
                ErrorMapper.detachFromParent(adView);
                try {
                     container.removeAllViews();
                } catch (Throwable e) {
                    agent.warning("Remove all child: " + e);
                }

                // A pending native ad is held weakly. It is applied only if it is still alive, and
                // then cleared so it is set only once.
                if (adView instanceof NativeAdView) {
                    Reference ref = ((NativeAdView) adView).getPendingAd$com_velvovik_sdk_android();
                    if (ref != null) {
                        NativeAd item = (NativeAd) ref.get();
                        if (item != null) {
                            ((NativeAdView) adView).setNativeAd(item);
                            ((NativeAdView) adView).setPendingAd$com_velvovik_sdk_android(null);
                        }
                    }
                }

                adView.setVisibility(View.VISIBLE);

                container.addView(adView);
                // isShown reads bit 1, which only trackShown sets. Until then each showIn takes
                // the create path again.
                if (isShown()) {
                    agent.resume();
                    agent.log("Shown ads");
                } else {

                    agent.create();
                    agent.resume();
                    if (agent.getTrackAutoImpression()) trackShown(agent);

                    // The TryShow action is sent only on that first, not-yet-shown path.
                    trackAction("TryShow", agent);
                }

                if (!refreshing.getAndSet(true)) {
                    agent.log("Refresh loop resumed", true);
                    AppExecutor.INSTANCE.postOnBackgroundDelayed(1000, this);
                }
                return;
            }
        } catch (IllegalStateException e) {

            // An IllegalStateException becomes a load failure on the agent, with codes 1001 and
            // 1000.
            agent.onAdFailedToLoad(e.getMessage(), 1001, 1000);

            return;
        } catch (Throwable e) {
            // Any other failure bans the unit and runs onAdFailed on the background executor.
            // onAdFailed then reports 1001 to the container.
            AppExecutor.INSTANCE.postOnBackground(() -> {
                getController().onUnitBanned(agent, e);
                onAdFailed(agent);
            });
            return;
        }
    }

    public final void destroy(BannerContainer container) {
        // hide also cancels the refresh task, so no run is left that could touch a released agent.
        hide(container);
        setContainer(null);
        AppExecutor.INSTANCE.postOnBackground(() -> ErrorMapper.release(agent));
    }

    @Override
    public final boolean isActive() {
        return refreshing.get();
    }

    public final void hide(BannerContainer container) {
        // The refresh task is stopped first, so no run can fire while the view is being hidden.
        this.cancel();
        View adView = agent.getView();
        // Pauses only a view that is not already GONE, so repeated hide calls do not pause twice.
        if (adView != null && adView.getVisibility() != View.GONE) {

            try {
                agent.log("Hidden ads", true);
                agent.pause();
            } catch (Throwable e) {
                agent.warning("Exception on pause: " + e);
             }

            adView.setVisibility(View.GONE);
        }

        try {
             // removeAllViewsInLayout removes the children without asking for a new layout pass.
             container.removeAllViewsInLayout();
         } catch (Throwable e) {
            agent.warning("Remove all child: " + e);
        }

        // Size-id-2 banners are skipped by run's load check and can load here instead, while
        // hidden. With interval 30 and refreshTicks 30, and no ad in the loaded state, a new ad is
        // loaded.
        if (agent.getSizeId() == 2 && agent.getRefreshable() && !container.getInLoadedState$com_velvovik_sdk_android() && container.getRefreshInterval() > 0 && container.getRefreshInterval() <= refreshTicks) {
            if (AdsServices.isLogEnabled()) {
                BiddingLogger.log("BannerView" + container.getSize(), ": Try load new ad on hidden", Log.VERBOSE, "AdKit");
            }

            container.loadAd();
        }
    }

    @Override
    public final void cancel() {
        // Only the call that turns the flag from true to false logs and removes the pending
        // callbacks. The handler is then cleared.
        if (refreshing.getAndSet(false)) {
            agent.log("Refresh loop canceled", true);
            Handler myHandler = handler;
            if (myHandler != null) {
                myHandler.removeCallbacks(this);
            }

            this.handler = null;
        }
    }

    @Override
    public final void run() {
        Reference ref = holder.reference;
        BannerContainer container = (BannerContainer) (ref != null ? ref.get() : null);
        // If the container has been collected, the task stops and the agent is released, at most
        // once thanks to getAndSet.
        if (container == null) {
            if ( refreshing.getAndSet(false)) {
                agent.log("Ad banner container lost");
                ErrorMapper.release(agent);
            }
            return;
        }

        // While ads are globally disabled, run does nothing and no tick is counted.
        if (!AdsServices.isAdsDisabled()) {

            boolean flgManagerDisabled =false;
            AdsManager manager = container.getManager();
            if (manager != null && !manager.isAdEnabled(AdType.Banner)) {
                flgManagerDisabled = true;
            }
            // A manager that disables banners reports 1002 and stops the task.
            if (flgManagerDisabled) {
                agent.log("Refresh ad job canceled: Banner manager is disabled");
                container.reportCode(1002, true);
                refreshing.set(false);
            } else {
                // A paused refresh returns before counting, so pauses do not use up the interval.
                if (agent.getRefreshPaused$com_velvovik_sdk_android().get()) {
                    return;
                }

                refreshTicks += 1;
                // With interval 3, ticks run 1, 2, 3, and the third call loads a new ad if none is
                // in the loaded state. Size-id-2 banners never load here.
                if (agent.getSizeId() != 2 && agent.getRefreshable()) {
                    if (!container.getInLoadedState$com_velvovik_sdk_android() && container.getRefreshInterval() > 0 && container.getRefreshInterval() <= refreshTicks) {
                        container.loadAd();

                        return;
                    }
                }
            }
        }
    }

    @Override
    public final void onAdShown(AdUnitInfo ad) {
        // Uses the interface's default onAdShown behavior.
        AdCallback.DefaultImpls.onAdShown(this, ad);
    }

    @Override
    public final void onAdClicked() {
        // Clicks are forwarded to the container's listener only while both the container and the
        // listener exist.
        Reference ref = holder.reference;
        BannerContainer container = (BannerContainer) (ref != null ? ref.get() : null);
        if (container != null) {
            AdViewListener adListener = container.getAdListener();
            if (adListener != null)
            {
                adListener.onAdViewClicked(container);
             }
        }
    }

    @Override
    public final void onAdImpression(AdUnitInfo ad) {
        // Impressions are passed to onAdViewPresented together with the container and the ad info.
        Reference ref = holder.reference;
        BannerContainer container = (BannerContainer) (ref != null ? ref.get() : null);
        if (container != null) {
            AdViewListener adListener = container.getAdListener();
            if (adListener != null)
            {
                adListener.onAdViewPresented(container, ad);
            }
        }
    }

    @Override
    public final void onAdClosed() {
        // Uses the interface's default onAdClosed behavior.
        AdCallback.DefaultImpls.onAdClosed(this);
    }
}
