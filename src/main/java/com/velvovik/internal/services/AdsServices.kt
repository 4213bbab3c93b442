/*
 * Process-wide state shared by every manager. The context provider is swapped through a setter
 * that stops the old tracker and starts the new one. attach sets up privacy, impression tracking
 * and the first-launch time once per application context. Registering a builder copies its test
 * mode, user id and extras, which later answer setting lookups, and passes the builder to the
 * consent flow. While a consent flow is presenting, tasks are parked and then reposted to the
 * background executor when the consent status changes.
 */
package com.velvovik.internal.services

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import com.velvovik.internal.ConfigCache
import com.velvovik.internal.ConsentData
import com.velvovik.internal.consent.ConsentFlowManager
import com.velvovik.internal.content.AdInfo
import com.velvovik.internal.impl.FirebaseEventLogger
import com.velvovik.internal.impl.ManagerBuilder
import com.velvovik.internal.impl.MediationManager
import com.velvovik.mediation.ContextProvider
import com.velvovik.sdk.base.AdEventHub
import com.velvovik.sdk.base.AppExecutor
import com.cleversolutions.ads.config.AdsConfig
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

/**
 * The library's shared state: the context, the registered managers, the app's settings and the
 * services every manager uses.
 */
object AdsServices {

    /**
     * Preference key holding the first launch time in milliseconds, written only once.
     */
    private const val FIRST_LAUNCH = "first_launch"

    /**
     * Starts as a tracker with no context, so getAppContext returns null until a context arrives.
     */
    @Volatile
    private var contextService: ContextProvider = ActivityTracker(null)
        set(service) {
            // Setting the same provider again does nothing, so a tracker is never stopped and
            // restarted.
            if (field === service) return
            (field as? ActivityTracker)?.stop()
            field = service
            (service as? ActivityTracker)?.start()
        }
    /**
     * Guarded by its own lock and keyed by manager id, so a second manager with the same id
     * replaces the first.
     */
    private val managers = HashMap<String, MediationManager>()
    private val settings = ConcurrentHashMap<String, String>()
    /**
     * Guarded by its own lock.
     */
    private val deferred = ArrayList<Runnable>()
    private val mediation = AdapterRegistry()
    private val privacy = PrivacyStorage()
    private val networkState = NetworkState()
    private val impressionTracker = ImpressionTracker()
    private val consentFlowManager = ConsentFlowManager()

    @Volatile
    private var testMode = false
    @Volatile
    private var verboseLogs = false
    @Volatile
    private var appPaused = false
    @Volatile
    private var userId = ""
    /**
     * The application context that attach last ran for; guarded by this object's lock.
     */
    private var attachedContext: Context? = null

    @JvmStatic
    fun getContextService(): ContextProvider = contextService

    @JvmStatic
    fun setApplication(application: Application?) {
        // An existing application context is kept; only a provider without one is replaced.
        if (application != null && contextService.getAppContext() == null) {
            contextService = ActivityTracker(application)
        }
    }

    /** Prepares the services for a context when no manager was built. */
    @JvmStatic
    fun initSdk(context: Context) {
        if (contextService.getAppContext() == null) contextService = ActivityTracker(context)
        attach()
    }

    private fun attach() {
        val context = contextService.getAppContext() ?: return
        synchronized(this) {
            // The check and the store happen under the lock, so two threads attaching the same
            // context run the setup once; the setup itself runs outside the lock.
            if (attachedContext === context) return
            attachedContext = context
        }
        privacy.attach(context)
        impressionTracker.attach(context)
        val preferences = SettingsStorage.getPreferences(context)
        // Only the first launch records the time, so the trial interval counts from the first run.
        if (!preferences.contains(FIRST_LAUNCH)) {
            preferences.edit().putLong(FIRST_LAUNCH, System.currentTimeMillis()).apply()
        }
    }

    @JvmStatic
    fun findManager(casId: String): MediationManager? = synchronized(managers) { managers[casId] }

    @JvmStatic
    fun addManager(manager: MediationManager) {
        synchronized(managers) { managers[manager.managerId] = manager }
    }

    @JvmStatic
    fun removeManager(manager: MediationManager) {
        synchronized(managers) {
            // Removes only this instance, so a newer manager registered under the same id stays.
            if (managers[manager.managerId] === manager) managers.remove(manager.managerId)
        }
    }

    /** Applies a builder: test mode, user id, extras as settings, context and consent flow. */
    @JvmStatic
    fun registerManager(builder: ManagerBuilder, manager: MediationManager) {
        testMode = builder.isTestMode
        userId = builder.userId ?: ""
        // Keys and values are stored as strings and overwrite earlier extras with the same key.
        for ((key, value) in builder.extras) settings[key.toString()] = value.toString()
        // A builder without a provider keeps the current one.
        builder.contextService?.let { contextService = it }
        // attach runs after the provider change, so it uses the builder's context.
        attach()
        consentFlowManager.applyBuilder(builder)
        if (!isAnalyticsDisabled()) AdEventHub.INSTANCE.setListener(FirebaseEventLogger())
        if (isLogEnabled()) {
            android.util.Log.d("CAS.AI", "Manager ${manager.managerId} registered")
        }
    }

    /** A configuration is applied: the app's settings and the consent flow follow it. */
    @JvmStatic
    fun storeConfig(config: ConsentData) {
        AdsConfig.settings.applyRemoteSettings(config)
        consentFlowManager.onConsentData(config)
    }

    @JvmStatic
    fun getStorage(): ConfigCache = ConfigCache(contextService.getAppContext())

