/*
 * Builds a GetCommonTransactionRequest around the DeviceInfoRepository from scope.b, so each
 * create call yields a new instance wrapping whatever scope.b returns.
 */
package org.zenvenix.di.modules

import com.unity3d.ads.core.data.repository.DeviceInfoRepository
import com.unity3d.ads.core.domain.events.GetCommonTransactionRequest

internal object CommonTransactionRequestFactory {
    fun create(scope: org.a.a.l.a_2, parameters: org.a.a.i.a_2): GetCommonTransactionRequest {
        return GetCommonTransactionRequest(
            scope.b(DeviceInfoRepository::class, null, null)
        )
    }
}
