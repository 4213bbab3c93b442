/*
 * Registers twenty singleton factories into a Koin Module; they build the SDK's data sources,
 * services and use cases. Each factory is a function of Koin's Scope and ParametersHolder. Seven
 * call provider methods on one shared KoinModule, and thirteen construct their type from
 * dependencies fetched with scope.get. Koin calls a factory only when its type is first requested,
 * caches the result and resolves that factory's dependencies at that moment, so one lookup can
 * pull in a chain of others. Types fetched here but not registered here must already be in the
 * same Koin context by then, or the lookup fails.
 */
package org.zenvenix.di.modules

import android.content.Context
import androidx.datastore.core.DataStore
import com.unity3d.ads.core.configuration.AlternativeFlowReader
import com.unity3d.ads.core.configuration.GameServerIdReader
import com.unity3d.ads.core.data.datasource.AndroidAnalyticsDataSource
import com.unity3d.ads.core.data.datasource.AndroidDeveloperConsentDataSource
import com.unity3d.ads.core.data.datasource.AndroidDynamicDeviceInfoDataSource
import com.unity3d.ads.core.data.datasource.AndroidLegacyUserConsentDataSource
import com.unity3d.ads.core.data.datasource.AndroidLifecycleDataSource
import com.unity3d.ads.core.data.datasource.AndroidLocalCacheDataSource
import com.unity3d.ads.core.data.datasource.AndroidMediationDataSource
import com.unity3d.ads.core.data.datasource.AndroidPrivacyDeviceInfoDataSource
import com.unity3d.ads.core.data.datasource.AndroidRemoteCacheDataSource
import com.unity3d.ads.core.data.datasource.ByteStringDataSource
import com.unity3d.ads.core.data.datasource.LifecycleDataSource
import com.unity3d.ads.core.data.manager.TransactionEventManager
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.GetPrivacyUpdateRequest
import com.unity3d.ads.core.domain.GetUniversalRequestForPayLoad
import com.unity3d.ads.core.domain.HandleAndroidGatewayInitializationResponse
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.ads.core.domain.TriggerInitializationCompletedRequest
import com.unity3d.ads.core.domain.privacy.FlattenerRulesUseCase
import com.unity3d.services.ads.measurements.MeasurementsService
import com.unity3d.services.ads.topics.TopicsService
import com.unity3d.services.core.configuration.ConfigurationReader
import com.unity3d.services.core.di.KoinModule
import com.unity3d.services.core.domain.ISDKDispatchers
import com.unity3d.services.core.domain.task.ConfigFileFromLocalStorage
import com.unity3d.services.core.misc.JsonStorage
import com.unity3d.services.core.network.core.HttpClient
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import org.koin.core.module.Module
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

// Module declaration: registers the single definitions below against one KoinModule instance.
object KoinModuleConfigurator : (Module) -> Unit {
    /**
     * Called once by Koin's module builder with the Module being declared. Koin keys each single
     * by the return type of its definition and by no qualifier, so later lookups must ask for
     * exactly that type: for example, LifecycleDataSource rather than AndroidLifecycleDataSource.
     */
    override fun invoke(module: Module) {
        // Created once per invoke and captured by the seven class-based definitions (context,
        // gateway cache, measurements, IO dispatcher, topics, HTTP client and SDK dispatchers), so
        // all their provider calls go to this same object.
        val koinModule = KoinModule()
        // Registration order here does not set construction order, because nothing is built until
        // a type is first requested.
        module.single(definition = AndroidContextDefinition(koinModule))
        module.single(definition = GetPrivacyUpdateRequestDefinition)
        module.single(definition = HandleAndroidGatewayInitializationResponseDefinition)
        module.single(definition = GatewayCacheDataSourceDefinition(koinModule))
        module.single(definition = MeasurementsServiceDefinition(koinModule))
        module.single(definition = IoDispatcherDefinition(koinModule))
        module.single(definition = TopicsServiceDefinition(koinModule))
        module.single(definition = HttpClientDefinition(koinModule))
        module.single(definition = AlternativeFlowReaderDefinition)
        module.single(definition = GameServerIdReaderDefinition)
        module.single(definition = AndroidAnalyticsDataSourceDefinition)
        module.single(definition = AndroidDeveloperConsentDataSourceDefinition)
        module.single(definition = AndroidDynamicDeviceInfoDataSourceDefinition)
        module.single(definition = AndroidLegacyUserConsentDataSourceDefinition)
        module.single(definition = AndroidLifecycleDataSourceDefinition)
        module.single(definition = AndroidLocalCacheDataSourceDefinition)
        module.single(definition = SdkDispatchersDefinition(koinModule))
        module.single(definition = AndroidMediationDataSourceDefinition)
        module.single(definition = AndroidPrivacyDeviceInfoDataSourceDefinition)
        module.single(definition = AndroidRemoteCacheDataSourceDefinition)
    }

