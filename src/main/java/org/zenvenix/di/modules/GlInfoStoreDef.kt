/*
 * Koin definition that creates the DataStore of ByteStringStore records through the module's
 * three-argument glInfoDataStore overload, combining the Context with two named dependencies from
 * the scope.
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

internal class GlInfoStoreDef(
    private val module: KoinModule
) : Lambda<DataStore<ByteStringStoreOuterClass.ByteStringStore>>(2),
    Function2<Scope, ParametersHolder, DataStore<ByteStringStoreOuterClass.ByteStringStore>> {


    /**
     * Arguments are resolved in the overload's parameter order: Context by type, then the
     * definitions named "io_dispatcher" and "glinfo"; swapping the qualified lookups would pass
     * values of the wrong kind or fail resolution.
     */
    override fun invoke(scope: Scope, parameterSet: ParametersHolder): DataStore<ByteStringStoreOuterClass.ByteStringStore> =
        module.glInfoDataStore(
            scope.get<Context>(),
            scope.get (
                qualifier = StringQualifier("io_dispatcher"),
            ),
            scope.get (
                qualifier = StringQualifier("glinfo"),
            )
        )
}
