/*
 * Koin definition that builds InitializeStateConfig from the SDK dispatchers and an
 * InitializeStateConfigWithLoader, both taken from the scope.
 */
package org.zenvenix.di.modules

import com.unity3d.services.core.domain.ISDKDispatchers
import com.unity3d.services.core.domain.task.InitializeStateConfig
import com.unity3d.services.core.domain.task.InitializeStateConfigWithLoader
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class InitializeStateConfigDefinition :
    (Scope, ParametersHolder) -> InitializeStateConfig {
    /**
     * The loader comes from InitializeStateConfigWithLoaderDefinition, so that definition must be
     * registered in the same scope too.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): InitializeStateConfig =
        InitializeStateConfig(
            scope.get(ISDKDispatchers::class, null, null),
            scope.get(InitializeStateConfigWithLoader::class, null, null)
        )

    companion object {
        internal val instance = InitializeStateConfigDefinition()
    }
}
