/*
 * Creates a CommonAwaitInitialization from the SessionRepository found in the given Koin scope.
 * invoke forwards to the create method.
 */
package org.zenvenix.di.modules

import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.CommonAwaitInitialization
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class CommonAwaitInitializationFactory: (Scope, ParametersHolder) -> CommonAwaitInitialization {


    companion object {
        /**
         * One instance can serve every registration because the factory keeps no fields.
         */
        val instance = CommonAwaitInitializationFactory()
    }

    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): CommonAwaitInitialization {
        return createCommonAwaitInitialization(scope, parametersHolder)
    }

    fun createCommonAwaitInitialization(scope: Scope, parameters: ParametersHolder): CommonAwaitInitialization {
        
        return CommonAwaitInitialization(
            scope.get<SessionRepository>(),
        )
    }
}
