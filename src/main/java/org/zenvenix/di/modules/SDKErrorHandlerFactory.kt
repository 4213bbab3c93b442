/*
 * Builds an SDKErrorHandler from an aj instance, an AlternativeFlowReader, a SendDiagnosticEvent
 * and an SDKMetricsSender, all fetched from scope and bound by name.
 */
package org.zenvenix.di.modules

import com.unity3d.ads.core.configuration.AlternativeFlowReader
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.services.SDKErrorHandler
import com.unity3d.services.core.request.metrics.SDKMetricsSender
import kotlinx.coroutines.aj
import org.a.a.j.c_2

object SDKErrorHandlerFactory {
	/**
	 * Only the aj lookup passes a second argument, c_2("io_dispatcher"); the other three lookups
	 * pass null there.
	 */
	fun create(scope: org.a.a.l.a_2, params: org.a.a.i.a_2) = SDKErrorHandler(
		ioDispatcher = scope.b(aj::class, c_2("io_dispatcher"), null), alternativeFlowReader = scope.b(AlternativeFlowReader::class, null, null), sendDiagnosticEvent = scope.b(SendDiagnosticEvent::class, null, null), sdkMetricsSender = scope.b(SDKMetricsSender::class, null, null)
	)
}
