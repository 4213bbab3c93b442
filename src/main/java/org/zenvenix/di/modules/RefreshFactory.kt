/*
 * Builds AndroidRefresh from a dispatcher, a GetAdDataRefreshRequest, a request policy and the
 * gateway client, all requested through the scope by a stateless Function2 object.
 */
package org.zenvenix.di.modules

import com.unity3d.ads.core.domain.AndroidRefresh
import com.unity3d.ads.core.domain.GetAdDataRefreshRequest
import com.unity3d.ads.core.domain.GetRequestPolicy
import com.unity3d.ads.gatewayclient.GatewayClient
import kotlin.jvm.functions.Function2
import kotlinx.coroutines.CoroutineDispatcher
import org.a.a.i.a_2 as ParametersHolder
import org.a.a.j.c_2 as StringQualifier
import org.a.a.l.a_2 as Scope

/** Get dependency `CoroutineDispatcher`, [GetAdDataRefreshRequest],
 * [GetRequestPolicy] and [com.unity3d.ads.gatewayclient.GatewayClient] and
 * create [AndroidRefresh] with single. */
object RefreshFactory: Function2<Scope, ParametersHolder, AndroidRefresh> {
    /**
     * The policy is requested under "ad_req", not the "init_req" used by InitializeBoldSdkFactory,
     * and the dispatcher under "default_dispatcher". The four arguments are positional and must
     * keep the constructor's order.
     */
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): AndroidRefresh = AndroidRefresh(
        scope.b(CoroutineDispatcher::class, StringQualifier("default_dispatcher"), null),
        scope.b(GetAdDataRefreshRequest::class, null, null),
        scope.b(GetRequestPolicy::class, StringQualifier("ad_req"), null),
        scope.b(GatewayClient::class, null, null)
    )
}
