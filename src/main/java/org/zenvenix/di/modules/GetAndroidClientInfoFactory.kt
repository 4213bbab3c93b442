/*
 * Builds a GetAndroidClientInfo from the SessionRepository and the MediationRepository, each
 * fetched from scope.b by its class and cast. The header bidding and initialization request
 * factories ask scope.b for GetClientInfo, which is a different class from the one built here.
 */
package org.zenvenix.di.modules

import com.unity3d.ads.core.data.repository.MediationRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.GetAndroidClientInfo
import org.a.a.l.a_2

internal object GetAndroidClientInfoFactory : Function2<a_2, org.a.a.i.a_2, GetAndroidClientInfo> {
    override fun invoke(
        scope: a_2,
        parameters: org.a.a.i.a_2
    ): GetAndroidClientInfo = GetAndroidClientInfo(
        sessionRepository = scope.b(SessionRepository::class, null, null) as SessionRepository,
        mediationRepository = scope.b(MediationRepository::class, null, null) as MediationRepository,
    )
}
