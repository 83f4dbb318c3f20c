package app.tools

import adb.ui.AdbDialogContent
import adb.ui.AppManagerDialogContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import app.text.AppColors
import app.timer.AdbClient
import com.belvidex.phone.R
import kotlinx.coroutines.CoroutineScope

/** The app-manager tool of the ADB tools panel. */
object AppManagerTool {
    /** The app-manager dialog: connects, then shows [AppManagerDialogContent]. */
    @Composable
    fun show(scope: CoroutineScope, connect: ((AdbClient?) -> Unit) -> Unit, dismiss: () -> Unit) {
        val context = LocalContext.current
        AdbDialogContent(context.getString(R.string.btn_float), AppColors.secondary(), scope, connect, dismiss, "", "") { client ->
            AppManagerDialogContent(client, scope)
        }
    }
}
