/*
 * Runs a sequential ad-request loop over an array of units for one ad type, in repeated passes
 * driven by a priority counter. startRequests resets the cursor unitIndex when no pass is active
 * and posts run to a background executor. run walks the units from that cursor, turning each unit
 * into an agent through its network's adapter, and stops at the first request it starts;
 * onAdLoaded, onAdFailed or onMediationInitialized then resume or end the pass. When a pass runs
 * off the end, requestNextUnit either lowers priority and starts another pass or asks the
 * controller to select a winner. The cursor, the units array and the per-network map of in-flight
 * agents are shared by all these callbacks.
 */
package com.velvovik.internal.mediation;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.util.Log;

import com.velvovik.internal.ErrorMapper;
import com.velvovik.internal.bidding.BiddingLogger;
import com.velvovik.internal.services.AdsServices;
import com.velvovik.mediation.AdNetworkInfo;
import com.velvovik.mediation.BaseMediationAd;
import com.velvovik.mediation.BaseMediationAgent;
import com.velvovik.mediation.InitializationListener;
import com.velvovik.mediation.MediationAdapter;
import com.velvovik.sdk.base.AppExecutor;

import com.cleversolutions.ads.AdFormat;
import com.cleversolutions.ads.AdType;

import java.util.HashMap;

import kotlin.NotImplementedError;
import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;

public final class MediationWaterfall implements MediationListener, AdRequestHost, InitializationListener, Runnable {

    private final AdType adType;
    /**
     * Units in request order; createAgent overwrites slots in place with agents, and getUnits
     * exposes this same array.
     */
    private final BaseMediationAd[] units;
    /**
     * Minimum network priority a unit needs to be requested in the current pass; requestNextUnit
     * decrements it once per finished pass until it reaches 0.
     */
    private int priority;
    private final MediationRequest controller;
    /**
     * Maps a network name to the agent whose request for that network is in flight, so run starts
     * at most one request per network at a time.
     */
    private final HashMap activeAgents;
    /**
     * Cursor into units; units.length means no pass is active, which is the state after
     * construction, after release and after every finished pass.
     */
    private int unitIndex;
    /**
     * Timeout tracker for the request run last started; callbacks cancel it only when it matches
     * their agent.
     */
    private final RequestTimeoutTask tracker;

    public MediationWaterfall(AdType type, BaseMediationAd[] units, int priority, MediationRequest controller) {
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(units, "units");
        Intrinsics.checkNotNullParameter(controller, "controller");
        this.adType = type;
        this.units = units;
        this.priority = priority;
        this.controller = controller;
        activeAgents = new HashMap();
        unitIndex = units.length;
        tracker = new RequestTimeoutTask();
    }

    @Override
    public final AdType getAdType() {
        return adType;
    }

    /**
     * Ends the current pass. With priority 1, for example, the first pass only used units whose
     * network level is at least 1; here priority becomes 0 and a new pass restarts at index 0 with
     * every unit eligible, and when that pass ends as well, selectWinner is called instead.
     */
    private void requestNextUnit(MediationRequest controller) {
        // Marks the pass finished so startRequests sees isExhausted and resets the cursor to 0.
        unitIndex = units.length;

        if (AdsServices.isLogEnabled()) {
            String logTag = getTypeName();
            if (units.length != 0) {
                // One character per unit in array order, picked by its status code, with '?' for
                // unlisted codes; statuses 1, 3 and 40 give "_+T".
                StringBuilder logBuilder = new StringBuilder();
                for (BaseMediationAd unit : units) {
                    switch (unit.getStatusCode()) {
                        case 1:
                            logBuilder.append('_');
                            break;
                        case 0:
                            logBuilder.append('*');
                            break;
                        case 2:
                            logBuilder.append('~');
                            break;
                        case 3:
                            logBuilder.append('+');
                            break;
                        case 30:
                        case 32:
                        case 33:
                        case 36:
                            logBuilder.append('-');
                            break;
                        case 51:
                            logBuilder.append('_');
                            break;
                        case 52:
                            logBuilder.append('-');
                            break;
                        case 71:
                        case 72:
                        case 73:
                            logBuilder.append('>');
                            break;
                        case 40:
                            logBuilder.append('T');
                            break;
                        default:
                            logBuilder.append('?');
                            break;
                    }
                }
                String groups = logBuilder.toString();
                Intrinsics.checkNotNullExpressionValue(groups, "logBuilder.toString()");

                Log.println(Log.VERBOSE, "CAS.AI", logTag + ": " + groups);
            }
        }

        if (priority > 0) {
            priority--;

            // A unit that already holds a cached ad lets the controller schedule its loaded
            // callback before the next pass even starts.
            BaseMediationAd winner = getCachedAgent();
            if (winner != null)
                controller.scheduleLoadedCallback();

            // Because unitIndex was just set to units.length, startRequests treats the waterfall
            // as exhausted and restarts from index 0.
            startRequests(controller);
        } else {
            controller.selectWinner();
        }
    }

