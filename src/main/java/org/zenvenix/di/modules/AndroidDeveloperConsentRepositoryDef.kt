/*
 * Builds an AndroidDeveloperConsentRepository for Koin, filling its one constructor argument by a
 * type lookup in the given scope and ignoring any passed parameters.
 */
package org.zenvenix.di.modules

import com.unity3d.ads.core.data.repository.AndroidDeveloperConsentRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object AndroidDeveloperConsentRepositoryDef {
    val value: Function2<Scope, ParametersHolder, AndroidDeveloperConsentRepository> =
        { scope: Scope, parameters: ParametersHolder ->
            AndroidDeveloperConsentRepository(
                scope.get()
            )
        }
}
