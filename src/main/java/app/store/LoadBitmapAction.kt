package app.store

import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import java.io.File
import kotlinx.coroutines.CoroutineScope

data class LoadBitmapAction(
    private val fileState: MutableState<PickedFile?>,
) {

    suspend operator fun invoke(scopeValue: CoroutineScope): Bitmap? {
        // A null picked file or any decode error yields null instead of throwing.
        return try {
            decodeSampledFile(File("file://${fileState.value!!.fileUrl}"), 1024)
        } catch (error: Throwable) {
            null
        }
    }
}
