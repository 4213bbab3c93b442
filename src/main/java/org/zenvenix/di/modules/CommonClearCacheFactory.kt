/*
 * Supplies a CommonClearCache through a stateless Function2 object, asking the scope for the same
 * two unqualified types that CommonCacheFileFactory asks for.
 */
package org.zenvenix.di.modules

import com.unity3d.ads.core.data.repository.CacheRepository
import com.unity3d.ads.core.domain.CommonClearCache
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import kotlin.jvm.functions.Function2
import org.a.a.i.a_2 as ParametersHolder
import org.a.a.l.a_2 as Scope

/** Get dependency [CacheRepository] and [SendDiagnosticEvent] and create
 * [CommonClearCache] with single. */
object CommonClearCacheFactory: Function2<Scope, ParametersHolder, CommonClearCache> {
    /**
     * Each call constructs a new CommonClearCache, passing the repository first and the diagnostic
     * sender second, in the order the constructor takes them.
     */
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): CommonClearCache = CommonClearCache(
        scope.b(CacheRepository::class, null, null),
        scope.b(SendDiagnosticEvent::class, null, null)
    )
}
