/*
 * Builds an AndroidOmStartSession, passing an OpenMeasurementRepository and then a
 * SendDiagnosticEvent in that order. Both are fetched through scope.b by class, with null for the
 * other two arguments.
 */
package org.zenvenix.di.modules

import com.unity3d.ads.core.data.repository.OpenMeasurementRepository
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.ads.core.domain.om.AndroidOmStartSession

object AndroidOmStartSessionFactory {
	fun create(scope: org.a.a.l.a_2, params: org.a.a.i.a_2) =
		AndroidOmStartSession(scope.b(OpenMeasurementRepository::class, null, null), scope.b(SendDiagnosticEvent::class, null, null))
}
