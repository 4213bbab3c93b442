/*
 * Builds AndroidShow from an ad repository, a GameServerIdReader and a diagnostic sender, all
 * requested unqualified through the scope by a stateless Function2 object.
 */
package org.zenvenix.di.modules

import com.unity3d.ads.core.configuration.GameServerIdReader
import com.unity3d.ads.core.data.repository.AdRepository
import com.unity3d.ads.core.domain.AndroidShow
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import kotlin.jvm.functions.Function2
import org.a.a.i.a_2 as ParametersHolder
import org.a.a.l.a_2 as Scope

/** Get dependency [AdRepository], [GameServerIdReader] and [SendDiagnosticEvent]
 * and create [AndroidShow] with single. */
object ShowFactory: Function2<Scope, ParametersHolder, AndroidShow> {
    /**
     * Each call constructs a new AndroidShow, with arguments ordered repository, reader, sender to
     * match the constructor.
     */
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): AndroidShow = AndroidShow(
        scope.b(AdRepository::class, null, null),
        scope.b(GameServerIdReader::class, null, null),
        scope.b(SendDiagnosticEvent::class, null, null)
    )
}