    /**
     * Ignores both Koin arguments and delegates to the shared KoinModule. As a single, its result
     * is cached after the first lookup of CoroutineDispatcher.
     */
    class IoDispatcherDefinition(val module: KoinModule) : (Scope, ParametersHolder) -> CoroutineDispatcher {
        fun provideIoDispatcher(@Suppress("UNUSED_PARAMETER") scope: Scope, @Suppress("UNUSED_PARAMETER") parametersHolder: ParametersHolder): CoroutineDispatcher {
            return module.ioDispatcher()
        }

        /**
         * Koin calls this invoke; the named provide method only gives the factory a readable entry
         * point, and the other definitions use the same pattern.
         */
        override fun invoke(p1: Scope, p2: ParametersHolder): CoroutineDispatcher = provideIoDispatcher(p1, p2)
    }

    /**
     * This unqualified ISDKDispatchers binding is the one that the HTTP client, topics and
     * measurements factories fetch.
     */
    class SdkDispatchersDefinition(val module: KoinModule) : (Scope, ParametersHolder) -> ISDKDispatchers {
        fun provideSdkDispatchers(@Suppress("UNUSED_PARAMETER") scope: Scope, @Suppress("UNUSED_PARAMETER") parametersHolder: ParametersHolder): ISDKDispatchers {
            return module.sdkDispatchers()
        }

        override fun invoke(p1: Scope, p2: ParametersHolder): ISDKDispatchers = provideSdkDispatchers(p1, p2)
    }

    /**
     * The unqualified Context binding that five factories in this file fetch: HTTP client, topics,
     * measurements, privacy device info and dynamic device info.
     */
    class AndroidContextDefinition(val module: KoinModule) : (Scope, ParametersHolder) -> Context {
        fun provideAndroidContext(@Suppress("UNUSED_PARAMETER") scope: Scope, @Suppress("UNUSED_PARAMETER") parametersHolder: ParametersHolder): Context {
            return module.androidContext()
        }

        override fun invoke(p1: Scope, p2: ParametersHolder): Context = provideAndroidContext(p1, p2)
    }

    object HandleAndroidGatewayInitializationResponseDefinition : (Scope, ParametersHolder) -> HandleAndroidGatewayInitializationResponse {
        fun provideHandleAndroidGatewayInitializationResponse(scope: Scope, @Suppress("UNUSED_PARAMETER") parametersHolder: ParametersHolder): HandleAndroidGatewayInitializationResponse {
            // Fetches four dependencies. The CoroutineScope is looked up under the "init_scope"
            // qualifier, so an unqualified CoroutineScope binding would not satisfy it, and a
            // missing qualified one makes this resolution fail.
            return HandleAndroidGatewayInitializationResponse(scope.get(TransactionEventManager::class, null, null), scope.get(TriggerInitializationCompletedRequest::class, null, null), scope.get(SessionRepository::class, null, null), (scope.get(CoroutineScope::class, StringQualifier("init_scope"), null) as CoroutineScope))
        }

        override fun invoke(p1: Scope, p2: ParametersHolder): HandleAndroidGatewayInitializationResponse = provideHandleAndroidGatewayInitializationResponse(p1, p2)
    }

