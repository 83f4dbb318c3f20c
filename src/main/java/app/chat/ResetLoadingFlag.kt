/*
 * Waits three seconds and then clears the loading flag on the service held by the connection. If
 * the coroutine is cancelled during the delay, the flag stays set.
 */
package app.chat

import common.ConnectionHolder
import device.DeviceControlService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class ResetLoadingFlag(@JvmField val connection: ConnectionHolder) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(3000L)
        (connection.value as DeviceControlService).loading = false
    }
}
