/*
 * Creates a new GetDiagnosticEventBatchRequest on each create call; its constructor takes no
 * arguments here.
 */
package org.zenvenix.di.modules

import com.unity3d.ads.core.domain.events.GetDiagnosticEventBatchRequest

internal object DiagnosticEventBatchRequestFactory {
    fun create(scope: org.a.a.l.a_2, parameters: org.a.a.i.a_2): GetDiagnosticEventBatchRequest {
        return GetDiagnosticEventBatchRequest()
    }
}
