package app.mirror

import android.content.Context
import android.view.TextureView
import androidx.compose.runtime.MutableState

/**
 * Mode 0 creates the mirror [TextureView] for a context; any other mode passes the current
 * text held in [state] to [callback].
 */
class SurfaceInputAction(
    val callback: (kotlin.Any?) -> Unit,
    val state: MutableState<*>,
    val mode: Int,
) : (kotlin.Any?) -> kotlin.Any {
    override fun invoke(p0: kotlin.Any?): kotlin.Any {
        return when (mode) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val isReady = state as MutableState<Boolean>
                // p0 must be a non-null Context, or the !! throws; the listener updates the
                // Boolean state as the surface comes and goes.
                TextureView(p0!! as Context).apply { this.surfaceTextureListener = SurfaceReadyListener(callback, isReady) }
            }
            else -> {
                // state must hold a String here, or the cast throws.
                callback(state.value as String)
                Unit
            }
        }
    }
}
