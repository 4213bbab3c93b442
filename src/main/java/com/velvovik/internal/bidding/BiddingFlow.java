/*
 * Drives bidding for a BiddingManager's units and holds the manager only weakly, so a detached or
 * collected manager ends the work. run walks the units in the manager's comparator order and does
 * one thing per unit: logs its state, applies a ready bid's price as the controller floor, starts
 * a request through the shared OpenRtbRequestBuilder, or waits for adapter initialization. Bid
 * updates, bid expiries and finished initialization all re-post run on the background executor, so
 * each new pass starts again from the first unit. The builder's isActive state keeps a second pass
 * from starting a request while one is in flight.
 */
package com.velvovik.internal.bidding;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.util.Log;

import com.velvovik.internal.WeakListenerHolder;
import com.velvovik.internal.mediation.MediationRequest;
import com.velvovik.internal.services.AdsServices;
import com.velvovik.mediation.InitializationListener;
import com.velvovik.mediation.MediationAdapter;
import com.velvovik.mediation.bidding.BiddingUnit;
import com.velvovik.sdk.base.AppExecutor;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import kotlin.collections.ArraysKt;
import kotlin.text.StringsKt;

/**
 * Runs one bidding pass over the manager's units on a background thread. The pass stops at the
 * first unit that is loading, starts a request, or waits for network initialization. Only a pass
 * that reaches the end hands over to manager.onRequestFinished.
 */
public final class BiddingFlow implements InitializationListener, Runnable {
    /**
     * One builder per flow, so every request this flow starts carries the same request id.
     */
    private final OpenRtbRequestBuilder requestBuilder;
    /**
     * Collects one line per unit during a pass; it is cleared at the start and again after
     * printing, and only when logging is on.
     */
    private final StringBuilder logRequest;
    private final BiddingUnit[] units;
    private final WeakListenerHolder managerHolder;

    public BiddingFlow(BiddingManager manager, Context context) {
        requestBuilder = new OpenRtbRequestBuilder(context, manager.getAdFormat());
        logRequest = new StringBuilder();
        // A sorted copy with the manager acting as the comparator; this order decides which unit
        // is requested first.
        units = ArraysKt.sortedArrayWith(manager.getUnits(), manager);
        // Weak link so the flow does not keep the manager alive; every use re-reads it and treats
        // null as gone.
        managerHolder = new WeakListenerHolder(new WeakReference<>(manager));
        // Units still waiting for network initialization get their error delay reset
        for (BiddingUnit unit : units) {
            if (unit.getStatusCode() == 41) {
                unit.setErrorDelay$com_velvovik_sdk_android(unit.getError(), 0, 0);
            }
        }
    }

    public final void detach() {
        // After this, run returns at once, and the callbacks skip both the controller floor and
        // the stale-bid log.
        managerHolder.reference = null;
    }

    public final void onBidUpdated(BiddingUnit unit) {
        double floor = unit.getCpm();
        Reference reference = managerHolder.reference;
        BiddingManager manager = (BiddingManager) (reference != null ? reference.get() : null);
        // The floor reaches the controller before the pass is re-posted, so the rerun works
        // against the new floor.
        if (manager != null) {
            MediationRequest controller = manager.getController();
            if (controller != null) {
                controller.applyFloor(floor);
            }
        }
        AppExecutor.INSTANCE.postOnBackground(this);

        // Only a response for the unit the builder is currently requesting cancels that request; a
        // response from any other unit is just logged as not actual. The pass is re-posted in both
        // cases.
        if (requestBuilder.matchesUnit(unit)) {
            requestBuilder.cancel();
            return;
        }
        Reference actualReference = managerHolder.reference;
        BiddingManager actualManager = (BiddingManager) (actualReference != null ? actualReference.get() : null);
        if (actualManager != null) {
            if (AdsServices.isLogEnabled()) {
                Log.println(Log.VERBOSE, "CAS.AI", actualManager.getTypeName() + " [" + unit.getNetworkInfo().getNetworkName()
                        + "] Bid response is not actual");
            }
        }
    }

    public final void onBidExpired(BiddingUnit unit) {
        // An expired bid reruns the pass so the unit can be requested again; as in onBidUpdated,
        // only the builder's current unit cancels its request.
        AppExecutor.INSTANCE.postOnBackground(this);

        if (requestBuilder.matchesUnit(unit)) {
            requestBuilder.cancel();
            return;
        }
        Reference reference = managerHolder.reference;
        BiddingManager manager = (BiddingManager) (reference != null ? reference.get() : null);
        if (manager != null) {
            if (AdsServices.isLogEnabled()) {
                Log.println(Log.VERBOSE, "CAS.AI", manager.getTypeName() + " [" + unit.getNetworkInfo().getNetworkName()
                        + "] Bid response is not actual");
            }
        }
    }

    @Override
    public final void onMediationInitialized(MediationAdapter wrapper) {
        // Called by an adapter that run asked to initialize; the rerun reaches that unit again and
        // finds it initialized or failed.
        AppExecutor.INSTANCE.postOnBackground(this);
    }

