/*
 * Koin definition that creates a new GetCommonWebViewBridgeUseCase with no dependencies, ignoring
 * both the scope and the parameters.
 */
package org.zenvenix.di.modules

import com.unity3d.ads.core.domain.GetCommonWebViewBridgeUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class CommonWebViewBridgeUseCaseDefinition :
    (Scope, ParametersHolder) -> GetCommonWebViewBridgeUseCase {
    override fun invoke(
        scope: Scope,
        params: ParametersHolder
    ): GetCommonWebViewBridgeUseCase = GetCommonWebViewBridgeUseCase()

    companion object {
        // Single shared instance of this stateless definition.
        internal val instance = CommonWebViewBridgeUseCaseDefinition()
    }
}
