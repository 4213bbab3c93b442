/*
 * Builds a CoroutineScope through transactionCoroutineScope on the held KoinModule. It passes
 * three values from factory.b: the SDK dispatchers, the CoroutineExceptionHandler picked by
 * c_2("sdk"), and the Job picked by c_2("public_job").
 */
package org.zenvenix.di.modules

import com.unity3d.services.core.di.KoinModule
import com.unity3d.services.core.domain.ISDKDispatchers
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import org.a.a.j.c_2

internal class SdkCoroutineScopeFactory (val module : KoinModule) {
    fun create(factory: org.a.a.l.a_2, parameters: org.a.a.i.a_2): CoroutineScope {
        val dispatchers: ISDKDispatchers = factory.b(ISDKDispatchers::class, null, null)
        return module.transactionCoroutineScope(
            dispatchers,
            factory.b(CoroutineExceptionHandler::class, c_2("sdk"), null),
            factory.b(Job::class, c_2("public_job"), null)
        )
    }
}
