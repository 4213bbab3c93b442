/*
 * Koin definition that returns a new GatewayStoreExceptionHandler on each call, without any
 * dependencies from the scope.
 */
package org.zenvenix.di.modules

import com.unity3d.services.store.core.GatewayStoreExceptionHandler
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class GatewayStoreExceptionHandlerDefinition : (Scope, ParametersHolder) -> GatewayStoreExceptionHandler {
    override fun invoke(scope: Scope, params: ParametersHolder): GatewayStoreExceptionHandler =
        GatewayStoreExceptionHandler()

    companion object {
        // One stateless instance serves every registration.
        internal val instance = GatewayStoreExceptionHandlerDefinition()
    }
}
