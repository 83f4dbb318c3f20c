package app.host

import adb.ui.AdbDialogContent
import adb.ui.TimerTasksContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import app.text.AppColors
import app.timer.AdbClient
import com.belvidex.phone.R
import kotlinx.coroutines.CoroutineScope

/** The timer tool of the ADB tools panel. */
object TimerTool {
    /** The timer dialog: connects, then shows the task list and editor ([TimerTasksContent]). */
    @Composable
    fun showTimerDialog(scope: CoroutineScope, connect: ((AdbClient?) -> Unit) -> Unit, dismiss: () -> Unit) {
        val context = LocalContext.current
        AdbDialogContent(context.getString(R.string.btn_timer), AppColors.danger(), scope, connect, dismiss, "", "") { client ->
            TimerTasksContent(client)
        }
    }
}
