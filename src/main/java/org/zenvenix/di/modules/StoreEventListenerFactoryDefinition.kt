/*
 * Koin definition that builds a StoreEventListenerFactory around the StoreWebViewEventSender
 * resolved from the scope.
 */
package org.zenvenix.di.modules

import com.unity3d.services.store.StoreWebViewEventSender
import com.unity3d.services.store.core.StoreEventListenerFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class StoreEventListenerFactoryDefinition :
    (Scope, ParametersHolder) -> StoreEventListenerFactory {
    /**
     * The sender comes from StoreWebViewEventSenderDefinition, so that definition must be
     * registered alongside this one.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): StoreEventListenerFactory =
        StoreEventListenerFactory(
            scope.get(StoreWebViewEventSender::class, null, null)
        )

    companion object {
        internal val instance = StoreEventListenerFactoryDefinition()
    }
}
