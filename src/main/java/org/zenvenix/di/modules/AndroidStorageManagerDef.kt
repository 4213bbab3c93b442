/*
 * Supplies a Koin definition that constructs an AndroidStorageManager with no dependencies,
 * ignoring the scope and parameters.
 */
package org.zenvenix.di.modules

import com.unity3d.ads.core.data.manager.AndroidStorageManager
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object AndroidStorageManagerDef {
    val value: Function2<Scope, ParametersHolder, AndroidStorageManager> =
        { _: Scope, _: ParametersHolder ->
            AndroidStorageManager()
        }
}
