package app.glasses

import android.util.Log
import app.timer.AdbConnection
import app.ui.compose.ViewHelpers

/**
 * One runnable serves two jobs, chosen by kind. Kind 0 applies a video size to a MirrorRenderer
 * and kind 1 sends a tap through the mirror's AdbConnection. Each constructor fixes its own kind, so the
 * owner cast in run always matches.
 */
class ScreenMirrorTask : Runnable {
    val kind: Int
    val firstValue: Int
    val secondValue: Int
    val owner: Any

    constructor(owner: MirrorRenderer, width: Int, height: Int) {
        this.kind = 0
        this.owner = owner
        this.firstValue = width
        this.secondValue = height
    }

    constructor(x: Int, y: Int, owner: AdbConnection) {
        this.kind = 1
        this.owner = owner
        this.firstValue = x
        this.secondValue = y
    }

    override fun run() {
        when (kind) {
            0 -> {
                val renderer = owner as MirrorRenderer
                val width = firstValue
                val height = secondValue
                renderer.videoWidth.intValue = width
                renderer.videoHeight.intValue = height
                Log.i("ScreenMirror", "video size: ${width}x${height}")
            }
            else -> {
                val screenMirror = owner as AdbConnection
                Log.i("AdbScreenMirror", "sendTap executed: $firstValue,$secondValue")
                try {
                    val requestId = screenMirror.nextLocalId.getAndIncrement()
                    // The trailing NUL ends the service string carried by the open message.
                    val command = "shell:input tap $firstValue $secondValue\u0000".toByteArray(Charsets.UTF_8)
                    // 1313165391 is the ADB OPEN message
                    screenMirror.sendMessage(1313165391, requestId, command, 0)
                    Log.i("AdbScreenMirror", "sendTap sent via shell:input tap $firstValue $secondValue")
                } catch (e: Exception) {
                    // Failures are logged and not rethrown, so a lost tap does not escape run.
                    ViewHelpers.logError("sendTap failed: ", e.message, "AdbScreenMirror")
                }
            }
        }
    }

}
