/*
 * Builds an AndroidMediationRepository for Koin, taking its single dependency from the scope by
 * type and leaving the parameters holder unread.
 */
package org.zenvenix.di.modules

import com.unity3d.ads.core.data.repository.AndroidMediationRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object AndroidMediationRepositoryDef {
    val value: Function2<Scope, ParametersHolder, AndroidMediationRepository> =
        { scope: Scope, parameters: ParametersHolder ->
            AndroidMediationRepository(
                scope.get()
            )
        }
}
