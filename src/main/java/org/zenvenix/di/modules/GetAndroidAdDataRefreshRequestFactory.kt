/*
 * Builds a GetAndroidAdDataRefreshRequest from four collaborators fetched from scope.b by class:
 * GetUniversalRequestForPayLoad plus the session, device info and campaign repositories.
 */
package org.zenvenix.di.modules

import com.unity3d.ads.core.data.repository.CampaignRepository
import com.unity3d.ads.core.data.repository.DeviceInfoRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.GetAndroidAdDataRefreshRequest
import com.unity3d.ads.core.domain.GetUniversalRequestForPayLoad
import org.a.a.l.a_2

internal object GetAndroidAdDataRefreshRequestFactory :
    Function2<a_2, org.a.a.i.a_2, GetAndroidAdDataRefreshRequest> {
    /**
     * The object holds no state, so its single instance can serve every call. The four lookups run
     * in argument order, and each cast throws at once on a value of the wrong type.
     */
    override fun invoke(
        scope: a_2,
        parameters: org.a.a.i.a_2
    ): GetAndroidAdDataRefreshRequest = GetAndroidAdDataRefreshRequest(
        getUniversalRequestForPayLoad = scope.b(GetUniversalRequestForPayLoad::class, null, null) as GetUniversalRequestForPayLoad,
        sessionRepository = scope.b(SessionRepository::class, null, null) as SessionRepository,
        deviceInfoRepository = scope.b(DeviceInfoRepository::class, null, null) as DeviceInfoRepository,
        campaignRepository = scope.b(CampaignRepository::class, null, null) as CampaignRepository,
    )
}
