/*
 * Assembles a CommonInitAwaitingGetHeaderBiddingToken from four use cases looked up in the given
 * Koin scope: the token getter, the diagnostic-event sender, the initialization-state reader and
 * the initialization awaiter. invoke forwards to the create method, and the companion holds one
 * shared instance.
 */
package org.zenvenix.di.modules

import com.unity3d.ads.core.domain.AwaitInitialization
import com.unity3d.ads.core.domain.CommonInitAwaitingGetHeaderBiddingToken
import com.unity3d.ads.core.domain.GetHeaderBiddingToken
import com.unity3d.ads.core.domain.GetInitializationState
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class CommonInitAwaitingGetHeaderBiddingTokenFactory: (Scope, ParametersHolder) -> CommonInitAwaitingGetHeaderBiddingToken {


    companion object {
        val instance = CommonInitAwaitingGetHeaderBiddingTokenFactory()
    }

    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): CommonInitAwaitingGetHeaderBiddingToken {
        return createCommonInitAwaitingGetHeaderBiddingToken(scope, parametersHolder)
    }

    fun createCommonInitAwaitingGetHeaderBiddingToken(scope: Scope, parameters: ParametersHolder): CommonInitAwaitingGetHeaderBiddingToken {
        
        // Arguments are positional, so this order must follow the constructor. Koin throws if any
        // of the four types has no definition.
        return CommonInitAwaitingGetHeaderBiddingToken(
            scope.get(clazz = GetHeaderBiddingToken::class),
            scope.get(clazz = SendDiagnosticEvent::class),
            scope.get(clazz = GetInitializationState::class),
            scope.get(clazz = AwaitInitialization::class),
        )
    }
}
