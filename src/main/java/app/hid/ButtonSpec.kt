package app.hid

import androidx.compose.ui.graphics.Color

/**
 * One gamepad button: its [label] (also its key in the saved layout), the button [code] it sends,
 * its [color], and its default centre [x], [y] as fractions of the pad.
 */
data class ButtonSpec(
    @JvmField val label: String,
    @JvmField val code: Int,
    val color: Color,
    @JvmField val x: Float,
    @JvmField val y: Float,
)
