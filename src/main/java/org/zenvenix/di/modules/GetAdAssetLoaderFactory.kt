/*
 * Produces a GetAdAssetLoader by calling provideGetAdCacheAssetLoader with the Context resolved
 * from the Koin scope. invoke forwards to the create method.
 */
package org.zenvenix.di.modules

import android.content.Context
import com.unity3d.ads.adplayer.GetAdAssetLoader
import com.unity3d.ads.adplayer.provideGetAdCacheAssetLoader
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class GetAdAssetLoaderFactory: (Scope, ParametersHolder) -> GetAdAssetLoader {


    companion object {
        /**
         * A shared instance works as-is because the factory holds no state.
         */
        val instance = GetAdAssetLoaderFactory()
    }

    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): GetAdAssetLoader {
        return createGetAdAssetLoader(scope, parametersHolder)
    }

    fun createGetAdAssetLoader(scope: Scope, parameters: ParametersHolder): GetAdAssetLoader {
        
        return provideGetAdCacheAssetLoader(
            scope.get(clazz = Context::class),
        )
    }
}
