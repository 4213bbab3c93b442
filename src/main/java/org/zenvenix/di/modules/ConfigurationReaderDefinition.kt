/*
 * Koin definition that produces a fresh ConfigurationReader on every call and never consults the
 * scope or the parameters.
 */
package org.zenvenix.di.modules

import com.unity3d.services.core.configuration.ConfigurationReader
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class ConfigurationReaderDefinition : (Scope, ParametersHolder) -> ConfigurationReader {
    override fun invoke(scope: Scope, params: ParametersHolder): ConfigurationReader =
        ConfigurationReader()

    companion object {
        // Reused stateless definition object.
        internal val instance = ConfigurationReaderDefinition()
    }
}
