/*
 * Builds a CommonGetInitializationState whose only input is the SessionRepository taken from
 * scope.b by class. Each invoke call runs the constructor again, so each call returns a new
 * object.
 */
package org.zenvenix.di.modules

import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.CommonGetInitializationState
import org.a.a.l.a_2

internal object CommonGetInitializationStateFactory : Function2<a_2, org.a.a.i.a_2, CommonGetInitializationState> {
    override fun invoke(
        scope: a_2,
        parameters: org.a.a.i.a_2
    ): CommonGetInitializationState = CommonGetInitializationState(
        sessionRepository = scope.b(SessionRepository::class, null, null) as SessionRepository,
    )
}
