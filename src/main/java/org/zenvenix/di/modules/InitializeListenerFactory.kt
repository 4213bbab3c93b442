/*
 * Builds a TriggerInitializeListener on the CoroutineDispatcher that scope.b returns for
 * c_2("main_dispatcher"), not the "default_dispatcher" used by the event observer factories.
 */
package org.zenvenix.di.modules

import com.unity3d.ads.core.domain.TriggerInitializeListener
import kotlinx.coroutines.CoroutineDispatcher
import org.a.a.j.c_2

internal object InitializeListenerFactory {
    fun create(scope: org.a.a.l.a_2, parameters: org.a.a.i.a_2): TriggerInitializeListener {
        return TriggerInitializeListener(
            scope.b(CoroutineDispatcher::class, c_2("main_dispatcher"), null)
        )
    }
}
