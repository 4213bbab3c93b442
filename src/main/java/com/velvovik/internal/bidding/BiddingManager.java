/*
 * Runs bidding rounds for one ad type over a fixed array of bidding units, then loads, notifies
 * and presents the winner. startRequest posts a BiddingFlow to the background executor. The flow
 * sends bid updates and expiries back here, and onRequestFinished passes winner selection to the
 * MediationRequest controller. loadWinner loads the winner's agent under a RequestTimeoutTask,
 * with onAdLoaded and onAdFailed as that agent's load-listener callbacks. sendWinNotice and
 * sendLossNotice report clearing prices through BidNotifier. currentTask and loadTimeout are the
 * shared state that canRequest checks, so startRequest begins a new round only while neither a
 * round nor a winner load is active.
 */
package com.velvovik.internal.bidding;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velvovik.internal.ErrorMapper;
import com.velvovik.internal.mediation.AdRequestHost;
import com.velvovik.internal.mediation.MediationListener;
import com.velvovik.internal.mediation.MediationRequest;
import com.velvovik.internal.mediation.RequestTimeoutTask;
import com.velvovik.internal.services.AdsServices;
import com.velvovik.mediation.BaseMediationAd;
import com.velvovik.mediation.BaseMediationAgent;
import com.velvovik.mediation.bidding.BiddingUnit;
import com.velvovik.sdk.base.AppExecutor;
import com.cleversolutions.ads.AdFormat;
import com.cleversolutions.ads.AdType;

import java.util.Comparator;
import java.util.Objects;

public final class BiddingManager implements MediationListener, AdRequestHost, Comparator<BiddingUnit> {

    public BiddingManager(@NonNull AdType type,
                          @NonNull BiddingUnit[] units,
                          @NonNull MediationRequest controller) {
        this.adType = type;
        this.units = units;
        this.controller = controller;
        loadTimeout = new RequestTimeoutTask();
    }

    @NonNull
    @Override
    public final AdType getAdType() {
        return adType;
    }

    @NonNull
    private final BiddingUnit[] units;
    @NonNull
    private final AdType adType;
    @NonNull
    private final MediationRequest controller;
    /**
     * Non-null only while a round is running; onRequestFinished and destroy reset it to null.
     */
    private BiddingFlow currentTask;
    private RequestTimeoutTask loadTimeout;

    /**
     * The context comes from the passed controller, not the field, and falls back to the app-wide
     * context service when that returns null.
     */
    public final void startRequest(@NonNull final MediationRequest controller) {
        if (canRequest()) {
            // With no units, no flow is created, so nothing is posted below.
            if (units.length == 0) {
                if (AdsServices.isLogEnabled()) {
                    Log.println(Log.VERBOSE, "CAS.AI", getTypeName() + ": Skip empty request");
                }
                return;
            }
            if (AdsServices.isLogEnabled()) {
                Log.println(Log.VERBOSE, "CAS.AI", getTypeName() + ": Begin request");
            }
            Context context = controller.getContext();
            if (context == null) {
                context = AdsServices.INSTANCE.getContextService().getContext();
            }
            currentTask = new BiddingFlow(this, context);
        } else {
            // A round or winner load is already active, so instead of a new round the best ready
            // unit's CPM is applied as the controller's floor.
            BaseMediationAd fallback = getBestUnit();
            if (fallback != null) {
                controller.applyFloor(fallback.getCpm());
            }
        }
        // Posts the new flow, or reposts one still running; when only a winner load blocks
        // requests, currentTask is null and nothing is posted.
        BiddingFlow task = currentTask;
        if (task != null) {
            AppExecutor.INSTANCE.postOnBackground(task);
        }
    }

    public final void onBidUpdated(@NonNull BiddingUnit unit) {
        controller.notifyListener(unit, 1);
        BiddingFlow task = currentTask;
        if (task != null) {
            task.onBidUpdated(unit);
        } else {
            controller.applyFloor(unit.getCpm());
            controller.selectWinner();
        }
    }

