package app.agent

import android.content.Context
import android.util.Log
import app.ui.compose.ViewHelpers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * App-side keep-alive for the local Ollama server. Probes it every
 * [PROBE_INTERVAL_MS] while the scope is active.
 *
 * Repair amplitude is bounded:
 *  - [FAILURES_BEFORE_REPAIR] consecutive failed probes are required
 *    before any repair.
 *  - Repairs are rate-limited to one per [REPAIR_COOLDOWN_MS].
 *
 * The loop stops once [LocalOllamaService.isLocalOllamaEnabled] reports
 * that the user has turned the feature off.
 */
internal class OllamaKeepAliveProbe(private val context: Context) {

    private var failureCount = 0
    private var lastRepairMillis = 0L

    /**
     * Counters are reset on every call. The loop ends when the scope is no longer active or, once
     * the failure threshold is reached, when the feature is disabled.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        Log.i(TAG, "keep-alive started (silent probe every ${PROBE_INTERVAL_MS}ms)")
        failureCount = 0
        lastRepairMillis = 0L

        while (scope.isActive) {
            // The delay comes first, so the first probe runs 10s after start.
            delay(PROBE_INTERVAL_MS)
            if (LocalOllamaService.getHealth() != null) {
                failureCount = 0
            } else {
                failureCount++
                if (failureCount >= FAILURES_BEFORE_REPAIR) {
                    // Checked only after the failure threshold is reached. While probes succeed, a
                    // disabled setting does not stop the loop.
                    if (!LocalOllamaService.isLocalOllamaEnabled(context)) {
                        Log.i(TAG, "keep-alive: disabled by user, stop auto-restart")
                        break
                    }
                    val now = System.currentTimeMillis()
                    if (now - lastRepairMillis >= REPAIR_COOLDOWN_MS) {
                        Log.w(TAG, "keep-alive: ollama unreachable, repairing (wakes Termux once)")
                        runCatching { LocalOllamaService.repair(context) }
                            .onFailure { ViewHelpers.logWarning("keep-alive repair failed: ", it.message, TAG) }
                        failureCount = 0
                        lastRepairMillis = now
                    } else {
                        // Clearing the count during cooldown means two more failures are needed
                        // before the next check. With failures every 10s from 10s, repairs happen
                        // at 20s and 80s.
                        failureCount = 0
                    }
                }
            }
        }
    }

    companion object {
        private const val TAG = "LocalOllama"
        private const val PROBE_INTERVAL_MS = 10_000L
        private const val FAILURES_BEFORE_REPAIR = 2
        private const val REPAIR_COOLDOWN_MS = 60_000L
    }
}
