/*
 * Returns the CoroutineDispatcher produced by the KoinModule's mainDispatcher and uses nothing
 * from the scope. The module comes in through the constructor, so there is no companion instance.
 */
package org.zenvenix.di.modules

import com.unity3d.services.core.di.KoinModule
import kotlinx.coroutines.CoroutineDispatcher
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class MainDispatcherFactory(private val module: KoinModule): (Scope, ParametersHolder) -> CoroutineDispatcher {


    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): CoroutineDispatcher {
        return createMainDispatcher(scope, parametersHolder)
    }

    fun createMainDispatcher(scope: Scope, parameters: ParametersHolder): CoroutineDispatcher {
        
        return module.mainDispatcher()
    }
}
