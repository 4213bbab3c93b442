/*
 * Delegates to the held KoinModule's idfiDataMigration, giving it a Context fetched from scope. It
 * is a class, not an object, because it holds that module.
 */
package org.zenvenix.di.modules

import android.content.Context
import com.unity3d.services.core.di.KoinModule

class IdfiDataMigrationFactory(private val module: KoinModule) {
	fun create(scope: org.a.a.l.a_2, params: org.a.a.i.a_2) = module.idfiDataMigration(
		context = scope.b(Context::class, null, null)
	)
}
