/*
 * Builds a SendPrivacyUpdateRequest from GetPrivacyUpdateRequest, a GetRequestPolicy and the
 * GatewayClient, all fetched from scope.b and cast. Only the policy lookup has a non-null second
 * argument: c_2 built from the string "other_req".
 */
package org.zenvenix.di.modules

import com.unity3d.ads.core.domain.GetPrivacyUpdateRequest
import com.unity3d.ads.core.domain.GetRequestPolicy
import com.unity3d.ads.core.domain.SendPrivacyUpdateRequest
import com.unity3d.ads.gatewayclient.GatewayClient
import org.a.a.j.c_2
import org.a.a.l.a_2

internal object SendPrivacyUpdateRequestFactory : Function2<a_2, org.a.a.i.a_2, SendPrivacyUpdateRequest> {
    override fun invoke(
        scope: a_2,
        parameters: org.a.a.i.a_2
    ): SendPrivacyUpdateRequest = SendPrivacyUpdateRequest(
        getPrivacyUpdateRequest = scope.b(GetPrivacyUpdateRequest::class, null, null) as GetPrivacyUpdateRequest,
        requestPolicy = scope.b(GetRequestPolicy::class, c_2("other_req"), null) as GetRequestPolicy,
        gatewayClient = scope.b(GatewayClient::class, null, null) as GatewayClient,
    )
}
