/*
 * Creates a GetLatestWebViewConfiguration over the WebviewConfigurationDataSource found in the
 * Koin scope. This is the type that HandleGatewayAndroidAdResponseFactory requests by reified
 * lookup. invoke forwards here, and the companion holds a shared stateless instance.
 */
package org.zenvenix.di.modules

import com.unity3d.ads.core.data.datasource.WebviewConfigurationDataSource
import com.unity3d.ads.core.domain.GetLatestWebViewConfiguration
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class LatestWebViewConfigurationFactory: (Scope, ParametersHolder) -> GetLatestWebViewConfiguration {


    companion object {
        val instance = LatestWebViewConfigurationFactory()
    }

    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): GetLatestWebViewConfiguration {
        return createLatestWebViewConfiguration(scope, parametersHolder)
    }

    fun createLatestWebViewConfiguration(scope: Scope, parameters: ParametersHolder): GetLatestWebViewConfiguration {
        
        return GetLatestWebViewConfiguration(
            scope.get(clazz = WebviewConfigurationDataSource::class),
        )
    }
}
