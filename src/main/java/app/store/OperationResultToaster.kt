/*
 * Runs CustomImageUploader for a URI on the IO dispatcher, clears the busy flag, then shows a
 * toast chosen from the returned ResultStatus.
 */
package app.store

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.glasses2.ResultStatus

class OperationResultToaster(
    private val context: Context,
    private val uri: Uri,
    private val busyState: MutableState<Boolean>,
) {
    suspend fun run() {
        val res = withContext(Dispatchers.IO) {
            CustomImageUploader(context, uri).run()
        }
        busyState.value = false
        // Used as an expression without else, so these four branches must cover every ResultStatus
        // value; a new value needs its own branch here.
        val msg = when (res) {
            ResultStatus.LOCKED -> R.string.glasses2_not_connected
            ResultStatus.TIMED_OUT -> R.string.error_upload_timeout
            ResultStatus.CHECKSUM_MISMATCH -> R.string.error_upload_checksum
            ResultStatus.UPLOADED -> R.string.image_uploaded
        }
        showToast(context, msg)
    }
}
