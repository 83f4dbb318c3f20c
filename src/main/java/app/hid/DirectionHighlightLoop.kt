/*
 * While the joystick is pressed, this loop turns its angle and magnitude into one or two direction
 * key codes. It reports them through onSelect and sends them, together with highlightedKeys, to
 * the HID controller roughly every 33 ms until the scope is cancelled. isPressed is checked only
 * once, on entry; if it is false, all buttons are released, the selection is cleared, and run
 * returns.
 */
package app.hid

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

class DirectionHighlightLoop(
    private val controller: BluetoothHidController,
    private val onSelect: (Set<Int>) -> Unit,
    private val isPressed: MutableState<Boolean>,
    private val magnitude: MutableState<Float>,
    private val angle: MutableState<Float>,
    private val highlightedKeys: State<Set<Int>>,
) {
    suspend fun run(scope: CoroutineScope) {
        if (!isPressed.value) {
            controller.releaseAll()
            onSelect(emptySet())
            return
        }
        while (scope.isActive) {
            // A magnitude below 0.15 acts as a dead zone and selects no direction.
            val target = if (magnitude.value < 0.15f) emptySet() else {
                // This normalizes the angle into [0, 360); -90 becomes 270, which falls in the
                // sector that yields setOf(11).
                val ang = ((angle.value % 360f) + 360f) % 360f
                // key codes of the eight 45-degree direction sectors
                when {
                    ang < 22.5f || ang >= 337.5f -> setOf(13)
                    ang < 67.5f -> setOf(13, 10)
                    ang < 112.5f -> setOf(10)
                    ang < 157.5f -> setOf(10, 12)
                    ang < 202.5f -> setOf(12)
                    ang < 247.5f -> setOf(12, 11)
                    ang < 292.5f -> setOf(11)
                    ang < 337.5f -> setOf(11, 13)
                    else -> setOf(13)
                }
            }
            onSelect(target)
            controller.sendButtons(target + highlightedKeys.value)
            delay(33L)
        }
    }
}
