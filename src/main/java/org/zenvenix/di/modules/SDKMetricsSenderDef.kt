/*
 * Wraps a KoinModule so Koin can obtain an SDKMetricsSender by calling that module's sdkMetrics();
 * the scope and parameters are ignored.
 */
package org.zenvenix.di.modules

import com.unity3d.services.core.di.KoinModule
import com.unity3d.services.core.request.metrics.SDKMetricsSender
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class SDKMetricsSenderDef(private val module: KoinModule) {
    val value: Function2<Scope, ParametersHolder, SDKMetricsSender> =
        { _: Scope, _: ParametersHolder ->
            module.sdkMetrics()
        }
}
