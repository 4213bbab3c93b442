/*
 * Holds the one Koin module built from KoinModuleConfigurator.
 */
package org.zenvenix.di.modules

import org.koin.core.module.Module
import org.koin.dsl.module

private val serviceModule: Module = module(false, KoinModuleConfigurator)

fun getServiceModule(): Module {
    return serviceModule
}
