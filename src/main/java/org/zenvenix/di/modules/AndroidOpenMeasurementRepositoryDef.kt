/*
 * Builds an AndroidOpenMeasurementRepository for Koin: the first argument is the scope entry
 * registered under the main_dispatcher qualifier, and the second is looked up by type alone.
 */
package org.zenvenix.di.modules

import com.unity3d.ads.core.data.repository.AndroidOpenMeasurementRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

object AndroidOpenMeasurementRepositoryDef {
    val value: Function2<Scope, ParametersHolder, AndroidOpenMeasurementRepository> =
        { scope: Scope, parameters: ParametersHolder ->
            AndroidOpenMeasurementRepository(
                scope.get(qualifier = StringQualifier("main_dispatcher")),
                scope.get()
            )
        }
}
