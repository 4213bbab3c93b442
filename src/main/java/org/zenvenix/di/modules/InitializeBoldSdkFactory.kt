/*
 * Assembles InitializeAndroidBoldSDK from fifteen values requested through the scope, the most of
 * any factory among these. It is a stateless Function2 object, so the whole set of values is
 * requested again on each invoke call. The order of the requests follows the constructor's
 * parameter list.
 */
package org.zenvenix.di.modules

import com.unity3d.ads.core.data.manager.SDKPropertiesManager
import com.unity3d.ads.core.data.manager.StorageManager
import com.unity3d.ads.core.data.repository.DiagnosticEventRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.ClearCache
import com.unity3d.ads.core.domain.GetInitializationRequest
import com.unity3d.ads.core.domain.GetRequestPolicy
import com.unity3d.ads.core.domain.HandleGatewayInitializationResponse
import com.unity3d.ads.core.domain.InitializeAndroidBoldSDK
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.ads.core.domain.TriggerInitializeListener
import com.unity3d.ads.core.domain.events.EventObservers
import com.unity3d.ads.core.domain.om.InitializeOMSDK
import com.unity3d.ads.gatewayclient.GatewayClient
import com.unity3d.services.core.configuration.ConfigurationReader
import kotlin.jvm.functions.Function2
import kotlinx.coroutines.CoroutineDispatcher
import org.a.a.i.a_2 as ParametersHolder
import org.a.a.j.c_2 as StringQualifier
import org.a.a.l.a_2 as Scope

/** Get dependency `CoroutineDispatcher`, `InitializeOMSDK`,
 * [GetInitializationRequest], [GetRequestPolicy],
 * [ClearCache], [HandleGatewayInitializationResponse],
 * [com.unity3d.ads.gatewayclient.GatewayClient], [SessionRepository],
 * [com.unity3d.ads.core.domain.events.EventObservers],
 * [TriggerInitializeListener], [SendDiagnosticEvent],
 * `DiagnosticEventRepository`, [StorageManager], `ConfigurationReader` and
 * [com.unity3d.ads.core.data.manager.SDKPropertiesManager] and create
 * [InitializeAndroidBoldSDK] with single. */
object InitializeBoldSdkFactory: Function2<Scope, ParametersHolder, InitializeAndroidBoldSDK> {
    /**
     * Only two requests are qualified. The dispatcher uses "default_dispatcher", which
     * RefreshFactory also uses, and GetRequestPolicy uses "init_req", which separates it from the
     * "ad_req" policy RefreshFactory takes. The other thirteen pass null as qualifier, and every
     * call passes null as its third argument. Because arguments are positional, adding or
     * reordering a dependency means editing this list in step with the constructor.
     */
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): InitializeAndroidBoldSDK = InitializeAndroidBoldSDK(
        scope.b(CoroutineDispatcher::class, StringQualifier("default_dispatcher"), null),
        scope.b(InitializeOMSDK::class, null, null),
        scope.b(GetInitializationRequest::class, null, null),
        scope.b(GetRequestPolicy::class, StringQualifier("init_req"), null),
        scope.b(ClearCache::class, null, null),
        scope.b(HandleGatewayInitializationResponse::class, null, null),
        scope.b(GatewayClient::class, null, null),
        scope.b(SessionRepository::class, null, null),
        scope.b(EventObservers::class, null, null),
        scope.b(TriggerInitializeListener::class, null, null),
        scope.b(SendDiagnosticEvent::class, null, null),
        scope.b(DiagnosticEventRepository::class, null, null),
        scope.b(StorageManager::class, null, null),
        scope.b(ConfigurationReader::class, null, null),
        scope.b(SDKPropertiesManager::class, null, null)
    )
}
