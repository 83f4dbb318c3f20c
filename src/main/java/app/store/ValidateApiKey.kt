/*
 * Runs SendTtsGreeting with the selected voice on the IO dispatcher, clears the busy flag, then
 * stores an empty error on success or the failure message otherwise.
 */
package app.store

import android.content.Context
import androidx.compose.runtime.MutableState
import com.belvidex.phone.app.LabApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun validateApiKey(app: LabApplication, context: Context, busy: MutableState<Boolean>, errorMessage: MutableState<String>) {
    val result = withContext(Dispatchers.IO) { SendTtsGreeting(PickerState.selectedVoiceId.value, app, context) }
    busy.value = false
    result.fold(
        onSuccess = { errorMessage.value = "" },
        onFailure = { errorMessage.value = it.message ?: "failed" }
    )
}
