/*
 * Runs one impression attempt for a MediationRequest. showAd picks an activity and rejects the
 * show when another impression is visible or the app is paused. Otherwise it shows, in order, the
 * best cached agent, an integration agent, an interstitial redirect for rewarded ads or a
 * last-page agent, and if none applies it reports a failure code. showAgent marks the session
 * current and posts the agent's show on the main thread after showDelay. A close (onAgentEvent) or
 * a failure (trackError) ends the session through clearState, then prepareNextAd recycles the
 * agent and requests the next load. Static fields hold the shown session, its close callback and
 * the last interstitial close time, and AdContentHelper shares them.
 */
package com.velvovik.internal.content;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.velvovik.internal.ErrorMapper;
import com.velvovik.internal.mediation.MediationRequest;
import com.velvovik.internal.bidding.BiddingManager;
import com.velvovik.internal.bidding.BiddingLogger;
import com.velvovik.internal.impl.MediationManager;
import com.velvovik.internal.integration.IntegrationAdAgent;
import com.velvovik.internal.integration.IntegrationContent;
import com.velvovik.internal.lastpagead.LastPageAdAgent;
import com.velvovik.internal.mediation.AdRequestHost;
import com.velvovik.internal.mediation.MediationWaterfall;
import com.velvovik.internal.mediation.NetworkInfo;
import com.velvovik.internal.services.AdsServices;
import com.velvovik.internal.services.ImpressionTracker;
import com.velvovik.mediation.BaseMediationAgent;
import com.velvovik.sdk.base.AppExecutor;
import com.velvovik.sdk.base.CancellableTask;
import com.velvovik.sdk.base.Registry;
import com.cleversolutions.ads.AdCallback;
import com.cleversolutions.ads.AdType;
import com.cleversolutions.ads.LastPageAd;
import com.cleversolutions.ads.config.AdsConfig;

