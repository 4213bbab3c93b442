/*
 * Builds a GetDiagnosticEventRequest around the GetSharedDataTimestamps from scope.b, the same
 * class that AndroidUniversalRequestSharedDataFactory also fetches.
 */
package org.zenvenix.di.modules

import com.unity3d.ads.core.domain.GetSharedDataTimestamps
import com.unity3d.ads.core.domain.events.GetDiagnosticEventRequest

internal object DiagnosticEventRequestFactory {
    fun create(scope: org.a.a.l.a_2, parameters: org.a.a.i.a_2): GetDiagnosticEventRequest {
        return GetDiagnosticEventRequest(
            scope.b(GetSharedDataTimestamps::class, null, null)
        )
    }
}
