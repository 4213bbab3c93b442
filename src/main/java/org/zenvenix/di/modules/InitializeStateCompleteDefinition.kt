/*
 * Koin definition that builds InitializeStateComplete with only the SDK dispatchers taken from the
 * scope, so the task runs on those dispatchers.
 */
package org.zenvenix.di.modules

import com.unity3d.services.core.domain.ISDKDispatchers
import com.unity3d.services.core.domain.task.InitializeStateComplete
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class InitializeStateCompleteDefinition :
    (Scope, ParametersHolder) -> InitializeStateComplete {
    /**
     * The parameters are ignored, and each call produces a new task object.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): InitializeStateComplete =
        InitializeStateComplete(
            scope.get(ISDKDispatchers::class, null, null)
        )

    companion object {
        internal val instance = InitializeStateCompleteDefinition()
    }
}
