/*
 * Builds a GetAndroidInitializationRequest from five collaborators fetched from scope.b by class
 * and cast: GetUniversalRequestForPayLoad, GetClientInfo, and the session, device info and legacy
 * user consent repositories.
 */
package org.zenvenix.di.modules

import com.unity3d.ads.core.data.repository.DeviceInfoRepository
import com.unity3d.ads.core.data.repository.LegacyUserConsentRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.GetAndroidInitializationRequest
import com.unity3d.ads.core.domain.GetClientInfo
import com.unity3d.ads.core.domain.GetUniversalRequestForPayLoad
import org.a.a.l.a_2

internal object GetAndroidInitializationRequestFactory : Function2<a_2, org.a.a.i.a_2, GetAndroidInitializationRequest> {
    /**
     * This is the only factory here that asks for LegacyUserConsentRepository. The lookups run
     * from top to bottom, so a failed cast on an early argument stops the later lookups from
     * running.
     */
    override fun invoke(
        scope: a_2,
        parameters: org.a.a.i.a_2
    ): GetAndroidInitializationRequest = GetAndroidInitializationRequest(
        getUniversalRequestForPayLoad = scope.b(GetUniversalRequestForPayLoad::class, null, null) as GetUniversalRequestForPayLoad,
        getClientInfo = scope.b(GetClientInfo::class, null, null) as GetClientInfo,
        sessionRepository = scope.b(SessionRepository::class, null, null) as SessionRepository,
        deviceInfoRepository = scope.b(DeviceInfoRepository::class, null, null) as DeviceInfoRepository,
        legacyUserConsentRepository = scope.b(LegacyUserConsentRepository::class, null, null) as LegacyUserConsentRepository,
    )
}
