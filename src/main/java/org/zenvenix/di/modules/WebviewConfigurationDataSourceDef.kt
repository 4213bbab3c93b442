/*
 * Builds a WebviewConfigurationDataSource for Koin from the one scope entry registered under the
 * webview_config.pb qualifier, so that named definition must exist before the first resolution.
 */
package org.zenvenix.di.modules

import com.unity3d.ads.core.data.datasource.WebviewConfigurationDataSource
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

object WebviewConfigurationDataSourceDef {
    val value: Function2<Scope, ParametersHolder, WebviewConfigurationDataSource> =
        { scope: Scope, parameters: ParametersHolder ->
            WebviewConfigurationDataSource(
                scope.get(qualifier = StringQualifier("webview_config.pb"))
            )
        }
}
