/*
 * Builds a GetAndroidAdRequest from five collaborators fetched through scope.b by class and cast.
 * It takes the same four inputs as the ad data refresh factory and adds the
 * WebviewConfigurationDataSource.
 */
package org.zenvenix.di.modules

import com.unity3d.ads.core.data.datasource.WebviewConfigurationDataSource
import com.unity3d.ads.core.data.repository.CampaignRepository
import com.unity3d.ads.core.data.repository.DeviceInfoRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.GetAndroidAdRequest
import com.unity3d.ads.core.domain.GetUniversalRequestForPayLoad
import org.a.a.l.a_2

internal object GetAndroidAdRequestFactory : Function2<a_2, org.a.a.i.a_2, GetAndroidAdRequest> {
    /**
     * Each lookup passes null as its second and third arguments. The named arguments are evaluated
     * from top to bottom, so the WebviewConfigurationDataSource is fetched last.
     */
    override fun invoke(
        scope: a_2,
        parameters: org.a.a.i.a_2
    ): GetAndroidAdRequest = GetAndroidAdRequest(
        getUniversalRequestForPayLoad = scope.b(GetUniversalRequestForPayLoad::class, null, null) as GetUniversalRequestForPayLoad,
        sessionRepository = scope.b(SessionRepository::class, null, null) as SessionRepository,
        deviceInfoRepository = scope.b(DeviceInfoRepository::class, null, null) as DeviceInfoRepository,
        campaignRepository = scope.b(CampaignRepository::class, null, null) as CampaignRepository,
        webviewConfigurationDataSource = scope.b(WebviewConfigurationDataSource::class, null, null) as WebviewConfigurationDataSource,
    )
}
