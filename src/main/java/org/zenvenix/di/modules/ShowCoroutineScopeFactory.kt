/*
 * Produces a CoroutineScope by passing the dispatchers, an exception handler and a job, each from
 * scope.b, to the module's showCoroutineScope.
 */
package org.zenvenix.di.modules

import com.unity3d.services.core.di.KoinModule
import com.unity3d.services.core.domain.ISDKDispatchers
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.`by`
import org.a.a.j.c_2
import org.a.a.l.a_2

/**
 * Unlike the other factories, this is a class that holds a KoinModule, so each instance delegates
 * to the module it was given. The handler and job lookups pass c_2 values built from the strings
 * "sdk" and "public_job".
 */
internal class ShowCoroutineScopeFactory(private val module: KoinModule) : Function2<a_2, org.a.a.i.a_2, CoroutineScope> {
    override fun invoke(
        scope: a_2,
        parameters: org.a.a.i.a_2
    ): CoroutineScope = module.showCoroutineScope(
        dispatchers = scope.b(ISDKDispatchers::class, null, null) as ISDKDispatchers,
        exceptionHandler = scope.b(CoroutineExceptionHandler::class, c_2("sdk"), null) as CoroutineExceptionHandler,
        job = scope.b(`by`::class, c_2("public_job"), null) as `by`,
    )
}
