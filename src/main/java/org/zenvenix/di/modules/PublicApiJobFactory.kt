/*
 * Produces a Job by handing the DiagnosticEventRepository from factory.b to publicApiJob on the
 * KoinModule given at construction, which decides how the Job is made.
 */
package org.zenvenix.di.modules

import com.unity3d.ads.core.data.repository.DiagnosticEventRepository
import com.unity3d.services.core.di.KoinModule
import kotlinx.coroutines.Job

internal class PublicApiJobFactory(val module: KoinModule) {
    fun create(factory: org.a.a.l.a_2, parameters: org.a.a.i.a_2): Job {
        return module.publicApiJob(
            factory.b(DiagnosticEventRepository::class, null, null)
        )
    }
}
