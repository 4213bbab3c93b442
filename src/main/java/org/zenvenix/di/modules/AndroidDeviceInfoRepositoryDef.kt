/*
 * Builds an AndroidDeviceInfoRepository for Koin from three scope lookups, each resolved by the
 * type the constructor expects at that position, with no qualifiers.
 */
package org.zenvenix.di.modules

import com.unity3d.ads.core.data.repository.AndroidDeviceInfoRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object AndroidDeviceInfoRepositoryDef {
    val value: Function2<Scope, ParametersHolder, AndroidDeviceInfoRepository> =
        { scope: Scope, parameters: ParametersHolder ->
            AndroidDeviceInfoRepository(
                scope.get(),
                scope.get(),
                scope.get()
            )
        }
}
