package app.glasses2

/**
 * One animation of a HUD element (SceneDsl `anim`): its type (spin, orbit, pulse, fade, scale,
 * glow, dashFlow, fall), period and phase, direction, orbit radius, amplitude and speed.
 */
class ElementAnim(
    val kind: String,
    val period: Float,
    val phase: Float,
    val reverse: Boolean,
    val orbitRadius: Float,
    val strength: Float,
    val speed: Float,
)
