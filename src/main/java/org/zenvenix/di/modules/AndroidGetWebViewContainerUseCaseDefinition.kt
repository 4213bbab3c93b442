/*
 * Koin definition that assembles an AndroidGetWebViewContainerUseCase from the Android Context,
 * the web view client, the error diagnostics sender and two dispatchers, all resolved from the
 * scope on each call.
 */
package org.zenvenix.di.modules

import android.content.Context
import com.unity3d.ads.adplayer.AndroidWebViewClient
import com.unity3d.ads.core.domain.AndroidGetWebViewContainerUseCase
import com.unity3d.ads.core.domain.SendWebViewClientErrorDiagnostics
import kotlinx.coroutines.CoroutineDispatcher
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

internal class AndroidGetWebViewContainerUseCaseDefinition :
    (Scope, ParametersHolder) -> AndroidGetWebViewContainerUseCase {
    /**
     * Arguments are positional, so the main dispatcher must come before the default one. Both have
     * the CoroutineDispatcher type and are told apart only by their string qualifiers. Koin's get
     * throws if any binding is missing.
     */
    override fun invoke(
        scope: Scope,
        params: ParametersHolder
    ): AndroidGetWebViewContainerUseCase = AndroidGetWebViewContainerUseCase(
        scope.get(Context::class, null, null),
        scope.get(AndroidWebViewClient::class, null, null),
        scope.get(SendWebViewClientErrorDiagnostics::class, null, null),
        scope.get(CoroutineDispatcher::class, StringQualifier("main_dispatcher"), null),
        scope.get(CoroutineDispatcher::class, StringQualifier("default_dispatcher"), null)
    )

    companion object {
        internal val instance = AndroidGetWebViewContainerUseCaseDefinition()
    }
}
