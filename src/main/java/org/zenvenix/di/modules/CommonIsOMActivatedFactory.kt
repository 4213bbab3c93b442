/*
 * Creates a CommonIsOMActivated backed by a single OpenMeasurementRepository taken from scope,
 * building a new instance on every create call.
 */
package org.zenvenix.di.modules

import com.unity3d.ads.core.data.repository.OpenMeasurementRepository
import com.unity3d.ads.core.domain.om.CommonIsOMActivated

object CommonIsOMActivatedFactory {
	fun create(scope: org.a.a.l.a_2, params: org.a.a.i.a_2) =
		CommonIsOMActivated(scope.b(OpenMeasurementRepository::class, null, null))
}
