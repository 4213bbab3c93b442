/*
 * Produces a CoroutineScope by passing three scope-supplied values to loadCoroutineScope on the
 * KoinModule held since construction. Being a class rather than an object lets each instance carry
 * its own module.
 */
package org.zenvenix.di.modules

import com.unity3d.services.core.di.KoinModule
import com.unity3d.services.core.domain.ISDKDispatchers
import kotlin.jvm.functions.Function2
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import org.a.a.i.a_2 as ParametersHolder
import org.a.a.j.c_2 as StringQualifier
import org.a.a.l.a_2 as Scope

/** Get dependency [com.unity3d.services.core.domain.ISDKDispatchers], `CoroutineExceptionHandler`
 * and [Job] and create [CoroutineScope] through [KoinModule.loadCoroutineScope] with factory. */
class LoadCoroutineScopeFactory(private val module: KoinModule) : Function2<Scope, ParametersHolder, CoroutineScope> {
    /**
     * The requests match InitCoroutineScopeFactory exactly: dispatchers unqualified, the exception
     * handler under "sdk" and the job under "public_job". The two resulting scopes differ only
     * through what the module's two methods do with the same inputs.
     */
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): CoroutineScope = module.loadCoroutineScope(
        scope.b(ISDKDispatchers::class, null, null),
        scope.b(CoroutineExceptionHandler::class, StringQualifier("sdk"), null),
        scope.b(Job::class, StringQualifier("public_job"), null)
    )
}
