/*
 * Builds a GetAndroidUniversalRequestForPayLoad whose only constructor argument is what scope.b
 * returns for the GetUniversalRequestSharedData class, with no qualifier.
 */
package org.zenvenix.di.modules

import com.unity3d.ads.core.domain.GetAndroidUniversalRequestForPayLoad
import com.unity3d.ads.core.domain.GetUniversalRequestSharedData

internal object AndroidUniversalRequestPayloadFactory {
    fun create(scope: org.a.a.l.a_2, parameters: org.a.a.i.a_2): GetAndroidUniversalRequestForPayLoad {
        return GetAndroidUniversalRequestForPayLoad(
            scope.b(GetUniversalRequestSharedData::class, null, null)
        )
    }
}
