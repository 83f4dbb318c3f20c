/*
 * Saves the image at url to the gallery and reports the outcome in a toast. The fetch and the save
 * run inside runCatching, so a null fetch or any throw from the save reaches onFailure. Both
 * branches switch to the main dispatcher and run ToastAndResetCoroutine with statusMessage.
 */
package app.store

import android.content.Context
import androidx.compose.runtime.MutableState
import app.host.MediaUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class SavePageAction(
  private val url: String,
  private val context: Context,
  private val format: ImageType,
  private val statusMessage: MutableState<Boolean>,
) {
  suspend fun run() {
    runCatching {
      val bytes = ChatImageCache.fetchBytes(url)
        ?: throw IllegalStateException(context.getString(R.string.web_preview_fetch_failed))
      // Locale.US keeps the timestamp digits ASCII, and the stamp only goes down to the second, so
      // two saves in the same second get the same name.
      val name = "capture-${SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(Date())}.${format.extension}"
      MediaUtils.saveImageToGallery(context, name, format.mimeType, bytes)
    }.onSuccess { displayName ->
      withContext(Dispatchers.Main) {
        // The value returned by saveImageToGallery is what appears in the message, not the name
        // built above.
        ToastAndResetCoroutine(context, context.getString(R.string.web_preview_saved, displayName), statusMessage, null).invokeSuspend(Unit)
      }
    }.onFailure { error ->
      withContext(Dispatchers.Main) {
        ToastAndResetCoroutine(
          context,
          context.getString(R.string.web_preview_save_failed, error.message ?: error.javaClass.simpleName),
          statusMessage,
          null,
        ).invokeSuspend(Unit)
      }
    }
  }
}
