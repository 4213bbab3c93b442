/*
 * Creates a GetOperativeEventRequestPolicy backed by the SessionRepository found in the supplied
 * Koin scope. The class is a (Scope, ParametersHolder) function, so it plugs straight into a Koin
 * definition, and its companion exposes one stateless instance for reuse.
 */
package org.zenvenix.di.modules

import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.GetOperativeEventRequestPolicy
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class GetOperativeEventRequestPolicyFactory: (Scope, ParametersHolder) -> GetOperativeEventRequestPolicy {


    companion object {
        val instance = GetOperativeEventRequestPolicyFactory()
    }

    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): GetOperativeEventRequestPolicy {
        return createGetOperativeEventRequestPolicy(scope, parametersHolder)
    }

    fun createGetOperativeEventRequestPolicy(scope: Scope, parameters: ParametersHolder): GetOperativeEventRequestPolicy {
        
        return GetOperativeEventRequestPolicy(
            scope.get<SessionRepository>(),
        )
    }
}
