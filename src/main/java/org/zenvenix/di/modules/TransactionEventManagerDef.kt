/*
 * Builds a TransactionEventManager for Koin from six scope lookups in constructor order: the first
 * is qualified transaction_scope, the last iap_transaction.pb, and the four between resolve by
 * type alone.
 */
package org.zenvenix.di.modules

import com.unity3d.ads.core.data.manager.TransactionEventManager
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

object TransactionEventManagerDef {
    val value: Function2<Scope, ParametersHolder, TransactionEventManager> =
        { scope: Scope, parameters: ParametersHolder ->
            TransactionEventManager(
                scope.get(qualifier = StringQualifier("transaction_scope")),
                scope.get(),
                scope.get(),
                scope.get(),
                scope.get(),
                scope.get(qualifier = StringQualifier("iap_transaction.pb"))
            )
        }
}
