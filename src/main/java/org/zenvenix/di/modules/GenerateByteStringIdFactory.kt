/*
 * Creates an AndroidGenerateByteStringId that needs no inputs, through a stateless Function2
 * object.
 */
package org.zenvenix.di.modules

import com.unity3d.ads.core.domain.AndroidGenerateByteStringId
import kotlin.jvm.functions.Function2
import org.a.a.i.a_2 as ParametersHolder
import org.a.a.l.a_2 as Scope

/** Create [AndroidGenerateByteStringId] with single. */
object GenerateByteStringIdFactory: Function2<Scope, ParametersHolder, AndroidGenerateByteStringId> {
    /**
     * The instance comes from its no-argument constructor alone, so each call yields a new object
     * whatever scope is passed in.
     */
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): AndroidGenerateByteStringId = AndroidGenerateByteStringId()
}