    @Override
    public final void onAdLoaded(BaseMediationAgent agent) {
        Intrinsics.checkNotNullParameter(agent, "agent");
        if (!activeAgents.isEmpty()) {
            String networkName = agent.getNetworkInfo().getNetworkName();
            if (Intrinsics.areEqual(activeAgents.get(networkName), agent))
                activeAgents.remove(networkName);
        }
        if (tracker.matchesUnit(agent))
            tracker.cancel();

        // The loaded CPM goes to the controller as a floor; run stops a pass at the first unit
        // whose CPM is below controller.getRequestFloor().
        controller.applyFloor(agent.getCpm());

        // A cursor below units.length means run had halted on a pending request in an active pass,
        // so this load ends the pass; otherwise no pass is active and only the loaded callback is
        // scheduled.
        if (unitIndex < units.length) {
            unitIndex = units.length;
            requestNextUnit(controller);
        } else {
            controller.scheduleLoadedCallback();
        }
    }

    public final BaseMediationAd[] getUnits() {
        return units;
    }

    /**
     * Returns the first unit in array order that is an agent with a cached ad, or null; units not
     * yet turned into agents are never returned.
     */
    public final BaseMediationAd getCachedAgent() {
        for (BaseMediationAd unit : units) {
            if (unit instanceof BaseMediationAgent) {
                BaseMediationAgent agent = (BaseMediationAgent) unit;
                if (agent.isAdCached())
                    return agent;
            }
        }
        return null;
    }

    @Override
    public final void onAdFailed(BaseMediationAgent agent) {
        Intrinsics.checkNotNullParameter(agent, "agent");
        if (!activeAgents.isEmpty()) {
            String networkName = agent.getNetworkInfo().getNetworkName();
            if (Intrinsics.areEqual(activeAgents.get(networkName), agent))
                activeAgents.remove(networkName);
        }
        // Only the failure of the request run is waiting on resumes the loop; run is posted to the
        // background instead of called here, and it restarts at the unchanged cursor.
        if (tracker.matchesUnit(agent)) {
            tracker.cancel();
            AppExecutor.INSTANCE.postOnBackground(this);
        }
    }

    @Override
    public final Context getContext() {
        return controller.getContext();
    }

    @Override
    public final AdFormat getAdFormat() {
        return controller.getAdOptions();
    }

    /**
     * Like getCachedAgent, but while the device is offline it passes over cached agents that may
     * not show without a network, logging each one.
     */
    public final BaseMediationAgent findReadyAgent() {
        boolean networkConnected = AdsServices.getNetworkState().isConnected();
        for (BaseMediationAd unit : units) {
            if (unit instanceof BaseMediationAgent) {
                BaseMediationAgent agent = (BaseMediationAgent) unit;
                if (agent.isAdCached()) {
                    if (networkConnected || agent.isShowWithoutNetwork())
                        return agent;

                    if (AdsServices.isLogEnabled()) {
                        String message = " [" + agent.getNetworkInfo().getAdapterVersion() + "] "
                                + "Ready but show are not allowed without network connection";
                        Log.println(Log.DEBUG, "CAS.AI", getTypeName() + message);
                    }
                }
            }
        }
        return null;
    }

    public final boolean isExhausted() {
        // Also true for an empty units array, since 0 >= 0.
        return unitIndex >= units.length;
    }

