/*
 * Runs a periodic health probe of the glasses service on owner, suspending between rounds so it
 * never blocks a thread.
 */
package app.glasses2

import android.util.Log
import com.qualerix.cxr.link.CXRLink
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

private const val PROBE_FIRST_MS = 8000L
private const val PROBE_INTERVAL_MS = 60000L

/**
 * 眼镜服务探活：启动 8 s 后首探，此后每 60 s 探一次，直到 [scope] 不再活跃；
 * 探测抛出的异常只记日志。
 */

suspend fun glassesProbeJob(scope: CoroutineScope, owner: CxrLink, link: CXRLink) {
    delay(PROBE_FIRST_MS)

    // Activity is checked on the given scope once per round, only after each 60 s wait ends.
    while (scope.isActive) {

        try {
            owner.probe(link)
        } catch (e: Throwable) {
            Log.w("CxrLHiQualerixSession", "glasses service probe error: " + e.message)
        }
        delay(PROBE_INTERVAL_MS)
    }
}
