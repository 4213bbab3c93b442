/*
 * Koin definition that builds an AsyncTokenStorage by handing two dependencies from the calling
 * scope to the module's asyncTokenStorage factory.
 */
package org.zenvenix.di.modules

import com.unity3d.services.ads.token.AsyncTokenStorage
import com.unity3d.services.core.di.KoinModule

import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class AsyncTokenStorageDef(
    private val module: KoinModule
) : Lambda<AsyncTokenStorage>(2), Function2<Scope, ParametersHolder, AsyncTokenStorage> {


    /**
     * Both arguments are found by type, inferred from the factory's parameter types in order, so
     * neither lookup needs a qualifier.
     */
    override fun invoke(scope: Scope, parameterSet: ParametersHolder): AsyncTokenStorage =
        module.asyncTokenStorage (
            scope.get (),
            scope.get ()
        )
}
