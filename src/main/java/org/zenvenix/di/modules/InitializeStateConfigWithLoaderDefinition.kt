/*
 * Koin definition that builds InitializeStateConfigWithLoader from the SDK dispatchers, the
 * network error state task, token storage and the metrics sender, all resolved by type from the
 * scope.
 */
package org.zenvenix.di.modules

import com.unity3d.services.ads.token.TokenStorage
import com.unity3d.services.core.domain.ISDKDispatchers
import com.unity3d.services.core.domain.task.InitializeStateConfigWithLoader
import com.unity3d.services.core.domain.task.InitializeStateNetworkError
import com.unity3d.services.core.request.metrics.SDKMetricsSender
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class InitializeStateConfigWithLoaderDefinition :
    (Scope, ParametersHolder) -> InitializeStateConfigWithLoader {
    /**
     * Positional arguments must follow the constructor order: dispatchers, network error state,
     * token storage, metrics sender. The params holder is unused.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): InitializeStateConfigWithLoader =
        InitializeStateConfigWithLoader(
            scope.get(ISDKDispatchers::class, null, null),
            scope.get(InitializeStateNetworkError::class, null, null),
            scope.get(TokenStorage::class, null, null),
            scope.get(SDKMetricsSender::class, null, null)
        )

    companion object {
        internal val instance = InitializeStateConfigWithLoaderDefinition()
    }
}
