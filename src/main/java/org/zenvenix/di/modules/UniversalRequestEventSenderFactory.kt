/*
 * Builds a UniversalRequestEventSender from the GatewayClient and HandleGatewayEventResponse
 * fetched from scope. GatewayClient is requested by that type rather than by CommonGatewayClient,
 * and both are passed by name.
 */
package org.zenvenix.di.modules

import com.unity3d.ads.core.domain.events.HandleGatewayEventResponse
import com.unity3d.ads.core.domain.events.UniversalRequestEventSender
import com.unity3d.ads.gatewayclient.GatewayClient

object UniversalRequestEventSenderFactory {
	fun create(scope: org.a.a.l.a_2, params: org.a.a.i.a_2) = UniversalRequestEventSender(
		gatewayClient = scope.b(GatewayClient::class, null, null), handleGatewayEventResponse = scope.b(HandleGatewayEventResponse::class, null, null)
	)
}
