/*
 * Builds a CommonGetAdObject. Its only dependency is the AdRepository that scope.b returns for
 * that class, cast to AdRepository.
 */
package org.zenvenix.di.modules

import com.unity3d.ads.core.data.repository.AdRepository
import com.unity3d.ads.core.domain.CommonGetAdObject
import org.a.a.l.a_2

internal object CommonGetAdObjectFactory : Function2<a_2, org.a.a.i.a_2, CommonGetAdObject> {
    override fun invoke(
        scope: a_2,
        parameters: org.a.a.i.a_2
    ): CommonGetAdObject = CommonGetAdObject(
        adRepository = scope.b(AdRepository::class, null, null) as AdRepository,
    )
}
