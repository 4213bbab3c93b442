/*
 * Builds a GetAndroidLimitedSessionToken from the device info, session and mediation repositories
 * fetched from scope.b by class. It shares SessionRepository and MediationRepository with the
 * client info factory and adds DeviceInfoRepository.
 */
package org.zenvenix.di.modules

import com.unity3d.ads.core.data.repository.DeviceInfoRepository
import com.unity3d.ads.core.data.repository.MediationRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.GetAndroidLimitedSessionToken
import org.a.a.l.a_2

internal object GetAndroidLimitedSessionTokenFactory :
    Function2<a_2, org.a.a.i.a_2, GetAndroidLimitedSessionToken> {
    /**
     * The lookups run in the order device info, session, mediation. A value of the wrong type
     * stops construction with ClassCastException.
     */
    override fun invoke(
        scope: a_2,
        parameters: org.a.a.i.a_2
    ): GetAndroidLimitedSessionToken = GetAndroidLimitedSessionToken(
        deviceInfoRepository = scope.b(DeviceInfoRepository::class, null, null) as DeviceInfoRepository,
        sessionRepository = scope.b(SessionRepository::class, null, null) as SessionRepository,
        mediationRepository = scope.b(MediationRepository::class, null, null) as MediationRepository,
    )
}
