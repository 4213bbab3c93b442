/*
 * Converts InMobi request results and privacy settings into what the mediation layer and InMobi
 * expect: a numeric error code from a request status, and a string map carrying a COPPA flag.
 */
package com.velvovik.adapters.inmobi;

import androidx.annotation.Nullable;

import com.velvovik.mediation.PrivacySettings;
import com.inmobi.ads.InMobiAdRequestStatus;

import java.util.HashMap;

public abstract class InMobiUtils {
    
	// Maps an InMobi request status to a mediation error code
	public static final int toErrorCode(InMobiAdRequestStatus status) {
		InMobiAdRequestStatus.StatusCode code = status != null ? status.getStatusCode() : null;
        // Status codes that are not listed in the switch fall through and return 0.
        int errorCode = 0;
        // A null status, or one without a status code, gets the same result as NO_FILL, which is
        // 3.
        if (code == null) return 3;

        switch (code) {
            case EARLY_REFRESH_REQUEST:
            case REPETITIVE_LOAD:
            case GET_SIGNALS_CALLED_WHILE_LOADING:
            case LOAD_WITH_RESPONSE_CALLED_WHILE_LOADING:
            case REQUEST_TIMED_OUT:
            case NETWORK_UNREACHABLE:
                errorCode = 2;
                break;

            case MISSING_REQUIRED_DEPENDENCIES:
            case MONETIZATION_DISABLED:
            case CONFIGURATION_ERROR:
            case REQUEST_INVALID:
                errorCode = 6;
                break;
            case NO_FILL:
                errorCode = 3;
                break;
        }
        return errorCode;
	}
    
	public static final @Nullable HashMap<String, String> createCoppaMap(PrivacySettings settings) {
        try {
            HashMap<String, String> map = new HashMap<>();
            // Boolean.TRUE.equals turns both false and a null answer into "0"; only an explicit
            // true gives "1".
            map.put("coppa", Boolean.TRUE.equals(settings.areTagsForUnderAgeOfConsent("InMobi")) ? "1" : "0");
            return map;
        } catch (Throwable ignored) {}
        return null;
	}
    
}
