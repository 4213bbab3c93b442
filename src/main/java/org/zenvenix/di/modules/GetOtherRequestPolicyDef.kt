/*
 * Koin definition that constructs GetOtherRequestPolicy directly rather than through a KoinModule,
 * so it carries no state and is an object.
 */
package org.zenvenix.di.modules

import com.unity3d.ads.core.domain.GetOtherRequestPolicy

import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetOtherRequestPolicyDef : Lambda<GetOtherRequestPolicy>(2),
    Function2<Scope, ParametersHolder, GetOtherRequestPolicy> {

    /**
     * The single constructor argument is looked up by the type that GetOtherRequestPolicy's
     * constructor expects.
     */
    override fun invoke(scope: Scope, parameterSet: ParametersHolder): GetOtherRequestPolicy =
        GetOtherRequestPolicy(
            scope.get (),
        )
}
