/*
 * Koin definition that wraps the value registered under the "privacy_fsm.pb" qualifier in a
 * ByteStringDataSource using the module's privacyFsmDataStore call.
 */
package org.zenvenix.di.modules

import com.unity3d.ads.core.data.datasource.ByteStringDataSource
import com.unity3d.services.core.di.KoinModule

import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda

import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

internal class PrivacyFsmDataSourceDef(
    private val module: KoinModule
) : Lambda<ByteStringDataSource>(2), Function2<Scope, ParametersHolder, ByteStringDataSource> {


    /**
     * Only this one named lookup is made; the qualifier must match the registered name exactly, or
     * Koin cannot resolve it and throws.
     */
    override fun invoke(scope: Scope, parameterSet: ParametersHolder): ByteStringDataSource =
        module.privacyFsmDataStore(
            scope.get (
                qualifier = StringQualifier("privacy_fsm.pb"),
            )
        )
}
