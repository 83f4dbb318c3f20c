/*
 * Plays a short fade pulse when an install state change involves INSTALLED on either side.
 */
package app.store

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import app.startup.InstallState

internal class InstalledPulseAnimator(
    private val oldStatus: InstallState,
    private val newStatus: InstallState,
    private val alpha: Animatable<Float, AnimationVector1D>
) {
    suspend fun pulse() {
        if (oldStatus == InstallState.INSTALLED || newStatus == InstallState.INSTALLED) {
            // Jumping to 0.25 first makes the pulse start visible, then it fades to zero over 600
            // ms.
            alpha.snapTo(0.25f)
            alpha.animateTo(0f, tween(600))
        }
    }
}
