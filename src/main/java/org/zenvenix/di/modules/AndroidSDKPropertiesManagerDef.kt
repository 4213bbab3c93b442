/*
 * Gives Koin a definition that creates an AndroidSDKPropertiesManager with no constructor
 * arguments, so the scope and parameters are unused.
 */
package org.zenvenix.di.modules

import com.unity3d.ads.core.data.manager.AndroidSDKPropertiesManager
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object AndroidSDKPropertiesManagerDef {
    val value: Function2<Scope, ParametersHolder, AndroidSDKPropertiesManager> =
        { _: Scope, _: ParametersHolder ->
            AndroidSDKPropertiesManager()
        }
}
