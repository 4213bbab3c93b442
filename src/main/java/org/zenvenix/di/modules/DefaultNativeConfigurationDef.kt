/*
 * Koin definition that supplies a NativeConfiguration protobuf message taken straight from the
 * module's defaultNativeConfiguration call.
 */
package org.zenvenix.di.modules

import com.unity3d.services.core.di.KoinModule

import gateway.v1.NativeConfigurationOuterClass

import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class DefaultNativeConfigurationDef(
    private val module: KoinModule
) : Lambda<NativeConfigurationOuterClass.NativeConfiguration>(2),
    Function2<Scope, ParametersHolder, NativeConfigurationOuterClass.NativeConfiguration> {


    /**
     * Nothing is fetched from the scope, so the result depends only on defaultNativeConfiguration
     * and can be resolved before any other definition exists.
     */
    override fun invoke(
        scope: Scope,
        parameterSet: ParametersHolder
    ): NativeConfigurationOuterClass.NativeConfiguration = module.defaultNativeConfiguration()
}
