/*
 * Wraps one deferred agent action chosen by a byte code, so the same object can be posted as a
 * Runnable or called as a Callable. run handles codes 0, 4, 11 and 12 and logs any exception as a
 * warning. call acts only for code 22 with a payload.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.velvovik.mediation

import com.velvovik.internal.content.AdSession
import java.util.concurrent.Callable

internal class MainThreadAction(
    private val owner: BaseMediationAgent,
    private val action: Byte,
    private val payload: Any? = null,
    private val error: Any? = null
) : Runnable, Callable<Any?> {

    /**
     * Returns true only when code 22 carries a payload, in which case onDestroyMainThread has been
     * called with it.
     */
    override fun call(): Any {
        return (action == 22.toByte() && payload != null).also {
            if (it) owner.onDestroyMainThread(payload!!)
        }
    }

    override fun run() {
        try {
            // Other codes are ignored here. Codes 4 and 12 expect an AdSession payload; a failed
            // cast is caught and logged.
            when (action) {
                0.toByte() -> owner.onRequestSuccess()
                4.toByte() -> (payload as AdSession).onAgentEvent(owner)
                11.toByte() -> try {
                    owner.onRequestMainThread()
                } catch (e: Throwable) {
                    owner.onAdFailedToLoad(e.toString(), 0, 360000)
                }
                12.toByte() -> (payload as AdSession).trackError(owner, error as Throwable)
            }
        } catch (e: Throwable) {
            owner.warning("Action ${action} exception: $e")
        }
    }
}