    /**
     * Cancels the pending timeout, detaches every agent from this waterfall and leaves the cursor
     * at the end so no pass counts as active; the units array itself is kept.
     */
    public final void release() {
        tracker.cancel();
        for (BaseMediationAd unit : units) {
            if (unit instanceof BaseMediationAgent) {
                BaseMediationAgent agent = (BaseMediationAgent) unit;
                agent.setManager$com_velvovik_sdk_android(null);
                ErrorMapper.release(agent);
            }
        }
        unitIndex = units.length;
    }

    @Override
    public final void onMediationInitialized(MediationAdapter wrapper) {
        Intrinsics.checkNotNullParameter(wrapper, "wrapper");
        run();
    }

    @Override
    public final void run() {
        // When the request is deferred, the cursor and all other state stay unchanged, so a later
        // run resumes at the same unit.
        if (AdsServices.deferUntilReady(this)) {
            if (AdsServices.isLogEnabled())
                BiddingLogger.log(getTypeName(), ": Request was postponed", Log.VERBOSE, "CAS.AI");

            return;
        }

        BaseMediationAd unit;
        // Stays true unless a unit halts the loop; then requestNextUnit is skipped because a
        // callback resumes the pass.
        boolean callNextUnit = true;
        double floor;

        while (unitIndex < units.length) {
            unit = units[unitIndex];

            // Skip networks below the current priority
            if (unit.getNetworkInfo().getPriority() < priority) {
                unitIndex++;
                continue;
            }
            // Stop at the first unit below the request floor
            if ((floor = controller.getRequestFloor()) > 0.0 && unit.getCpm() < floor) {
                // Units after this one are not tried either; the cursor jumps to the end and, with
                // callNextUnit still true, requestNextUnit ends the pass.
                unitIndex = units.length;

                if (AdsServices.isLogEnabled()) {
                    String message = " [" + unit.getNetworkInfo().getAdapterVersion() + "] "
                            + "Skipped with floor " + floor;
                    Log.println(Log.DEBUG, "CAS.AI", getTypeName() + message);
                }
                break;
            }
            boolean isComplete = false;
            // The local copy stays fixed for this unit while createAgent may replace
            // units[unitIndex], which is why the slot is read again further down.
            final int unitIndex = this.unitIndex;
            unit = units[unitIndex];
            // Get adapter or init adapter
            MediationAdapter adapter = AdsServices.getMediation().getAdapter(unit.getNetworkInfo().getNetworkName());
            // Captured before any setError below, so the listener hears about a unit's problem
            // only when it had no error yet, not on every pass.
            boolean allowNotify = unit.getError().length() == 0;
            if (adapter == null) {
                unit.setError("Adapter not found");
                unit.setStatusCode$com_velvovik_sdk_android(52);
                if (allowNotify)
                    controller.notifyListener(unit, 2);

            } else if (!adapter.isInitialized()) {
                String initError = adapter.getErrorMessage$com_velvovik_sdk_android();
                if (initError != null) {
                    unit.setError(initError);
                    if (allowNotify)
                        controller.notifyListener(unit, 2);
                } else {
                    unit.setError("Initializing");
                    // This waterfall is passed as the InitializationListener; isComplete halts the
                    // loop until onMediationInitialized calls run again for this same unit.
                    adapter.initialize$com_velvovik_sdk_android(this);
                    if (allowNotify)
                        controller.notifyListener(unit, 2);

                    isComplete = true;
                }
            } else {
                // Status 1 means the slot still needs an agent; createAgent overwrites
                // units[unitIndex] on success.
                if (unit.getStatusCode() == 1)
                    createAgent(this.unitIndex, adapter);

                BaseMediationAd slot = units[unitIndex];
                // When the slot is not an agent, nothing is requested and the loop advances to the
                // next unit.
                BaseMediationAgent agent = slot instanceof BaseMediationAgent ? (BaseMediationAgent) slot : null;
                if (agent != null) {
                    // Status 2 halts the loop at this unit without a new request, the same way a
                    // started request does.
                    if (agent.getStatusCode() != 2) {
                        if (agent.isRequestAllowed$com_velvovik_sdk_android()) {
                            // The listener is notified on every path, also when the request fails
                            try {
                                // An agent whose content listener is still set gets an error and
                                // is passed over.
                                if (agent.getContentListener$com_velvovik_sdk_android() != null) {
                                    agent.setError("Agent still visible");
                                } else {
                                    agent.setLoadListener$com_velvovik_sdk_android(this);
                                    // A cached agent reports success at once instead of starting a
                                    // network request, and the loop halts.
                                    if (agent.isAdCached()) {
                                        agent.onRequestSuccess();
                                        isComplete = true;
                                    } else {
                                        String networkName = agent.getNetworkInfo().getNetworkName();
                                        BaseMediationAgent lastProgress = (BaseMediationAgent) activeAgents.get(networkName);
                                        // A different agent already recorded for this network is
                                        // passed over with an error, keeping one in-flight request
                                        // per network.
                                        if (lastProgress != null && !Intrinsics.areEqual(lastProgress, agent)) {
                                            agent.setError("Another is already processed");
                                        } else {
                                            if (AdsServices.isLogEnabled()) {
                                                String message = getTypeName() + " [" + agent.getNetworkInfo().getAdapterVersion()
                                                        + "] Begin request";
                                                Log.println(Log.VERBOSE, "CAS.AI", message);
                                            }
                                            // Recorded and timed before the loop halts; onAdLoaded
                                            // and onAdFailed remove the entry and cancel the
                                            // matching timeout.
                                            activeAgents.put(networkName, agent);
                                            tracker.scheduleRequest(agent);

                                            isComplete = true;
                                        }
                                    }
                                }
                            } catch (ActivityNotFoundException e) {
                                // Failures raised while starting the request are reported through
                                // the agent itself, with a different third argument for the
                                // missing-Activity case; isComplete stays false, so the loop
                                // advances.
                                agent.onRequestFailed("Required Activity context", 0, 5000);
                            } catch (Throwable e) {
                                agent.onRequestFailed(e.toString(), 0, 360000);
                            } finally {
                                controller.notifyListener(agent, 2);
                            }
                        }
                    } else {
                        isComplete = true;
                    }
                }
            }

            if (isComplete) {
                callNextUnit = false;
                break;
            }
            // Reached for every unit that did not halt the loop, including skipped and failed
            // ones.
            this.unitIndex++;
        }
        if (callNextUnit)
            requestNextUnit(controller);
    }

