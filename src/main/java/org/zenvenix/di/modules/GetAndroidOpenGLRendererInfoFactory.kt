/*
 * Builds a GetAndroidOpenGLRendererInfo from the SessionRepository that scope.b returns for its
 * class, cast to that type.
 */
package org.zenvenix.di.modules

import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.GetAndroidOpenGLRendererInfo
import org.a.a.l.a_2

internal object GetAndroidOpenGLRendererInfoFactory :
    Function2<a_2, org.a.a.i.a_2, GetAndroidOpenGLRendererInfo> {
    override fun invoke(
        scope: a_2,
        parameters: org.a.a.i.a_2
    ): GetAndroidOpenGLRendererInfo = GetAndroidOpenGLRendererInfo(
        sessionRepository = scope.b(SessionRepository::class, null, null) as SessionRepository,
    )
}
