/*
 * Opens the picked uri on the IO dispatcher and clears the loading flag. It then either shows a
 * failure toast or stores the picked image and reads its head into the preview.
 */
package app.store

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.widget.Toast
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun loadBitmapTask(
    context: Context,
    uri: Uri,
    loading: MutableState<Boolean>,
    image: MutableState<PickedImage?>,
    preview: MutableState<Bitmap?>
) {
    val file = withContext(Dispatchers.IO) { uri.openUri(context) }
    // This runs before the null check, so the loading flag is cleared on failure as well as on
    // success.
    loading.value = false
    if (file == null) {
        Toast.makeText(context, context.getString(R.string.store_failed), Toast.LENGTH_SHORT).show()
        return
    }
    image.value = file
    preview.value = withContext(Dispatchers.IO) { file.readFileHead() }
}