    /**
     * If no pass is active, starts a new one at index 0; otherwise leaves the cursor where it is
     * and feeds the CPM of a ready agent to the controller's floor. Either way run is posted to
     * the background instead of running on the caller's stack.
     */
    public final void startRequests(MediationRequest controller) {
        Intrinsics.checkNotNullParameter(controller, "controller");
        if (isExhausted()) {
            unitIndex = 0;
            if (AdsServices.isLogEnabled()) {
                String logMessage = "Begin request with priority " + priority;
                Log.println(Log.VERBOSE, "CAS.AI", getTypeName() + ": " + logMessage);
            }
        } else {
            BaseMediationAgent readyAgent = findReadyAgent();
            if (readyAgent != null)
                controller.applyFloor(readyAgent.getCpm());
        }

        AppExecutor.INSTANCE.postOnBackground(this);
    }

    /**
     * Builds the agent for the slot through the adapter, initializes it with the slot's CPM and
     * network info, and stores it in the slot; ad type ids 1, 2 and 4 pick banner, interstitial
     * and rewarded, and any other id ends with status 51 and "Format not supported".
     */
    private void createAgent(int unitIndex, MediationAdapter adapter) {
        BaseMediationAd ad = units[unitIndex];
        // A null adapter only logs; the slot and its status stay as they were and the listener is
        // not notified.
        if (adapter == null) {
            Log.println(Log.WARN, "CAS.AI", getTypeName() + " [" + ad.getNetworkInfo().getAdapterVersion() + "] "
                    + "Try create agent with lost adapter");
            return;
        }
        try {
            BaseMediationAgent agent;
            switch (adType.getId()) {
                case 1:
                    AdNetworkInfo networkInfo = ad.getNetworkInfo();
                    AdFormat format = controller.getAdOptions();
                    // A null ad format makes this check throw NullPointerException, which the
                    // generic catch turns into status 51.
                    Intrinsics.checkNotNull(format);
                    agent = adapter.initBanner(networkInfo, format);
                    break;
                case 2:
                    agent = adapter.initInterstitial(ad.getNetworkInfo());
                    break;
                case 4:
                    agent = adapter.initRewarded(ad.getNetworkInfo());
                    break;
                default:
                    throw new NotImplementedError();
            }
            agent.initManager$com_velvovik_sdk_android(this, ad.getCpm(), ad.getNetworkInfo());
            units[unitIndex] = agent;
            if (AdsServices.isLogEnabled()) {
                String message = getTypeName() + " [" + ad.getNetworkInfo().getAdapterVersion() + "] Agent created";
                Log.println(Log.VERBOSE, "CAS.AI", message);
            }
        } catch (NotImplementedError e) {
            if (AdsServices.isLogEnabled()) {
                String message = getTypeName() + " [" + ad.getNetworkInfo().getAdapterVersion() + "] "
                        + "Create for not supported format";
                Log.println(Log.DEBUG, "CAS.AI", message);
            }
            ad.setError("Format not supported");
            ad.setStatusCode$com_velvovik_sdk_android(51);
        } catch (ActivityNotFoundException e) {
            if (AdsServices.isLogEnabled()) {
                String message = " [" + ad.getNetworkInfo().getAdapterVersion() + ']'
                        + " Init Agent delayed: " + e;
                Log.println(Log.DEBUG, "CAS.AI", getTypeName() + message);
            }
            ad.setError("Wait of Activity");
            // Status 1 is kept so the next pass that reaches this unit tries to create the agent
            // again.
            ad.setStatusCode$com_velvovik_sdk_android(1);
        } catch (Throwable e) {
            String localizedMessage = e.getLocalizedMessage();
            ad.setError(localizedMessage == null ? "" : localizedMessage);
            String message = '[' + ad.getNetworkInfo().getAdapterVersion() + "] Create failed: "
                    + ad.getError();
            Log.println(Log.WARN, "CAS.AI", getTypeName() + ' ' + message);
            ad.setStatusCode$com_velvovik_sdk_android(51);
        }
        // Clears the cached settings of the original unit's network info so they are parsed again
        // on next use.
        ad.getNetworkInfo().prepare();
        // Notifies for the slot's current content: the new agent on success, or the original unit
        // on failure.
        attachUnit(units[unitIndex]);
    }

