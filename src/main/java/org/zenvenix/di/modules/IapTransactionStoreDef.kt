/*
 * Koin definition that creates the DataStore of ByteStringStore records through the two-argument
 * iapTransactionDataStore overload, passing the Context and one named dependency.
 */
package org.zenvenix.di.modules

import android.content.Context

import androidx.datastore.core.DataStore

import com.unity3d.services.core.di.KoinModule

import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda

import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

import unnamed.ByteStringStoreOuterClass

internal class IapTransactionStoreDef(
    private val module: KoinModule
) : Lambda<DataStore<ByteStringStoreOuterClass.ByteStringStore>>(2),
    Function2<Scope, ParametersHolder, DataStore<ByteStringStoreOuterClass.ByteStringStore>> {


    /**
     * Unlike the three-argument stores, only Context (by type) and the "io_dispatcher" definition
     * are passed, in that order, to match the overload's parameter list.
     */
    override fun invoke(scope: Scope, parameterSet: ParametersHolder): DataStore<ByteStringStoreOuterClass.ByteStringStore> =
        module.iapTransactionDataStore (
            scope.get<Context>(),
            scope.get (
                qualifier = StringQualifier("io_dispatcher"),
            )
        )
}
