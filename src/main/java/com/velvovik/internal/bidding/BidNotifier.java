/*
 * Turns a bid response into win or loss handling for one bidding unit of a BiddingManager. A
 * network reply reaches onResponse, which passes the body, or an error object built from the error
 * text and code when there is no body, on to onResult. onResult asks the manager to load the held
 * unit only while isActual() holds. sendLoss walks the other units and sends each one a notice
 * through sendNotice, whose failures are logged and routed to onResult as well.
 */
package com.velvovik.internal.bidding;

import android.util.Log;

import com.velvovik.internal.services.AdsServices;
import com.velvovik.internal.services.NetworkResponse;
import com.velvovik.mediation.bidding.BidResponse;
import com.velvovik.mediation.bidding.BiddingUnit;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

public final class BidNotifier extends BidResponse {

    /**
     * Receives the loadWinner call and supplies the type name used in every log line.
     */
    private final BiddingManager manager;
    /**
     * Unit this bid belongs to; when null, onResult does nothing and sendLoss compares each unit
     * against null.
     */
    private final BiddingUnit unit;

    public BidNotifier(BiddingManager manager, BiddingUnit unit, int order, double price, String network) {
        super(order, price, network);
        this.manager = manager;
        this.unit = unit;
    }

    @Override
    public final void onResponse(NetworkResponse response) {
        try {
            JSONObject object = response.getBody();
            if (object == null) {
                object = new JSONObject().put("error", String.valueOf(response.getError())).put("code", response.getCode());
            }
            onResult(object);
        } catch (JSONException error) {
            // The JSONException from put is rethrown unchecked, so onResponse keeps the signature
            // it overrides.
            throw sneakyThrow(error);
        }
    }

    public final void sendNotice(BiddingUnit unit) {
        try {
            // The parameter shadows the unit field, so the notice goes to the unit passed in, with
            // this notifier as the response.
            unit.notifyResponse(this);
        } catch (Throwable error) {
            Log.println(Log.WARN, "CAS.AI", manager.getTypeName() + " [" + unit.getNetworkInfo().getNetworkName() + "] "
                    + "Send notice failed: " + error);
            // A failed notice still goes through onResult, so an actual bid's winner is loaded
            // even when a loss notice throws.
            onResult(null);
        }
    }

    @Override
    public final void onResult(JSONObject response) {
        if (isActual()) {
            if (unit != null) {
                if (AdsServices.isLogEnabled()) {
                    Log.println(Log.VERBOSE, "CAS.AI", manager.getTypeName() + " [" + unit.getNetworkInfo().getNetworkName()
                            + "] Response Win notice");
                }
                manager.loadWinner(this.unit);
            }
        }
    }

    public final void sendLoss(BiddingUnit[] units) {
        StringBuilder logMessage = new StringBuilder("Send Loss notice, clearing price ");
        logMessage.append(AdsServices.getPriceFormat().format(this.getPrice()));
        logMessage.append(":");
        for (BiddingUnit unit : units) {
            // Skips the held winning unit and any unit that does not allow loss notices; the log
            // names only the units actually notified.
            if (!Intrinsics.areEqual(unit, this.unit) && unit.isLossAllowed()) {
                logMessage.append(" ").append(unit.getNetwork());
                sendNotice(unit);
            }
        }
        if (AdsServices.isLogEnabled()) {
            Log.println(Log.VERBOSE, "CAS.AI", manager.getTypeName() + ": " + logMessage.toString());
        }
    }

    // Rethrows a checked exception without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
