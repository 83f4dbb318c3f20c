package app.glasses2

import android.util.Log
import app.logging.Logger
import com.qualerix.cxr.Caps
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

// Keeps the downlink alive by sending a ping command once a minute while the scope is active.
internal class DownlinkPingLoop(
    private val scope: CoroutineScope,
    private val coordinator: AsrBridgeCoordinator,
) {
    private val tag = "AsrBridgeCoordinator"

    suspend fun run() {
        while (scope.isActive) {
            try {
                val client = coordinator.linkProvider()
                if (client != null && coordinator.readyCheck()) {
                    val caps = Caps().apply {
                        write("ping")
                    }
                    // Holding the coordinator's lock keeps this ping from running at the same
                    // moment as other sends that hold that lock.
                    val ret = synchronized(coordinator.lock) {
                        client.sendCustomCmd("belvidex_ping", caps)
                    }
                    // A missing or non-zero result means the command was not accepted.
                    if (ret == null || ret != 0) {
                        Log.w(tag, "downlink ping sendCustomCmd(belvidex_ping) -> $ret")
                    }
                }
            } catch (e: Exception) {
                Log.w(tag, "downlink ping error", e)
                Logger.warn(tag, "下行存活 ping 失败", e)
            }
            // The wait follows every attempt, including failed ones. Cancelling the scope ends
            // this delay and the loop.
            delay(60_000)
        }
    }
}