    /**
     * True when the task must wait, while a consent flow is on screen; it is posted again once
     * the flow ends.
     */
    @JvmStatic
    fun deferUntilReady(task: Runnable): Boolean {
        if (!consentFlowManager.isPresenting) return false
        // A task is kept only once, however often it is deferred.
        synchronized(deferred) { if (!deferred.contains(task)) deferred.add(task) }
        return true
    }

    @JvmStatic
    fun onConsentStatusChanged() {
        mediation.onUserPrivacyChanged(privacy)
        // The list is copied and cleared under the lock, and the tasks are posted outside it.
        val tasks = synchronized(deferred) { ArrayList(deferred).also { deferred.clear() } }
        for (task in tasks) AppExecutor.INSTANCE.postOnBackground(task)
    }

    @JvmStatic
    fun getConsentFlowManager(): ConsentFlowManager = consentFlowManager

    @JvmStatic
    fun getMediation(): AdapterRegistry = mediation

    @JvmStatic
    fun getPrivacy(): PrivacyStorage = privacy

    @JvmStatic
    fun getNetworkState(): NetworkState = networkState

    @JvmStatic
    fun getImpressionTracker(): ImpressionTracker = impressionTracker

    @JvmStatic
    fun reportImpression(info: AdInfo, format: String) = impressionTracker.trackImpression(info, format)

    @JvmStatic
    fun getImpressionDepth(): Int = impressionTracker.impressionDepth

    @JvmStatic
    fun getLifetimeRevenueMicros(): Long = impressionTracker.lifetimeRevenueMicros

    @JvmStatic
    fun getDeviceInfo(): DeviceInfo = DeviceInfo(contextService.getContext())

    /**
     * A new format on each call. For example, 1.5 prints as "1.50" and 0.1234567 as "0.123457",
     * with a dot as the separator in every locale.
     */
    @JvmStatic
    fun getPriceFormat(): DecimalFormat = DecimalFormat("0.00####", DecimalFormatSymbols(Locale.US))

    /** A builder extra, or null. */
    @JvmStatic
    fun getSetting(key: String): String? = settings[key]

    /** A manifest meta-data value of the application, or "". */
    @JvmStatic
    fun getMetaData(key: String): String {
        val context = contextService.getAppContext() ?: return ""
        return try {
            // Any failure and a missing key both give "".
            context.packageManager.getApplicationInfo(
                context.packageName, PackageManager.GET_META_DATA
            ).metaData?.get(key)?.toString() ?: ""
        } catch (e: Throwable) {
            ""
        }
    }

    @JvmStatic
    fun isTestMode(): Boolean = testMode

    @JvmStatic
    fun isLogEnabled(): Boolean = verboseLogs

    @JvmStatic
    fun setVerboseLogs(enabled: Boolean) {
        verboseLogs = enabled
        mediation.onDebugModeChanged(enabled)
    }

    @JvmStatic
    fun getUserId(): String = userId

    /** True once any manager has finished its initialization. */
    @JvmStatic
    fun isInitialized(): Boolean = synchronized(managers) { managers.values.any { it.isInitialized } }

    @JvmStatic
    fun isAppPaused(): Boolean = appPaused

    @JvmStatic
    fun setAppPaused(paused: Boolean) {
        appPaused = paused
    }

    /** The builder extra "integrationMode" = "true" shows the integration page instead of errors. */
    @JvmStatic
    fun isIntegrationMode(): Boolean = settings["integrationMode"] == "true"

    /** The builder extra "disableAnalytics" = "true" stops analytics events. */
    @JvmStatic
    fun isAnalyticsDisabled(): Boolean = settings["disableAnalytics"] == "true"

    /** Milliseconds left of the trial ad-free interval since the first launch. */
    @JvmStatic
    fun getBaseShowDelay(): Int {
        val trial = AdsConfig.settings.trialAdFreeInterval
        val context = contextService.getAppContext()
        // No trial or no context gives zero.
        if (trial <= 0 || context == null) return 0
        val first = SettingsStorage.getPreferences(context)
            .getLong(FIRST_LAUNCH, System.currentTimeMillis())
        // For example, a trial of 60 seconds, a first launch at 1,000,000 ms and a current time of
        // 1,030,000 ms give 1,000,000 + 60,000 - 1,030,000 = 30,000 ms; once the trial is past,
        // the result is clamped to zero.
        return (first + trial * 1000L - System.currentTimeMillis()).coerceAtLeast(0L).toInt()
    }

    /**
     * Ads stay disabled while any part of the trial interval is left.
     */
    @JvmStatic
    fun isAdsDisabled(): Boolean = getBaseShowDelay() > 0

    @JvmStatic
    fun getStorageKey(): String = "ad_types"

    /** The saved mask of ad types the app uses. */
    @JvmStatic
    fun getAdFlags(): Int {
        val context = contextService.getAppContext() ?: return 0
        // Zero, meaning no types, when nothing was saved or there is no context.
        return SettingsStorage.getPreferences(context).getInt(getStorageKey(), 0)
    }

    @JvmStatic
    fun isActivityTracked(): Boolean = contextService.getActivityOrNull() != null

    @JvmStatic
    fun trackActivity(activity: Activity) {
        val service = contextService
        // A tracker receives the activity directly; any other provider is replaced by a new
        // tracker built on the activity.
        if (service is ActivityTracker) service.setActivity(activity)
        else contextService = ActivityTracker(activity)
    }

    /** Runs the task on the UI thread of the current activity; false without one. */
    @JvmStatic
    fun tryRunOnActivity(task: Runnable): Boolean {
        val activity = contextService.getActivityOrNull() ?: return false
        // True only says an activity was found; when called off the UI thread, the task runs
        // later.
        activity.runOnUiThread(task)
        return true
    }
}
