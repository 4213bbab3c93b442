/*
 * Koin definition that returns whatever CoroutineDispatcher the module's defaultDispatcher call
 * produces.
 */
package org.zenvenix.di.modules

import com.unity3d.services.core.di.KoinModule

import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda

import kotlinx.coroutines.CoroutineDispatcher

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class DefaultDispatcherDef(
    private val module: KoinModule
) : Lambda<CoroutineDispatcher>(2), Function2<Scope, ParametersHolder, CoroutineDispatcher> {


    /**
     * No lookups are made in the scope, so this definition resolves without any other definitions
     * being registered.
     */
    override fun invoke(scope: Scope, parameterSet: ParametersHolder): CoroutineDispatcher = module.defaultDispatcher()
}
