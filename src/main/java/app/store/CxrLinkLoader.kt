/*
 * Fetches the app's AdbClient, turning any thrown failure into null, and hands the result to
 * onResult on the main dispatcher.
 */
package app.store

import app.timer.AdbClient
import com.belvidex.phone.app.LabApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun CoroutineScope.loadCxrLink(
    app: LabApplication,
    onResult: (AdbClient?) -> Unit
) {
    val cxrLinkResult = runCatching {
        app.adbSession.getAdbClient()
    }.getOrNull()
    withContext(Dispatchers.Main) {
        onResult(cxrLinkResult)
    }
}
