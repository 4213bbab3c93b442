/*
 * Koin definition function that builds an AdPlayerScope from the dispatcher bound under the
 * "default_dispatcher" qualifier and ignores the passed parameters.
 */
package org.zenvenix.di.modules

import com.unity3d.ads.adplayer.AdPlayerScope
import kotlinx.coroutines.CoroutineDispatcher
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

internal class AdPlayerScopeDefinition : (Scope, ParametersHolder) -> AdPlayerScope {
    override fun invoke(scope: Scope, params: ParametersHolder): AdPlayerScope = AdPlayerScope(
        scope.get(CoroutineDispatcher::class, StringQualifier("default_dispatcher"), null)
    )

    companion object {
        // Shared stateless instance, so registration can reuse one object.
        internal val instance = AdPlayerScopeDefinition()
    }
}
