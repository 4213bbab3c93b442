/*
 * Koin definition that builds InitializeStateCreate with only the SDK dispatchers resolved from
 * the scope.
 */
package org.zenvenix.di.modules

import com.unity3d.services.core.domain.ISDKDispatchers
import com.unity3d.services.core.domain.task.InitializeStateCreate
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class InitializeStateCreateDefinition :
    (Scope, ParametersHolder) -> InitializeStateCreate {
    /**
     * Each call creates a new task, and the parameters are ignored.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): InitializeStateCreate =
        InitializeStateCreate(
            scope.get(ISDKDispatchers::class, null, null)
        )

    companion object {
        internal val instance = InitializeStateCreateDefinition()
    }
}
