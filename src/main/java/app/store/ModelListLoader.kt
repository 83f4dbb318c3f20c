/*
 * Fetches an agent's model list off the main thread, clears the loading flag, then stores the list
 * or reports a failure. All feedback is given through short toasts.
 */
package app.store

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import app.store.SendRequest
import app.model.ProviderInfo2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ModelListLoader(
    private val agentId: String,
    private val modelsState: MutableState<String>,
    private val repository: ProviderInfo2,
    private val errorState: MutableState<String>,
    private val loadingState: MutableState<Boolean>,
    private val context: Context,
    private val listState: MutableState<List<Any?>>
) {
    suspend fun load() {
        val resultRaw = withContext(Dispatchers.IO) {
            // SendRequest runs on the IO dispatcher and yields a result that holds either the list
            // or an exception.
            SendRequest(agentId, modelsState, repository, errorState)
        }
        // The loading flag is cleared before the outcome is checked, so it resets on success and
        // on failure alike.
        loadingState.value = false

        resultRaw.onSuccess { list ->
            listState.value =list
            // An empty list is still stored, but the user is also told no models were found.
            if (list.isEmpty()) {
                Toast.makeText(context, context.getString(R.string.agent_no_models_terminated), Toast.LENGTH_SHORT).show()
            }
        }

        // A failure leaves listState unchanged and shows only the read-error toast.
        val failure = resultRaw.exceptionOrNull()
        if (failure != null) {
            Toast.makeText(context, context.getString(R.string.error_reading_models), Toast.LENGTH_SHORT).show()
        }
    }
}
