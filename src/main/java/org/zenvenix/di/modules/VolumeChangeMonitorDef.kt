/*
 * Koin definition that builds a VolumeChangeMonitor by passing one scope-resolved dependency to
 * the module's volumeChangeMonitor factory.
 */
package org.zenvenix.di.modules

import com.unity3d.services.core.device.VolumeChangeMonitor
import com.unity3d.services.core.di.KoinModule

import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class VolumeChangeMonitorDef(
    private val module: KoinModule
) : Lambda<VolumeChangeMonitor>(2), Function2<Scope, ParametersHolder, VolumeChangeMonitor> {


    /**
     * The argument's type is inferred from volumeChangeMonitor's parameter, so whatever single
     * definition of that type the scope holds is used.
     */
    override fun invoke(scope: Scope, parameterSet: ParametersHolder): VolumeChangeMonitor =
        module.volumeChangeMonitor(
            scope.get (),
        )
}
