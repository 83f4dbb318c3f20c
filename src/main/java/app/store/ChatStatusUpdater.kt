/*
 * Fetches model capabilities on Dispatchers.IO and ends loading. It then records whether the model
 * takes image input, in both the application and the compose state, and toasts the outcome.
 */
package app.store

import android.content.Context
import androidx.compose.runtime.MutableState
import app.chat.AiConfig
import app.model.ModelCapabilities
import app.text.ComposeHelpers
import com.belvidex.phone.app.LabApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun chatStatusUpdater(
    context: Context,
    app: LabApplication,
    source: AiConfig,
    loadingState: MutableState<Boolean>,
    infoState: MutableState<ModelCapabilities?>,
    imageEnabledState: MutableState<Boolean>,
) {
    val result = withContext(
        Dispatchers.IO,
        ServiceInitCoroutine(context, source, null) as suspend kotlinx.coroutines.CoroutineScope.() -> Any?,
    ) as ModelCapabilities?
    loadingState.value = false

    // Yields the toast string. A null result or a null supportsImage gives the unknown message and
    // leaves both image flags as they were.
    val message = run {
        if (result == null) {
            R.string.model_image_input_unknown
        } else {
            infoState.value = result
            val supportsImage = result.supportsImage
            if (supportsImage == true) {
                app.chatImageInputEnabled = true
                imageEnabledState.value = true
                R.string.model_image_input_on
            } else if (supportsImage == false) {
                app.chatImageInputEnabled = false
                imageEnabledState.value = false
                R.string.model_no_image_input
            } else {
                R.string.model_image_input_unknown
            }
        }
    }

    ComposeHelpers.showToast(context, message, context, 0)
}