    /**
     * Resolving HttpClient triggers a chain. It needs AlternativeFlowReader, which needs
     * ConfigurationReader and SessionRepository. Each is created once and then reused by any later
     * lookup.
     */
    class HttpClientDefinition(val module: KoinModule) : (Scope, ParametersHolder) -> HttpClient {
        fun provideHttpClient(scope: Scope, @Suppress("UNUSED_PARAMETER") parametersHolder: ParametersHolder): HttpClient {
            // Argument order must match KoinModule.provideHttpClient's parameter list: config
            // file, alternative-flow reader, dispatchers, diagnostic sender, then Context.
            return module.provideHttpClient(scope.get(ConfigFileFromLocalStorage::class, null, null), scope.get(AlternativeFlowReader::class, null, null), scope.get(ISDKDispatchers::class, null, null), scope.get(SendDiagnosticEvent::class, null, null), scope.get(Context::class, null, null))
        }

        override fun invoke(p1: Scope, p2: ParametersHolder): HttpClient = provideHttpClient(p1, p2)
    }

    class TopicsServiceDefinition(val module: KoinModule) : (Scope, ParametersHolder) -> TopicsService {
        fun provideTopicsService(scope: Scope, @Suppress("UNUSED_PARAMETER") parametersHolder: ParametersHolder): TopicsService {
            // Receives the same cached Context and ISDKDispatchers instances as the measurements
            // factory.
            return module.topicsService(scope.get(Context::class, null, null), scope.get(ISDKDispatchers::class, null, null))
        }

        override fun invoke(p1: Scope, p2: ParametersHolder): TopicsService = provideTopicsService(p1, p2)
    }

    object AndroidDeveloperConsentDataSourceDefinition : (Scope, ParametersHolder) -> AndroidDeveloperConsentDataSource {
        fun provideAndroidDeveloperConsentDataSource(scope: Scope, @Suppress("UNUSED_PARAMETER") parametersHolder: ParametersHolder): AndroidDeveloperConsentDataSource {
            // The qualifier strings select between instances of the same type. This source uses
            // the "dev_consent_privacy_rules" rules and the "PUBLIC" storage, while the legacy
            // consent source uses "legacy_privacy_rules" and "PRIVATE".
            return AndroidDeveloperConsentDataSource((scope.get(FlattenerRulesUseCase::class, StringQualifier("dev_consent_privacy_rules"), null) as FlattenerRulesUseCase), (scope.get(JsonStorage::class, StringQualifier("PUBLIC"), null) as JsonStorage))
        }

        override fun invoke(p1: Scope, p2: ParametersHolder): AndroidDeveloperConsentDataSource = provideAndroidDeveloperConsentDataSource(p1, p2)
    }

    object AndroidMediationDataSourceDefinition : (Scope, ParametersHolder) -> AndroidMediationDataSource {
        fun provideAndroidMediationDataSource(scope: Scope, @Suppress("UNUSED_PARAMETER") parametersHolder: ParametersHolder): AndroidMediationDataSource {
            // Shares the "PUBLIC" JsonStorage instance with the developer-consent source and the
            // game server id reader, so writes through one are seen by the others.
            return AndroidMediationDataSource((scope.get(JsonStorage::class, StringQualifier("PUBLIC"), null) as JsonStorage))
        }

        override fun invoke(p1: Scope, p2: ParametersHolder): AndroidMediationDataSource = provideAndroidMediationDataSource(p1, p2)
    }

    object AndroidRemoteCacheDataSourceDefinition : (Scope, ParametersHolder) -> AndroidRemoteCacheDataSource {
        fun provideAndroidRemoteCacheDataSource(scope: Scope, @Suppress("UNUSED_PARAMETER") parametersHolder: ParametersHolder): AndroidRemoteCacheDataSource {
            // Creating this source forces the HttpClient chain above if it has not yet been built.
            return AndroidRemoteCacheDataSource(scope.get(HttpClient::class, null, null))
        }

        override fun invoke(p1: Scope, p2: ParametersHolder): AndroidRemoteCacheDataSource = provideAndroidRemoteCacheDataSource(p1, p2)
    }

