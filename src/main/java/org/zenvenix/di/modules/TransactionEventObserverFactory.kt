/*
 * Assembles a TransactionEventObserver from six dependencies fetched from scope. Each one is bound
 * as a named argument, so the order of the lookups does not matter.
 */
package org.zenvenix.di.modules

import com.unity3d.ads.core.data.datasource.ByteStringDataSource
import com.unity3d.ads.core.data.repository.TransactionEventRepository
import com.unity3d.ads.core.domain.GetRequestPolicy
import com.unity3d.ads.core.domain.GetUniversalRequestForPayLoad
import com.unity3d.ads.core.domain.events.TransactionEventObserver
import com.unity3d.ads.gatewayclient.GatewayClient
import kotlinx.coroutines.aj
import org.a.a.j.c_2

object TransactionEventObserverFactory {
	/**
	 * Three lookups pass a c_2 string as their second argument. These are default_dispatcher for
	 * the aj instance, other_req for the GetRequestPolicy, and iap_transaction.pb for the
	 * ByteStringDataSource that becomes localTransactionEventsStorage. The remaining three lookups
	 * pass null there.
	 */
	fun create(scope: org.a.a.l.a_2, params: org.a.a.i.a_2) = TransactionEventObserver(
		getUniversalRequestForPayLoad = scope.b(GetUniversalRequestForPayLoad::class, null, null), defaultDispatcher = scope.b(aj::class, c_2("default_dispatcher"), null), transactionEventRepository = scope.b(TransactionEventRepository::class, null, null), gatewayClient = scope.b(GatewayClient::class, null, null), getRequestPolicy = scope.b(GetRequestPolicy::class, c_2("other_req"), null), localTransactionEventsStorage = scope.b(ByteStringDataSource::class, c_2("iap_transaction.pb"), null)
	)
}
