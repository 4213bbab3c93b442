/*
 * Assembles a CommonGatewayClient from four dependencies fetched from scope by class: HttpClient,
 * HandleGatewayUniversalResponse, SendDiagnosticEvent and SessionRepository. Named arguments bind
 * each one, so their order here need not follow the constructor's parameter order.
 */
package org.zenvenix.di.modules

import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.HandleGatewayUniversalResponse
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.ads.gatewayclient.CommonGatewayClient
import com.unity3d.services.core.network.core.HttpClient

object CommonGatewayClientFactory {
	fun create(scope: org.a.a.l.a_2, params: org.a.a.i.a_2) = CommonGatewayClient(
		httpClient = scope.b(HttpClient::class, null, null), handleGatewayUniversalResponse = scope.b(HandleGatewayUniversalResponse::class, null, null), sendDiagnosticEvent = scope.b(SendDiagnosticEvent::class, null, null), sessionRepository = scope.b(SessionRepository::class, null, null)
	)
}
