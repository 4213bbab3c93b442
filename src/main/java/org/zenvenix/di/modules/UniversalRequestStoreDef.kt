/*
 * Koin definition that creates the DataStore of UniversalRequestStore records through the module's
 * universalRequestDataStore call, combining the Context with one named dependency from the scope.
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

import unnamed.UniversalRequestStoreOuterClass

internal class UniversalRequestStoreDef(
    private val module: KoinModule
) : Lambda<DataStore<UniversalRequestStoreOuterClass.UniversalRequestStore>>(2),
    Function2<Scope, ParametersHolder, DataStore<UniversalRequestStoreOuterClass.UniversalRequestStore>> {


    /**
     * Context is resolved by type and the second argument by the "io_dispatcher" qualifier,
     * following the parameter order of universalRequestDataStore; a missing definition for either
     * makes Koin throw.
     */
    override fun invoke(
        scope: Scope,
        parameterSet: ParametersHolder
    ): DataStore<UniversalRequestStoreOuterClass.UniversalRequestStore> = module.universalRequestDataStore (
        scope.get<Context>(),
        scope.get (
            qualifier = StringQualifier("io_dispatcher"),
        )
    )
}
