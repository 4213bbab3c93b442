/*
 * Builds a GetAndroidAdPlayerConfigRequest whose only dependency is GetUniversalRequestForPayLoad,
 * fetched from scope.b by class and cast. The other Android request factories here use the same
 * lookup.
 */
package org.zenvenix.di.modules

import com.unity3d.ads.core.domain.GetAndroidAdPlayerConfigRequest
import com.unity3d.ads.core.domain.GetUniversalRequestForPayLoad
import org.a.a.l.a_2

internal object GetAndroidAdPlayerConfigRequestFactory :
    Function2<a_2, org.a.a.i.a_2, GetAndroidAdPlayerConfigRequest> {
    override fun invoke(
        scope: a_2,
        parameters: org.a.a.i.a_2
    ): GetAndroidAdPlayerConfigRequest = GetAndroidAdPlayerConfigRequest(
        getUniversalRequestForPayLoad = scope.b(GetUniversalRequestForPayLoad::class, null, null) as GetUniversalRequestForPayLoad,
    )
}
