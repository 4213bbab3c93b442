/*
 * Lets Koin obtain a CoroutineScope by delegating to the wrapped KoinModule's
 * getTokenCoroutineScope, passing it one by-type lookup and then the entries qualified sdk and
 * public_job, in that order.
 */
package org.zenvenix.di.modules

import com.unity3d.services.core.di.KoinModule
import kotlinx.coroutines.CoroutineScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

class TokenCoroutineScopeDef(private val module: KoinModule) {
    val value: Function2<Scope, ParametersHolder, CoroutineScope> = { scope: Scope, params: ParametersHolder ->
        module.getTokenCoroutineScope(
            scope.get(),
            scope.get(qualifier = StringQualifier("sdk")),
            scope.get(qualifier = StringQualifier("public_job"))
        )
    }
}
