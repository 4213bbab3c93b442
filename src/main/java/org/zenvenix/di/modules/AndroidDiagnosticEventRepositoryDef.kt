/*
 * Provides Koin a definition that creates an AndroidDiagnosticEventRepository with no arguments,
 * so neither the scope nor the passed parameters are read.
 */
package org.zenvenix.di.modules

import com.unity3d.ads.core.data.repository.AndroidDiagnosticEventRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object AndroidDiagnosticEventRepositoryDef {
    val value: Function2<Scope, ParametersHolder, AndroidDiagnosticEventRepository> =
        { _: Scope, _: ParametersHolder ->
            AndroidDiagnosticEventRepository()
        }
}
