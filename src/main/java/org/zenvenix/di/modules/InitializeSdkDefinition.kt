/*
 * Koin definition that wires InitializeSDK from the SDK dispatchers, the local config file task
 * and seven initialization state tasks, each resolved by type from the scope. Most of those state
 * tasks are built by sibling definitions, so those must be registered in the same scope before
 * this one is invoked.
 */
package org.zenvenix.di.modules

import com.unity3d.services.core.domain.ISDKDispatchers
import com.unity3d.services.core.domain.task.ConfigFileFromLocalStorage
import com.unity3d.services.core.domain.task.InitializeSDK
import com.unity3d.services.core.domain.task.InitializeStateComplete
import com.unity3d.services.core.domain.task.InitializeStateConfig
import com.unity3d.services.core.domain.task.InitializeStateCreate
import com.unity3d.services.core.domain.task.InitializeStateError
import com.unity3d.services.core.domain.task.InitializeStateLoadCache
import com.unity3d.services.core.domain.task.InitializeStateLoadWeb
import com.unity3d.services.core.domain.task.InitializeStateReset
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class InitializeSdkDefinition : (Scope, ParametersHolder) -> InitializeSDK {
    /**
     * Arguments are positional, so their order must match InitializeSDK's constructor exactly:
     * reset, error, config, create, load cache, load web, complete. Koin's get throws on the first
     * missing binding.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): InitializeSDK = InitializeSDK(
        scope.get(ISDKDispatchers::class, null, null),
        scope.get(ConfigFileFromLocalStorage::class, null, null),
        scope.get(InitializeStateReset::class, null, null),
        scope.get(InitializeStateError::class, null, null),
        scope.get(InitializeStateConfig::class, null, null),
        scope.get(InitializeStateCreate::class, null, null),
        scope.get(InitializeStateLoadCache::class, null, null),
        scope.get(InitializeStateLoadWeb::class, null, null),
        scope.get(InitializeStateComplete::class, null, null)
    )

    companion object {
        // Shared stateless instance of this definition.
        internal val instance = InitializeSdkDefinition()
    }
}
