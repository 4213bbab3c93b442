/*
 * Builds a LegacyShowUseCase from seven collaborators fetched through scope.b and cast. Six are
 * looked up by class with null as the second argument. The dispatcher alone passes aj::class
 * together with c_2 built from the string "main_dispatcher", so its lookup differs from the others
 * in that second argument.
 */
package org.zenvenix.di.modules

import com.unity3d.ads.core.data.repository.AdRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.GetInitializationState
import com.unity3d.ads.core.domain.LegacyShowUseCase
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.ads.core.domain.Show
import com.unity3d.ads.core.domain.events.GetOperativeEventApi
import kotlinx.coroutines.aj
import org.a.a.j.c_2
import org.a.a.l.a_2

internal object LegacyShowUseCaseFactory : Function2<a_2, org.a.a.i.a_2, LegacyShowUseCase> {
    /**
     * Show, AdRepository, SendDiagnosticEvent, GetOperativeEventApi, GetInitializationState and
     * SessionRepository are fetched after the dispatcher, in the order written. A wrong type at
     * any step throws before the LegacyShowUseCase constructor runs.
     */
    override fun invoke(
        scope: a_2,
        parameters: org.a.a.i.a_2
    ): LegacyShowUseCase = LegacyShowUseCase(
        dispatcher = scope.b(aj::class, c_2("main_dispatcher"), null) as aj,
        show = scope.b(Show::class, null, null) as Show,
        adRepository = scope.b(AdRepository::class, null, null) as AdRepository,
        sendDiagnosticEvent = scope.b(SendDiagnosticEvent::class, null, null) as SendDiagnosticEvent,
        getOperativeEventApi = scope.b(GetOperativeEventApi::class, null, null) as GetOperativeEventApi,
        getInitializationState = scope.b(GetInitializationState::class, null, null) as GetInitializationState,
        sessionRepository = scope.b(SessionRepository::class, null, null) as SessionRepository,
    )
}
