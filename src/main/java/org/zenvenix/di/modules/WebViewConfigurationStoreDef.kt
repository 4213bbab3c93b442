/*
 * Koin definition that creates the DataStore of WebViewConfigurationStore records through the
 * module's webViewConfigurationDataStore call, fed with the Context and one named dependency.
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

import unnamed.WebviewConfigurationStore

internal class WebViewConfigurationStoreDef(
    private val module: KoinModule
) : Lambda<DataStore<WebviewConfigurationStore.WebViewConfigurationStore>>(2),
    Function2<Scope, ParametersHolder, DataStore<WebviewConfigurationStore.WebViewConfigurationStore>> {


    /**
     * Arguments are resolved in the factory's parameter order: Context by type, then the
     * definition named "io_dispatcher"; both must already be registered in the scope, otherwise
     * resolution throws.
     */
    override fun invoke(
        scope: Scope,
        parameterSet: ParametersHolder
    ): DataStore<WebviewConfigurationStore.WebViewConfigurationStore> = module.webViewConfigurationDataStore (
        scope.get<Context>(),
        scope.get (
            qualifier = StringQualifier("io_dispatcher"),
        )
    )
}
