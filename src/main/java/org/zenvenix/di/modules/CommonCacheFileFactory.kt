/*
 * Supplies a CommonCacheFile through a stateless object that implements Function2, so it can be
 * passed wherever a (Scope, ParametersHolder) factory function is expected.
 */
package org.zenvenix.di.modules

import com.unity3d.ads.core.data.repository.CacheRepository
import com.unity3d.ads.core.domain.CommonCacheFile
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import kotlin.jvm.functions.Function2
import org.a.a.i.a_2 as ParametersHolder
import org.a.a.l.a_2 as Scope

/** Get dependency [CacheRepository] and [SendDiagnosticEvent] and create
 * [CommonCacheFile] with single. */
object CommonCacheFileFactory: Function2<Scope, ParametersHolder, CommonCacheFile> {
    /**
     * Each call constructs a new CommonCacheFile. The repository comes before the diagnostic
     * sender to match the constructor's parameter order, and neither request carries a qualifier.
     */
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): CommonCacheFile = CommonCacheFile(
        scope.b(CacheRepository::class, null, null),
        scope.b(SendDiagnosticEvent::class, null, null)
    )
}
