/*
 * Returns a new VolumeChangeContentObserver on each call; its constructor takes no arguments, so
 * scope is never used.
 */
package org.zenvenix.di.modules

import com.unity3d.services.core.device.VolumeChangeContentObserver

object VolumeChangeContentObserverFactory {
	fun create(scope: org.a.a.l.a_2, params: org.a.a.i.a_2) =
		VolumeChangeContentObserver()
}
