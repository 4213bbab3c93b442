/*
 * Builds an AndroidCacheRepository for Koin from four scope lookups in constructor order: the
 * entries qualified io_dispatcher, local and remote, then one resolved by type alone; parameters
 * are unused.
 */
package org.zenvenix.di.modules

import com.unity3d.ads.core.data.repository.AndroidCacheRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

object AndroidCacheRepositoryDef {
    val value: Function2<Scope, ParametersHolder, AndroidCacheRepository> =
        { scope: Scope, parameters: ParametersHolder ->
            AndroidCacheRepository(
                scope.get(qualifier = StringQualifier("io_dispatcher")),
                scope.get(qualifier = StringQualifier("local")),
                scope.get(qualifier = StringQualifier("remote")),
                scope.get()
            )
        }
}
