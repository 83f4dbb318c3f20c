@file:JvmName("AppManagerDialogContent")

package adb.ui

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.text.AppColors
import app.text.AppText
import app.timer.AdbClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Whether the app list shows system packages too. */
fun readToggle(state: MutableState<Boolean>): Boolean = state.value

/**
 * The app manager on the glasses: the packages (system ones with the toggle, narrowed by the
 * search), each with Enable or Disable, Uninstall and Extract APK. An action's first output line
 * shows in the status line and the list loads again; Extract APK asks for a folder and saves
 * `<package>.apk` there.
 */
@Composable
fun AppManagerDialogContent(client: AdbClient, scope: CoroutineScope) {
    val context = LocalContext.current
    val showSystem = remember { mutableStateOf(false) }
    val packages = remember { mutableStateOf<List<String>>(emptyList()) }
    val disabled = remember { mutableStateOf<Set<String>>(emptySet()) }
    val loading = remember { mutableStateOf(false) }
    val query = remember { mutableStateOf("") }
    val listMessage = remember { mutableStateOf("") }
    val status = remember { mutableStateOf("") }
    val extracting = remember { mutableStateOf(false) }
    val progress = remember { mutableStateOf("") }
    val extractResult = remember { mutableStateOf("") }
    val extractPackage = remember { mutableStateOf("") }
    LaunchedEffect(showSystem.value) { AppListLoadEffect(client, showSystem, packages, disabled, loading, query) }
    val folderPicker = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocumentTree()) { uri ->
        if (uri != null) {
            scope.launch(Dispatchers.IO) {
                ApkExtractTask(client, extractPackage.value, uri, context, extracting, progress, scope, extractResult).run()
            }
        }
    }
    val act: (suspend (String) -> String, String) -> Unit = { action, pkg ->
        scope.launch(Dispatchers.IO) {
            speakTask(action, pkg, context, true, status, scope, loading, listMessage, client, showSystem, packages, disabled)
        }
    }
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Checkbox(
                checked = readToggle(showSystem),
                onCheckedChange = { showSystem.value = !readToggle(showSystem); query.value = "" },
                colors = CheckboxDefaults.colors(checkedColor = AppColors.accent()),
            )
            Text(context.getString(R.string.app_manager_show_system), color = AppColors.textPrimary(), fontSize = 13.sp)
            Spacer(Modifier.weight(1f))
            AppText.ActionButton(context.getString(R.string.app_manager_refresh), {
                scope.launch { refreshAllTask(loading, listMessage, client, showSystem, packages, disabled) }
            })
        }
        BasicTextField(
            value = query.value,
            onValueChange = { query.value = it },
            singleLine = true,
            textStyle = TextStyle(color = AppColors.textPrimary(), fontSize = 16.sp),
            modifier = Modifier.fillMaxWidth().height(44.dp).border(1.dp, AppColors.border(), AppColors.shape).padding(horizontal = 10.dp),
            decorationBox = { field -> SearchDecorator(context, query, field) },
        )
        if (status.value.isNotEmpty()) Text(status.value, color = AppColors.accent(), fontSize = 12.sp)
        if (extracting.value) {
            Text(context.getString(R.string.apk_extracting, progress.value), color = AppColors.textSecondary(), fontSize = 12.sp)
        } else if (extractResult.value.isNotEmpty()) {
            Text(extractResult.value, color = AppColors.textSecondary(), fontSize = 12.sp)
        }
        if (loading.value) Text(context.getString(R.string.loading), color = AppColors.textMuted(), fontSize = 12.sp)
        val shown = packages.value.filter { it.contains(query.value.trim(), ignoreCase = true) }
        LazyColumn(Modifier.fillMaxWidth().heightIn(max = 420.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            items(shown, key = { it }) { pkg ->
                val isDisabled = pkg in disabled.value
                Column(Modifier.fillMaxWidth().border(1.dp, AppColors.border(), AppColors.shape).padding(8.dp)) {
                    Text(
                        if (isDisabled) context.getString(R.string.app_manager_disabled, pkg) else pkg,
                        color = if (isDisabled) AppColors.textMuted() else AppColors.textPrimary(), fontSize = 13.sp,
                    )
                    Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                        if (isDisabled) {
                            AppText.ActionButton(context.getString(R.string.app_manager_enable), { act({ EnablePackage(client).invoke(it) }, pkg) })
                        } else {
                            AppText.ActionButton(context.getString(R.string.app_manager_disable), { act({ DisablePackage(client).invoke(it) }, pkg) })
                        }
                        AppText.ActionButton(context.getString(R.string.app_manager_uninstall), { act({ UninstallPackage(client).invoke(it) }, pkg) }, color = AppColors.danger())
                        AppText.ActionButton(context.getString(R.string.app_manager_extract), {
                            extractPackage.value = pkg
                            folderPicker.launch(null)
                        })
                    }
                }
            }
        }
    }
}
