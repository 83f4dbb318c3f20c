/*
 * Tracks whether a TextureView's surface texture can be drawn on by flipping a Compose state flag.
 * Once the texture becomes available, it hands a new Surface wrapping that texture to a callback.
 */
package app.mirror

import android.graphics.SurfaceTexture
import android.util.Log
import android.view.Surface
import android.view.TextureView
import androidx.compose.runtime.MutableState

@Suppress("EmptyFunctionBlock")
class SurfaceReadyListener(
    private val onReady: (Surface) -> Unit,
    private val isReady: MutableState<Boolean>,
) : TextureView.SurfaceTextureListener {
    override fun onSurfaceTextureAvailable(
        surface: SurfaceTexture,
        width: Int,
        height: Int,
    ) {
        Log.i("ScreenMirror", "surface available: ${width}x$height")
        val androidSurface = Surface(surface)
        isReady.value = true
        onReady(androidSurface)
    }

    override fun onSurfaceTextureSizeChanged(
        surface: SurfaceTexture,
        width: Int,
        height: Int,
    ) {
    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        isReady.value = false
        // Returning true tells the TextureView to release the SurfaceTexture itself after this
        // callback.
        return true
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
}
