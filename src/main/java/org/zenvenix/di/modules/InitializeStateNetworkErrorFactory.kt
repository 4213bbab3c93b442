/*
 * Builds the InitializeStateNetworkError task from the ISDKDispatchers resolved in the given Koin
 * scope. invoke forwards to the create method. The companion supplies one shared instance, which
 * works because the factory keeps no fields.
 */
package org.zenvenix.di.modules

import com.unity3d.services.core.domain.ISDKDispatchers
import com.unity3d.services.core.domain.task.InitializeStateNetworkError
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class InitializeStateNetworkErrorFactory: (Scope, ParametersHolder) -> InitializeStateNetworkError {


    companion object {
        val instance = InitializeStateNetworkErrorFactory()
    }

    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): InitializeStateNetworkError {
        return createInitializeStateNetworkError(scope, parametersHolder)
    }

    fun createInitializeStateNetworkError(scope: Scope, parameters: ParametersHolder): InitializeStateNetworkError {
        
        return InitializeStateNetworkError(
            scope.get(clazz = ISDKDispatchers::class),
        )
    }
}