    class GatewayCacheDataSourceDefinition(val module: KoinModule) : (Scope, ParametersHolder) -> ByteStringDataSource {
        fun provideGatewayCacheDataSource(scope: Scope, @Suppress("UNUSED_PARAMETER") parametersHolder: ParametersHolder): ByteStringDataSource {
            // DataStore is looked up by its raw class plus the "gateway_cache.pb" qualifier. Koin
            // does not check the generic element type, so whatever DataStore is bound under that
            // name is passed on. The result is exposed only as ByteStringDataSource.
            return module.gatewayCacheDataStore(scope.get(DataStore::class, StringQualifier("gateway_cache.pb"), null))
        }

        override fun invoke(p1: Scope, p2: ParametersHolder): ByteStringDataSource = provideGatewayCacheDataSource(p1, p2)
    }

    class MeasurementsServiceDefinition(val module: KoinModule) : (Scope, ParametersHolder) -> MeasurementsService {
        fun provideMeasurementsService(scope: Scope, @Suppress("UNUSED_PARAMETER") parametersHolder: ParametersHolder): MeasurementsService {
            // Same Context and dispatchers pairing as the topics factory, passed in that order.
            return module.measurementService(scope.get(Context::class, null, null), scope.get(ISDKDispatchers::class, null, null))
        }

        override fun invoke(p1: Scope, p2: ParametersHolder): MeasurementsService = provideMeasurementsService(p1, p2)
    }

    object AndroidLegacyUserConsentDataSourceDefinition : (Scope, ParametersHolder) -> AndroidLegacyUserConsentDataSource {
        fun provideAndroidLegacyUserConsentDataSource(scope: Scope, @Suppress("UNUSED_PARAMETER") parametersHolder: ParametersHolder): AndroidLegacyUserConsentDataSource {
            // Reads from the "PRIVATE" JsonStorage, unlike the PUBLIC-backed sources in this file.
            // Swapping the qualifier would point consent reads at the other store.
            return AndroidLegacyUserConsentDataSource((scope.get(FlattenerRulesUseCase::class, StringQualifier("legacy_privacy_rules"), null) as FlattenerRulesUseCase), (scope.get(JsonStorage::class, StringQualifier("PRIVATE"), null) as JsonStorage))
        }

        override fun invoke(p1: Scope, p2: ParametersHolder): AndroidLegacyUserConsentDataSource = provideAndroidLegacyUserConsentDataSource(p1, p2)
    }

    object AndroidLocalCacheDataSourceDefinition : (Scope, ParametersHolder) -> AndroidLocalCacheDataSource {
        fun provideAndroidLocalCacheDataSource(@Suppress("UNUSED_PARAMETER") scope: Scope, @Suppress("UNUSED_PARAMETER") parametersHolder: ParametersHolder): AndroidLocalCacheDataSource {
            // Has no dependencies, so its first resolution cannot fail on a missing binding.
            return AndroidLocalCacheDataSource()
        }

        override fun invoke(p1: Scope, p2: ParametersHolder): AndroidLocalCacheDataSource = provideAndroidLocalCacheDataSource(p1, p2)
    }

    object AndroidPrivacyDeviceInfoDataSourceDefinition : (Scope, ParametersHolder) -> AndroidPrivacyDeviceInfoDataSource {
        fun provideAndroidPrivacyDeviceInfoDataSource(scope: Scope, @Suppress("UNUSED_PARAMETER") parametersHolder: ParametersHolder): AndroidPrivacyDeviceInfoDataSource {
            // Needs only the shared Context.
            return AndroidPrivacyDeviceInfoDataSource(scope.get(Context::class, null, null))
        }

        override fun invoke(p1: Scope, p2: ParametersHolder): AndroidPrivacyDeviceInfoDataSource = provideAndroidPrivacyDeviceInfoDataSource(p1, p2)
    }

    object AndroidAnalyticsDataSourceDefinition : (Scope, ParametersHolder) -> AndroidAnalyticsDataSource {
        fun provideAndroidAnalyticsDataSource(@Suppress("UNUSED_PARAMETER") scope: Scope, @Suppress("UNUSED_PARAMETER") parametersHolder: ParametersHolder): AndroidAnalyticsDataSource {
            // Has no dependencies; Koin's arguments are ignored.
            return AndroidAnalyticsDataSource()
        }

