/*
 * Koin definition that wraps the value registered under the "idfi.pb" qualifier in a
 * ByteStringDataSource using the module's one-argument idfiDataStore overload.
 */
package org.zenvenix.di.modules

import com.unity3d.ads.core.data.datasource.ByteStringDataSource
import com.unity3d.services.core.di.KoinModule

import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda

import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

internal class IdfiDataSourceDef(
    private val module: KoinModule
) : Lambda<ByteStringDataSource>(2), Function2<Scope, ParametersHolder, ByteStringDataSource> {


    /**
     * Resolution depends on the qualifier text matching the registered name exactly; a mismatch
     * makes Koin throw instead of falling back to an unqualified definition.
     */
    override fun invoke(scope: Scope, parameterSet: ParametersHolder): ByteStringDataSource =
        module.idfiDataStore(
            scope.get (
                qualifier = StringQualifier("idfi.pb"),
            )
        )
}
