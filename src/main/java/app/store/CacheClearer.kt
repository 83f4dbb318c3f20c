package app.store

import android.content.Context
import androidx.compose.runtime.MutableState
import app.compose.DemoRecordManager
import app.compose.CompositionDone
import app.compose.CompositionFailed
import app.compose.IdleState
import app.text.ComposeHelpers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/**
 * Clears [cacheDir] off the main thread, resets the [clearing] flag and toasts the result.
 */
internal class CacheClearer(
    private val context: Context,
    private val cacheDir: File,
    private val clearing: MutableState<Boolean>,
) {
    /**
     * The clear runs on the IO dispatcher, and the flag and toast are handled only after it
     * returns, so the UI never reports an unfinished clear.
     */
    suspend operator fun invoke() {
            val ok = withContext(Dispatchers.IO) {
                cacheDir.deleteRecursively()
            }
            // The clearing flag is reset on both success and failure, before the toast.
            clearing.value = false
            ComposeHelpers.showToast(context, if (ok) app.R.string.cache_cleared_toast else app.R.string.cache_clear_failed, context, 0)
            // After a successful clear, a finished or failed composition state goes back to idle.
            if (ok) {
                val cur = DemoRecordManager.state
                if (cur is CompositionDone || cur is CompositionFailed) {
                    DemoRecordManager.publishState(IdleState.INSTANCE)
                }
            }
    }

}
