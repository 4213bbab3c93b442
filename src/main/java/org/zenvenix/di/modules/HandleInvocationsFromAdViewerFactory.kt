/*
 * Creates a HandleInvocationsFromAdViewer, whose constructor takes no arguments, so nothing is
 * read from the scope. invoke forwards to the create method, and the companion serves as a shared
 * stateless factory.
 */
package org.zenvenix.di.modules

import com.unity3d.ads.core.domain.HandleInvocationsFromAdViewer
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class HandleInvocationsFromAdViewerFactory: (Scope, ParametersHolder) -> HandleInvocationsFromAdViewer {


    companion object {
        val instance = HandleInvocationsFromAdViewerFactory()
    }

    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): HandleInvocationsFromAdViewer {
        return createHandleInvocationsFromAdViewer(scope, parametersHolder)
    }

    fun createHandleInvocationsFromAdViewer(scope: Scope, parameters: ParametersHolder): HandleInvocationsFromAdViewer {
        
        // Each call returns a new object, so any reuse depends on how the definition is
        // registered.
        return HandleInvocationsFromAdViewer()
    }
}
