/*
 * Builds a GetOperativeEventRequest from four values fetched by class through scope.b, none with a
 * qualifier: a GetByteStringId, plus the device info, session and campaign repositories.
 */
package org.zenvenix.di.modules

import com.unity3d.ads.core.data.repository.CampaignRepository
import com.unity3d.ads.core.data.repository.DeviceInfoRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.GetByteStringId
import com.unity3d.ads.core.domain.events.GetOperativeEventRequest

internal object OperativeEventRequestFactory {
  fun create(scope: org.a.a.l.a_2, parameters: org.a.a.i.a_2): GetOperativeEventRequest {
    // Arguments are positional and follow the constructor's order; GetByteStringId is the same
    // class AndroidTransactionDataFactory passes in.
    return GetOperativeEventRequest(
      scope.b(GetByteStringId::class, null, null),
      scope.b(DeviceInfoRepository::class, null, null),
      scope.b(SessionRepository::class, null, null),
      scope.b(CampaignRepository::class, null, null)
    )
  }
}