    @Override
    public final void run() {
        Reference reference = managerHolder.reference;
        BiddingManager manager = (BiddingManager) (reference != null ? reference.get() : null);
        if (manager == null) {
            return;
        }

        // When AdsServices defers this runnable, the pass ends here without touching any unit.
        if (AdsServices.deferUntilReady(this)) {
            if (AdsServices.isLogEnabled()) BiddingLogger.log(manager.getTypeName(), ": Flow was postponed", Log.VERBOSE, "CAS.AI");
            return;
        }

        // A request already in flight from this builder ends the pass, so no second request is
        // started.
        if (requestBuilder.isActive()) {
            if (AdsServices.isLogEnabled()) BiddingLogger.log(manager.getTypeName(), ": Flow is already running", Log.VERBOSE, "CAS.AI");
            return;
        }
        if (AdsServices.isLogEnabled()) {
            StringsKt.clear(logRequest).append("Flow state").append('\n');
        }

        for (BiddingUnit unit : units) {
            // A unit with status code 2, logged as Loading, ends the pass before later units are
            // looked at and before onRequestFinished.
            if (unit.getStatusCode() == 2) {
                if (AdsServices.isLogEnabled()) {
                    Log.println(Log.VERBOSE, "CAS.AI", manager.getTypeName() + " [" + unit.getNetworkInfo().getNetworkName() + "] Loading");
                }
                return;
            }

            // Units not allowed to request are only logged, showing Penalty when they carry no
            // error text.
            if (!unit.isRequestAllowed$com_velvovik_sdk_android()) {
                if (unit.getError().length() == 0) {
                    appendLog(unit, "Penalty");
                } else {
                    appendLog(unit, unit.getError());
                }
            } else if (unit.isBidReady()) {
                appendLog(unit, "Received");
                // A ready bid's price becomes the controller floor, so later units in the sorted
                // order are requested against it.
                double floor = unit.getCpm();
                Reference actualReference = managerHolder.reference;
                BiddingManager actualManager = (BiddingManager) (actualReference != null ? actualReference.get() : null);
                if (actualManager != null) {
                    MediationRequest controller = actualManager.getController();
                    if (controller != null) {
                        controller.applyFloor(floor);
                    }
                }
            } else {
                // The finally block runs on every exit from this try, including the continue and
                // both returns, so attachUnit happens before the pass stops for a request or for
                // initialization.
                try {
                    MediationAdapter adapter = AdsServices.getMediation().getAdapter(unit.getNetwork());
                    // With no adapter, the error is stored and the loop moves on to the next unit.
                    if (adapter == null) {
                        unit.setError("Adapter not found");
                        appendLog(unit, unit.getError());
                        continue;
                    }

                    if (adapter.isInitialized()) {
                        if (AdsServices.isLogEnabled()) {
                            Log.println(Log.VERBOSE, "CAS.AI", manager.getTypeName() + " [" + unit.getNetworkInfo().getNetworkName()
                                    + "] Begin request");
                        }
                        unit.setManager$com_velvovik_sdk_android(manager);
                        double requestFloor = manager.getController().getRequestFloor();
                        // The unit is bound to the manager, then the pass stops until a bid
                        // callback re-posts it. Example: for sorted units A (penalty), B (bid
                        // ready at 1.5) and C (adapter initialized), the pass logs A, sets floor
                        // 1.5 from B, requests C and returns without calling onRequestFinished.
                        requestBuilder.requestBid(unit, requestFloor);
                        return;
                    }

                    String error = adapter.getErrorMessage$com_velvovik_sdk_android();
                    if (error == null) {
                        if (AdsServices.isLogEnabled()) {
                            Log.println(Log.VERBOSE, "CAS.AI", manager.getTypeName() + " [" + unit.getNetworkInfo().getNetworkName()
                                    + "] Wait of network initialization");
                        }
                        // The error text Initialize and status 1 mark the unit as waiting; this
                        // flow is the initialization listener, so onMediationInitialized reruns
                        // the pass.
                        unit.setError("Initialize");
                        unit.setStatusCode$com_velvovik_sdk_android(1);
                        adapter.initialize$com_velvovik_sdk_android(this);
                        return;
                    }
                    // An adapter that failed to initialize is logged and its message stored, and
                    // the loop continues.
                    appendLog(unit, "Init error: " + error);
                    unit.setError(error);
                } catch (ActivityNotFoundException e) {
                    // Both failures reach the unit through onRequestFailed, with a different last
                    // argument for a missing Activity context than for any other throwable.
                    unit.onRequestFailed("Required Activity context", 0, 5000);
                } catch (Throwable e) {
                    unit.onRequestFailed(e.toString(), 0, 360000);
                } finally {
                    // The manager is informed about every unit that went through a request attempt
                    manager.attachUnit(unit);
                }
            }
        }

        if (AdsServices.isLogEnabled()) {
            if (AdsServices.isLogEnabled()) {
                Log.println(Log.VERBOSE, "CAS.AI", manager.getTypeName() + ": " + logRequest.toString());
            }
            StringsKt.clear(logRequest);
        }

        // Reached only when no unit stopped the pass: none loading, none newly requested, none
        // waiting for initialization.
        manager.onRequestFinished(this);
    }

    /**
     * Adds one line per unit, after a fixed marker, to the summary printed before
     * onRequestFinished; does nothing with logging off.
     */
    private void appendLog(BiddingUnit unit, String status) {
        if (AdsServices.isLogEnabled()) {
            logRequest.append("\u251c\u2500\u2500 ").append(unit.getNetworkInfo().getNetworkName()).append(": ").append(status)
            .append('\n');
        }
    }
}
