/*
 * Base class for network ad agents. It links an agent to its request host and waits for the
 * network adapter to initialize. It then starts loads and turns network callbacks into load
 * results and session events. Every load outcome ends by attaching the unit to the manager, if one
 * is set, before the load listener is told. Success goes through onRequestSuccess, a failure
 * through onRequestFailed and a timeout through its own hook. Many callbacks are handed to
 * AppExecutor as MainThreadAction objects, so their effects happen later on another thread. The
 * session and the load listener are held only through weak references.
 */
package com.velvovik.mediation

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.Log
import com.velvovik.internal.WeakListenerHolder
import com.velvovik.internal.content.AdSession
import com.velvovik.internal.ErrorMapper
import com.velvovik.internal.impl.InvalidNetworkAdapter
import com.velvovik.internal.mediation.AdRequestHost
import com.velvovik.internal.mediation.MediationListener
import com.velvovik.internal.mediation.NetworkInfo
import com.velvovik.internal.reportNoContentListener
import com.velvovik.internal.services.AdsServices
import com.velvovik.sdk.base.AppExecutor
import com.velvovik.sdk.nativead.NativeAd
import java.lang.ref.WeakReference

abstract class BaseMediationAgent(placementId: String) :
    BaseMediationAd(placementId, NetworkInfo()), InitializationListener {

    /**
     * Within this class, only onAdShownNotPaid sets this to true.
     */
    var isWaitForPayments = false

    private val contentListenerRef = WeakListenerHolder(null)
    private val loadListenerRef = WeakListenerHolder(null)

    var isShowWithoutNetwork = true
    final override var cpm: Double = -1.0

    /**
     * Clears any earlier error and binds the host and network info before setting the price. The
     * cpm guard ignores -1.0 and -0.1, so initManager(host, -1.0, info) leaves cpm unchanged,
     * while 2.5 stores 2.5.
     */
    internal open fun initManager(manager: AdRequestHost, cpm: Double, netInfo: AdNetworkInfo) {
        setError("")
        `setManager$com_velvovik_sdk_android`(manager)
        setNetworkInfo(netInfo)
        if (cpm > -0.1) this.cpm = cpm
    }

    /**
     * Looks up the adapter for the network name in the mediation service. A missing adapter is
     * reported at once as an InvalidNetworkAdapter, and an adapter that is already initialized is
     * passed straight on. Otherwise this agent registers as the adapter's initialization listener.
     */
    fun initNetwork(net: String) {
        val adapter = AdsServices.getMediation().getAdapter(net)
        if (adapter == null) {
            onMediationInitialized(InvalidNetworkAdapter(net, "Not found"))
            return
        }

        if (adapter.isInitialized()) {
            onMediationInitialized(adapter)
            return
        }
        log("Wait end of initialization $net")
        adapter.initialize(this)
    }

    abstract fun requestAd()
    abstract fun showAd(activity: Activity)

    /**
     * Final, so every request runs the base bookkeeping first. A missing load listener only
     * produces a warning, and the load still starts through requestAd.
     */
    final override fun beginRequest() {
        super.beginRequest()
        if (getLoadListener() == null) {
            warning("Request listener not set")
        }
        requestAd()
    }

    protected open fun onDestroyMainThread(target: Any) {}
    /**
     * Schedules destruction through the Callable side of MainThreadAction with code 22, which
     * calls onDestroyMainThread with the target. A null target is ignored, and an exception thrown
     * while scheduling is only logged as a warning.
     */
    protected fun destroyMainThread(target: Any?) {
        if (target != null) {
            try {
                AppExecutor.INSTANCE.callOnMain(15L, MainThreadAction(this, 22, target))
            } catch (e: Throwable) {
                warning(e.toString())
            }
        }
    }

    /**
     * Drops both listeners after the base dispose, so later network callbacks reach neither the
     * session nor the load listener.
     */
    override fun disposeAd() {
        super.disposeAd()
        setContentListener(null)
        setLoadListener(null)

        log("Disposed", true)
    }

    /**
     * onRequestSuccess keeps a load only while this is true, which here means status code 3;
     * subclasses may override the check.
     */
    open fun isAdCached(): Boolean {
        return getStatusCode() == 3
    }

    /**
     * Prefers the host's context when it is an Activity; otherwise it falls back to the context
     * service, which may return null.
     */
    fun findActivity(): Activity? {
        return (`getManager$com_velvovik_sdk_android`()?.getContext() as? Activity)
            ?: AdsServices.getContextService().getActivityOrNull()
    }

    fun getContext(): Context {
        return `getManager$com_velvovik_sdk_android`()?.getContext()
            ?: AdsServices.getContextService().getContext()
    }

    fun log(message: String) {
        log(message, false)
    }

    /**
     * Prints nothing while no manager is set; when a manager is set, warnings print whatever the
     * log setting.
     */
    fun warning(message: String) {
        val manager = `getManager$com_velvovik_sdk_android`() ?: return
        Log.println(Log.WARN, "CAS.AI", "${manager.getTypeName()} [${getNetworkInfo().getAdapterVersion()}] $message")
    }

    /**
     * force only raises the level from DEBUG to VERBOSE, and nothing prints unless logging is
     * enabled in AdsServices.
     */
    fun log(message: String, force: Boolean) {
        val manager = `getManager$com_velvovik_sdk_android`() ?: return
        if (AdsServices.isLogEnabled()) {
            val level = if (force) Log.VERBOSE else Log.DEBUG
            Log.println(level, "CAS.AI", "${manager.getTypeName()} [${getNetworkInfo().getAdapterVersion()}] $message")
        }
    }

    fun logAnalytics(eventName: String, content: Bundle) {
        AdsServices.getImpressionTracker().logEvent(eventName, content)
    }

    /**
     * A null message is replaced by the ErrorMapper text for the code. A delay of 0 uses
     * runOnBackground; any other value, including the default -1, uses postOnBackground. The delay
     * itself is passed on to onRequestFailed unchanged.
     */
    open fun onAdFailedToLoad(message: String?, error: Int, delay: Int = -1) {
        fun reportRequestFailed() {
            onRequestFailed(message ?: ErrorMapper.getErrorMessage(error), error, delay)
        }

        if (delay == 0) AppExecutor.INSTANCE.runOnBackground(
            ::reportRequestFailed
        )
        else AppExecutor.INSTANCE.postOnBackground(::reportRequestFailed)
    }

    fun onAdFailedToLoad(error: Int) {
        onAdFailedToLoad(null, error, -1)
    }

    /**
     * Does not report success directly: it posts code 0, whose run calls onRequestSuccess on the
     * background executor.
     */
    open fun onAdLoaded() {
        AppExecutor.INSTANCE.postOnBackground(MainThreadAction(this, 0))
    }

    open fun onNativeAdLoaded(ad: NativeAd) {
        onAdLoaded()
    }

    fun onAdClicked() {
        getContentListener()?.trackClick(this)
    }

    fun onAdRevenuePaid() {
        getContentListener()?.trackImpression(this)
    }

    fun onAdRevenuePaid(revenue: Double, precision: Int) {
        getContentListener()?.trackRevenue(this, revenue, precision)
    }

    fun onAdCompleted() {
        getContentListener()?.markReleased()
    }

    open fun onAdShown() {
        getContentListener()?.trackShown(this)
    }

    /**
     * Same as onAdShown, but it also sets isWaitForPayments.
     */
    open fun onAdShownNotPaid() {
        isWaitForPayments = true
        getContentListener()?.trackShown(this)
    }

    open fun showFailed(error: String) {
        onAdFailedToShow(Error(error))
    }

    fun onAdNotReadyToShow() {
        onAdFailedToShow(Error("Ad not ready"))
    }

    /**
     * Posts code 12 so the session records the error later; with no live session the failure is
     * only logged.
     */
    fun onAdFailedToShow(error: Throwable) {
        val session = getContentListener()
        if (session != null) {
            AppExecutor.INSTANCE.postOnBackground(
                MainThreadAction(this, 12, session, error)
            )
        } else {
            warning("Show failed skipped because Content Listener is Null")
        }
    }

    /**
     * After a delay of 200, the session receives onAgentEvent through code 4. Nothing happens if
     * the session is already gone.
     */
    open fun onAdClosed() {
        val session = getContentListener()
        if (session != null) {
            AppExecutor.INSTANCE.postOnBackgroundDelayed(
                200,
                MainThreadAction(this, 4, session)
            )
        }
    }

    /**
     * Stored weakly, so the agent does not keep the session reachable. Once the session is
     * collected, getContentListener returns null and the tracking callbacks above do nothing.
     */
    internal fun setContentListener(contentListener: AdSession?) {
        contentListenerRef.reference =
            if (contentListener != null) WeakReference(contentListener) else null
    }

    internal fun getContentListener(): AdSession? {
        return contentListenerRef.reference?.get() as AdSession?
    }

    internal fun setLoadListener(loadListener: MediationListener?) {
        loadListenerRef.reference =
            if (loadListener != null) WeakReference(loadListener) else null
    }

    internal fun getLoadListener(): MediationListener? {
        return loadListenerRef.reference?.get() as MediationListener?
    }

    protected open fun onRequestMainThread() {}

    /**
     * Subclasses that call initNetwork must override this, because the base version throws
     * NotImplementedError.
     */
    override fun onMediationInitialized(adapter: MediationAdapter) {
        throw NotImplementedError()
    }

    /**
     * Runs onRequestMainThread on the main thread through code 11. Any exception it throws becomes
     * onAdFailedToLoad with error 0 and delay 360000.
     */
    protected fun requestMainThread() {
        AppExecutor.INSTANCE.runOnMain(MainThreadAction(this, 11))
    }

    final override fun onRequestSuccess() {
        val manager = `getManager$com_velvovik_sdk_android`()
        if (manager != null && AdsServices.isLogEnabled()) {
            Log.println(
                Log.DEBUG,
                "CAS.AI",
                "${manager.getTypeName()} [${getNetworkInfo().getAdapterVersion()}] Loaded [${`getLastResponseTime$com_velvovik_sdk_android`()} ms]"
            )
        }

        super.onRequestSuccess()

        // A success that leaves the agent uncached becomes a failure with error 0. That failure
        // path attaches the unit and notifies listeners, so the success steps below are skipped.
        if (!isAdCached()) {
            onRequestFailed("Loaded but not cached", 0, -1)
            return
        }

        `getManager$com_velvovik_sdk_android`()?.attachUnit(this)
        // Notify about load
        getLoadListener()?.onAdLoaded(this)
    }

    final override fun onRequestFailed(message: String, error: Int, delay: Int) {
        val manager = `getManager$com_velvovik_sdk_android`()
        if (manager != null && AdsServices.isLogEnabled()) {
            Log.println(
                Log.VERBOSE,
                "CAS.AI",
                "${manager.getTypeName()} [${getNetworkInfo().getAdapterVersion()}] Failed to load: $message [${`getLastResponseTime$com_velvovik_sdk_android`()} ms]"
            )
        }

        super.onRequestFailed(message, error, delay)
        `getManager$com_velvovik_sdk_android`()?.attachUnit(this)
        // Notify error
        val session = getContentListener()
        val loadListener = getLoadListener()

        // A non-banner with a live session gets trackError, and the load listener is not told.
        // With no session, reportNoContentListener runs and then the load listener gets
        // onAdFailed. A SizedBannerAd with a session skips error tracking, and only the load
        // listener is notified. Error code 2 becomes a plain Error; any other code becomes an
        // IllegalStateException.
        val skipReportFailed = this is SizedBannerAd
        if (!skipReportFailed || session == null) {
            if (session != null) {
                session.trackError(
                    this,
                    if (error == 2) Error(message)
                    else IllegalStateException(message)
                )
                return
            }
            reportNoContentListener(this)
        }

        loadListener?.onAdFailed(this)
    }

    /**
     * A timeout bypasses the session: after the unit is attached, only the load listener hears of
     * it.
     */
    final override fun `onRequestTimeout$com_velvovik_sdk_android`() {
        super.`onRequestTimeout$com_velvovik_sdk_android`()
        log("Load timeout", true)

        `getManager$com_velvovik_sdk_android`()?.attachUnit(this)
        // Notify about load failure
        getLoadListener()?.onAdFailed(this)
    }

    /**
     * Sets cpm to -0.1 and price accuracy to 2. A later initManager call with -1.0 or -0.1 keeps
     * this value, because initManager only stores prices above -0.1.
     */
    protected fun setFooterECPM() {
        cpm = -0.1
        setPriceAccuracy(2)
    }

}
