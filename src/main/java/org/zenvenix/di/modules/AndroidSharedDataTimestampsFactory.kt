/*
 * Creates a fresh GetAndroidSharedDataTimestamps on each call to create, passing no constructor
 * arguments.
 */
package org.zenvenix.di.modules

import com.unity3d.ads.core.domain.GetAndroidSharedDataTimestamps

internal object AndroidSharedDataTimestampsFactory {
    fun create(scope: org.a.a.l.a_2, parameters: org.a.a.i.a_2): GetAndroidSharedDataTimestamps {
        return GetAndroidSharedDataTimestamps()
    }
}
