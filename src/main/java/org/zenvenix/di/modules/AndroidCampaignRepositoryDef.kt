/*
 * Builds an AndroidCampaignRepository for Koin, resolving its single constructor argument from the
 * scope by type; any parameters passed in are ignored.
 */
package org.zenvenix.di.modules

import com.unity3d.ads.core.data.repository.AndroidCampaignRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object AndroidCampaignRepositoryDef {
    val value: Function2<Scope, ParametersHolder, AndroidCampaignRepository> =
        { scope: Scope, parameters: ParametersHolder ->
            AndroidCampaignRepository(
                scope.get()
            )
        }
}
