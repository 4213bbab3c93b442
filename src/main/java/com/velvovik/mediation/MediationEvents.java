/*
 * Declares a nested callback that receives a failed unit and its error code.
 */
package com.velvovik.mediation;

public interface MediationEvents {

    interface RequestCallback {
        void onError(BaseMediationAd unit, int errorCode);
    }
}
