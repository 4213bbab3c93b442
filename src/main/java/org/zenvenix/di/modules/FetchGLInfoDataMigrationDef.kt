/*
 * Builds a FetchGLInfoDataMigration for Koin, resolving its only constructor argument from the
 * scope by type and ignoring passed parameters.
 */
package org.zenvenix.di.modules

import com.unity3d.ads.core.data.datasource.FetchGLInfoDataMigration
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object FetchGLInfoDataMigrationDef {
    val value: Function2<Scope, ParametersHolder, FetchGLInfoDataMigration> =
        { scope: Scope, parameters: ParametersHolder ->
            FetchGLInfoDataMigration(
                scope.get()
            )
        }
}
