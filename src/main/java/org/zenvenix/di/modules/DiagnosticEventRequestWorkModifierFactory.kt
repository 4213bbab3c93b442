/*
 * Builds a DiagnosticEventRequestWorkModifier from the SessionRepository and LifecycleDataSource
 * fetched from scope by class. Both are bound by name, and each create call yields a new modifier
 * instance.
 */
package org.zenvenix.di.modules

import com.unity3d.ads.core.data.datasource.LifecycleDataSource
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.work.DiagnosticEventRequestWorkModifier

object DiagnosticEventRequestWorkModifierFactory {
	fun create(scope: org.a.a.l.a_2, params: org.a.a.i.a_2) = DiagnosticEventRequestWorkModifier(
		sessionRepository = scope.b(SessionRepository::class, null, null), lifecycleDataSource = scope.b(LifecycleDataSource::class, null, null)
	)
}
