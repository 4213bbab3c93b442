/*
 * Builds a GetAndroidTransactionData around the GetByteStringId that scope.b returns when called
 * with that class and two null arguments.
 */
package org.zenvenix.di.modules

import com.unity3d.ads.core.domain.GetByteStringId
import com.unity3d.ads.core.domain.events.GetAndroidTransactionData

internal object AndroidTransactionDataFactory {
    fun create(scope: org.a.a.l.a_2, parameters: org.a.a.i.a_2): GetAndroidTransactionData {
        return GetAndroidTransactionData(
            scope.b(GetByteStringId::class, null, null)
        )
    }
}
