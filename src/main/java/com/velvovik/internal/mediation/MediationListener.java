/*
 * Callback for agents that finish loading or fail to load.
 */
package com.velvovik.internal.mediation;

import com.velvovik.mediation.BaseMediationAgent;

public interface MediationListener {

    void onAdLoaded(BaseMediationAgent agent);

    void onAdFailed(BaseMediationAgent agent);

}
