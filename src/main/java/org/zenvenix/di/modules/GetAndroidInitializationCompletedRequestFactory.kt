/*
 * Builds a GetAndroidInitializationCompletedRequest from GetUniversalRequestForPayLoad and
 * DeviceInfoRepository, both fetched from scope.b by class and cast.
 */
package org.zenvenix.di.modules

import com.unity3d.ads.core.data.repository.DeviceInfoRepository
import com.unity3d.ads.core.domain.GetAndroidInitializationCompletedRequest
import com.unity3d.ads.core.domain.GetUniversalRequestForPayLoad
import org.a.a.l.a_2

internal object GetAndroidInitializationCompletedRequestFactory : Function2<a_2, org.a.a.i.a_2, GetAndroidInitializationCompletedRequest> {
    /**
     * The expression body constructs a new object on every call. The two lookups run in argument
     * order, and if either returns another type, its cast throws ClassCastException.
     */
    override fun invoke(
        scope: a_2,
        parameters: org.a.a.i.a_2
    ): GetAndroidInitializationCompletedRequest =
        GetAndroidInitializationCompletedRequest(
            getUniversalRequestForPayLoad = scope.b(GetUniversalRequestForPayLoad::class, null, null) as GetUniversalRequestForPayLoad,
            deviceInfoRepository = scope.b(DeviceInfoRepository::class, null, null) as DeviceInfoRepository,
        )
}
