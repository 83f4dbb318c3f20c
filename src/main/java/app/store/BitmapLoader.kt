/*
 * Loads a picked image's details from a URI on the IO dispatcher and publishes them and then the
 * decoded bitmap into the caller's Compose states.
 */
package app.store

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BitmapLoader(
    private val context: Context,
    private val uri: Uri,
    private val loadingState: MutableState<Boolean>,
    private val detailState: MutableState<PickedImage?>,
    private val bitmapState: MutableState<Bitmap?>,
) {
    suspend fun load() {
        val loaded = withContext(Dispatchers.IO) {
            LoadUriSuspend(context, uri).run()
        }
        // setFlagState receives false before the null check, so the loading flag is handled on
        // both the failure and success paths.
        setFlagState(loadingState, false)

        if (loaded == null) {
            showToast(context, R.string.error_saving)
            return
        }

        detailState.value = loaded
        // The detail state is set before this second IO read, so the details can show while the
        // bitmap is still loading.
        val bmp = withContext(Dispatchers.IO) { ReadFileCoroutine(loaded).run() }
        bitmapState.value = bmp
    }
}
