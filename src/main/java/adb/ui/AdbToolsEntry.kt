package adb.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import app.store.BrutalButton
import app.store.loadCxrLink
import app.text.AppColors
import app.text.AppText
import com.belvidex.phone.app.LabApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The tools page's way into the ADB tools (its GLASSES section): a button that opens
 * [AdbToolsScreen] in a dialog; each tool connects through the shared ADB session.
 */
@Composable
fun AdbToolsEntry(scope: CoroutineScope) {
    val context = LocalContext.current
    val app = context.applicationContext as LabApplication
    var open by remember { mutableStateOf(false) }
    BrutalButton(context.getString(R.string.adb_tools), AppColors.muted(), { open = true }, false)
    if (open) {
        AppText.dialog({ open = false }, context.getString(R.string.adb_tools)) {
            AdbToolsScreen(scope, { onResult -> scope.launch(Dispatchers.IO) { loadCxrLink(app, onResult) } }, { open = false }, { _, _ -> }, { _, _, _ -> })
        }
    }
}
