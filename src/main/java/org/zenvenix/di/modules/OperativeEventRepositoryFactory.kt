/*
 * Creates an OperativeEventRepository through its no-argument constructor, wrapped in a stateless
 * Function2 object.
 */
package org.zenvenix.di.modules

import com.unity3d.ads.core.data.repository.OperativeEventRepository
import kotlin.jvm.functions.Function2
import org.a.a.i.a_2 as ParametersHolder
import org.a.a.l.a_2 as Scope

/** Create [com.unity3d.ads.core.data.repository.OperativeEventRepository]
 * with single. */
object OperativeEventRepositoryFactory: Function2<Scope, ParametersHolder, OperativeEventRepository> {
    /**
     * Nothing is requested from the scope here, and every call returns a newly constructed
     * repository.
     */
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): OperativeEventRepository = OperativeEventRepository()
}
