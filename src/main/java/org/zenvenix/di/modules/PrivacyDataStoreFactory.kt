/*
 * Supplies the privacy DataStore of ByteStringStore messages. It resolves the Context and the
 * CoroutineDispatcher qualified as "io_dispatcher" and passes both to the KoinModule's
 * two-argument privacyDataStore. This is a different overload from the one-argument
 * privacyDataStore that ByteStringDataSourceFactory calls with a DataStore. The module injected at
 * construction is the factory's only state.
 */
package org.zenvenix.di.modules

import android.content.Context
import androidx.datastore.core.DataStore
import com.unity3d.services.core.di.KoinModule
import kotlinx.coroutines.CoroutineDispatcher
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope
import unnamed.ByteStringStoreOuterClass

internal class PrivacyDataStoreFactory(private val module: KoinModule): (Scope, ParametersHolder) -> DataStore<ByteStringStoreOuterClass.ByteStringStore> {


    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): DataStore<ByteStringStoreOuterClass.ByteStringStore> {
        return createPrivacyDataStore(scope, parametersHolder)
    }

    fun createPrivacyDataStore(scope: Scope, parameters: ParametersHolder): DataStore<ByteStringStoreOuterClass.ByteStringStore> {
        
        return module.privacyDataStore(
            scope.get(clazz = Context::class),
            scope.get(qualifier = StringQualifier("io_dispatcher"), clazz = CoroutineDispatcher::class),
        )
    }
}