    @Override
    public final void onAdLoaded(@NonNull BaseMediationAgent agent) {
        if (AdsServices.isLogEnabled()) {
            Log.println(Log.DEBUG, "CAS.AI", getTypeName()
                    + " [" + agent.getNetworkInfo().getAdapterVersion()
                    + "] Winner content loaded");
        }
        // Cancelling first keeps the timeout from firing after the content has arrived, and
        // clearing the listener stops this agent's later callbacks from reaching this manager.
        loadTimeout.cancel();
        agent.setLoadListener$com_velvovik_sdk_android(null);

        BiddingUnit winner = null;
        // Finds the unit that owns the agent by equality; if none matches, no notice is sent but
        // the loaded callback is still scheduled.
        for (BiddingUnit unit : units) {
            if (Objects.equals(unit.getAgent(), agent)) {
                winner = unit;
                break;
            }
        }

        if (winner != null) {
            new BidNotifier(this, winner, 102,
                    winner.getCpm(), winner.getNetwork()
            ).sendLoss(units);
        }

        controller.scheduleLoadedCallback();
    }

    @Override
    public final void onAdFailed(@NonNull BaseMediationAgent agent) {
        if (AdsServices.isLogEnabled()) {
            Log.println(Log.DEBUG, "CAS.AI", getTypeName()
                    + " [" + agent.getNetworkInfo().getAdapterVersion()
                    + "] Winner content failed to load: " + agent.getError());
        }
        // Same cancel-and-detach order as in onAdLoaded.
        loadTimeout.cancel();
        agent.setLoadListener$com_velvovik_sdk_android(null);

        BiddingUnit failedUnit = null;
        for (BiddingUnit unit : units) {
            if (Objects.equals(unit.getAgent(), agent)) {
                failedUnit = unit;
                break;
            }
        }

        if (failedUnit != null) {
            // Status 40 is handled as a request timeout
            if (agent.getStatusCode() == 40) {
                // Hands the agent back to its own unit as load listener before that unit handles
                // the timeout.
                agent.setLoadListener$com_velvovik_sdk_android(failedUnit);
                failedUnit.onRequestTimeout$com_velvovik_sdk_android();
            } else {
                failedUnit.onRequestFailed(
                        agent.getError(),
                        ErrorMapper.toErrorCode(agent.getStatusCode()),
                        360000);
            }
        }

        // Runs for every failure, even when no unit owns the agent, so mediation moves on to
        // another request.
        controller.request();
    }

    public final BiddingUnit[] getUnits() {
        return units;
    }

    public final MediationRequest getController() {
        return controller;
    }

    @NonNull
    @Override
    public final String getTypeName() {
        return controller.getTypeName() + " Bidding";
    }

    @Override
    public final int compare(BiddingUnit o1, BiddingUnit o2) {
        // Arguments are swapped, so higher bid prices sort first: bids of 2.0 and 1.5 give -1,
        // putting 2.0 ahead.
        return Double.compare(o2.getBidPrice(), o1.getBidPrice());
    }

    @Override
    public final void attachUnit(@NonNull BaseMediationAd unit) {
        controller.notifyListener(unit, 1);
    }

    @Override
    public final Context getContext() {
        return controller.getContext();
    }

    @Override
    public final AdFormat getAdFormat() {
        return controller.getAdOptions();
    }

    public final BaseMediationAd getBestUnit() {
        BiddingUnit best = null;
        for (BiddingUnit unit : units) {
            if (unit.isReady()) {
                // Only ready units count, and on equal CPM the later unit wins, because !(1.0 >
                // 1.0) is true.
                if (best == null || !(best.getCpm() > unit.getCpm())) {
                    best = unit;
                }
            }
        }
        return best;
    }

