/*
 * Koin definition that builds a StoreMonitor from whatever StoreExceptionHandler is bound in the
 * scope.
 */
package org.zenvenix.di.modules

import com.unity3d.services.store.StoreMonitor
import com.unity3d.services.store.core.StoreExceptionHandler
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class StoreMonitorDefinition : (Scope, ParametersHolder) -> StoreMonitor {
    /**
     * The handler is resolved by its declared type with no qualifier, and params is unused.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): StoreMonitor = StoreMonitor(
        scope.get(StoreExceptionHandler::class, null, null)
    )

    companion object {
        internal val instance = StoreMonitorDefinition()
    }
}
