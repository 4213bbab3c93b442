/*
 * Creates a ConfigFileFromLocalStorage that receives the ISDKDispatchers fetched from scope as its
 * sole constructor argument.
 */
package org.zenvenix.di.modules

import com.unity3d.services.core.domain.ISDKDispatchers
import com.unity3d.services.core.domain.task.ConfigFileFromLocalStorage

object ConfigFileFromLocalStorageFactory {
	fun create(scope: org.a.a.l.a_2, params: org.a.a.i.a_2) =
		ConfigFileFromLocalStorage(scope.b(ISDKDispatchers::class, null, null))
}
