/*
 * Supplies a ByteStringDataSource by taking the DataStore registered under the "privacy.pb"
 * qualifier and passing it to the KoinModule's privacyDataStore. The factory keeps the module it
 * was built with, so it has no shared companion instance.
 */
package org.zenvenix.di.modules

import androidx.datastore.core.DataStore
import com.unity3d.ads.core.data.datasource.ByteStringDataSource
import com.unity3d.services.core.di.KoinModule
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

internal class ByteStringDataSourceFactory(private val module: KoinModule): (Scope, ParametersHolder) -> ByteStringDataSource {


    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): ByteStringDataSource {
        return createByteStringDataSource(scope, parametersHolder)
    }

    fun createByteStringDataSource(scope: Scope, parameters: ParametersHolder): ByteStringDataSource {
        
        return module.privacyDataStore(
            scope.get(qualifier = StringQualifier("privacy.pb"), clazz = DataStore::class),
        )
    }
}
