/*
 * Koin definition that creates a new StoreWebViewEventSender on each call without scope lookups.
 */
package org.zenvenix.di.modules

import com.unity3d.services.store.StoreWebViewEventSender
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class StoreWebViewEventSenderDefinition : (Scope, ParametersHolder) -> StoreWebViewEventSender {
    override fun invoke(scope: Scope, params: ParametersHolder): StoreWebViewEventSender =
        StoreWebViewEventSender()

    companion object {
        // Shared stateless instance reused by registration.
        internal val instance = StoreWebViewEventSenderDefinition()
    }
}