import java.util.concurrent.atomic.AtomicLong;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class AdShowController extends AdSession {

    /**
     * Time in ms when the last interstitial closed; it stays 0 until then, so the interval check
     * in getShowDelay finds nothing left to wait.
     */
    private static final AtomicLong lastShownTime = new AtomicLong(0);

    /**
     * The session being shown. It is set by showAgent and nulled by clearState, so at most one is
     * tracked at a time.
     */
    private static AdShowController current = null;

    /**
     * Delayed task posted by handleLauncherRestart; clearState cancels it when the session ends
     * first.
     */
    private static CancellableTask closeCallback = null;

    public static final int NONE_CODE = 0;

    /**
     * Runnables that clearState runs once and drops when the session ends.
     */
    private final Registry pendingActions = new Registry<>();

    /**
     * Compared with a later showAd call's start time to decide whether this impression has gone
     * stale after 10 s.
     */
    private long showStartTime;
    private int showDelay;
    private BaseMediationAgent currentAgent;

    public AdShowController(MediationRequest controller, AdCallback ad) {
        super(controller, ad);
    }

    @Override
    public final void onAgentEvent(BaseMediationAgent agent) {
        Intrinsics.checkNotNullParameter(agent, "agent");
        if (!Intrinsics.areEqual(this, current)) {
            // Events of a session that is not shown now are ignored
            return;
        }

        ImpressionTracker tracker = AdsServices.getImpressionTracker();
        if (tracker != null) tracker.onAdClosed();

        if (getController().getAdType() == AdType.Interstitial) {
            lastShownTime.set(System.currentTimeMillis());
        }
        // Runs before the callbacks below, so current is already null and the close-callback task
        // is cancelled when they are dispatched.
        clearState(this);

        // Event 1 (completion) is sent only for released sessions or interstitials; event 2
        // (close) is always sent after it.
        if (isReleased() || getController().getAdType() == AdType.Interstitial) {
            agent.log("Completed");
            new AdEventDispatcher(getAd()).dispatch(1, Unit.INSTANCE);
        }
        agent.log("Closed");
        trackAction("Closed", agent);

        new AdEventDispatcher(getAd()).dispatch(2, Unit.INSTANCE);

        prepareNextAd(agent); // Prepare next cached ad
    }

    /**
     * super.trackError runs for every session, and the rest only for the current one.
     */
    @Override
    public final void trackError(BaseMediationAgent agent, Throwable error) {
        Intrinsics.checkNotNullParameter(agent, "agent");
        Intrinsics.checkNotNullParameter(error, "error");
        super.trackError(agent, error);
        if (!Intrinsics.areEqual(this, current)) {
            return;
        }
        agent.warning("Show failed: " + error);
        agent.setErrorDelay$com_velvovik_sdk_android(String.valueOf(error.getMessage()), 30, -1);

        clearState(this);
        trackAction("Fail:" + error, agent);

        // Only Exceptions ban the unit; other Throwables still end the session and trigger the
        // retry.
        if (error instanceof Exception) {
            getController().onUnitBanned(agent, error);
        }

        prepareNextAd(agent); // Prepare next cached ad

        // Retry the impression with the next available ad
        AdShowController nextAd = new AdShowController(getController(), getAd());
        nextAd.setShowDelay(showDelay);
        nextAd.showAd(null);
    }

    public final void showAd(Activity activity) {
        MediationManager manager = getController().getManager();
        if (manager == null) {
            return;
        }

        if (activity != null) {
            // Explicit set context to easy access later
            getController().setContext(activity);
        } else {
            // Fall back to the stored context or the current activity
            Context context = getController().getContext();
            activity = context instanceof Activity
                    ? (Activity) context
                    : null;

            if (activity == null) {
                activity = AdsServices.getContextService().getActivityOrNull();
                if (activity == null) {
                    BiddingLogger.log(getController().getTypeName(),
                            ": Activity to present ads are lost",
                            Log.ERROR, "CAS.AI");
                    reportFailure(0, "NoContext");
                    return;
                }
            }
        }

        // A session still current after 10000 ms counts as stale. For example, started at 1000 and
        // a new show at 12000 gives 11000, so the old one is failed with code 0 (no log, no
        // tracking) and replaced. A younger one makes this call fail with 2002.
        showStartTime = System.currentTimeMillis();

        AdShowController shown = current;
        if (shown != null) {
            if (shown.showStartTime + 10000L < showStartTime) {
                Log.println(Log.ERROR, "CAS.AI", getController().getTypeName() + ": "
                        + "Visible ads skipped after timeout: "
                        + (showStartTime - shown.showStartTime));
                shown.reportFailure(0, null); // fails the stale impression without tracking a cause
            } else {
                BaseMediationAgent shownAgent = shown.currentAgent;
                String cause = "Displayed:" + (shownAgent != null ? shownAgent.getNetwork() : null);
                reportFailure(2002, cause);
                return;
            }
        }

        if (AdsServices.isAppPaused()) {
            reportFailure(2003, "AppPaused");
            return;
        }

        // Fallbacks are tried in a fixed order, and the first that applies returns: best cached
        // agent, integration mode, rewarded-to-interstitial redirect, last-page ad.
        BaseMediationAgent agent = getController().getBestAd();
        if (agent != null) {
            showAgent(agent, activity);
            return;
        }

        if (AdsServices.isIntegrationMode()) {
            IntegrationContent content = new IntegrationContent(activity, manager);
            MediationRequest controller = getController();
            MediationWaterfall waterfall = controller.getWaterfallManager();
            String info = AdsServices.getNetworkState().isConnected() ? "WithNet" : "NoNet";
            NetworkInfo network = new NetworkInfo("LastPage", info, 12);
            BaseMediationAgent integrationAgent = new IntegrationAdAgent(content, waterfall, network);

            showAgent(integrationAgent, activity);
            return;
        }

        // Rewarded impression may be redirected to interstitial ad
        if (getController().getAdType() == AdType.Rewarded
                && AdsConfig.settings.isInterstitialAllowedForRewarded()) {

            if (AdsServices.isLogEnabled()) {
                BiddingLogger.log(getController().getTypeName(),
                        ": Ad not ready. But impression redirected to Interstitial Ad",
                        Log.DEBUG, "CAS.AI");
            }

            // The redirect runs a new session on the interstitial request but keeps this session's
            // callback, so the caller receives the interstitial's events.
            AdShowController nextAd = new AdShowController(manager.getInterstitial(), getAd());
            nextAd.setShowDelay(showDelay);
            nextAd.showAd(activity);
            return;
        }

        MediationWaterfall waterfall = getController().getWaterfallManager();
        BiddingManager bidding = getController().getBiddingManager();

        // Last fill page checking
        LastPageAd lastPageAd = manager.getLastPageAd();
        if (lastPageAd != null) {
            BaseMediationAgent lastPageAgent = new LastPageAdAgent(lastPageAd, waterfall,
                    new NetworkInfo("LastPage",
                            AdsServices.getNetworkState().isConnected() ? "WithNet" : "NoNet",
                            12));
            showAgent(lastPageAgent, activity);
            return;
        }

        // Nothing was shown, so the session is cleared before the failure is reported.
        clearState(this);

        int errorCode;
        String cause;
        // No units in waterfall and bidding gives 6/NoConfig. A spent waterfall whose bidding can
        // still request gives 2/NoNet when offline and 1001/NoFill when online. Any other state
        // means loading is still under way (1001/Loading).
        if (waterfall.getUnits().length == 0 && bidding.getUnits().length == 0) {
            errorCode = 6;
            cause = "NoConfig";
        } else if (waterfall.isExhausted() && bidding.canRequest()) {
            if (!AdsServices.getNetworkState().isConnected()) {
                errorCode = 2;
                cause = "NoNet";
            } else {
                errorCode = 1001;
                cause = "NoFill";
            }
        } else {
            errorCode = 1001;
            cause = "Loading";
        }

        reportFailure(errorCode, cause);
        // There is no agent to recycle here, but a reload is still requested.
        prepareNextAd(null); // Prepare next cached ad
    }

    /**
     * Code 0 skips the debug log but still dispatches event 3 with the mapped text. A null cause
     * skips show-failure tracking.
     */
    private void reportFailure(int errorCode, String cause) {
        String errorText = ErrorMapper.getErrorMessage(errorCode);
        if (errorCode != 0) {
            if (AdsServices.isLogEnabled()) {
                Log.println(Log.DEBUG, "CAS.AI", getController().getTypeName() + ": "
                        + "Show Failed: ".concat(errorText));
            }
        }
        new AdEventDispatcher(getAd()).dispatch(3, errorText);
        if (cause != null) {
            AdsServices.getImpressionTracker().trackShowFailed(getController().getAdType().name(), cause);
        }
    }

    private void showAgent(BaseMediationAgent agent, Activity activity) {
        // current is set before the delayed post, so a showAd arriving during showDelay sees this
        // session as displayed.
        current = this;
        currentAgent = agent;

        trackAction("TryShow", agent);
        agent.log("Try show", true);
        agent.setStatusCode$com_velvovik_sdk_android(0);
        agent.setContentListener$com_velvovik_sdk_android(this);

        Runnable runnable = () -> {
            try {
                agent.showAd(activity);
            } catch (Throwable e) {
                // A throw from the network's show goes to the agent's own failure path, which can
                // reach trackError on this session as its content listener.
                agent.onAdFailedToShow(e);
            }
        };

        AppExecutor.INSTANCE.postOnMainDelayed(showDelay, runnable);
    }

    private void prepareNextAd(BaseMediationAgent shownAgent) {
        if (shownAgent != null) {
            ErrorMapper.resetAgent(shownAgent);
            AdRequestHost host = shownAgent.getManager$com_velvovik_sdk_android();
            if (host != null) {
                host.recycleAgent(shownAgent);
            }
        }

        // Cache next ad show
        if (AdsConfig.settings.getLoadingMode() != 5) {
            getController().resetState();
            getController().request();
        }
    }

    public final void setShowDelay(int delayMillis) {
        showDelay = delayMillis;
    }

    public static BaseMediationAgent getAgent(AdShowController controller) {
        return controller.currentAgent;
    }

    public static AdShowController getCurrent() {
        return current;
    }

    public static Registry getPendingActions(AdShowController controller) {
        return controller.pendingActions;
    }

    public static CancellableTask getCloseCallback() {
        return closeCallback;
    }

    public static AtomicLong getLastShownTime() {
        return lastShownTime;
    }

    public static void setCloseCallback(CancellableTask closeCallback) {
        AdShowController.closeCallback = closeCallback;
    }

    /**
     * Lets AdContentHelper reach the private prepareNextAd after a launcher restart.
     */
    public static void prepareNextAd(AdShowController controller,
                                       BaseMediationAgent shownAgent) {
        controller.prepareNextAd(shownAgent);
    }

    public static void clearState(AdShowController controller) {
        current = null;
        controller.currentAgent = null;

        // Ending a session also cancels the launcher-restart timer, so it can never fail an
        // impression that already closed.
        CancellableTask pending = closeCallback;
        if (pending != null) {
            pending.cancel();
        }
        closeCallback = null;

        // Run and drop all queued actions
        Registry actions = controller.pendingActions;
        // The head is captured and the registry is emptied before the actions run. Each next link
        // is read before its action runs, and a throwing action is logged without stopping the
        // rest.
        Registry.Node node = actions.getHead();
        actions.clear();
        while (node != null) {
            Registry.Node next = node.getNext();
            try {
                ((Runnable) node.getValue()).run();
            } catch (Throwable e) {
                Log.e("CAS", "From event", e);
            }
            node = next;
        }
    }

    /**
     * Dispatches the failure event with code 0 and no cause, so nothing is logged or tracked.
     */
    public static void reportSilentFailure(AdShowController controller) {
        controller.reportFailure(0, null);
    }

}