        override fun invoke(p1: Scope, p2: ParametersHolder): AndroidAnalyticsDataSource = provideAndroidAnalyticsDataSource(p1, p2)
    }

    object GetPrivacyUpdateRequestDefinition : (Scope, ParametersHolder) -> GetPrivacyUpdateRequest {
        fun provideGetPrivacyUpdateRequest(scope: Scope, @Suppress("UNUSED_PARAMETER") parametersHolder: ParametersHolder): GetPrivacyUpdateRequest {
            // Wraps GetUniversalRequestForPayLoad, which must be resolvable when this request
            // builder is first requested.
            return GetPrivacyUpdateRequest(scope.get(GetUniversalRequestForPayLoad::class, null, null))
        }

        override fun invoke(p1: Scope, p2: ParametersHolder): GetPrivacyUpdateRequest = provideGetPrivacyUpdateRequest(p1, p2)
    }

    object GameServerIdReaderDefinition : (Scope, ParametersHolder) -> GameServerIdReader {
        fun provideGameServerIdReader(scope: Scope, @Suppress("UNUSED_PARAMETER") parametersHolder: ParametersHolder): GameServerIdReader {
            // Reads from the same "PUBLIC" JsonStorage as the mediation and developer-consent
            // sources.
            return GameServerIdReader((scope.get(JsonStorage::class, StringQualifier("PUBLIC"), null) as JsonStorage))
        }

        override fun invoke(p1: Scope, p2: ParametersHolder): GameServerIdReader = provideGameServerIdReader(p1, p2)
    }

    object AlternativeFlowReaderDefinition : (Scope, ParametersHolder) -> AlternativeFlowReader {
        fun provideAlternativeFlowReader(scope: Scope, @Suppress("UNUSED_PARAMETER") parametersHolder: ParametersHolder): AlternativeFlowReader {
            // This reader is also a dependency of HttpClient, so any request for HttpClient
            // resolves ConfigurationReader and SessionRepository first.
            return AlternativeFlowReader((scope.get(ConfigurationReader::class, null, null) as ConfigurationReader), (scope.get(SessionRepository::class, null, null) as SessionRepository))
        }

        override fun invoke(p1: Scope, p2: ParametersHolder): AlternativeFlowReader = provideAlternativeFlowReader(p1, p2)
    }

    object AndroidDynamicDeviceInfoDataSourceDefinition : (Scope, ParametersHolder) -> AndroidDynamicDeviceInfoDataSource {
        fun provideAndroidDynamicDeviceInfoDataSource(scope: Scope, @Suppress("UNUSED_PARAMETER") parametersHolder: ParametersHolder): AndroidDynamicDeviceInfoDataSource {
            // Asks for the LifecycleDataSource interface. This lookup works only because the
            // definition below is registered under that interface type, not under its concrete
            // class.
            return AndroidDynamicDeviceInfoDataSource(scope.get(Context::class, null, null), scope.get(LifecycleDataSource::class, null, null))
        }

        override fun invoke(p1: Scope, p2: ParametersHolder): AndroidDynamicDeviceInfoDataSource = provideAndroidDynamicDeviceInfoDataSource(p1, p2)
    }

    /** Bound as the LifecycleDataSource interface, which is the type every lookup asks for. */
    object AndroidLifecycleDataSourceDefinition : (Scope, ParametersHolder) -> LifecycleDataSource {
        /**
         * Returns the interface type on purpose. Koin derives the binding key from this declared
         * type, so changing it to the concrete class would break the lookup in the dynamic device
         * info factory.
         */
        fun provideAndroidLifecycleDataSource(@Suppress("UNUSED_PARAMETER") scope: Scope, @Suppress("UNUSED_PARAMETER") parametersHolder: ParametersHolder): LifecycleDataSource {
            return AndroidLifecycleDataSource()
        }

        override fun invoke(p1: Scope, p2: ParametersHolder): LifecycleDataSource = provideAndroidLifecycleDataSource(p1, p2)
    }
}
