/*
 * Speaks a command's text and then clears a status value on the main thread. With a blank address
 * it goes through the glasses link; otherwise it uses HudThemeUtils with the address as the voice.
 */
package app.store

import androidx.compose.runtime.MutableState
import app.hudtheme.HudThemeUtils
import com.qualerix.cxr.Caps
import com.belvidex.phone.app.LabApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal class DeviceCommandSuspend(
    private val address: String, private val command: String, private val app: LabApplication,
    private val viewModel: ChatMessage, private val statusState: MutableState<Any?>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        if (address.isBlank()) {
            // If reading the link throws or gives null, nothing is sent and no wait happens. The
            // Caps payload is written as "tts_play", "1" and the text, and only a return code of 0
            // counts as sent.
            runCatching { app.cxrL }.getOrNull()?.let { link ->
                val sent = runCatching { link.sendCustomCmd("tts_play", Caps().apply { listOf("tts_play", "1", command).forEach { write(it) } }) == 0 }.getOrDefault(false)
                if (sent) {
                    // Wait roughly as long as the text takes to play, within fixed bounds
                    val estimatedPlaybackMs = 1_200L + command.length * 260L
                    // For example, 10 characters give 1200 + 2600 = 3800 ms. Empty text gives
                    // 1200, which is raised to 1500, and 120 characters give 32400, which is
                    // capped at 30000.
                    delay(estimatedPlaybackMs.coerceIn(1_500L, 30_000L))
                }
            }
        } else {
            // The speech rate is read from PickerState when the call runs.
            HudThemeUtils.speakAndPlay(
                rate = PickerState.rateState.intValue,
                text = command,
                voice = address
            )
        }
        // This runs on both paths, including a failed or skipped send, so the status is always
        // cleared once speaking ends.
        withContext(Dispatchers.Main) { viewModel.clearMatchingId(statusState) }
    }}
