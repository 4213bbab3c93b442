/*
 * Builds an AndroidStaticDeviceInfoDataSource for Koin from five scope lookups; the middle three
 * use the idfi.pb, auid.pb and glinfo.pb qualifiers, so entries that share a type stay distinct,
 * while the first and last resolve by type.
 */
package org.zenvenix.di.modules

import com.unity3d.ads.core.data.datasource.AndroidStaticDeviceInfoDataSource
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

object AndroidStaticDeviceInfoDataSourceDef {
    val value: Function2<Scope, ParametersHolder, AndroidStaticDeviceInfoDataSource> =
        { scope: Scope, parameters: ParametersHolder ->
            AndroidStaticDeviceInfoDataSource(
                scope.get(),
                scope.get(qualifier = StringQualifier("idfi.pb")),
                scope.get(qualifier = StringQualifier("auid.pb")),
                scope.get(qualifier = StringQualifier("glinfo.pb")),
                scope.get()
            )
        }
}
