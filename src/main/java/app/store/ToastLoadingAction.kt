/*
 * Shows a running message through loadingState while onResult runs on the IO dispatcher, then
 * clears the message. After that it reloads PurgeTargets into listState and shows the result as a
 * toast.
 */
package app.store

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import app.agent.AgentInfo
import app.agent.PurgeTargets
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

data class ToastLoadingAction(
    private val context: Context,
    private val loadingState: MutableState<String?>,
    private val onResult: suspend () -> Any?,
    private val listState: MutableState<List<AgentInfo>>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        loadingState.value = context.getString(R.string.management_clean_process_running)
        val success = withContext(Dispatchers.IO) {
            with(SuspendBlockRunner(onResult)) { invoke() }
        }
        loadingState.value = null
        // The target list is reloaded after the message clears, on the caller's context.
        val targets = PurgeTargets.load(context)
        listState.value = targets
        // The result must be a String; null or any other type throws a ClassCastException here.
        // The 0 is Toast.LENGTH_SHORT.
        Toast.makeText(context, success as String, 0).show()
    }
}
