/*
 * Builds AndroidSendDiagnosticEvent from a diagnostic event repository and a
 * GetDiagnosticEventRequest obtained through the scope, as a stateless Function2 object.
 */
package org.zenvenix.di.modules

import com.unity3d.ads.core.data.repository.DiagnosticEventRepository
import com.unity3d.ads.core.domain.AndroidSendDiagnosticEvent
import com.unity3d.ads.core.domain.events.GetDiagnosticEventRequest
import kotlin.jvm.functions.Function2
import org.a.a.i.a_2 as ParametersHolder
import org.a.a.l.a_2 as Scope

/** Get dependency [DiagnosticEventRepository] and [com.unity3d.ads.core.domain.events.GetDiagnosticEventRequest]
 * and create [AndroidSendDiagnosticEvent] with single. */
object SendDiagnosticEventFactory: Function2<Scope, ParametersHolder, AndroidSendDiagnosticEvent> {
    /**
     * Both requests are unqualified. The repository is passed first and the
     * GetDiagnosticEventRequest second, matching the constructor, and each call constructs a new
     * sender.
     */
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): AndroidSendDiagnosticEvent = AndroidSendDiagnosticEvent(
        scope.b(DiagnosticEventRepository::class, null, null),
        scope.b(GetDiagnosticEventRequest::class, null, null)
    )
}
