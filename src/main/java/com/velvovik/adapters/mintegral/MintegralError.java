/*
 * Turns a Mintegral error message into a pair of an error code and a readable text, used when a
 * bid request fails. Exact messages are matched first; other messages are then checked for known
 * substrings, and anything unrecognised is passed through unchanged with code 0.
 */
package com.velvovik.adapters.mintegral;

import kotlin.Pair;
import kotlin.TuplesKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class MintegralError {

    @NotNull
    public static final Pair<Integer, String> mapError(@Nullable String errorMessage) {
        // A null message counts as no fill, giving (3, "No Fill").
        if (errorMessage == null) {
            return TuplesKt.to(3, "No Fill");
        }
        int errorCode;
        String errorText;
        // Configuration faults such as an unknown unit, app or placement, or a bad signature, all
        // map to code 6 with their own text.
        switch (errorMessage) {
            case "EXCEPTION_UNIT_NOT_FOUND":
                errorCode = 6;
                errorText = "Can not find the unitID in dashboard";
                break;
            case "EXCEPTION_UNIT_ADTYPE_ERROR":
                errorCode = 6;
                errorText = "The adtype of the unitID is wrong";
                break;
            case "EXCEPTION_FILTER_BY_PLACEMENTID_INCONSISTENT":
                errorCode = 6;
                errorText = "PlacementId is incorrect";
                break;
            case "EXCEPTION_APP_NOT_FOUND":
                errorCode = 6;
                errorText = "Can not find the appId";
                break;
            case "EXCEPTION_SIGN_ERROR":
                errorCode = 6;
                errorText = "AppID and appKey do not match correctly";
                break;
            case "EXCEPTION_UNIT_NOT_FOUND_IN_APP":
                errorCode = 6;
                errorText = "Can not find the unitID of the appID";
                break;
            case "EXCEPTION_UNIT_BIDDING_TYPE_ERROR":
                errorCode = 6;
                errorText = "Bidding type is error\uFF0Crecreate a new unitID for bid";
                break;
            case "init error":
            // Both initialisation messages share code 0 and the text "Not initialized".
            case "EXCEPTION_IV_RECALLNET_INVALIDATE":
                errorCode = 0;
                errorText = "Not initialized";
                break;
            case "EXCEPTION_RETURN_EMPTY":
            case "has no bid":
                errorCode = 3;
                errorText = "No Fill";
                break;
            default:
                // The no-fill phrases are checked before the network ones, so a message containing
                // both counts as no fill.
                if (errorMessage.contains("no ads available can show") ||
                        errorMessage.contains("no ads available") ||
                        errorMessage.contains("no server ads available") ||
                        errorMessage.contains("no ads source") ||
                        errorMessage.contains("load no ad")) {
                    errorCode = 3;
                    errorText = "No Fill";
                } else if (errorMessage.contains("Network error,I/O exception") ||
                        "network exception".equalsIgnoreCase(errorMessage)) {
                    errorCode = 2;
                    errorText = "No Connection";
                } else {
                    // Unknown messages skip the shared return and keep their raw text; for example
                    // "timeout" gives (0, "timeout").
                    return TuplesKt.to(0, errorMessage);
                }
        }
        return TuplesKt.to(errorCode, errorText);
    }

}
