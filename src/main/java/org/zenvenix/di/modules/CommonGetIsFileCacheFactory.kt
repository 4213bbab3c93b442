/*
 * Builds a CommonGetIsFileCache from a CacheRepository and a SendDiagnosticEvent, fetched from
 * scope.b in that order. If either cast finds another type, it throws ClassCastException before
 * the constructor runs.
 */
package org.zenvenix.di.modules

import com.unity3d.ads.core.data.repository.CacheRepository
import com.unity3d.ads.core.domain.CommonGetIsFileCache
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import org.a.a.l.a_2

internal object CommonGetIsFileCacheFactory : Function2<a_2, org.a.a.i.a_2, CommonGetIsFileCache> {
    override fun invoke(
        scope: a_2,
        parameters: org.a.a.i.a_2
    ): CommonGetIsFileCache = CommonGetIsFileCache(
        cacheRepository = scope.b(CacheRepository::class, null, null) as CacheRepository,
        sendDiagnosticEvent = scope.b(SendDiagnosticEvent::class, null, null) as SendDiagnosticEvent,
    )
}
