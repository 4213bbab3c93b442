/*
 * Koin definition that builds a GetInitRequestPolicy around the SessionRepository resolved from
 * the scope.
 */
package org.zenvenix.di.modules

import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.GetInitRequestPolicy
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class InitRequestPolicyDefinition :
    (Scope, ParametersHolder) -> GetInitRequestPolicy {
    /**
     * The repository is looked up only at call time, so it must already be registered when this
     * runs.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): GetInitRequestPolicy =
        GetInitRequestPolicy(scope.get(SessionRepository::class, null, null))

    companion object {
        internal val instance = InitRequestPolicyDefinition()
    }
}
