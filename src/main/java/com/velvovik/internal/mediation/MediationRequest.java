/*
 * Builds and runs one ad-loading request for a single ad type, letting bidding units and
 * fixed-price waterfall units compete. The constructor splits the configured networks into those
 * two groups, gives each group to its own manager and points every unit back at that manager. A
 * MediationManager must be set before request() does anything. request() checks that manager and
 * the show-delay limits, then starts both sides. selectWinner() waits until both sides have
 * settled, then compares CPMs, sends win or loss notices, or reports failure and schedules a
 * growing retry. The state field and the single retryTask are shared by all of these paths, and
 * they decide which callbacks fire.
 */
package com.velvovik.internal.mediation;

import android.content.Context;
import android.util.Log;

import com.velvovik.internal.ErrorMapper;
import com.velvovik.internal.AdsSettingsInterface;
import com.velvovik.internal.ConsentData;
import com.velvovik.internal.WeakListenerHolder;
import com.velvovik.internal.bidding.BiddingLogger;
import com.velvovik.internal.bidding.BiddingManager;
import com.velvovik.internal.bidding.AdNetworkBiddingUnit;
import com.velvovik.internal.content.AdContentHelper;
import com.velvovik.internal.impl.MediationManager;
import com.velvovik.internal.services.NetworkValidator;
import com.velvovik.internal.services.AdsServices;
import com.velvovik.mediation.BaseMediationAd;
import com.velvovik.mediation.BaseMediationAgent;
import com.velvovik.mediation.MediationAdapter;
import com.velvovik.mediation.MediationEvents;
import com.velvovik.mediation.bidding.BiddingUnit;
import com.velvovik.sdk.base.AppExecutor;
import com.velvovik.sdk.base.CancellableTask;
import com.velvovik.sdk.base.Registry;
import com.cleversolutions.ads.AdLoadCallback;
import com.cleversolutions.ads.AdFormat;
import com.cleversolutions.ads.AdType;
import com.cleversolutions.ads.AdsSettings;
import com.cleversolutions.ads.config.AdsConfig;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.ListIterator;
import java.util.Locale;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public class MediationRequest implements AdsSettingsInterface {

  // Loading mode in which requests are only made on demand
  private static final int LOADING_MODE_MANUAL = 5;

  /**
   * Values held in state: IDLE until a result, LOADED after notifyLoaded, FAILED after setStatus
   * (later failures are only logged until resetState), NOT_REQUESTED in manual mode before any
   * request, and WAIT_INIT while the manager is not yet initialized.
   */
  private static final int STATE_IDLE = 0;
  private static final int STATE_LOADED = 1;
  private static final int STATE_FAILED = 2;
  private static final int STATE_NOT_REQUESTED = 3;
  private static final int STATE_WAIT_INIT = 4;

  private final AdType adType;
  private final AdFormat adOptions;

  private final BiddingManager biddingManager;
  private final MediationWaterfall waterfallManager;

  /**
   * Both holders keep only weak references, so this request never keeps the Context or the error
   * callback alive; getContext and notifyListener find nothing once the referent is collected.
   */
  private final WeakListenerHolder contextHolder = new WeakListenerHolder(null);
  private final WeakListenerHolder listenerHolder = new WeakListenerHolder(null);

  private MediationManager manager;
  /**
   * Highest floor applied in the current round; request() and selectWinner() reset it to 0, and
   * applyFloor only ever raises it.
   */
  private double requestFloor;
  /**
   * Consecutive automatic retries; it multiplies the retry delay in selectWinner, wraps back after
   * passing 200, and is cleared on a successful load.
   */
  private int retryCount;

  private int state;
  /**
   * At most one pending delayed task, either a retry or a deferred loaded callback; each path that
   * schedules a new one cancels the previous one first.
   */
  private CancellableTask retryTask;

  /**
   * floors is indexed in step with data.networks, and a slot is skipped when its floor is not
   * above -0.1 or it has no matching network. Example: networks [A, B] with floors [0.5, -1, 2.0]
   * keeps only (A, 0.5).
   */
  public MediationRequest(AdType adType, ConsentData data, float[] floors, AdFormat adOptions) {
    this.adType = adType;
    this.adOptions = adOptions;

    String logTag = adType.name();
    if (adOptions != null) {
      logTag += adOptions.toString();
    }
    // In manual loading mode the request starts as NOT_REQUESTED, which keeps setStatus and
    // scheduleLoadedCallback silent.
    state = AdsConfig.settings.getLoadingMode() != LOADING_MODE_MANUAL ? STATE_IDLE : STATE_NOT_REQUESTED;

    ArrayList<Pair<NetworkInfo, Float>> globalFall = new ArrayList<>();
    // With bidding disabled, globalFall stays empty, so both managers are built with no units at
    // all.
    if (data.biddingEnabled) {
      NetworkInfo[] wrappers = data.networks;
      int index = 0;
      for (float value : floors) {
        if (index < wrappers.length && value > -0.1f) {
          NetworkInfo wrapper = wrappers[index];
          globalFall.add(new Pair<>(wrapper, value));
        }
        index++;
      }
    }
    // Sorted with FloatPairComparator's ordering; a list of zero or one entries needs no sort.
    if (globalFall.size() > 1) {
      Function2 order = FloatPairComparator.INSTANCE;
      CollectionsKt.sortWith(globalFall,
              (first, second) -> ((Number) order.invoke(first, second)).intValue());
    }

    ArrayList<BiddingUnit> bidUnits = new ArrayList<>();
    int flag = adType.getId();
    int nativeBannerFlag = flag | 8;
    // A ListIterator lets an entry be replaced in place: a network that yields a bidding unit gets
    // its floor set to -1, and the waterfall pass below skips negative floors.
    ListIterator<Pair<NetworkInfo, Float>> iterate = globalFall.listIterator();
    while (iterate.hasNext()) {
      Pair<NetworkInfo, Float> item = iterate.next();
      NetworkInfo wrapper = item.getFirst();

      MediationAdapter adapter = AdsServices.getMediation().getAdapter(wrapper.getNetworkName());
      // Networks with no adapter, an adapter in state 52, or no bidding support keep their floor
      // here. The last group can still join the waterfall.
      if (adapter == null || adapter.getState$com_velvovik_sdk_android() == 52
              || adapter.supportBidding() == 0) {
        continue;
      }

      try {
        String crossMediation = wrapper.getSettings().optString("mediation");
        BiddingUnit unit = null;
        // A non-empty "mediation" setting other than "cas" (compared in lower case) builds an
        // AdNetworkBiddingUnit. That unit is used only when its display name differs from the
        // network name. Migration and connection are each guarded, so a failure only logs a
        // warning and the unit is still used.
        if (crossMediation.length() > 0) {
          crossMediation = crossMediation.toLowerCase(Locale.ROOT);
          if (!Intrinsics.areEqual(crossMediation, "cas")) {
            AdNetworkBiddingUnit crossUnit = new AdNetworkBiddingUnit(flag, wrapper, crossMediation);
            // The network is served through another mediation
            if (!Intrinsics.areEqual(crossUnit.getDisplayName(), wrapper.getNetworkName())) {
              try {
                String upperName = crossUnit.getLogTag().toUpperCase(Locale.ROOT);
                adapter.log("Migrate to '" + upperName + "' mediation");
                adapter.migrateToMediation(crossUnit.getDisplayName(), flag, wrapper);
              } catch (Throwable e) {
                adapter.warning("Migrate to mediation: " + e);
              }
              try {
                MediationAdapter crossAdapter =
                        AdsServices.getMediation().getAdapter(crossUnit.getDisplayName());
                if (crossAdapter != null) {
                  crossAdapter.connectToOwnMediation(crossUnit);
                }
              } catch (Throwable e) {
                adapter.warning("Connect to mediation: " + e);
              }
              unit = crossUnit;
            }
          }
        }

        // Regular path, also taken when no cross-mediation unit was used. Anything
        // NetworkValidator.check or initBidding throws reaches the outer catch, and the network
        // keeps its floor for the waterfall.
        if (unit == null) {
          NetworkValidator.check(wrapper);
          unit = adapter.initBidding(flag, wrapper, adOptions);
          // For type id 1, initBidding is called again with the id OR 8 and no format. That result
          // becomes the main unit when the first call returned null (it may also be null);
          // otherwise it is added as an extra unit.
          if (flag == 1) {
            BiddingUnit nativeBannerUnit = adapter.initBidding(nativeBannerFlag, wrapper, null);
            if (unit == null) {
              unit = nativeBannerUnit;
            } else if (nativeBannerUnit != null) {
              bidUnits.add(nativeBannerUnit);
            }
          }
        }
        if (unit != null) {
          bidUnits.add(unit);
          // Mark the network as handled by bidding
          iterate.set(TuplesKt.to(wrapper, -1f));
        }
      } catch (Throwable e) {
        // A failure for one network is only logged, so the remaining networks are still processed.
        Log.println(Log.ERROR, "CAS.AI",
                logTag + " [" + wrapper.getNetworkName() + "] " + e.toString());
      }
    }

    ArrayList<BaseMediationAd> waterfallUnits = new ArrayList<>();
    boolean endlessSetup = false;
    int maxWeight = 0;
    for (Pair<NetworkInfo, Float> item : globalFall) {
      if (item.getSecond() < 0) continue;

      NetworkInfo wrapper = item.getFirst();
      MediationAdapter adapter = AdsServices.getMediation().getAdapter(wrapper.getNetworkName());
      if (adapter == null || adapter.getState$com_velvovik_sdk_android() == 52) continue;

      // The match is checked against every collected bidding unit, including cross-mediation ones,
      // by comparing getNetwork() with this entry's network name.
      if (!adapter.isWaterfallAllowedWithBidding()
              && containsNetwork(bidUnits, wrapper.getNetworkName())) continue;

      // maxWeight tracks the highest priority among kept entries and is only used when the check
      // below leaves it non-zero.
      if (wrapper.getPriority() > maxWeight) {
        maxWeight = wrapper.getPriority();
      }
      if (!endlessSetup && Intrinsics.areEqual(wrapper.getNetworkName(), "PSVTarget")) {
        endlessSetup = true;
      }

      waterfallUnits.add(new FixedCpmUnit(wrapper, item.getSecond().floatValue()));
    }

    // One extra PSVTarget "Endless" entry at CPM 0 is appended last, only when a PSVTarget entry
    // is in the waterfall and data.endlessPsv is non-zero.
    if (endlessSetup && data.endlessPsv != 0) {
      NetworkInfo wrapper = new NetworkInfo("PSVTarget", "Endless", 12);
      waterfallUnits.add(new FixedCpmUnit(wrapper, 0.0));
    }
    // Only non-rewarded types with at least six waterfall entries (the Endless entry counts) pass
    // a weight on; five entries give 0.
    if (this.adType == AdType.Rewarded || waterfallUnits.size() < 6) {
      maxWeight = 0;
    }

    // Cross-mediation units are kept out of the bidding manager; in this class they only take
    // their networks out of the waterfall.
    ArrayList<BiddingUnit> liveUnits = new ArrayList<>();
    for (BiddingUnit item : bidUnits) {
      if (!(item instanceof AdNetworkBiddingUnit)) {
        liveUnits.add(item);
      }
    }
    BiddingUnit[] list = liveUnits.toArray(new BiddingUnit[0]);
    this.biddingManager = new BiddingManager(adType, list, this);
    BaseMediationAd[] fallList = waterfallUnits.toArray(new BaseMediationAd[0]);
    this.waterfallManager = new MediationWaterfall(adType, fallList, maxWeight, this);

    // Units are read back from the managers and each is linked to its owning manager, which the
    // later getUnits loops also rely on.
    list = this.biddingManager.getUnits();
    for (BiddingUnit unit : list) unit.setManager$com_velvovik_sdk_android(this.biddingManager);

    fallList = this.waterfallManager.getUnits();
    for (BaseMediationAd unit : fallList)
      unit.setManager$com_velvovik_sdk_android(this.waterfallManager);

    if (!liveUnits.isEmpty() || !waterfallUnits.isEmpty()) {
      if (AdsServices.isLogEnabled()) {
        String msg = "Init Bidding[" + liveUnits.size() + "] and Waterfall[" +
                waterfallUnits.size() + "] networks";
        Log.println(Log.DEBUG, "CAS.AI", logTag + ": " + msg);
      }
    }
  }

  /**
   * Automatic entry point used by retries. It does nothing in manual mode, where request() must be
   * called directly.
   */
  public void start() {
    if (AdsConfig.settings.getLoadingMode() == LOADING_MODE_MANUAL)
      return;

    request();
  }

  public final void setContext(Context context) {
    contextHolder.reference = context != null ? new WeakReference<>(context) : null;
  }

  public void request() {
    // A direct request replaces any pending retry or deferred loaded callback.
    if (retryTask != null) retryTask.cancel();
    retryTask = null;

    MediationManager localManager = manager;
    // Without a manager nothing happens at all. An uninitialized manager leaves WAIT_INIT, which
    // copyWith uses to request again and resetState keeps.
    if (localManager == null) return;
    if (!localManager.isInitialized()) {
      state = STATE_WAIT_INIT;
      return;
    }
    if (!localManager.isAdEnabled(adType)) {
      BiddingLogger.log(getTypeName(),
              ": Request was rejected due to a disabled manager",
              Log.WARN, "CAS.AI");

      // Reports failure code 1002 through setStatus, which fires onAdFailedToLoad unless the state
      // rules there suppress it.
      setStatus(1002, STATE_FAILED);
      return;
    }

    // Banners and interstitials are held back when their show delay reaches 60000 or 180000 ms
    // respectively; waitUntilAvailable then either schedules a retry or reports failure.
    if (adType == AdType.Banner) {
      int bannerDelay = AdsServices.getBaseShowDelay();
      if (waitUntilAvailable(bannerDelay, 60000))
        return;
    }
    if (adType == AdType.Interstitial) {
      int timeFromLastShow = AdContentHelper.getShowDelay();
      if (waitUntilAvailable(timeFromLastShow, 180000))
        return;
    }

    // The floor is cleared before either side starts, so floors applied during this round begin
    // from 0.
    requestFloor = 0.0;
    biddingManager.startRequest(this);
    waterfallManager.startRequests(this);
  }

  /**
   * Fires onAdLoaded only on the change into LOADED; banners update state only. The next node is
   * read before each callback, so the walk does not depend on the current node afterwards. A
   * throwing callback is logged and the rest still run.
   */
  protected void notifyLoaded() {
    if (state == STATE_LOADED) return;
    state = STATE_LOADED;
    if (adType == AdType.Banner) return;

    MediationManager manager = this.manager;
    if (manager != null) {
      Registry callbacks = manager.getCallbacks();
      if (callbacks != null) {
        Registry.Node head = callbacks.getHead();
        while (head != null) {
          Registry.Node next = head.getNext();
          try {
            ((AdLoadCallback) head.getValue()).onAdLoaded(adType);
          } catch (Throwable e) {
            Log.e("CAS", "From event", e);
          }
          head = next;
        }
      }
    }
  }

  public final AdType getAdType() {
    return adType;
  }

  public final AdFormat getAdOptions() {
    return adOptions;
  }

  public final BiddingManager getBiddingManager() {
    return biddingManager;
  }

  public final MediationWaterfall getWaterfallManager() {
    return waterfallManager;
  }

  public final MediationManager getManager() {
    return manager;
  }

  /**
   * Returns null when no context was set or it has been collected.
   */
  public final Context getContext() {
    Reference reference = contextHolder.reference;
    return (Context) (reference != null ? reference.get() : null);
  }

  public final double getRequestFloor() {
    return requestFloor;
  }

  /**
   * Dropping the manager makes any later request() return early, and cancelling the task keeps a
   * queued retry or loaded callback from firing.
   */
  public final void release() {
    if (retryTask != null) retryTask.cancel();
    retryTask = null;
    manager = null;

    biddingManager.destroy();
    waterfallManager.release();
  }

  /**
   * Acts only once both sides have settled: bidding must be able to request again and the
   * waterfall must be exhausted. Otherwise it logs and returns, waiting for a later call.
   */
  public final void selectWinner() {
    if (!biddingManager.canRequest()) {
      if (AdsServices.isLogEnabled()) {
        BiddingLogger.log(
                getTypeName(),
                ": Wait of Bidding response",
                Log.DEBUG,
                "CAS.AI");
      }
      return;
    }
    if (!waterfallManager.isExhausted()) {
      if (AdsServices.isLogEnabled()) {
        BiddingLogger.log(
                getTypeName(),
                ": Wait of Waterfall response",
                Log.DEBUG,
                "CAS.AI");
      }
      return;
    }

    requestFloor = 0.0;

    BaseMediationAd readyBidding = biddingManager.getBestUnit();
    BaseMediationAd readyFall = waterfallManager.getCachedAgent();
    // Bidding wins only with a strictly higher CPM than the cached waterfall ad, so a tie goes to
    // the waterfall. Example: a bid at 1.20 against a waterfall ad at 1.00 sends a win notice
    // carrying both ads.
    if (readyBidding != null && (readyFall == null
            || readyFall.getCpm() < readyBidding.getCpm())) {
      if (readyFall != null && AdsServices.isLogEnabled()) {
        String price = AdsServices.getPriceFormat().format(readyFall.getCpm());
        Log.println(Log.DEBUG, "CAS.AI", waterfallManager.getTypeName()
                + " [" + readyFall.getNetworkInfo().getAdapterVersion() + "] " + "Loss with " + price);
      }
      biddingManager.sendWinNotice(readyBidding, readyFall);
      return;
    }

    // The waterfall ad wins, and the bidding side is sent a loss notice that includes the best
    // bid, which may be null.
    if (readyFall != null) {
      biddingManager.sendLossNotice(readyFall, readyBidding);
      waterfallManager.logWinner(readyFall, readyBidding);
      return;
    }

    // Pick the highest load error code reported by the units
    int maxCode = 30;
    // Only codes strictly between 30 and 40 replace the starting 30. Example: unit codes 33, 41
    // and 35 give 35; with none in that range, 30 is mapped.
    for (BaseMediationAd unit : waterfallManager.getUnits()) {
      if (maxCode < unit.getStatusCode()
              && unit.getStatusCode() < 40) {
        maxCode = unit.getStatusCode();
      }
    }
    for (BiddingUnit unit : biddingManager.getUnits()) {
      if (maxCode < unit.getStatusCode()
              && unit.getStatusCode() < 40) {
        maxCode = unit.getStatusCode();
      }
    }
    int errorCode = ErrorMapper.toErrorCode(maxCode);
    MediationManager localManager = manager;
    if (localManager != null) {
      // A last-page ad still counts as a load. Otherwise failure is reported only from IDLE, so
      // the WAIT_INIT, NOT_REQUESTED, LOADED and FAILED states do not fire again.
      if (localManager.getLastPageAd() != null) {
        scheduleLoadedCallback();
      } else if (state == STATE_IDLE) {
        setStatus(errorCode, STATE_FAILED);
      }
      AdsSettings settings = AdsConfig.settings;
      // Retries need automatic mode and at least one unit. The delay grows linearly as refresh
      // interval / 5 × retryCount: a value of 30000 gives 6000, 12000, 18000 ms. After the count
      // passes 200, it restarts at one step.
      if (settings.getLoadingMode() != LOADING_MODE_MANUAL &&
              (! (waterfallManager.getUnits().length == 0)
                      || ! (biddingManager.getUnits().length == 0))) {
        if (retryCount > 200) {
          retryCount = 0;
        }
        retryCount++;
        scheduleRetry(ErrorMapper.getRefreshInterval(settings) / 5 * retryCount);
      }
    }
  }

  /**
   * Back to IDLE so the next success or failure is reported again; WAIT_INIT is kept so a pending
   * init still triggers a request in copyWith.
   */
  public final void resetState() {
    if (state == STATE_WAIT_INIT)
      return;

    state = STATE_IDLE;
  }

  /**
   * Success path: it clears the retry count and any pending task, and reports nothing in
   * NOT_REQUESTED. A banner or interstitial whose show delay is 100 ms or more gets onAdLoaded
   * deferred by that many milliseconds; otherwise it fires at once.
   */
  public final void scheduleLoadedCallback() {
    retryCount = 0;
    if (retryTask != null) retryTask.cancel();
    retryTask = null;
    if (state == STATE_NOT_REQUESTED) return;

    if (AdsServices.isLogEnabled()) {
      BiddingLogger.log(getTypeName(), ": Ads status: Loaded", Log.DEBUG, "CAS.AI");
    }

    int delay = 0;
    if (adType == AdType.Banner) {
      delay = AdsServices.getBaseShowDelay();
    } else if (adType == AdType.Interstitial) {
      delay = AdContentHelper.getShowDelay();
    }
    if (delay < 100) {
      notifyLoaded();
    } else {
      if (AdsServices.isLogEnabled()) {
        String msg =
                "Wait of loaded callback after " + delay + " ms";
        Log.println(Log.DEBUG, "CAS.AI", getTypeName() + ": " + msg);
      }
      // The task holds only a weak reference, so a request dropped meanwhile is not kept alive and
      // the deferred callback is simply skipped.
      WeakReference<MediationRequest> weak = new WeakReference<>(this);
      retryTask = AppExecutor.INSTANCE.postOnBackgroundDelayed(delay,
              () -> runDeferredLoaded(weak));
    }
  }

  /**
   * Uses the same strict CPM rule as selectWinner. The chosen side prepares its agent for
   * presentation, and null means neither side has a ready agent.
   */
  public final BaseMediationAgent getBestAd() {
    BaseMediationAgent agent = waterfallManager.findReadyAgent();
    BaseMediationAgent bid = biddingManager.getReadyAgent();

    if (bid != null && (agent == null || agent.getCpm() < bid.getCpm())) {
      biddingManager.prepareToPresent(bid);
      return bid;
    }

    if (agent != null) {
      waterfallManager.prepareToPresent(agent);
      return agent;
    }

    return null;
  }

  public final void setManager(MediationManager manager) {
    this.manager = manager;
  }

  /**
   * Returns false when delay is below interval. Otherwise automatic mode retries after delay −
   * interval ms, and manual mode reports failure 2001 with whole minutes left. Example: 250000
   * against 180000 gives a 70000 ms retry or "1 minutes".
   */
  private boolean waitUntilAvailable(int delay, int interval) {
    if (delay < interval) return false;

    if (AdsConfig.settings.getLoadingMode() != LOADING_MODE_MANUAL) {
      scheduleRetry(delay - interval);
    } else {
      if (AdsServices.isLogEnabled()) {
        String msg = "Request will be available in " + ((delay - interval) / 60000) + " minutes";
        Log.println(Log.DEBUG, "CAS.AI", getTypeName() + ": " + msg);
      }
      setStatus(2001, STATE_FAILED);
    }
    return true;
  }

  /**
   * A unit error reaches the callback only while it is still referenced; otherwise it is dropped.
   */
  public final void notifyListener(BaseMediationAd unit, int code) {
    Reference reference = listenerHolder.reference;
    MediationEvents.RequestCallback callback =
            (MediationEvents.RequestCallback) (reference != null ? reference.get() : null);
    if (callback != null) {
      callback.onError(unit, code);
    }
  }

  /**
   * Builds a fresh request for new consent data and floors with the same type, format and manager.
   * The manager is set before request(), since request() returns early without one. The copy is
   * requested when this request was waiting for init or loading is automatic, then this instance
   * is released, so callers must switch to the returned copy.
   */
  public MediationRequest copyWith(ConsentData data,
                                            float[] floors) {
    MediationRequest copy =
            new MediationRequest(adType, data, floors, adOptions);
    copy.manager = manager;

    if (state == STATE_WAIT_INIT
            || AdsConfig.settings.getLoadingMode() != LOADING_MODE_MANUAL) {
      copy.request();
    }

    release();
    return copy;
  }

  /**
   * Only raises the floor: applying 0.8 after 1.0 changes nothing and logs nothing.
   */
  public final void applyFloor(double floor) {
    if (requestFloor < floor) {
      requestFloor = floor;
      if (AdsServices.isLogEnabled()) {
        String msg =
                "Apply request floor " + AdsServices.getPriceFormat().format(floor);
        Log.println(Log.DEBUG, "CAS.AI", getTypeName() + ": " + msg);
      }
    }
  }

  /**
   * A banned LastPage ad only clears the manager's last-page ad. For any other network, every
   * matching unit is detached and released, then marked with status 71 and the cause's message.
   */
  public final void onUnitBanned(BaseMediationAd unit, Throwable cause) {
    String network = unit.getNetworkInfo().getNetworkName();
    String msg = getTypeName() + " The Ad from " + network + " was banned with";
    Log.e("CAS.AI", msg + ": " + cause.getClass()
                    .getName(),
            cause);

    if (Intrinsics.areEqual(network, "LastPage")) {
      MediationManager localManager = manager;
      if (localManager != null) localManager.setLastPageAd(null);
      return;
    }
    String error = cause.getMessage();
    // Falls back to toString when the cause has no message.
    if (error == null) error = cause.toString();

    // Replace banned waterfall units with failed placeholders
    int length = waterfallManager.getUnits().length;
    for (int index = 0; index < length; index++) {
      // Waterfall units are replaced in the array slot by a FixedCpmUnit with the same network
      // info and CPM, while bidding units below are marked in place.
      BaseMediationAd agent = waterfallManager.getUnits()[index];
      if (Intrinsics.areEqual(agent.getNetworkInfo().getNetworkName(), network)) {
        agent.setManager$com_velvovik_sdk_android(null);
        ErrorMapper.release(agent);

        BaseMediationAd[] units = waterfallManager.getUnits();
        BaseMediationAd replacement = new FixedCpmUnit(agent.getNetworkInfo(),
                agent.getCpm());
        replacement.setStatusCode$com_velvovik_sdk_android(71);
        replacement.setError(error);
        units[index] = replacement;
      }
    }

    BiddingUnit[] units = biddingManager.getUnits();
    length = units.length;
    for (int index = 0; index < length; index++) {
      BiddingUnit bidding = units[index];
      if (Intrinsics.areEqual(bidding.getNetworkInfo().getNetworkName(), network)) {
        bidding.setManager$com_velvovik_sdk_android(null);
        ErrorMapper.release(bidding);

        bidding.setStatusCode$com_velvovik_sdk_android(71);
        bidding.setError(error);
      }
    }
  }

  /**
   * NOT_REQUESTED suppresses everything, including the log. Once FAILED, the status is still
   * logged but state and callbacks stay unchanged until resetState. Banners update state only.
   */
  protected void setStatus(int error, int state) {
    if (this.state == STATE_NOT_REQUESTED) return;

    if (AdsServices.isLogEnabled()) {
      Log.println(Log.DEBUG, "CAS.AI",
              getTypeName() + ": " + "Ads status: ".concat(ErrorMapper.getErrorMessage(error)));
    }

    if (this.state == STATE_FAILED) return;
    this.state = state;
    if (adType == AdType.Banner) return;
    String description = ErrorMapper.getErrorMessage(error);

    MediationManager manager = this.manager;
    if (manager != null) {
      Registry callbacks = manager.getCallbacks();
      if (callbacks != null) {
        Registry.Node head = callbacks.getHead();
        while (head != null) {
          Registry.Node next = head.getNext();
          try {
            ((AdLoadCallback) head.getValue()).onAdFailedToLoad(adType, description);
          } catch (Throwable e) {
            Log.e("CAS", "From event", e);
          }
          head = next;
        }
      }
    }
  }

  /**
   * Returns false in manual mode before any request. Otherwise it returns true when the manager
   * holds a last-page ad or either side has a ready agent.
   */
  public final boolean canHandle(MediationManager manager) {
    if (state == STATE_NOT_REQUESTED
            && AdsConfig.settings.getLoadingMode() == LOADING_MODE_MANUAL) {
      return false;
    }
    return manager.getLastPageAd() != null
            || waterfallManager.findReadyAgent() != null
            || biddingManager.getReadyAgent() != null;
  }

  private static boolean containsNetwork(ArrayList<BiddingUnit> units, String network) {
    for (BiddingUnit unit : units) {
      if (Intrinsics.areEqual(unit.getNetwork(), network)) return true;
    }
    return false;
  }

  @Override
  public String getTypeName() {
    return adType.name();
  }

  /**
   * The retry goes through start(), so a retry that fires after a switch to manual mode does
   * nothing.
   */
  private static void retryRequest(WeakReference<MediationRequest> weak) {
    MediationRequest request = weak.get();
    if (request != null) {
      if (AdsServices.isLogEnabled()) {
        String msg =
                "Automatic request retry " + request.retryCount;
        Log.println(Log.DEBUG, "CAS.AI",
                request.getTypeName() + ": " + msg);
      }
      request.start();
    }
  }

  private static void runDeferredLoaded(WeakReference<MediationRequest> weak) {
    MediationRequest request = weak.get();
    if (request != null) request.notifyLoaded();
  }

  /**
   * Replaces any pending task with the new retry, and the task holds this request only weakly.
   */
  private void scheduleRetry(int delay) {
    if (AdsServices.isLogEnabled()) {
      String msg =
              "Wait of automatic request after " + delay + " ms";
      Log.println(Log.DEBUG, "CAS.AI", getTypeName() + ": " + msg);
    }

    if (retryTask != null) retryTask.cancel();

    WeakReference<MediationRequest> weak = new WeakReference<>(this);
    retryTask = AppExecutor.INSTANCE.postOnBackgroundDelayed(delay,
            () -> retryRequest(weak));
  }
}
