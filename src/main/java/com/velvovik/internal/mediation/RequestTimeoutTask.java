/*
 * Guards one ad unit's request with a delayed timeout posted on a background thread. The unit is
 * held weakly, and any new schedule, cancel or run clears it. When the task fires while the unit
 * is still alive, the unit's timeout handler is called.
 */
package com.velvovik.internal.mediation;

import android.os.Handler;

import com.velvovik.internal.ErrorMapper;
import com.velvovik.mediation.BaseMediationAd;
import com.velvovik.sdk.base.AppExecutor;
import com.velvovik.sdk.base.CancellableTask;
import com.cleversolutions.ads.config.AdsConfig;

import java.lang.ref.WeakReference;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;

public class RequestTimeoutTask implements CancellableTask {

    /**
     * Cancels any earlier timeout first, so at most one unit is tracked at a time.
     */
    public final void scheduleRequest(BaseMediationAd unit)
            throws JSONException {
        cancel();
        unitRef = new WeakReference<BaseMediationAd>(unit);
        unit.beginRequest();
        if (unitRef != null) {
            // The post is skipped if a cancel during beginRequest cleared the reference. The delay
            // is one fifth of the configured timeout, so 10000 ms waits 2000 ms.
            AppExecutor.INSTANCE.postOnBackgroundDelayed(ErrorMapper.getTimeoutMillis(AdsConfig.TIMEOUT) / 5, this);
        }
    }

    /**
     * Returns true when no live unit is tracked, so a collected or cleared unit matches any
     * caller.
     */
    public final boolean matchesUnit(BaseMediationAd unit) {
        BaseMediationAd thisUnit = unitRef != null ? (BaseMediationAd)unitRef.get() : null;
        return thisUnit == null || Intrinsics.areEqual(thisUnit, unit);
    }

    @Override
    public final boolean isActive() {
        return (unitRef != null ? (BaseMediationAd)unitRef.get() : null) != null;
    }

    @Override
    public final void cancel() {
        // Clearing the reference first makes a run already in flight find no unit.
        unitRef = null;
        if (handler != null) {
            handler.removeCallbacks(this);
        }
        handler = null;
    }

    @Override
    public final void run() {
        handler = null;
        BaseMediationAd thisUnit = unitRef != null ? (BaseMediationAd)unitRef.get() : null;
        if (thisUnit != null) {
            thisUnit.onRequestTimeout$com_velvovik_sdk_android();
        }
        unitRef = null;
    }

    @Override
    public final void attach(Handler handler) {
        // Stores the handler that cancel uses to remove this pending post.
        this.handler = handler;
    }

    public final BaseMediationAd getUnit() {
        return unitRef != null ? (BaseMediationAd)unitRef.get() : null;
    }

    private Handler handler;
    private WeakReference unitRef;
}