    public final BaseMediationAgent getReadyAgent() {
        BaseMediationAgent bestAgent = null;
        // Network state is read once for the whole scan.
        boolean networkConnected = AdsServices.INSTANCE.getNetworkState().isConnected();

        for (BiddingUnit unit : units) {
            if (unit.isReady()) {
                // The candidate is compared with the best agent found so far. A ready unit whose
                // agent is missing, not cached, or blocked offline never replaces it.
                if (bestAgent == null || !(bestAgent.getCpm() > unit.getCpm())) {
                    BaseMediationAgent agent = unit.getAgent();
                    if (agent != null && agent.isAdCached()) {
                        // Offline, only agents that allow showing without a network qualify.
                        if (networkConnected || agent.isShowWithoutNetwork()) {
                            bestAgent = agent;
                        } else if (AdsServices.isLogEnabled()) {
                            Log.println(Log.DEBUG, "CAS.AI",
                                    getTypeName() + " [" + unit.getNetworkInfo().getAdapterVersion()
                                            + "] Ready but show are not allowed without network connection");
                        }
                    }
                }
            }
        }
        return bestAgent;
    }

    public final boolean canRequest() {
        // False while a round runs or a winner load is waiting for its timeout.
        return currentTask == null && !loadTimeout.isActive();
    }

    public final void onBidExpired(@NonNull BiddingUnit unit) {
        // The listener is notified even when no round is running. Only a running round receives
        // the expiry.
        attachUnit(unit);
        BiddingFlow task = currentTask;
        if (task != null) {
            task.onBidExpired(unit);
        }
    }

    public final void sendWinNotice(@NonNull BaseMediationAd winner,
                                    @Nullable BaseMediationAd runnerUp) {
        double winnerECPM = winner.getCpm();
        if (AdsServices.isLogEnabled()) {
            Log.println(Log.DEBUG, "CAS.AI", getTypeName()
                    + " [" + winner.getNetworkInfo().getAdapterVersion()
                    + "] Won with " + AdsServices.INSTANCE.getPriceFormat().format(winnerECPM));
        }
        // The winner must be a BiddingUnit, otherwise the cast throws. Direct winners skip the
        // notice and load at once.
        BiddingUnit winnerUnit = (BiddingUnit) winner;
        if (winnerUnit.isDirect()) {
            loadWinner(winnerUnit);
            return;
        }

        String loserNetwork = "";
        double loserECPM = 0.0;
        if (runnerUp != null) {
            loserNetwork = runnerUp.getNetwork();
            loserECPM = runnerUp.getCpm();
            // The runner-up's CPM is raised by 10% of the gap: winner 2.0 and runner-up 1.0 give
            // 1.0 + 0.1 × 1.0 = 1.1.
            loserECPM += (winnerECPM - loserECPM) * 0.1;
        }

        // Any other unit priced strictly between the current clearing price and the winner raises
        // it further. A unit at 1.5 turns 1.1 into 1.5 and supplies its network.
        for (BiddingUnit unit : units) {
            if (!Objects.equals(unit, winner)
                    && loserECPM < unit.getCpm()
                    && unit.getCpm() < winnerECPM) {
                loserECPM = unit.getCpm();
                loserNetwork = unit.getNetwork();
            }
        }
        // If no runner-up and no unit falls in range, the price falls back to 80% of the winner's
        // CPM, so 2.0 gives 1.6.
        if (loserECPM < 1E-4) {
            loserECPM = winnerECPM * 0.8d;
        }

        if (AdsServices.isLogEnabled()) {
            Log.println(Log.VERBOSE, "CAS.AI", getTypeName()
                    + " [" + winner.getNetworkInfo().getAdapterVersion()
                    + "] Send Win notice, clearing price: "
                    + AdsServices.INSTANCE.getPriceFormat().format(loserECPM));
        }
        new BidNotifier(this, winnerUnit, 0,
                loserECPM, loserNetwork).sendNotice(winnerUnit);
    }

