/*
 * Creates an AndroidTransactionEventRepository from its no-argument constructor inside a stateless
 * Function2 object.
 */
package org.zenvenix.di.modules

import com.unity3d.ads.core.data.repository.AndroidTransactionEventRepository
import kotlin.jvm.functions.Function2
import org.a.a.i.a_2 as ParametersHolder
import org.a.a.l.a_2 as Scope

/** Create [AndroidTransactionEventRepository] with single. */
object TransactionEventRepositoryFactory: Function2<Scope, ParametersHolder, AndroidTransactionEventRepository> {
    /**
     * No value is requested from the scope, and each invoke call returns a newly built repository.
     */
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): AndroidTransactionEventRepository =
        AndroidTransactionEventRepository()
}
