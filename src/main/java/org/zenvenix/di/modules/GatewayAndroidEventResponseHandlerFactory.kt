/*
 * Creates a new HandleGatewayAndroidEventResponse on each call to create, with no constructor
 * arguments passed.
 */
package org.zenvenix.di.modules

import com.unity3d.ads.core.domain.events.HandleGatewayAndroidEventResponse

internal object GatewayAndroidEventResponseHandlerFactory {
    fun create(scope: org.a.a.l.a_2, parameters: org.a.a.i.a_2): HandleGatewayAndroidEventResponse {
        return HandleGatewayAndroidEventResponse()
    }
}
