/*
 * Looks up the device path of screenrecord through the AdbClient kept in holder, after first
 * rethrowing any failure carried by the incoming result.
 */
package app.compose

import app.agent.ToolDispatcher
import app.host.AppSupport
import app.timer.AdbClient
import kotlin.jvm.internal.Ref

class ScreenRecordPathFinder(private val holder: Ref.ObjectRef<Any?>) {
    /**
     * holder must already hold an AdbClient, or the cast throws.
     */
    suspend fun find(result: Any?): String {
        AppSupport.throwIfFailure(result)
        ToolDispatcher.toolNames
        // Shell commands share the dispatcher's lock with the agent tools.
        return synchronized(ToolDispatcher.lock) {
            (holder.element as AdbClient).runCommand("which screenrecord", 8000, true)
        }
    }
}
