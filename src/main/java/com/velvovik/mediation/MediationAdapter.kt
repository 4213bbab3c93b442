/*
 * Base class for a mediation network adapter that drives the SDK's initialization through an
 * integer state and notifies registered listeners of the outcome. initialize validates the
 * adapter, moves it to state 2 and calls startInit. startInit then does one of four things: it
 * postpones the work while the network is locked, runs initMain with a 15-second timeout check,
 * retries after an ActivityNotFoundException, or records a thrown failure. Subclasses report the
 * result through onInitialized, which posts completeInit to the background executor. A failed
 * completion schedules restoreInit after 30 seconds, so a later initialize call can try again.
 */
package com.velvovik.mediation

import android.content.ActivityNotFoundException
import android.content.Context
import android.util.Log
import com.velvovik.internal.mediation.NetworkInfo
import com.velvovik.internal.services.AdsServices
import com.velvovik.mediation.bidding.BiddingUnit
import com.velvovik.sdk.base.AppExecutor
import com.cleversolutions.ads.AdFormat
import com.cleversolutions.ads.AppOpenAd
import com.cleversolutions.ads.AdsSettings
import com.cleversolutions.ads.config.AdsConfig
import org.json.JSONException
import kotlin.reflect.KClass

@Suppress("unused")
abstract class MediationAdapter(net: String) {

    internal val adTypeECPM = FloatArray(3)

    private val network: String = net

    var appID: String = ""

    val net: String
        get() = network

    val userID: String
        get() = AdsServices.getUserId()

    val settings: AdsSettings
        get() = AdsConfig.settings

    val privacySettings: PrivacySettings
        get() = AdsServices.getPrivacy()

    val contextService: ContextProvider
        get() = AdsServices.getContextService()

    // 0 initialized, 1 not started, 2 in progress, 40 timed out, 52 failed, 71 delayed by a locked network
    internal var state: Int = 1

    /**
     * Null while nothing has gone wrong. It is set when the state becomes 71, 52 or 40, and
     * cleared on success or on a fresh start.
     */
    internal var errorMessage: String? = null

    /**
     * Stays null until the first listener arrives, and duplicates are skipped on add. It is
     * cleared only after a successful completion or a thrown failure. After a delay, a timeout or
     * a reported error, the list is kept, so the same listeners are called again on the next
     * outcome.
     */
    private var initListeners: MutableList<InitializationListener>? = null

    abstract fun initMain()

    @get:Throws(IllegalAccessException::class, NoSuchFieldException::class)
    abstract val versionAndVerify: String

    open val networkClass: KClass<out Any>
        get() = MediationAdapter::class

    abstract val requiredVersion: String

    open val adapterVersion: String
        get() = ""

    /**
     * The result depends on the state. If already initialized, the listener is called at once, and
     * the state is forced to 0 even when a subclass override made isInitialized true. In state 2
     * the listener is only queued. In states 52 or 40 it is called back immediately. Any other
     * state, such as 1 or 71, starts a new attempt. If verification fails there, the state becomes
     * 52 and the listener is not called.
     */
    internal fun initialize(initListener: InitializationListener? = null) {
        if (isInitialized()) {
            state = 0
            errorMessage = null
            initListener?.onMediationInitialized(this)
        } else when (state) {
            2 -> {
                if (initListener != null) {
                    val list = initListeners
                    if (list != null) {
                        if (!list.contains(initListener)) {
                            list.add(initListener)
                        }
                    } else {
                        initListeners = mutableListOf(initListener)
                    }
                }
            }

            // No retry happens here. State 52 returns to 1 only through restoreInit, and no shown
            // code resets state 40.
            52, 40 -> initListener?.onMediationInitialized(this)
            else -> if (validateBeforeInit()) {
                if (initListener != null) {
                    val list = initListeners
                    if (list != null) {
                        if (!list.contains(initListener)) {
                            list.add(initListener)
                        }
                    } else {
                        initListeners = mutableListOf(initListener)
                    }
                }
                state = 2
                startInit()
            }
        }
    }

    /**
     * Runs 30 seconds after a failed completeInit. It only acts while the state is still 52, so a
     * success in the meantime is kept.
     */
    private inline fun restoreInit() {
        val state = state
        if (state == 52) {
            this.state = 1
            errorMessage = null
            if (AdsServices.isLogEnabled()) {
                Log.println(Log.DEBUG, "CAS.AI", "Initialization [$network] Restored")
            }
        }
    }

