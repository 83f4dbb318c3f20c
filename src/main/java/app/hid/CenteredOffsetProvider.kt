/*
 * Converts a normalized offset held in state into a pixel IntOffset by scaling both axes by half
 * the gap between outer and inner size; outer 200 and inner 80 with offset (1, 0) gives (60, 0).
 */
package app.hid

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import kotlin.math.roundToInt

class CenteredOffsetProvider(
    private val outerSize: Float,
    private val innerSize: Float,
    private val offsetState: MutableState<Offset>,
) : (Density) -> IntOffset {
    override fun invoke(d: Density): IntOffset {
        val r = (outerSize - innerSize) / 2f
        val o = offsetState.value
        return IntOffset((o.x * r).roundToInt(), (o.y * r).roundToInt())
    }
}
