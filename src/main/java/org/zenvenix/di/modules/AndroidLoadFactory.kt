/*
 * Builds an AndroidLoad by resolving its eight dependencies from the Koin scope passed in and
 * handing them to its constructor. Because the class is itself a function of (Scope,
 * ParametersHolder), it can serve directly as a Koin definition, and invoke only forwards to
 * createAndroidLoad.
 */
package org.zenvenix.di.modules

import com.unity3d.ads.core.data.repository.AdRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.AndroidLoad
import com.unity3d.ads.core.domain.GetAdPlayerConfigRequest
import com.unity3d.ads.core.domain.GetAdRequest
import com.unity3d.ads.core.domain.GetRequestPolicy
import com.unity3d.ads.core.domain.HandleGatewayAdResponse
import com.unity3d.ads.gatewayclient.GatewayClient
import kotlinx.coroutines.CoroutineDispatcher
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

internal class AndroidLoadFactory: (Scope, ParametersHolder) -> AndroidLoad {


    companion object {
        val instance = AndroidLoadFactory()
    }

    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): AndroidLoad {
        return createAndroidLoad(scope, parametersHolder)
    }

    fun createAndroidLoad(scope: Scope, parameters: ParametersHolder): AndroidLoad {
        
        // Arguments are positional, so this order must match AndroidLoad's constructor. The
        // dispatcher and the request policy are chosen by their string qualifiers, and any get
        // throws if Koin holds no matching definition.
        return AndroidLoad(
            scope.get(qualifier = StringQualifier("default_dispatcher"), clazz = CoroutineDispatcher::class),
            scope.get(clazz = GetAdRequest::class),
            scope.get(clazz = GetAdPlayerConfigRequest::class),
            scope.get(qualifier = StringQualifier("ad_req"), clazz = GetRequestPolicy::class),
            scope.get(clazz = HandleGatewayAdResponse::class),
            scope.get(clazz = SessionRepository::class),
            scope.get<GatewayClient>(),
            scope.get(clazz = AdRepository::class),
        )
    }
}
