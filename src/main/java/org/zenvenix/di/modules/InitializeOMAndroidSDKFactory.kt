/*
 * Builds an InitializeOMAndroidSDK from four dependencies fetched from scope by class. They are
 * passed by position, so the order Context, SendDiagnosticEvent, SessionRepository,
 * OpenMeasurementRepository must match the order of the constructor's parameters.
 */
package org.zenvenix.di.modules

import android.content.Context
import com.unity3d.ads.core.data.repository.OpenMeasurementRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.ads.core.domain.om.InitializeOMAndroidSDK

object InitializeOMAndroidSDKFactory {
	fun create(scope: org.a.a.l.a_2, params: org.a.a.i.a_2) =
		InitializeOMAndroidSDK(scope.b(Context::class, null, null), scope.b(SendDiagnosticEvent::class, null, null), scope.b(SessionRepository::class, null, null), scope.b(OpenMeasurementRepository::class, null, null))
}
