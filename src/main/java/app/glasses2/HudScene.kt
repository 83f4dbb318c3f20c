package app.glasses2

/**
 * A compiled HUD scene (SceneDsl.parse): the background's scanline darkness, grid step and grid
 * opacity, and the elements in drawing order.
 */
class HudScene(
    val scanlineAlpha: Float,
    val gridStep: Float,
    val alpha: Float,
    val elements: List<WidgetElement>,
)
