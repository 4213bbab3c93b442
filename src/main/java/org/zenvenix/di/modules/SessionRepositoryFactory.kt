/*
 * Assembles AndroidSessionRepository from four ByteStringDataSource values, a NativeConfiguration
 * and an I/O dispatcher, all requested through the scope by a stateless Function2 object. Because
 * four arguments share one type, the qualifier strings are the only thing telling those requests
 * apart.
 */
package org.zenvenix.di.modules

import com.unity3d.ads.core.data.datasource.ByteStringDataSource
import com.unity3d.ads.core.data.repository.AndroidSessionRepository
import gateway.v1.NativeConfigurationOuterClass
import kotlin.jvm.functions.Function2
import kotlinx.coroutines.CoroutineDispatcher
import org.a.a.i.a_2 as ParametersHolder
import org.a.a.j.c_2 as StringQualifier
import org.a.a.l.a_2 as Scope

/** Get dependency [ByteStringDataSource], [ByteStringDataSource],
 * [ByteStringDataSource], [ByteStringDataSource],
 * `NativeConfiguration` and `CoroutineDispatcher` and create
 * [AndroidSessionRepository] with single. */
object SessionRepositoryFactory: Function2<Scope, ParametersHolder, AndroidSessionRepository> {
    /**
     * The four sources have the same type and are passed positionally, so swapping two of these
     * lines would still compile but hand each source to the wrong parameter. "gateway_cache.pb"
     * and "io_dispatcher" are the same qualifiers BoldExperimentHandlerFactory uses.
     */
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): AndroidSessionRepository =
        AndroidSessionRepository(
            scope.b(ByteStringDataSource::class, StringQualifier("gateway_cache.pb"), null),
            scope.b(ByteStringDataSource::class, StringQualifier("privacy.pb"), null),
            scope.b(ByteStringDataSource::class, StringQualifier("privacy_fsm.pb"), null),
            scope.b(ByteStringDataSource::class, StringQualifier("native_configuration.pb"), null),
            scope.b(NativeConfigurationOuterClass.NativeConfiguration::class, null, null),
            scope.b(CoroutineDispatcher::class, StringQualifier("io_dispatcher"), null)
        )
}
