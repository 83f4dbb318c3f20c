/*
 * Accumulates drag deltas in the shared FloatRefs and reports origin plus the running total as a
 * fraction of width and height, clamped to 0.02–0.98, under the given key. For example, origin
 * 100, width 1000 and a total drag of 50 gives 0.15.
 */
package app.hid

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import kotlin.jvm.internal.Ref

class JoystickDragHandler(
    private val dragX: Ref.FloatRef,
    private val dragY: Ref.FloatRef,
    private val originX: Float,
    private val width: Float,
    private val originY: Float,
    private val height: Float,
    private val onPosition: (String, Offset) -> Unit,
    private val key: String,
) : (PointerInputChange, Offset) -> Unit {
    override fun invoke(change: PointerInputChange, offset: Offset) {
        change.consume()
        dragX.element += offset.x
        dragY.element += offset.y
        val nx = (originX + dragX.element) / width
        val ny = (originY + dragY.element) / height
        onPosition(key, Offset(nx.coerceIn(0.02f, 0.98f), ny.coerceIn(0.02f, 0.98f)))
    }
}
