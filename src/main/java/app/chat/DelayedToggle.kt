/*
 * Deferred action that puts the owner's CxrLink back to idle and not busy, then continues the
 * connection flow with false: mode 0 through the primary path, any other mode through the
 * secondary one.
 */
package app.chat

import app.connection.ConnectionHolder
import app.glasses2.CxrLink
import kotlin.jvm.internal.Ref

class DelayedToggle(
    val owner: ConnectionHolder,
    val session: Ref.BooleanRef,
    val callback: (Boolean) -> Unit,
    val mode: Int,
) : () -> Unit {
    override fun invoke() {
        when (mode) {
            0 -> {
                val link = owner.link as CxrLink
                link.setIdle(true)
                link.onBusyChange(false)
                ConnectionHolder.proceedPrimary(session, callback, false)
            }

            else -> {
                val link = owner.link as CxrLink
                link.setIdle(true)
                link.onBusyChange(false)
                ConnectionHolder.proceedSecondary(session, callback, false)
            }
        }
    }
}
