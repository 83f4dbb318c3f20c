package app.store

import android.content.Context
import androidx.compose.runtime.MutableState
import app.text.ComposeHelpers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ShowToastAction(
    private val context: Context,
    private val onConfirmed: () -> Unit,
    private val onDismissed: () -> Unit,
    private val nameState: MutableState<String?>,
    private val itemId: Long,
    private val loadingState: MutableState<Boolean>,
    private val visibleState: MutableState<Boolean>,
    private val confirmedState: MutableState<Boolean>,
) {
    suspend fun run() {
        val name = nameState.value
        val success = withContext(Dispatchers.IO) {
            ApiClient.UpdateDocumentTextAction(context, itemId, name)
        }
        // Loading ends and a toast shows whether or not the update succeeded.
        loadingState.value = false
        val messageResId = if (success) 2131624571 else 2131624570
        showToast(
            context,
            ComposeHelpers.getString(context, messageResId),
            0,
        )
        // Only on success the dialog is hidden and reset, and then onConfirmed runs before
        // onDismissed.
        if (success) {
            visibleState.value = false
            confirmedState.value = false
            onConfirmed()
            onDismissed()
        }
    }
}
