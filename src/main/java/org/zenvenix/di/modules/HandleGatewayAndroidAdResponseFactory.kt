/*
 * Builds HandleGatewayAndroidAdResponse by resolving fourteen dependencies from the Koin scope.
 * They are repositories for ads, device info, sessions, campaigns and open measurement; the web
 * view container and bridge use cases; ad viewer invocation and request handling; diagnostics;
 * operative events; the latest web view configuration; the default dispatcher; and the
 * AdPlayerScope. invoke forwards here, and the companion holds a shared stateless instance.
 */
package org.zenvenix.di.modules

import com.unity3d.ads.adplayer.AdPlayerScope
import com.unity3d.ads.core.data.repository.AdRepository
import com.unity3d.ads.core.data.repository.CampaignRepository
import com.unity3d.ads.core.data.repository.DeviceInfoRepository
import com.unity3d.ads.core.data.repository.OpenMeasurementRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.AndroidGetWebViewContainerUseCase
import com.unity3d.ads.core.domain.ExecuteAdViewerRequest
import com.unity3d.ads.core.domain.GetLatestWebViewConfiguration
import com.unity3d.ads.core.domain.GetWebViewBridgeUseCase
import com.unity3d.ads.core.domain.HandleGatewayAndroidAdResponse
import com.unity3d.ads.core.domain.HandleInvocationsFromAdViewer
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.ads.core.domain.events.GetOperativeEventApi
import kotlinx.coroutines.CoroutineDispatcher
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

internal class HandleGatewayAndroidAdResponseFactory: (Scope, ParametersHolder) -> HandleGatewayAndroidAdResponse {


    companion object {
        val instance = HandleGatewayAndroidAdResponseFactory()
    }

    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): HandleGatewayAndroidAdResponse {
        return createHandleGatewayAndroidAdResponse(scope, parametersHolder)
    }

    fun createHandleGatewayAndroidAdResponse(scope: Scope, parameters: ParametersHolder): HandleGatewayAndroidAdResponse {
        
        // Arguments are positional and must keep the constructor's order. Only the dispatcher
        // carries a qualifier, "default_dispatcher". The reified get<T>() calls and the
        // clazz-based calls both look up by type. HandleInvocationsFromAdViewer and
        // GetLatestWebViewConfiguration are the types that HandleInvocationsFromAdViewerFactory
        // and LatestWebViewConfigurationFactory produce. Any missing definition makes Koin throw
        // while this object is being built.
        return HandleGatewayAndroidAdResponse(
            scope.get(clazz = AdRepository::class),
            scope.get<AndroidGetWebViewContainerUseCase>(),
            scope.get<GetWebViewBridgeUseCase>(),
            scope.get(qualifier = StringQualifier("default_dispatcher"), clazz = CoroutineDispatcher::class),
            scope.get<DeviceInfoRepository>(),
            scope.get<HandleInvocationsFromAdViewer>(),
            scope.get<SessionRepository>(),
            scope.get<CampaignRepository>(),
            scope.get<ExecuteAdViewerRequest>(),
            scope.get<SendDiagnosticEvent>(),
            scope.get<GetOperativeEventApi>(),
            scope.get<GetLatestWebViewConfiguration>(),
            scope.get(clazz = AdPlayerScope::class),
            scope.get<OpenMeasurementRepository>(),
        )
    }
}
