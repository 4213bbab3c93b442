/*
 * Koin definition that builds InitializeStateLoadCache with only the SDK dispatchers resolved from
 * the scope.
 */
package org.zenvenix.di.modules

import com.unity3d.services.core.domain.ISDKDispatchers
import com.unity3d.services.core.domain.task.InitializeStateLoadCache
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class InitializeStateLoadCacheDefinition :
    (Scope, ParametersHolder) -> InitializeStateLoadCache {
    /**
     * Each call yields a new task object, and the parameters are not read.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): InitializeStateLoadCache =
        InitializeStateLoadCache(
            scope.get(ISDKDispatchers::class, null, null)
        )

    companion object {
        internal val instance = InitializeStateLoadCacheDefinition()
    }
}
