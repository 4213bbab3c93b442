/*
 * Builds a GetCachedAsset from a CacheRepository and an Android Context fetched from scope by
 * class. Both are passed as named arguments, so their order does not matter.
 */
package org.zenvenix.di.modules

import android.content.Context
import com.unity3d.ads.core.data.repository.CacheRepository
import com.unity3d.ads.core.domain.GetCachedAsset

object GetCachedAssetFactory {
	fun create(scope: org.a.a.l.a_2, params: org.a.a.i.a_2) = GetCachedAsset(
		cacheRepository = scope.b(CacheRepository::class, null, null),
		context = scope.b(Context::class, null, null),
	)
}
