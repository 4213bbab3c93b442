/*
 * Koin definition that supplies the JsonStorage returned by the module's publicJsonStorage call.
 */
package org.zenvenix.di.modules

import com.unity3d.services.core.di.KoinModule
import com.unity3d.services.core.misc.JsonStorage

import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class PublicJsonStorageDef(
    private val module: KoinModule
) : Lambda<JsonStorage>(2), Function2<Scope, ParametersHolder, JsonStorage> {


    /**
     * Shares its type with PrivateJsonStorageDef, so registering both needs distinct qualifiers
     * for lookups to tell them apart.
     */
    override fun invoke(scope: Scope, parameterSet: ParametersHolder): JsonStorage =
        module.publicJsonStorage()
}
