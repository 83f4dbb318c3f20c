/*
 * Suspends for 500 ms, then calls connect on the host with the callback.
 */
package app.glasses

import kotlinx.coroutines.delay

internal suspend fun delayedHostAction(host: SessionHost, callback: (Any?) -> Unit) {
    delay(500)
    host.connect(callback)
}