    public final void onRequestFinished(@NonNull BiddingFlow task) {
        // Only the flow this manager is tracking may end the round. A flow detached by destroy or
        // replaced later is just logged.
        if (Objects.equals(task, currentTask)) {
            currentTask = null;
            controller.selectWinner();
        } else if (AdsServices.isLogEnabled()) {
            Log.println(Log.VERBOSE, "CAS.AI", getTypeName() + ": Request Task mismatch");
        }
    }

    public final void loadWinner(@NonNull BiddingUnit winner) {
        try {
            BaseMediationAgent agent = winner.getAgent();
            // Reuses the unit's existing agent and creates one only when it has none.
            if (agent == null) {
                agent = winner.createAgent();
            }
            // The listener is set before the status check, so an agent that is already loading
            // reports back here.
            agent.setLoadListener$com_velvovik_sdk_android(this);
            // Status 2: content is already loading
            if (agent.getStatusCode() == 2) {
                if (AdsServices.isLogEnabled()) {
                    Log.println(Log.VERBOSE, "CAS.AI", getTypeName()
                            + " [" + winner.getNetworkInfo().getAdapterVersion()
                            + "] Wait of Ad content loaded");
                }
                return;
            }
            // Cached content completes at once through onAdLoaded, with no timeout scheduled.
            if (agent.isAdCached()) {
                if (AdsServices.isLogEnabled()) {
                    Log.println(Log.VERBOSE, "CAS.AI", getTypeName()
                            + " [" + winner.getNetworkInfo().getAdapterVersion()
                            + "] Ready to present Ad content");
                }
                onAdLoaded(agent);
            } else {
                winner.bindAgent(agent, this);
                if (AdsServices.isLogEnabled()) {
                    Log.println(Log.VERBOSE, "CAS.AI", getTypeName()
                            + " [" + winner.getNetworkInfo().getAdapterVersion()
                            + "] Begin load Ad content");
                }
                // Starts the timeout that keeps canRequest false until onAdLoaded or onAdFailed
                // cancels it.
                loadTimeout.scheduleRequest(agent);
            }
        } catch (Throwable e) {
            loadTimeout.cancel();
            controller.onUnitBanned(winner, e);
            controller.request();
        }
    }

    public final void prepareToPresent(@NonNull BaseMediationAgent agent) {
        if (AdsServices.isLogEnabled()) {
            Log.println(Log.VERBOSE, "CAS.AI", getTypeName()
                    + " [" + agent.getNetworkInfo().getAdapterVersion()
                    + "] Prepare to present");
        }

        BiddingUnit unit = null;
        for (BiddingUnit next : units) {
            if (Objects.equals(next.getAgent(), agent)) {
                unit = next;
                break;
            }
        }

        if (unit != null) {
            // Clears the unit's agent before presenting, so getReadyAgent and the agent lookups in
            // this class no longer find the presented agent.
            unit.setAgent(null);
            unit.present();
        }
    }

    public final void sendLossNotice(@NonNull BaseMediationAd winner,
                                     @Nullable BaseMediationAd unit) {
        // The losing unit is used only for logging. The loss notice goes to every unit, carrying
        // the winner's CPM and network.
        if (unit != null && AdsServices.isLogEnabled()) {
            Log.println(Log.DEBUG, "CAS.AI", getTypeName()
                    + " [" + unit.getNetworkInfo().getAdapterVersion()
                    + "] Loss with " + AdsServices.INSTANCE.getPriceFormat().format(unit.getCpm()));
        }
        new BidNotifier(this, null, 103,
                winner.getCpm(), winner.getNetwork()
        ).sendLoss(units);
    }

    /**
     * Cancels the timeout and detaches any running flow, so its later onRequestFinished is logged
     * as a mismatch. It then disposes each unit's ad while keeping the units array.
     */
    public final void destroy() {
        loadTimeout.cancel();
        BiddingFlow task = currentTask;
        if (task != null) {
            task.detach();
            currentTask = null;
        }
        for (BiddingUnit unit : units) {
            unit.disposeAd();
        }
    }
}
