/*
 * Wires a DiagnosticEventObserver from six values fetched through scope.b. These are the payload
 * request builder, the batch request builder, a CoroutineDispatcher, the diagnostic event
 * repository, the universal request data source and a background worker.
 */
package org.zenvenix.di.modules

import com.unity3d.ads.core.data.datasource.UniversalRequestDataSource
import com.unity3d.ads.core.data.repository.DiagnosticEventRepository
import com.unity3d.ads.core.domain.GetUniversalRequestForPayLoad
import com.unity3d.ads.core.domain.events.DiagnosticEventObserver
import com.unity3d.ads.core.domain.events.GetDiagnosticEventBatchRequest
import com.unity3d.ads.core.domain.work.BackgroundWorker
import kotlinx.coroutines.CoroutineDispatcher
import org.a.a.j.c_2

internal object DiagnosticEventObserverFactory {
    fun create(scope: org.a.a.l.a_2, parameters: org.a.a.i.a_2): DiagnosticEventObserver {
        // Only the dispatcher lookup passes a second argument, c_2 built from
        // "default_dispatcher", which sets it apart from the "main_dispatcher" lookup in
        // InitializeListenerFactory.
        return DiagnosticEventObserver(
            scope.b(GetUniversalRequestForPayLoad::class, null, null),
            scope.b(GetDiagnosticEventBatchRequest::class, null, null),
            scope.b(CoroutineDispatcher::class, c_2("default_dispatcher"), null),
            scope.b(DiagnosticEventRepository::class, null, null),
            scope.b(UniversalRequestDataSource::class, null, null),
            scope.b(BackgroundWorker::class, null, null)
        )
    }
}
