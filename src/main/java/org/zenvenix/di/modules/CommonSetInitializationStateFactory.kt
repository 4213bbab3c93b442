/*
 * Builds a CommonSetInitializationState from the SessionRepository taken from scope.b. It has the
 * same shape as the getter factory for that repository, and each call constructs a new instance.
 */
package org.zenvenix.di.modules

import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.CommonSetInitializationState
import org.a.a.l.a_2

internal object CommonSetInitializationStateFactory : Function2<a_2, org.a.a.i.a_2, CommonSetInitializationState> {
    override fun invoke(
        scope: a_2,
        parameters: org.a.a.i.a_2
    ): CommonSetInitializationState = CommonSetInitializationState(
        sessionRepository = scope.b(SessionRepository::class, null, null) as SessionRepository,
    )
}
