/*
 * Lays out five stacked buttons, and each button only raises its own remembered boolean flag.
 * Below them it shows the tool dialog for every flag that is raised. Because the flags are
 * remembered Compose state, a dialog stays composed across recompositions until its dismiss lambda
 * sets the flag back to false. All five dialogs share the caller's scope and getOrConnect
 * callback, and only the key dialog also gets onKey and provider.
 */
package adb.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.host.AppSupport
import app.host.TimerTool
import app.store.BrutalButton
import app.text.AppColors
import app.timer.AdbClient
import app.tools.AppManagerTool
import kotlinx.coroutines.CoroutineScope

@Composable
fun AdbToolsScreen(
    scope: CoroutineScope,
    getOrConnect: ((AdbClient?) -> Unit) -> Unit,
    onClose: () -> Unit,
    onKey: (AdbClient, Int) -> Unit,
    provider: suspend (AdbClient, Int, Int) -> Unit
) {
    val context = LocalContext.current
    // The flags are independent, so more than one dialog can be open at once, and the order of the
    // if checks below sets their composition order.
    var sectionOpen by remember { mutableStateOf(false) }
    var floatOpen by remember { mutableStateOf(false) }
    var timerOpen by remember { mutableStateOf(false) }
    var keyOpen by remember { mutableStateOf(false) }
    var shellOpen by remember { mutableStateOf(false) }
    Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.Top) {
        // Click lambdas are remembered so the button gets the same instance on each recomposition,
        // and they write through the delegated state.
        BrutalButton(context.getString(R.string.btn_section), AppColors.primary(), remember { { sectionOpen = true } }, false)
        Spacer(Modifier.height(8.dp))
        BrutalButton(context.getString(R.string.btn_float), AppColors.secondary(), remember { { floatOpen = true } }, false)
        Spacer(Modifier.height(8.dp))
        BrutalButton(context.getString(R.string.btn_timer), AppColors.danger(), remember { { timerOpen = true } }, false)
        Spacer(Modifier.height(8.dp))
        BrutalButton(context.getString(R.string.btn_keys), AppColors.warning(), remember { { keyOpen = true } }, false)
        Spacer(Modifier.height(8.dp))
        BrutalButton(context.getString(R.string.btn_shell), AppColors.info(), remember { { shellOpen = true } }, false)
    }
    // Each tool dialog gets the connection callback and a dismiss action that clears its flag
    if (sectionOpen) SectionTitle.show(scope, getOrConnect, remember { { sectionOpen = false } })
    // Dismiss lambdas stay stable because they only clear the delegated flag.
    if (floatOpen) AppManagerTool.show(scope, getOrConnect, remember { { floatOpen = false } })
    if (timerOpen) TimerTool.showTimerDialog(scope, getOrConnect, remember { { timerOpen = false } })
    // The key dialog takes onKey and provider as given, with null and false ahead of the shared
    // scope and connection callback.
    if (keyOpen) KeyButtonUi.show(onKey, provider, null, false, scope, getOrConnect, remember { { keyOpen = false } })
    if (shellOpen) AppSupport.showShellDialog(scope, getOrConnect, remember { { shellOpen = false } })
}
