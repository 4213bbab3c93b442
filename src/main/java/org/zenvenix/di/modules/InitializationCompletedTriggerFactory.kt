/*
 * Builds a TriggerAndroidInitializationCompletedRequest from four values fetched through scope.b:
 * the completed-request builder, a request policy, the gateway client and the diagnostic event
 * sender. The request builder, gateway client and event sender are fetched by class alone.
 */
package org.zenvenix.di.modules

import com.unity3d.ads.core.domain.GetInitializationCompletedRequest
import com.unity3d.ads.core.domain.GetRequestPolicy
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.ads.core.domain.TriggerAndroidInitializationCompletedRequest
import com.unity3d.ads.gatewayclient.GatewayClient
import org.a.a.j.c_2

internal object InitializationCompletedTriggerFactory {
    fun create(scope: org.a.a.l.a_2, parameters: org.a.a.i.a_2): TriggerAndroidInitializationCompletedRequest {
        val getInitializationCompletedRequest: GetInitializationCompletedRequest = scope.b(GetInitializationCompletedRequest::class, null, null)
        // Unlike the other lookups here, this one passes c_2("init_req"), so the policy is chosen
        // by that string as well as by class.
        val getRequestPolicy: GetRequestPolicy = scope.b(GetRequestPolicy::class, c_2("init_req"), null)
        val gatewayClient: GatewayClient = scope.b(GatewayClient::class, null, null)
        val sendDiagnosticEvent: SendDiagnosticEvent = scope.b(SendDiagnosticEvent::class, null, null)

        // Arguments go in the order they were fetched, which follows the constructor's parameter
        // order.
        return TriggerAndroidInitializationCompletedRequest(
            getInitializationCompletedRequest,
            getRequestPolicy,
            gatewayClient,
            sendDiagnosticEvent
        )
    }
}
