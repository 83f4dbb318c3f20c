/*
 * Loads the picked image on the IO dispatcher through LoadBitmapAction and stores the resulting
 * bitmap, or null, in bitmapState.
 */
package app.store

import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

data class LoadBitmapStateAction(
    private val sourceState: MutableState<PickedImage?>,
    private val bitmapState: MutableState<Bitmap?>,
) {

    suspend operator fun invoke() {
        val loaded = withContext(Dispatchers.IO) {
            LoadBitmapAction(sourceState)(this)
        }
        // This assignment runs after withContext returns, so the state is written on the caller's
        // context.
        bitmapState.value = loaded
    }
}
