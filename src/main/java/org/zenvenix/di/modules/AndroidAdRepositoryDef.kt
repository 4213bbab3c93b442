/*
 * Supplies a Koin definition lambda that builds an AndroidAdRepository with no dependencies,
 * ignoring both the scope and any parameters.
 */
package org.zenvenix.di.modules

import com.unity3d.ads.core.data.repository.AndroidAdRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object AndroidAdRepositoryDef {
    val value: Function2<Scope, ParametersHolder, AndroidAdRepository> =
        { _: Scope, _: ParametersHolder ->
            AndroidAdRepository()
        }
}
