/*
 * Keeps one mediation agent per placement ID and sends SDK callbacks, which carry only a placement
 * ID, to the matching agent. Agents register before loading. Close, load-failure and show-failure
 * callbacks remove the entry. Click, load, show, revenue and completion callbacks leave it in
 * place. Callbacks for an ID with no registered agent are dropped.
 */
package com.velvovik.adapters.ironsource;

import com.velvovik.mediation.BaseMediationAgent;
import com.ironsource.mediationsdk.logger.IronSourceError;

import java.util.concurrent.ConcurrentHashMap;

public abstract class AgentRegistry {

    /**
     * Keyed by placement ID, so each ID maps to at most one agent that receives its callbacks.
     */
    private final ConcurrentHashMap<String, BaseMediationAgent> agents = new ConcurrentHashMap<>();

    public final boolean register(BaseMediationAgent agent) {
        // A second agent with the same placement ID is rejected and told of the failure at once,
        // so callers only need the boolean result.
        if (agents.containsKey(agent.getPlacementId())) {
            agent.onAdFailedToLoad("The instance ID is already used", 0, 5);
            return false;
        }
        agents.put(agent.getPlacementId(), agent);
        return true;
    }

    public final boolean unregister(BaseMediationAgent agent) {
        // The two-argument remove deletes the entry only if it still maps to this exact agent, so
        // a disposed agent cannot evict a newer one. It returns false when a terminal callback has
        // already removed the entry.
        return agents.remove(agent.getPlacementId(), agent);
    }

    public final void dispatchClicked(String placementId) {
        BaseMediationAgent agent = agents.get(placementId);
        if (agent != null) {
            agent.onAdClicked();
        }
    }

    public final void dispatchClosed(String placementId) {
        BaseMediationAgent agent = agents.remove(placementId);
        if (agent != null) {
            agent.onAdClosed();
        }
    }

    public final void dispatchLoadFailed(String placementId, IronSourceError error) {
        BaseMediationAgent agent = agents.remove(placementId);
        if (agent != null) {
            IronSourceUtils.reportLoadFailed(agent, error);
        }
    }

    public final void dispatchShowFailed(String placementId, IronSourceError error) {
        BaseMediationAgent agent = agents.remove(placementId);
        if (agent != null) {
            // A null SDK error still produces an exception, but its message is null.
            agent.onAdFailedToShow(new Exception(error != null
                    ? error.getErrorMessage() : null));
        }
    }

    public final void dispatchLoaded(String placementId) {
        BaseMediationAgent agent = agents.get(placementId);
        if (agent != null) {
            agent.onAdLoaded();
        }
    }

    public final void dispatchShown(String placementId) {
        BaseMediationAgent agent = agents.get(placementId);
        if (agent != null) {
            agent.onAdShown();
        }
    }

    public final void dispatchRevenuePaid(String placementId) {
        BaseMediationAgent agent = agents.get(placementId);
        if (agent != null) {
            agent.onAdRevenuePaid();
        }
    }

    public final void dispatchCompleted(String placementId) {
        BaseMediationAgent agent = agents.get(placementId);
        if (agent != null) {
            agent.onAdCompleted();
        }
    }
}
