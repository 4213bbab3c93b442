/*
 * Builds an AndroidLegacyUserConsentRepository for Koin, resolving its one constructor argument
 * from the scope by type; caller-supplied parameters go unused.
 */
package org.zenvenix.di.modules

import com.unity3d.ads.core.data.repository.AndroidLegacyUserConsentRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object AndroidLegacyUserConsentRepositoryDef {
    val value: Function2<Scope, ParametersHolder, AndroidLegacyUserConsentRepository> =
        { scope: Scope, parameters: ParametersHolder ->
            AndroidLegacyUserConsentRepository(
                scope.get()
            )
        }
}
