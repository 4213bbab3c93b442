/*
 * Produces a CoroutineScope by handing three scope-supplied values to the initCoroutineScope
 * method of the KoinModule given to the constructor. Unlike most factories here it is a class
 * rather than an object, since an object cannot take that module as a constructor argument.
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
 * and [Job] and create [CoroutineScope] through [KoinModule.initCoroutineScope] with factory. */
class InitCoroutineScopeFactory(private val module: KoinModule) : Function2<Scope, ParametersHolder, CoroutineScope> {
    /**
     * Arguments reach initCoroutineScope in the order dispatchers, exception handler, job. The
     * qualifiers "sdk" and "public_job" are identical to those in LoadCoroutineScopeFactory, which
     * differs only in the module method it calls.
     */
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): CoroutineScope = module.initCoroutineScope(
        scope.b(ISDKDispatchers::class, null, null),
        scope.b(CoroutineExceptionHandler::class, StringQualifier("sdk"), null),
        scope.b(Job::class, StringQualifier("public_job"), null)
    )
}
