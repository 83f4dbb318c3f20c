/*
 * Turns one-finger touches into Bluetooth HID mouse input. A short, still tap becomes a click, and
 * holding still for 380 ms presses and holds the button so that later motion drags. Movement is
 * scaled and sent as relative mouse reports. detectMouseDrag handles one gesture from down to lift
 * and extends AwaitPointerEventScope, so it runs inside a pointer-input block.
 */
package app.hid

import android.util.Log
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.changedToUp
import kotlin.math.roundToInt

internal class MouseDragGesture(private val hidManager: BluetoothHidController, private val sensitivity: Float) {
    suspend fun AwaitPointerEventScope.detectMouseDrag() {
        val down = awaitFirstDown(requireUnconsumed = false)
        var lastPos = down.position
        var totalDrag = 0f
        var downTime = System.currentTimeMillis()
        var dragActive = false

        try {
        while (true) {
            val event = awaitPointerEvent()
            // Only the first pointer is followed; if it leaves the event, the loop ends and the
            // finally block releases any held button.
            val change = event.changes.firstOrNull { it.id == down.id } ?: break

            if (change.changedToUp()) {
                val dur = System.currentTimeMillis() - downTime
                if (dragActive) {
                    hidManager.setMouseButtonHeld(false)
                    dragActive = false
                } else if (totalDrag < viewConfiguration.touchSlop && dur < 380L) {
                    hidManager.clickMouse(1)
                }
                change.consume()
                break
            }

            val currentPos = change.position
            val dx = currentPos.x - lastPos.x
            val dy = currentPos.y - lastPos.y
            lastPos = currentPos
            // Travel adds up |dx| + |dy| over all moves, so small jitters still count toward
            // touchSlop.
            totalDrag += kotlin.math.abs(dx) + kotlin.math.abs(dy)

            // Long-press check during drag
            if (!dragActive && System.currentTimeMillis() - downTime >= 380L && totalDrag < viewConfiguration.touchSlop) {
                hidManager.setMouseButtonHeld(true)
                dragActive = true
            }

            // For example, dx = 10.4 with sensitivity 1.5 gives 15.6, which rounds to 16; moves
            // that round to zero on both axes send nothing.
            val dxi = (dx * sensitivity).roundToInt()
            val dyi = (dy * sensitivity).roundToInt()
            if (dxi != 0 || dyi != 0) {
                val dMouse = hidManager.getHostDevice()
                val mProxy = hidManager.hidDevice
                if (dMouse != null && mProxy != null && hidManager.isRegistered) {
                    // The clamp keeps each delta within signed-byte range, so dxi = 300 is sent as
                    // 127.
                    val xClamped8 = dxi.coerceIn(-127, 127).toByte()
                    val yClamped8 = dyi.coerceIn(-127, 127).toByte()
                    // The report holds the current button bits, x, y and a trailing 0, and is sent
                    // with report id 3.
                    val mReport = byteArrayOf(hidManager.mouseButtons, xClamped8, yClamped8, 0)
                    val mOk = hidManager.sendReport(dMouse, 3, mReport, 0L)
                    if (!mOk) Log.w("BluetoothHidManager", "sendMouseMove: sendReport failed")
                }
            }

            change.consume()
        }
        } finally {
            // On a normal lift, dragActive has already been cleared, so the button is released
            // only once.
            if (dragActive) hidManager.setMouseButtonHeld(false)
        }
    }
}
