/*
 * Produces a GetWebViewCacheAssetLoader through provideGetWebViewCacheAssetLoader, feeding it the
 * Context resolved from the Koin scope. invoke only forwards to the create method. The companion
 * instance can be shared because the factory keeps no state.
 */
package org.zenvenix.di.modules

import android.content.Context
import com.unity3d.ads.adplayer.GetWebViewCacheAssetLoader
import com.unity3d.ads.adplayer.provideGetWebViewCacheAssetLoader
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class GetWebViewCacheAssetLoaderFactory: (Scope, ParametersHolder) -> GetWebViewCacheAssetLoader {


    companion object {
        val instance = GetWebViewCacheAssetLoaderFactory()
    }

    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): GetWebViewCacheAssetLoader {
        return createGetWebViewCacheAssetLoader(scope, parametersHolder)
    }

    fun createGetWebViewCacheAssetLoader(scope: Scope, parameters: ParametersHolder): GetWebViewCacheAssetLoader {
        
        return provideGetWebViewCacheAssetLoader(
            scope.get(clazz = Context::class),
        )
    }
}
