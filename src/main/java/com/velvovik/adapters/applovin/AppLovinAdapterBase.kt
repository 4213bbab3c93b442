/*
 * Configures and starts the AppLovin SDK for a mediation adapter. It checks the manifest key and
 * the app ID, applies privacy, settings and targeting, and then initializes in either MAX or CAS
 * mode, depending on whether ad unit IDs were collected. The SDK answers through onSdkInitialized,
 * which completes adapter initialization. The sdk field is assigned only inside initMain, so the
 * later setting callbacks depend on initMain having passed its key check first.
 */
package com.velvovik.adapters.applovin

import android.content.Context
import android.content.pm.PackageManager
import com.applovin.adview.AppLovinFullscreenActivity
import com.applovin.sdk.AppLovinPrivacySettings
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration
import com.applovin.sdk.AppLovinSdkInitializationConfiguration
import com.applovin.sdk.AppLovinTargetingData
import com.velvovik.mediation.MediationAdapter
import com.velvovik.mediation.PrivacySettings
import com.cleversolutions.ads.TargetingOptions
import com.cleversolutions.ads.config.AdsConfig
import java.util.Calendar
import kotlin.reflect.KClass

abstract class AppLovinAdapterBase(net: String) : MediationAdapter(net), AppLovinSdk.SdkInitializationListener {

    /**
     * Assigned in initMain only after the manifest key check passes; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var sdk: AppLovinSdk

    override fun getIntegrationError(context: Context): String? {
        // Any exception, including a null metaData when the manifest declares none, is logged as a
        // warning, and the method then returns null.
        try {
            val app = context.applicationContext
            val info = app.packageManager.getApplicationInfo(
                app.packageName,
                PackageManager.GET_META_DATA
            )
            if (info.metaData.containsKey("applovin.sdk.key")) {
                return "The AppLovin SDK was integrated incorrectly.\nPlease remove <meta-data> with 'applovin.sdk.key' name from the AndroidManifest.xml."
            }
        } catch (e: Throwable) {
            warning(e.toString())
        }
        return null
    }

    override fun getVerifyError(): String? {
        if (appID.isEmpty()) return "AppId is empty"
        // A valid ID must be exactly 86 characters; an empty ID is reported first with its own
        // message.
        if (appID.length != 86) return "AppId is invalid"
        return null
    }

    override fun getVersionAndVerify(): String {
        return AppLovinSdk.VERSION
    }

    override fun initMain() {
        // A non-empty ad unit list selects MAX mode, which uses the activity context; otherwise
        // the application context is used.
        val isMax = appLovinAdUnitIds.isNotEmpty()
        val appContext = if (isMax) contextService.getActivityContext() else contextService.getContext()
        // Privacy flags are pushed before the SDK instance is fetched and initialized.
        onUserPrivacyChanged(privacySettings)

        val sdk = AppLovinSdk.getInstance(appContext)
        val key = sdk.sdkKey
        // A manifest-supplied key that differs from appID ends initialization with an error and
        // leaves the sdk field unassigned.
        if (!key.isNullOrEmpty() && key != appID) {
            onInitialized("Invalid App Id in manifest")
            return
        }

        // This local shadows the adapter's own settings, which are read below through
        // this.settings.
        val settings = sdk.settings
        if (this.settings.debugMode) {
            settings.setVerboseLogging(true)
        }
        if (userID.isNotEmpty()) {
            settings.setUserIdentifier(userID)
        }

        settings.termsAndPrivacyPolicyFlowSettings.setEnabled(false)
        settings.setMuted(this.settings.mutedAdSounds)
        settings.setCreativeDebuggerEnabled(false)
        settings.setLocationCollectionEnabled(AdsConfig.targeting.locationEnabled)

        // Failing to disable the debugger is only logged; initialization goes on.
        if (isMax) {
            try {
                sdk.disableAutoInitMediationDebugger()
            } catch (e: Throwable) {
                warning(e.toString())
            }
        }

        this.sdk = sdk

        val targeting = AdsConfig.targeting
        val data = AppLovinTargetingData.builder()
            .apply {
                // Any gender other than male or female leaves the gender unset.
                when (targeting.gender) {
                    TargetingOptions.GENDER_MALE -> setGender(AppLovinTargetingData.Gender.MALE)
                    TargetingOptions.GENDER_FEMALE -> setGender(AppLovinTargetingData.Gender.FEMALE)
                }

                setKeywords(targeting.keywords?.toList())

                try {
                    // The birth year is the current year minus the age, so an age of 30 gives a
                    // year 30 below the current one; an age of 0 or less sends no year.
                    if (targeting.age > 0)
                        setYearOfBirth(Calendar.getInstance()[Calendar.YEAR] - targeting.age)
                } catch (e: Throwable) {
                    warning(e.toString())
                }
            }
            .build()

        val config = AppLovinSdkInitializationConfiguration.builder(appID, appContext)
            .setTargetingData(data)
            .apply {
                // MAX mode registers the collected ad unit IDs; otherwise the provider is "cas",
                // with a plugin version that matches getAdapterVersion.
                if (isMax) {
                    setMediationProvider("max")
                    setAdUnitIds(appLovinAdUnitIds)
                } else {
                    setMediationProvider("cas")
                    setPluginVersion("12.5.0.0")
                }
            }
            .build()

        // This object is the listener, so completion arrives in onSdkInitialized.
        sdk.initialize(config, this)
    }

    /**
     * Requires initMain to have assigned sdk.
     */
    override fun onDebugModeChanged(enabled: Boolean) {
        sdk.settings.setVerboseLogging(enabled)
    }

    override fun onMuteAdSoundsChanged(mute: Boolean) {
        sdk.settings.setMuted(mute)
    }

    override fun onSdkInitialized(config: AppLovinSdkConfiguration) {
        onInitialized()
    }

    override fun onUserPrivacyChanged(privacy: PrivacySettings) {
        val appContext = contextService.getContext()

        // Each null value leaves the matching AppLovin flag unchanged.
        privacySettings.getUserConsent("AppLovin")?.let {
            AppLovinPrivacySettings.setHasUserConsent(it, appContext)
        }
        privacySettings.getOptOutOfSale("AppLovin")?.let {
            AppLovinPrivacySettings.setDoNotSell(it, appContext)
        }
        privacySettings.getChildDirected("AppLovin")?.let {
            AppLovinPrivacySettings.setIsAgeRestrictedUser(it, appContext)
        }
    }

    /**
     * Kept equal to the plugin version sent in initMain.
     */
    override fun getAdapterVersion() = "12.5.0.0"

    override fun getNetworkClass(): KClass<out Any> {
        return AppLovinFullscreenActivity::class
    }

    override fun getRequiredVersion() = "12.5.0"
}
