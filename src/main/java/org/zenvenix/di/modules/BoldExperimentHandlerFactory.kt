/*
 * Builds an AndroidBoldExperimentHandler from two values requested through the scope. It does this
 * as a stateless Kotlin object, usable wherever a two-argument function of Scope and
 * ParametersHolder is expected.
 */
package org.zenvenix.di.modules

import com.unity3d.ads.core.data.datasource.ByteStringDataSource
import com.unity3d.ads.core.domain.AndroidBoldExperimentHandler
import kotlin.jvm.functions.Function2
import kotlinx.coroutines.CoroutineDispatcher
import org.a.a.i.a_2 as ParametersHolder
import org.a.a.j.c_2 as StringQualifier
import org.a.a.l.a_2 as Scope

/** Get dependency [ByteStringDataSource] and `CoroutineDispatcher` and create
 * [AndroidBoldExperimentHandler] with single. */
object BoldExperimentHandlerFactory : Function2<Scope, ParametersHolder, AndroidBoldExperimentHandler> {
    /**
     * Arguments are positional, so the "gateway_cache.pb" source must stay first and the
     * "io_dispatcher" dispatcher second. SessionRepositoryFactory requests these same two
     * qualified values.
     */
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): AndroidBoldExperimentHandler = AndroidBoldExperimentHandler(
        scope.b(ByteStringDataSource::class, StringQualifier("gateway_cache.pb"), null),
        scope.b(CoroutineDispatcher::class, StringQualifier("io_dispatcher"), null)
    )
}
