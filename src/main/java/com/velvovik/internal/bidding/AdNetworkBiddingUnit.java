/*
 * Represents another mediation platform as a bidding unit that takes no part in bidding. It
 * reports itself as never ready, fails every bid request with a cross-mediation message, and
 * cannot create an agent. Its only own state is a readable display name derived from the placement
 * id.
 */
package com.velvovik.internal.bidding;

import androidx.annotation.NonNull;

import com.velvovik.internal.mediation.NetworkInfo;
import com.velvovik.mediation.BaseMediationAgent;
import com.velvovik.mediation.bidding.BidRequest;
import com.velvovik.mediation.bidding.BiddingUnit;

import kotlin.NotImplementedError;

public final class AdNetworkBiddingUnit extends BiddingUnit {

    public AdNetworkBiddingUnit(int id,
                                @NonNull NetworkInfo data,
                                @NonNull String mediation) {
        super(id, data, mediation);
        // Map the mediation placement id to a readable network name
        switch (getPlacementId()) {
            case "max":
                displayName = "AppLovin";
                break;
            case "admob":
                displayName = "AdMob";
                break;
            case "is":
                displayName = "IronSource";
                break;
            default:
                // Any other placement id is shown unchanged, so an unknown id such as "xyz"
                // becomes the display name "xyz".
                displayName = getPlacementId();
        }
    }

    private final String displayName;

    public final String getDisplayName() {
        return displayName;
    }

    @Override
    public final boolean isReady() {
        // Always false, so BiddingManager.getBestUnit and getReadyAgent never pick this unit.
        return false;
    }

    @NonNull
    @Override
    public final BaseMediationAgent createAgent() {
        throw new NotImplementedError();
    }

    @Override
    public final void requestBid(@NonNull BidRequest request) {
        // Fails at once without contacting any network, e.g. "Cross mediation: admob" for the
        // AdMob placement.
        onBidFailed("Cross mediation: " + getPlacementId());
    }
}
