/*
 * Koin definition that delegates building the ByteStringStore data migration to the KoinModule it
 * was given.
 */
package org.zenvenix.di.modules

import androidx.datastore.core.DataMigration
import com.unity3d.services.core.di.KoinModule
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import unnamed.ByteStringStoreOuterClass

/**
 * Unlike the other definitions, this one holds state, so it has no shared companion instance and
 * needs a module at construction.
 */
internal class DefaultByteStringMigrationDefinition(private val module: KoinModule) :
    (Scope, ParametersHolder) -> DataMigration<ByteStringStoreOuterClass.ByteStringStore> {
    override fun invoke(
        scope: Scope,
        params: ParametersHolder
    ): DataMigration<ByteStringStoreOuterClass.ByteStringStore> = module.defaultByteStringMigration()
}
