/*
 * Builds a CommonGetHeaderBiddingToken from six collaborators. Each one is fetched from scope.b by
 * its class, with null as the other two arguments, and cast to that class.
 */
package org.zenvenix.di.modules

import com.unity3d.ads.core.data.repository.CampaignRepository
import com.unity3d.ads.core.data.repository.DeviceInfoRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.CommonGetHeaderBiddingToken
import com.unity3d.ads.core.domain.GetByteStringId
import com.unity3d.ads.core.domain.GetClientInfo
import com.unity3d.ads.core.domain.GetSharedDataTimestamps
import org.a.a.l.a_2

internal object CommonGetHeaderBiddingTokenFactory : Function2<a_2, org.a.a.i.a_2, CommonGetHeaderBiddingToken> {
    /**
     * Named arguments are evaluated in the order written, so the six scope.b calls run from top to
     * bottom. If a lookup returns a value of another type, its cast throws ClassCastException and
     * no token object is built.
     */
    override fun invoke(
        scope: a_2,
        parameters: org.a.a.i.a_2
    ): CommonGetHeaderBiddingToken = CommonGetHeaderBiddingToken(
        getByteStringId = scope.b(GetByteStringId::class, null, null) as GetByteStringId,
        getClientInfo = scope.b(GetClientInfo::class, null, null) as GetClientInfo,
        getSharedDataTimestamps = scope.b(GetSharedDataTimestamps::class, null, null) as GetSharedDataTimestamps,
        deviceInfoRepository = scope.b(DeviceInfoRepository::class, null, null) as DeviceInfoRepository,
        sessionRepository = scope.b(SessionRepository::class, null, null) as SessionRepository,
        campaignRepository = scope.b(CampaignRepository::class, null, null) as CampaignRepository,
    )
}
