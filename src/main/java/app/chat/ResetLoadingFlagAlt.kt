/*
 * Suspends for 3000 ms, then sets the held service's loading flag to false. Cancellation before
 * the delay ends skips the reset.
 */
package app.chat

import common.ConnectionHolder
import device.DeviceControlService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class ResetLoadingFlagAlt(@JvmField val connection: ConnectionHolder) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(3000L)
        (connection.value as DeviceControlService).loading = false
    }
}
