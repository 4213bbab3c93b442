/*
 * Builds a HandleAndroidGatewayUniversalResponse for Koin from two unqualified scope lookups, each
 * resolved by the type its constructor position expects; parameters are ignored.
 */
package org.zenvenix.di.modules

import com.unity3d.ads.core.domain.HandleAndroidGatewayUniversalResponse
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object HandleAndroidGatewayUniversalResponseDef {
    val value: Function2<Scope, ParametersHolder, HandleAndroidGatewayUniversalResponse> =
        { scope: Scope, parameters: ParametersHolder ->
            HandleAndroidGatewayUniversalResponse(
                scope.get(),
                scope.get()
            )
        }
}
