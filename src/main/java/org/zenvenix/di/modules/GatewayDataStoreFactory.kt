/*
 * Provides the gateway DataStore of ByteStringStore messages. It resolves the Android Context and
 * the CoroutineDispatcher qualified as "io_dispatcher" from the scope and passes both to the
 * KoinModule's gatewayDataStore. The module is injected through the constructor, so each factory
 * is tied to one module and has no companion instance.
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

internal class GatewayDataStoreFactory(private val module: KoinModule): (Scope, ParametersHolder) -> DataStore<ByteStringStoreOuterClass.ByteStringStore> {


    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): DataStore<ByteStringStoreOuterClass.ByteStringStore> {
        return createGatewayDataStore(scope, parametersHolder)
    }

    fun createGatewayDataStore(scope: Scope, parameters: ParametersHolder): DataStore<ByteStringStoreOuterClass.ByteStringStore> {
        
        return module.gatewayDataStore(
            scope.get(clazz = Context::class),
            scope.get(qualifier = StringQualifier("io_dispatcher"), clazz = CoroutineDispatcher::class),
        )
    }
}
