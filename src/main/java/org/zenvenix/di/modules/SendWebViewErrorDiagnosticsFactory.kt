/*
 * Wraps a SendDiagnosticEvent from the scope in an AndroidSendWebViewClientErrorDiagnostics,
 * exposed as a stateless Function2 object.
 */
package org.zenvenix.di.modules

import com.unity3d.ads.core.domain.AndroidSendWebViewClientErrorDiagnostics
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import kotlin.jvm.functions.Function2
import org.a.a.i.a_2 as ParametersHolder
import org.a.a.l.a_2 as Scope

/** Get dependency [SendDiagnosticEvent] and create
 * [AndroidSendWebViewClientErrorDiagnostics] with single. */
object SendWebViewErrorDiagnosticsFactory: Function2<Scope, ParametersHolder, AndroidSendWebViewClientErrorDiagnostics> {
    /**
     * This single unqualified request asks for the same SendDiagnosticEvent type that the cache,
     * show and initialization factories also request.
     */
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): AndroidSendWebViewClientErrorDiagnostics = AndroidSendWebViewClientErrorDiagnostics(
        scope.b(SendDiagnosticEvent::class, null, null)
    )
}
