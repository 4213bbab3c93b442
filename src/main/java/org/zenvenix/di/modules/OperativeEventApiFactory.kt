/*
 * Builds a GetOperativeEventApi from the OperativeEventRepository and the GetOperativeEventRequest
 * that scope.b returns. OperativeEventRequestFactory in this package constructs objects of that
 * second class.
 */
package org.zenvenix.di.modules

import com.unity3d.ads.core.data.repository.OperativeEventRepository
import com.unity3d.ads.core.domain.events.GetOperativeEventApi
import com.unity3d.ads.core.domain.events.GetOperativeEventRequest

internal object OperativeEventApiFactory {
    fun create(scope: org.a.a.l.a_2, parameters: org.a.a.i.a_2): GetOperativeEventApi {
        return GetOperativeEventApi(
            scope.b(OperativeEventRepository::class, null, null),
            scope.b(GetOperativeEventRequest::class, null, null)
        )
    }
}
