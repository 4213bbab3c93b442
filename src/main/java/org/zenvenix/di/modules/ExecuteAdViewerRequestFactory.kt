/*
 * Produces an AndroidExecuteAdViewerRequest from a dispatcher and an HTTP client requested through
 * the scope, packaged as a stateless Function2 object.
 */
package org.zenvenix.di.modules

import com.unity3d.ads.core.domain.AndroidExecuteAdViewerRequest
import com.unity3d.services.core.network.core.HttpClient
import kotlin.jvm.functions.Function2
import kotlinx.coroutines.CoroutineDispatcher
import org.a.a.i.a_2 as ParametersHolder
import org.a.a.j.c_2 as StringQualifier
import org.a.a.l.a_2 as Scope

/** Get dependency `CoroutineDispatcher` and
 * [com.unity3d.services.core.network.core.HttpClient] and create
 * [AndroidExecuteAdViewerRequest] with single. */
object ExecuteAdViewerRequestFactory: Function2<Scope, ParametersHolder, AndroidExecuteAdViewerRequest> {
    /**
     * Only the dispatcher request is qualified, by "io_dispatcher", which sets it apart from the
     * "default_dispatcher" requested by other factories here. The HttpClient request passes a null
     * qualifier.
     */
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): AndroidExecuteAdViewerRequest = AndroidExecuteAdViewerRequest(
        scope.b(CoroutineDispatcher::class, StringQualifier("io_dispatcher"), null),
        scope.b(HttpClient::class, null, null)
    )
}