    private fun startInit() {
        val state = state
        // Only state 2 (from initialize or an Activity retry) or 71 (from unlockInitializeNetwork)
        // may proceed. A retry posted earlier does nothing if the state has moved on since.
        if (state != 2 && state != 71) return
        val locked = AdsServices.getMediation().lockedNetworks
        // The locked list holds network names. An adapter waits while its own name is in the list,
        // whichever adapter added it.
        if (locked != null && locked.contains(network)) {
            if (AdsServices.isLogEnabled()) {
                Log.println(
                    Log.DEBUG,
                    "CAS.AI",
                    "Initialization [$network] Delayed init cause by locked another network"
                )
            }
            this.state = 71
            errorMessage = "Delayed init cause by locked another network"
            // Listeners see state 71 with its message but stay registered, so they are told again
            // once the delayed init completes.
            initListeners?.forEach { it.onMediationInitialized(this) }
            return
        }
        errorMessage = null
        if (AdsServices.isLogEnabled()) {
            Log.println(Log.DEBUG, "CAS.AI", "Initialization [$network] Begin")
        }
        try {
            initMain()
            // To be sure check state before call asynchronous
            if (!isInitialized() && this.state == 2) {
                // The timeout is armed only when initMain did not already finish synchronously.
                // The re-check of state inside checkInitTimeout avoids overriding a later success
                // or failure.
                AppExecutor.INSTANCE.postOnBackgroundDelayed(15000) {
                    checkInitTimeout()
                }
            }
        } catch (delayed: ActivityNotFoundException) {
            if (AdsServices.isLogEnabled()) {
                Log.println(Log.DEBUG, "CAS.AI", "Initialization [$network] Delayed to wait Activity")
            }
            val initTask = Runnable { startInitDelayed() }
            if (!AdsServices.tryRunOnActivity(initTask)) {
                AppExecutor.INSTANCE.postOnBackgroundDelayed(2000, initTask)
            }
        } catch (e: Throwable) {
            this.state = 52
            val error: String?
            if (e is NoClassDefFoundError || e is ClassNotFoundException) {
                error = "SDK Not Found"
            } else {
                Log.e("CAS.AI", "Initialization [$network] failed: " + e.javaClass.name, e)
                error = e.message
            }
            errorMessage = error
            initListeners?.forEach { it.onMediationInitialized(this@MediationAdapter) }
            initListeners = null
        }
    }

    private inline fun startInitDelayed() {
        startInit()
    }

    private inline fun completeInitDelayed(errorMessage: String?) {
        completeInit(errorMessage)
    }

    /**
     * With a null error, the state becomes 0. The adapter is then checked again through
     * isInitialized. For example, onInitialized("no fill") leaves the state at 2, so the check
     * fails, the state becomes 52 and a 30-second restore is posted. Listeners are notified in
     * both cases but removed only on success.
     */
    private fun completeInit(errorMessage: String?) {
        if (errorMessage == null) {
            if (AdsServices.isLogEnabled()) {
                Log.println(Log.DEBUG, "CAS.AI", "Initialization [$network] Successes")
            }
            state = 0
            this.errorMessage = null
        }

        if (!isInitialized()) {
            // Reached when success was reported but an overridden isInitialized still returns
            // false.
            val error = errorMessage ?: "Adapter logic error. Override isInitialized is wrong!"
            Log.println(Log.ERROR, "CAS.AI", "Initialization [$network] $error")
            state = 52
            this.errorMessage = error

            AppExecutor.INSTANCE.postOnBackgroundDelayed(30000) {
                restoreInit()
            }
        }
        initListeners?.forEach { it.onMediationInitialized(this) }
        if (errorMessage == null) {
            initListeners = null
        }
    }

    open fun isEarlyInit() = false

    open val verifyError: String?
        get() = null

    open fun initMainFromSecondProcess(context: Context) {}

    /**
     * Applies the [privacy] settings to the ad network SDK.
     */
    open fun onUserPrivacyChanged(privacy: PrivacySettings) {}

    /**
     * @param muted `true` if the ad sounds should be muted else `false` to play at the volume of the device.
     */
    open fun onMuteAdSoundsChanged(muted: Boolean) {}

    open fun onDebugModeChanged(enabled: Boolean) {}

    open fun connectToOwnMediation(unit: BiddingUnit) {}

    open fun getIntegrationError(context: Context): String? {
        return null
    }

    /**
     * A verifyError getter that throws counts as a failure and uses the throwable's text. Only a
     * null or empty message passes.
     */
    internal fun validateBeforeInit(): Boolean {
        val message = try {
            verifyError
        } catch (e: Throwable) {
            e.toString()
        }
        if (!message.isNullOrEmpty()) {
            Log.println(
                Log.ERROR,
                "CAS.AI",
                "Initialization [$network] Verification failed: $message"
            )
            state = 52
            errorMessage = message
            return false
        }
        return true
    }

    open fun isWaterfallAllowedWithBidding(): Boolean = false

    open fun supportBidding() = 1031

    @Throws(JSONException::class)
    open fun initBanner(info: AdNetworkInfo, size: AdFormat): SizedBannerAd {
        throw NotImplementedError()
    }

    @Throws(JSONException::class)
    open fun initInterstitial(info: AdNetworkInfo): BaseMediationAgent {
        throw NotImplementedError()
    }

