/*
 * Koin definition that builds InitializeStateLoadWeb from the SDK dispatchers, the network error
 * state task and the HTTP client, each resolved by type from the scope.
 */
package org.zenvenix.di.modules

import com.unity3d.services.core.domain.ISDKDispatchers
import com.unity3d.services.core.domain.task.InitializeStateLoadWeb
import com.unity3d.services.core.domain.task.InitializeStateNetworkError
import com.unity3d.services.core.network.core.HttpClient
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class InitializeStateLoadWebDefinition :
    (Scope, ParametersHolder) -> InitializeStateLoadWeb {
    /**
     * The order of these positional arguments must match the constructor. A missing binding for
     * any of them makes Koin's get throw.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): InitializeStateLoadWeb =
        InitializeStateLoadWeb(
            scope.get(ISDKDispatchers::class, null, null),
            scope.get(InitializeStateNetworkError::class, null, null),
            scope.get(HttpClient::class, null, null)
        )

    companion object {
        internal val instance = InitializeStateLoadWebDefinition()
    }
}
