/*
 * Creates a BackgroundWorker whose only constructor argument is a Context obtained through
 * scope.b.
 */
package org.zenvenix.di.modules

import android.content.Context
import com.unity3d.ads.core.domain.work.BackgroundWorker

object BackgroundWorkerFactory {
	fun create(scope: org.a.a.l.a_2, params: org.a.a.i.a_2) = BackgroundWorker(scope.b(Context::class, null, null))
}
