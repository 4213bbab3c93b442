/*
 * Assembles a GetAndroidUniversalRequestSharedData from five values, each fetched by class through
 * scope.b with no qualifier. The values are shared-data timestamps, the session repository, device
 * info, the limited session token and developer consent.
 */
package org.zenvenix.di.modules

import com.unity3d.ads.core.data.repository.DeveloperConsentRepository
import com.unity3d.ads.core.data.repository.DeviceInfoRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.GetAndroidUniversalRequestSharedData
import com.unity3d.ads.core.domain.GetLimitedSessionToken
import com.unity3d.ads.core.domain.GetSharedDataTimestamps

internal object AndroidUniversalRequestSharedDataFactory {
    fun create(scope: org.a.a.l.a_2, parameters: org.a.a.i.a_2): GetAndroidUniversalRequestSharedData {
        // Arguments are passed by position, so their order here has to follow the constructor's
        // parameter order.
        return GetAndroidUniversalRequestSharedData(
            scope.b(GetSharedDataTimestamps::class, null, null),
            scope.b(SessionRepository::class, null, null),
            scope.b(DeviceInfoRepository::class, null, null),
            scope.b(GetLimitedSessionToken::class, null, null),
            scope.b(DeveloperConsentRepository::class, null, null)
        )
    }
}
