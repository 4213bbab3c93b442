/*
 * Builds an AndroidHandleOpenUrl around an Android Context obtained through the scope, as a
 * stateless Function2 object.
 */
package org.zenvenix.di.modules

import android.content.Context
import com.unity3d.ads.core.domain.AndroidHandleOpenUrl
import kotlin.jvm.functions.Function2
import org.a.a.i.a_2 as ParametersHolder
import org.a.a.l.a_2 as Scope

/** Get dependency [Context] and create [AndroidHandleOpenUrl] with single. */
object HandleOpenUrlFactory: Function2<Scope, ParametersHolder, AndroidHandleOpenUrl> {
    /**
     * The Context request carries no qualifier string, and each call constructs a new handler
     * around the result.
     */
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): AndroidHandleOpenUrl = AndroidHandleOpenUrl(
        scope.b(Context::class, null, null)
    )
}
