/*
 * A graphics-layer block that scales both axes from a State, read according to mode.
 */
package app.text

import androidx.compose.runtime.State

class GraphicsScaleBlock(
    val scaleState: State<*>,
    val mode: Int,
) : Function1<androidx.compose.ui.graphics.GraphicsLayerScope, Unit> {
    override fun invoke(gfx: androidx.compose.ui.graphics.GraphicsLayerScope) {
        when (mode) {
            // Mode 0 reads a Boolean, where true scales to 0.93 and false to 1; other modes read a
            // Number.
            0 -> { gfx.scaleX = if (scaleState.value as Boolean) 0.93f else 1f; gfx.scaleY = if (scaleState.value as Boolean) 0.93f else 1f }
            1 -> { gfx.scaleX = (scaleState.value as Number).toFloat(); gfx.scaleY = (scaleState.value as Number).toFloat() }
            else -> { gfx.scaleX = (scaleState.value as Number).toFloat(); gfx.scaleY = (scaleState.value as Number).toFloat() }
        }
    }
}
