/*
 * Koin definition that builds an AndroidWebViewClient from two asset loader providers and the
 * cached asset lookup, each resolved by type from the scope.
 */
package org.zenvenix.di.modules

import com.unity3d.ads.adplayer.AndroidWebViewClient
import com.unity3d.ads.adplayer.GetAdAssetLoader
import com.unity3d.ads.adplayer.GetWebViewCacheAssetLoader
import com.unity3d.ads.core.domain.GetCachedAsset
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class AndroidWebViewClientDefinition : (Scope, ParametersHolder) -> AndroidWebViewClient {
    /**
     * Each call resolves the three dependencies again, with no qualifier, and never reads params,
     * so one binding per type must exist in the scope.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): AndroidWebViewClient =
        AndroidWebViewClient(
            scope.get(GetWebViewCacheAssetLoader::class, null, null),
            scope.get(GetAdAssetLoader::class, null, null),
            scope.get(GetCachedAsset::class, null, null)
        )

    companion object {
        internal val instance = AndroidWebViewClientDefinition()
    }
}
