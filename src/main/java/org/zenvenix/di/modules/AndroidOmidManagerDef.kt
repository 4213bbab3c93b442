/*
 * Supplies a Koin definition that constructs an AndroidOmidManager without dependencies, ignoring
 * both scope and parameters.
 */
package org.zenvenix.di.modules

import com.unity3d.ads.core.data.manager.AndroidOmidManager
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object AndroidOmidManagerDef {
    val value: Function2<Scope, ParametersHolder, AndroidOmidManager> =
        { _: Scope, _: ParametersHolder ->
            AndroidOmidManager()
        }
}
