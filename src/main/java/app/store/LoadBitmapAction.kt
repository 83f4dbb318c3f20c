/*
 * Decodes the picked image file into a sampled bitmap and returns null if anything fails.
 */
package app.store

import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import app.host.AppSupport.decodeSampledFile
import java.io.File
import kotlinx.coroutines.CoroutineScope

data class LoadBitmapAction(
    private val fileState: MutableState<PickedImage?>,
) {

    suspend operator fun invoke(scopeValue: CoroutineScope): Bitmap? {
        return try {
            decodeSampledFile(File(fileState.value!!.fileUrl.removePrefix("file://")), 1024)
        } catch (error: Throwable) {
            null
        }
    }
}
