/*
 * Groups the operative, diagnostic and transaction event observers into one EventObservers,
 * fetching each by class through scope.b. OperativeEventObserverFactory and
 * DiagnosticEventObserverFactory in this package construct objects of two of those classes.
 */
package org.zenvenix.di.modules

import com.unity3d.ads.core.domain.events.DiagnosticEventObserver
import com.unity3d.ads.core.domain.events.EventObservers
import com.unity3d.ads.core.domain.events.OperativeEventObserver
import com.unity3d.ads.core.domain.events.TransactionEventObserver

internal object EventObserversFactory {
    fun create(scope: org.a.a.l.a_2, parameters: org.a.a.i.a_2): EventObservers {
        return EventObservers(
            scope.b(OperativeEventObserver::class, null, null),
            scope.b(DiagnosticEventObserver::class, null, null),
            scope.b(TransactionEventObserver::class, null, null)
        )
    }
}
