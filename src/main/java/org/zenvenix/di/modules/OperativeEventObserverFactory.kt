/*
 * Wires an OperativeEventObserver from five values fetched through scope.b: the payload request
 * builder, a CoroutineDispatcher, the operative event repository, the universal request data
 * source and a background worker. It follows DiagnosticEventObserverFactory, minus the batch
 * request builder.
 */
package org.zenvenix.di.modules

import com.unity3d.ads.core.data.datasource.UniversalRequestDataSource
import com.unity3d.ads.core.data.repository.OperativeEventRepository
import com.unity3d.ads.core.domain.GetUniversalRequestForPayLoad
import com.unity3d.ads.core.domain.events.OperativeEventObserver
import com.unity3d.ads.core.domain.work.BackgroundWorker
import kotlinx.coroutines.CoroutineDispatcher
import org.a.a.j.c_2

internal object OperativeEventObserverFactory {
    fun create(scope: org.a.a.l.a_2, parameters: org.a.a.i.a_2): OperativeEventObserver {
        return OperativeEventObserver(
            scope.b(GetUniversalRequestForPayLoad::class, null, null),
            scope.b(CoroutineDispatcher::class, c_2("default_dispatcher"), null),
            scope.b(OperativeEventRepository::class, null, null),
            scope.b(UniversalRequestDataSource::class, null, null),
            scope.b(BackgroundWorker::class, null, null)
        )
    }
}
