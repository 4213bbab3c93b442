/*
 * Loads banners for a queue of waiting containers, holding each one through a weak reference so
 * that dropped views are never kept alive. Containers join through enqueueContainer, which removes
 * duplicates and stale entries and then starts a request. On success the newest waiting container
 * gets the best agent, or a fallback built from the manager's last-page ad. On failure each
 * matching container is told, and only those still pending stay queued. Entries whose manager or
 * size no longer match the loader are dropped as the queue is processed.
 */
package com.velvovik.internal.mediation;

import android.content.Context;
import android.util.Log;

import com.velvovik.internal.ConsentData;
import com.velvovik.internal.bidding.BiddingLogger;
import com.velvovik.internal.content.BannerAdContent;
import com.velvovik.internal.impl.BannerContainer;
import com.velvovik.internal.impl.MediationManager;
import com.velvovik.internal.lastpagead.LastPageAgent;
import com.velvovik.internal.services.AdsServices;
import com.velvovik.mediation.BaseMediationAgent;
import com.cleversolutions.ads.AdError;
import com.cleversolutions.ads.AdFormat;
import com.cleversolutions.ads.AdsManager;
import com.cleversolutions.ads.AdType;
import com.cleversolutions.ads.LastPageAd;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class BannerLoader extends MediationRequest {

    public BannerLoader(AdType type, ConsentData data, float[] floors, AdFormat format) {
        super(type, data, floors, format);
    }

    /**
     * Moves the queued containers into a new loader with new consent data and floors, then
     * releases this one.
     */
    public final BannerLoader createCopy(ConsentData data,
                                         float[] floors) {
        BannerLoader copy = new BannerLoader(getAdType(), data, floors, getAdOptions());
        copy.setManager(getManager());

        // Entries are taken from the tail, so the copy receives them in reverse order. Each
        // enqueue on the copy resets its state and requests again.
        while (true) {
            WeakReference wr = (WeakReference) CollectionsKt.removeLastOrNull(loadQueue);
            if (wr == null) {
                break;
            }

            BannerContainer container = (BannerContainer) wr.get();
            if (container != null) {
                copy.enqueueContainer(container, null);
            }
        }
        release();
        return copy;
    }

    @Override
    public final void start() {
        request();
    }

    @Override
    public final MediationRequest copyWith(ConsentData data, float[] floors) {
        return createCopy(data, floors);
    }

    @Override
    public final void request() {
        // Keep only containers of the current manager, compacting the queue in place
        int size = loadQueue.size();
        int writeIndex = 0;
        for (int i = 0; i < size; i++) {
            WeakReference wr = (WeakReference) loadQueue.get(i);
            BannerContainer container = (BannerContainer) wr.get();
            if (container != null && Intrinsics.areEqual(container.getManager(), getManager())) {
                if (writeIndex != i) {
                    loadQueue.set(writeIndex, wr);
                }
                ++writeIndex;
            }
        }
        // Trims the tail left after compaction; with 5 entries and 2 kept, indices 4, 3 and 2 are
        // removed from the end.
        if (writeIndex < loadQueue.size()) {
            size = loadQueue.size() - 1;
            if (writeIndex <= size) {
                while (true) {
                    loadQueue.remove(size);
                    if (size == writeIndex) {
                        break;
                    }
                    --size;
                }
            }
        }
        // Nothing is requested when no live container of this manager is waiting.
        if (!loadQueue.isEmpty()) super.request();
    }

    @Override
    protected final void notifyLoaded() {
        super.notifyLoaded();
        // Pops from the tail, so the most recently queued container is served first. Entries that
        // are cleared or no longer match are discarded and the loop moves to the next one.
        do {
            if (loadQueue.isEmpty()) {
                if (AdsServices.isLogEnabled()) {
                    BiddingLogger.log(getTypeName(), ": Ad Loaded but the Ad Container is not found", Log.DEBUG, "CAS.AI");
                }
                return;
            }

            int queueIndexLast = loadQueue.size() - 1;
            BannerContainer container = (BannerContainer) ((WeakReference) loadQueue.remove(queueIndexLast)).get();
            if (container == null) continue;

            // A container whose size or manager changed since it was queued is dropped and logged,
            // not shown.
            if (!Intrinsics.areEqual(container.getSize(), getAdOptions())
                    || !Intrinsics.areEqual(container.getManager(), getManager())) {
                StringBuilder sb = new StringBuilder("Invalid view removed from queue with size "
                        + container.getSize() + " and manager ");
                AdsManager manager = container.getManager();
                sb.append(manager != null ? manager.getManagerId() : null);
                String message = sb.toString();
                Log.println(Log.WARN, "CAS.AI", this.getTypeName() + ": " + message);
                container = null;
            }

            if (container == null) continue;

            BaseMediationAgent agent = getBestAd();
            // Without a loaded agent, a last-page ad from the manager is used as a fallback. If
            // the manager has none, the container is queued again.
            if (agent == null) {
                MediationManager manager = getManager();
                LastPageAd lastPageAd = manager != null ? manager.getLastPageAd() : null;
                if (lastPageAd == null) {
                    Log.println(Log.WARN, "CAS.AI", this.getTypeName() + ": Ad Loaded but the agent not found");
                    enqueueContainer(container, null);
                    return;
                }

                Context context = container.getContext();
                // The container's own context is preferred. If neither that nor the loader's
                // context exists, the popped container is not queued again.
                if (context == null) {
                    context = this.getContext();
                    if (context == null) return;
                }

                agent = new LastPageAgent(context, lastPageAd, getWaterfallManager(),
                        new NetworkInfo("LastPage", AdsServices.getNetworkState().isConnected() ? "WithNet" : "NoNet",
                                12));
            }

            try {
                container.showAgent(agent, this);
            } catch (Throwable error) {
                this.onUnitBanned(agent, error);
                enqueueContainer(container, null);
                return;
            }

            // Containers still waiting trigger another load right away; each success fills one
            // container.
            if (!loadQueue.isEmpty()) {
                this.resetState();
                this.request();
            }
            return;
        } while (true);
    }

    @Override
    protected final void setStatus(int code, int status) {
        super.setStatus(code, status);

        AdError cause = new AdError(code);
        int size = loadQueue.size();
        int writeIndex = 0;
        for (int readIndex = 0; readIndex < size; ++readIndex) {
            WeakReference wr = (WeakReference) loadQueue.get(readIndex);
            BannerContainer container = (BannerContainer) wr.get();
            if (container == null || !Intrinsics.areEqual(container.getManager(), getManager())) continue;

            boolean isValid = false;
            // A container of another size is dropped without being told; one of the right size
            // stays only while it still reports a pending load.
            if (Intrinsics.areEqual(container.getSize(), getAdOptions())) {
                container.onLoadFailed(cause);
                isValid = container.isLoadPending();
            }

            if (isValid) {
                if (writeIndex != readIndex) {
                    loadQueue.set(writeIndex, wr);
                }
                ++writeIndex;
            }
        }

        if (writeIndex < loadQueue.size()) {
            size = loadQueue.size() - 1;
            if (writeIndex <= size) {
                while (true) {
                    loadQueue.remove(size);
                    if (size == writeIndex) {
                        break;
                    }
                    --size;
                }
            }
        }
    }

    @Override
    public final String getTypeName() {
        return "Banner" + getAdOptions();
    }

    /**
     * Queues a container for the next banner of this loader's size and manager. It first purges
     * cleared entries, entries of other managers, and any earlier entry for the same container, so
     * a container is queued at most once.
     */
    public final void enqueueContainer(BannerContainer container,
                                       BannerAdContent oldAd) {
        int size = loadQueue.size();
        int writeIndex = 0;
        for (int i = 0; i < size; i++) {
            WeakReference wr = (WeakReference) loadQueue.get(i);
            BannerContainer other = (BannerContainer) wr.get();
            if (other != null
                    && Intrinsics.areEqual(other.getManager(), getManager())
                    && !Intrinsics.areEqual(other, container)) {
                if (writeIndex != i) {
                    loadQueue.set(writeIndex, wr);
                }
                ++writeIndex;
            }
        }
        if (!loadQueue.isEmpty() && writeIndex < loadQueue.size()) {
            int index = loadQueue.size() - 1;
            if (writeIndex <= index) {
                while (true) {
                    loadQueue.remove(index);
                    if (index == writeIndex) {
                        break;
                    }
                    --index;
                }
            }
        }
        // Requests with a mismatched size or manager are only logged and leave the container out
        // of the queue.
        if (Intrinsics.areEqual(container.getSize(), getAdOptions())) {
            MediationManager manager = getManager();
            if (manager != null && Intrinsics.areEqual(container.getManager(), manager)) {
                if (oldAd != null) {
                    // The container's previous ad is marked released before the new load is
                    // queued.
                    oldAd.markReleased();
                }
                loadQueue.add(new WeakReference(container));

                // With banners disabled, the container stays queued but is failed right away with
                // error 1002 and no request is made.
                if (!manager.isAdEnabled(AdType.Banner)) {
                    container.onLoadFailed(new AdError(1002));
                    return;
                }
                Context context = container.getContext();
                if (context != null) {
                    setContext(context);
                }

                // Each accepted container resets the loader and starts a new request.
                this.resetState();
                this.request();
            } else {
                BiddingLogger.log(getTypeName(), ": Try load not match mediation manager", Log.WARN, "CAS.AI");
            }
        } else {
            BiddingLogger.log(getTypeName(), ": Try load not match ad size", Log.WARN, "CAS.AI");
        }
    }

    /**
     * Holds weak references to BannerContainer; the tail is the next container to serve.
     */
    private final ArrayList loadQueue = new ArrayList();
}
