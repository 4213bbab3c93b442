/*
 * Builds a GetAdRequestPolicy from the SessionRepository that scope.b returns for its class,
 * called with null as the second and third arguments.
 */
package org.zenvenix.di.modules

import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.GetAdRequestPolicy
import org.a.a.l.a_2

internal object GetAdRequestPolicyFactory : Function2<a_2, org.a.a.i.a_2, GetAdRequestPolicy> {
    override fun invoke(
        scope: a_2,
        parameters: org.a.a.i.a_2
    ): GetAdRequestPolicy = GetAdRequestPolicy(
        sessionRepository = scope.b(SessionRepository::class, null, null) as SessionRepository,
    )
}
