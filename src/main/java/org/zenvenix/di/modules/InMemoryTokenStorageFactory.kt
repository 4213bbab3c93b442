/*
 * Returns a new InMemoryTokenStorage on each call, without using scope.
 */
package org.zenvenix.di.modules

import com.unity3d.services.ads.token.InMemoryTokenStorage

object InMemoryTokenStorageFactory {
	fun create(scope: org.a.a.l.a_2, params: org.a.a.i.a_2) =
		InMemoryTokenStorage()
}
