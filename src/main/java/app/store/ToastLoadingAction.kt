package app.store

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

data class ToastLoadingAction(
    private val context: Context,
    private val loadingState: MutableState<String?>,
    private val onResult: (Int) -> Unit,
    private val listState: MutableState<List<ApkInfo?>>,
) {

    suspend operator fun invoke() {
        loadingState.value = context.getString(R.string.management_clean_process_running)
        // The runner works on IO while the running message stays shown.
        val success = withContext(Dispatchers.IO) {
            SuspendBlockRunner(onResult)()
        }
        loadingState.value = null
        val targets = PurgeTargets.loadTargets(context)
        listState.value = targets
        // A duration of 0 is Toast.LENGTH_SHORT.
        Toast.makeText(context, success, 0).show()
    }
}