    @Throws(JSONException::class)
    open fun initRewarded(info: AdNetworkInfo): BaseMediationAgent {
        throw NotImplementedError()
    }

    open fun initAppOpenAd(
        settings: String,
        manager: AppOpenAd
    ): AdController? {
        return null
    }

    @Throws(JSONException::class)
    open fun initBidding(index: Int, info: AdNetworkInfo, format: AdFormat?): BiddingUnit? {
        return null
    }

    @Throws(JSONException::class)
    open fun prepareSettings(info: AdNetworkInfo) {}

    /**
     * Called from checkInitTimeout 15 seconds after startInit if the state is still 2. Listeners
     * are notified but kept. If onInitialized(null) arrives later, completeInit still sets state 0
     * and notifies them again.
     */
    open fun onInitializeTimeout() {
        state = 40
        errorMessage = "canceled by time out"
        Log.println(Log.ERROR, "CAS.AI", "Initialization [$network] canceled by time out")
        initListeners?.forEach { it.onMediationInitialized(this@MediationAdapter) }
    }

    private fun checkInitTimeout() {
        try {
            if (!isInitialized() && state == 2) {
                onInitializeTimeout()
            }
        } catch (e: Throwable) {
            Log.e("CAS.AI", "Initialization [$network] timeout error: " + e.javaClass.name, e)
        }
    }

    /**
     * @return `true` if the SDK was initialized else `false`.
     */
    open fun isInitialized() = state == 0


    /**
     * Marks the adapter initialized without running initMain, but only from state 1, so an attempt
     * in progress or failed is left alone.
     */
    protected fun skipInitialize() {
        if (state == 1) {
            state = 0
        }
    }

    /**
     * Completion always runs on the background executor, after 10 ms by default, even when called
     * from the thread that ran initMain.
     */
    fun onInitialized(errorMessage: String? = null, delay: Int = 10) {
        AppExecutor.INSTANCE.postOnBackgroundDelayed(delay) { completeInitDelayed(errorMessage) }
    }

    /**
     * Names are appended without a duplicate check. Each unlock removes one occurrence, so a name
     * locked twice stays locked after a single unlock.
     */
    fun lockInitializeNetwork(network: String) {
        val lockedNetworks = AdsServices.getMediation().lockedNetworks
        if (lockedNetworks == null) {
            AdsServices.getMediation().lockedNetworks = mutableListOf(network)
        } else {
            lockedNetworks.add(network)
        }
    }

    /**
     * Unlocking restarts the adapter registered under the unlocked name if it is waiting in state
     * 71. If the name is still in the list, startInit puts that adapter back into state 71.
     */
    fun unlockInitializeNetwork(network: String) {
        val lockedNetworks = AdsServices.getMediation().lockedNetworks
        if (lockedNetworks != null) {
            lockedNetworks.remove(network)
        }
        val anotherAdapter = AdsServices.getMediation().getAdapter(network)
        if (anotherAdapter != null && anotherAdapter.state == 71) {
            anotherAdapter.startInit()
        }
    }

    fun log(message: String) {
        if (AdsServices.isLogEnabled()) {
            Log.println(Log.DEBUG, "CAS.AI", "In [$network] $message")
        }
    }

    fun warning(message: String) {
        Log.println(Log.WARN, "CAS.AI", "In [$network] $message")
    }

    open fun migrateToMediation(network: String, id: Int, info: AdNetworkInfo) {
        // The arguments are not used by this default. It only re-applies the current privacy
        // settings to the network.
        onUserPrivacyChanged(privacySettings)
    }

    fun isDemoAdMode(): Boolean {
        return AdsServices.isTestMode()
    }

    fun isAvoidAndroid8ANRAllowed(): Boolean {
        // True when the lowest bit of the ad flags is clear. For example, flags 6 gives true and
        // flags 7 gives false.
        return (AdsServices.getAdFlags() and 1) != 1
    }

    fun getMetaData(key: String): String {
        return AdsServices.getMetaData(key)
    }

    @Throws(IllegalAccessException::class, NoSuchFieldException::class)
    fun getConstValue(className: String, constName: String): String {
        // A class that cannot be loaded yields an empty string. A missing field throws
        // NoSuchFieldException. The field is read with a null receiver, so it must be static, and
        // a null value also yields an empty string.
        val classRef: Class<*>? = runCatching { Class.forName(className) }.getOrNull()
        if (classRef != null) {
            val constValue = classRef.getDeclaredField(constName).get(null)
            if (constValue != null) return constValue.toString()
        }
        return ""
    }

    fun getRemoteField(index: Int, format: AdFormat?, isNative: Boolean, platformAppId: Boolean): String {
        // Each call builds a new NetworkInfo and asks it for the key under the "rtb" type, passing
        // the arguments through unchanged.
        return NetworkInfo().getKey("rtb", index, format, isNative, platformAppId)
    }

}
