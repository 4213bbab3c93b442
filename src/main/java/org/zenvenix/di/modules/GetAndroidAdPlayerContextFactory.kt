/*
 * Builds a GetAndroidAdPlayerContext from the DeviceInfoRepository and the SessionRepository,
 * fetched through scope.b in that order and cast. Unlike the Android request factories, it takes
 * no GetUniversalRequestForPayLoad.
 */
package org.zenvenix.di.modules

import com.unity3d.ads.core.data.repository.DeviceInfoRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.GetAndroidAdPlayerContext
import org.a.a.l.a_2

internal object GetAndroidAdPlayerContextFactory : Function2<a_2, org.a.a.i.a_2, GetAndroidAdPlayerContext> {
    override fun invoke(
        scope: a_2,
        parameters: org.a.a.i.a_2
    ): GetAndroidAdPlayerContext = GetAndroidAdPlayerContext(
        deviceInfoRepository = scope.b(DeviceInfoRepository::class, null, null) as DeviceInfoRepository,
        sessionRepository = scope.b(SessionRepository::class, null, null) as SessionRepository,
    )
}