    @Override
    public final void attachUnit(BaseMediationAd unit) {
        Intrinsics.checkNotNullParameter(unit, "unit");
        controller.notifyListener(unit, 2);
    }

    @Override
    public final String getTypeName() {
        return controller.getTypeName() + " Waterfall";
    }

    /**
     * Logs the winner's price through the services price format, then schedules the controller's
     * loaded callback whether or not logging is on.
     */
    public final void logWinner(BaseMediationAd winner, BaseMediationAd current) {
        Intrinsics.checkNotNullParameter(winner, "winner");
        if (AdsServices.isLogEnabled()) {
            String logMessage = '[' + winner.getNetworkInfo().getAdapterVersion() + "] "
                    + "Won with " + AdsServices.getPriceFormat().format(winner.getCpm());

            Log.println(Log.DEBUG, "CAS.AI", getTypeName() + ' ' + logMessage);
        }
        controller.scheduleLoadedCallback();
    }

    /**
     * For banners, calls createAgent on the slot holding this agent, which on success overwrites
     * the slot with a new agent built from this agent's CPM and network info; other ad types only
     * log.
     */
    public final void prepareToPresent(BaseMediationAgent agent) {
        Intrinsics.checkNotNullParameter(agent, "agent");
        if (AdsServices.isLogEnabled()) {
            String message = getTypeName() + " [" + agent.getNetworkInfo().getAdapterVersion()
                    + "] Prepare to present";
            Log.println(Log.VERBOSE, "CAS.AI", message);
        }
        if (adType != AdType.Banner) return;

        // ArraysKt.indexOf compares with equals and returns -1 when the agent is no longer in the
        // array.
        int unitIndex = ArraysKt.indexOf(units, agent);
        if (unitIndex < 0) {
            Log.println(Log.WARN, "CAS.AI", getTypeName() + " [" + agent.getNetworkInfo().getAdapterVersion() + "] "
                    + "Try Free detached agent from waterfall");
        } else {
            MediationAdapter adapter = AdsServices.getMediation().getAdapter(agent.getNetworkInfo().getNetworkName());
            createAgent(unitIndex, adapter);
            // The slot's content is reported to the listener again after createAgent's own
            // notification.
            attachUnit(units[unitIndex]);
        }
    }
}
