/*
 * A graphics-layer block that scales both axes from a State and applies a fixed alpha.
 */
package app.text

import androidx.compose.runtime.State

class GraphicsScaleAlphaBlock(
    val alpha: Float,
    val scaleState: State<*>,
    val mode: Int,
) : Function1<androidx.compose.ui.graphics.GraphicsLayerScope, Unit> {
    override fun invoke(gfx: androidx.compose.ui.graphics.GraphicsLayerScope) {
        when (mode) {
            // Every mode does the same thing: the State value is read as a Number for both axes,
            // so a non-Number value throws ClassCastException, and alpha is set to the fixed
            // value.
            0 -> { gfx.scaleX = (scaleState.value as Number).toFloat(); gfx.scaleY = (scaleState.value as Number).toFloat(); gfx.alpha = alpha }
            1 -> { gfx.scaleX = (scaleState.value as Number).toFloat(); gfx.scaleY = (scaleState.value as Number).toFloat(); gfx.alpha = alpha }
            2 -> { gfx.scaleX = (scaleState.value as Number).toFloat(); gfx.scaleY = (scaleState.value as Number).toFloat(); gfx.alpha = alpha }
            else -> { gfx.scaleX = (scaleState.value as Number).toFloat(); gfx.scaleY = (scaleState.value as Number).toFloat(); gfx.alpha = alpha }
        }
    }
}
