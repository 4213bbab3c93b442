/*
 * Returns a new LegacyUserConsentFlattenerRulesUseCase on each call; it takes no constructor
 * arguments, so scope is never used.
 */
package org.zenvenix.di.modules

import com.unity3d.ads.core.domain.privacy.LegacyUserConsentFlattenerRulesUseCase

object LegacyUserConsentFlattenerRulesUseCaseFactory {
	fun create(scope: org.a.a.l.a_2, params: org.a.a.i.a_2) = LegacyUserConsentFlattenerRulesUseCase()
}
