/*
 * Fades alpha to 1 over 240 ms only while visibleState is true, then clears that flag once the
 * animation finishes, so later calls do nothing.
 */
package app.store

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState

suspend fun FadeInAndReset(alpha: Animatable<Float, AnimationVector1D>, visibleState: MutableState<Boolean>) {
    if (visibleState.value) {
        alpha.animateTo(1.0f, tween(240, 0, FastOutSlowInEasing))
        visibleState.value = false
    }
}
