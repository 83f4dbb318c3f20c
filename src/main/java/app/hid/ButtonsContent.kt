/*
 * Places each button spec inside the enclosing box. It turns each stored fractional position into
 * a pixel offset for a square button that is 7.5% of the box width, and passes it to singleButton.
 * A button shows as pressed when its keyCode is in pressedIds. Each button also gets press,
 * release and drag lambdas, and drags report new fractional positions through onDrag.
 */
package app.hid

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.platform.LocalDensity
import kotlin.math.roundToInt

class ButtonsContent(
    private val items: List<ButtonSpec>,
    private val positions: SnapshotStateMap<String, Offset>,
    private val pressedIds: Set<Int>,
    private val enabled: Boolean,
    private val onPress: (ButtonSpec) -> Unit,
    private val onRelease: (ButtonSpec) -> Unit,
    private val onDrag: (String, Offset) -> Unit,
) : @Composable (BoxWithConstraintsScope.() -> Unit) {

    @Composable
    override fun invoke(maxWidth: BoxWithConstraintsScope) {
        val d = LocalDensity.current
        val wPx = with(d) { maxWidth.maxWidth.toPx() }
        val hPx = with(d) { maxWidth.maxHeight.toPx() }
        // The button side is 7.5% of the box width, so an 800 px wide box gives 60 px buttons.
        val btnPx = wPx * 0.075f
        val btnDp = with(d) { btnPx.toDp() }

        items.forEach { b ->
            // saved position if the button was moved, else its default position (both relative to the box)
            val pos = positions[b.id] ?: Offset(b.defaultX, b.defaultY)
            val csx = pos.x * wPx
            val csy = pos.y * hPx

            // Subtracting half the button size makes the stored position the button's center; at x
            // fraction 0.5 in an 800 px box, csx is 400 and ox is 370.
            val ox = (csx - btnPx / 2).roundToInt()
            val oy = (csy - btnPx / 2).roundToInt()

            val pressed = b.keyCode in pressedIds
            val p = remember(onPress, b) { { onPress(b) } }
            val r = remember(onRelease, b) { { onRelease(b) } }
            // The keys include csx and csy, so the lambda is rebuilt after each move, and each
            // drag delta is added to the center captured at the last recomposition.
            val pDrag = remember(csx, wPx, csy, hPx, onDrag, b) {
                { change: PointerInputChange, drag: Offset ->
                    change.consume()
                    val newCsx = csx + drag.x
                    val newCsy = csy + drag.y
                    // The center is clamped to between 2% and 98% of each box dimension, so a
                    // button cannot be dragged fully outside the box.
                    onDrag(b.id, Offset((newCsx / wPx).coerceIn(0.02f, 0.98f), (newCsy / hPx).coerceIn(0.02f, 0.98f)))
                }
            }

            singleButton(b.id, b.label, btnDp, pressed, enabled, ox, oy, p, r, pDrag)
        }
    }
}
