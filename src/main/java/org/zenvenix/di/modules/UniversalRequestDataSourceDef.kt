/*
 * Builds a UniversalRequestDataSource for Koin from the single scope entry registered under the
 * universal_request.pb qualifier; without that named definition, Koin cannot resolve it.
 */
package org.zenvenix.di.modules

import com.unity3d.ads.core.data.datasource.UniversalRequestDataSource
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

object UniversalRequestDataSourceDef {
    val value: Function2<Scope, ParametersHolder, UniversalRequestDataSource> =
        { scope: Scope, parameters: ParametersHolder ->
            UniversalRequestDataSource(
                scope.get(qualifier = StringQualifier("universal_request.pb"))
            )
        }
}
