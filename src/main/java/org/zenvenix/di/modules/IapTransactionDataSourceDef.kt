/*
 * Koin definition that turns the value registered under "iap_transaction.pb" into a
 * ByteStringDataSource by way of the module's one-argument iapTransactionDataStore overload.
 */
package org.zenvenix.di.modules

import com.unity3d.ads.core.data.datasource.ByteStringDataSource
import com.unity3d.services.core.di.KoinModule

import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda

import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

internal class IapTransactionDataSourceDef(
    private val module: KoinModule
) : Lambda<ByteStringDataSource>(2), Function2<Scope, ParametersHolder, ByteStringDataSource> {


    /**
     * The qualifier picks the named definition, so the text must equal the name used where that
     * definition is registered, or Koin throws.
     */
    override fun invoke(scope: Scope, parameterSet: ParametersHolder): ByteStringDataSource =
        module.iapTransactionDataStore (
            scope.get (
                qualifier = StringQualifier("iap_transaction.pb"),
            )
        )
}
