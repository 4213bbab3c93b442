/*
 * Koin definition that creates the DataStore of ByteStringStore records through the four-argument
 * idfiDataStore overload, the widest store setup here, drawing the Context and three named
 * dependencies from the scope.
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

internal class IdfiStoreDef(
    private val module: KoinModule
) : Lambda<DataStore<ByteStringStoreOuterClass.ByteStringStore>>(2),
    Function2<Scope, ParametersHolder, DataStore<ByteStringStoreOuterClass.ByteStringStore>> {


    /**
     * Order matters and follows the overload: Context by type, then "io_dispatcher",
     * "unityads-installinfo" and "default-migration"; each named lookup must exist in the scope
     * before this definition is resolved.
     */
    override fun invoke(scope: Scope, parameterSet: ParametersHolder): DataStore<ByteStringStoreOuterClass.ByteStringStore> =
        module.idfiDataStore(
            scope.get<Context>(),
            scope.get (
                qualifier = StringQualifier("io_dispatcher"),
            ),
            scope.get (
                qualifier = StringQualifier("unityads-installinfo"),
            ),
            scope.get (
                qualifier = StringQualifier("default-migration"),
            )
        )
}
