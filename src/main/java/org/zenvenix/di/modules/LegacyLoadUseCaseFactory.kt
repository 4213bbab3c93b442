/*
 * Assembles a LegacyLoadUseCase from seven dependencies resolved in the Koin scope: a dispatcher,
 * the Load use case, the diagnostic-event sender, the initialization-state reader and awaiter, and
 * the session and ad repositories. invoke forwards to the create method, and the companion exposes
 * a shared stateless instance.
 */
package org.zenvenix.di.modules

import com.unity3d.ads.core.data.repository.AdRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.AwaitInitialization
import com.unity3d.ads.core.domain.GetInitializationState
import com.unity3d.ads.core.domain.LegacyLoadUseCase
import com.unity3d.ads.core.domain.Load
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import kotlinx.coroutines.CoroutineDispatcher
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

internal class LegacyLoadUseCaseFactory: (Scope, ParametersHolder) -> LegacyLoadUseCase {


    companion object {
        val instance = LegacyLoadUseCaseFactory()
    }

    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): LegacyLoadUseCase {
        return createLegacyLoadUseCase(scope, parametersHolder)
    }

    fun createLegacyLoadUseCase(scope: Scope, parameters: ParametersHolder): LegacyLoadUseCase {
        
        return LegacyLoadUseCase(
            scope.get(qualifier = StringQualifier("main_dispatcher"), clazz = CoroutineDispatcher::class),
            scope.get(clazz = Load::class),
            scope.get<SendDiagnosticEvent>(),
            scope.get<GetInitializationState>(),
            scope.get(clazz = AwaitInitialization::class),
            scope.get(clazz = SessionRepository::class),
            scope.get(clazz = AdRepository::class),
        )
    }
}
