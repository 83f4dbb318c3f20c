@file:JvmName("MemoryManageScreen")

package app.store

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.agent.MemoryStore
import app.text.AppColors
import com.belvidex.phone.app.LabApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The memory page (chat settings → Memory): the agent's long-term memories in
 * [MemoryManageContent], each to edit or delete, with their count and Clear all.
 */
@Composable
fun memoryManagePage(app: LabApplication, onBack: () -> Unit) {
    val context = LocalContext.current
    val loading = remember { mutableStateOf(true) }
    val entries = remember { mutableStateOf<List<Pair<Int, String>>>(emptyList()) }
    val selectedIndex = remember { mutableIntStateOf(0) }
    val editText = remember { mutableStateOf("") }
    val changes = remember { mutableIntStateOf(0) }
    val count = remember { mutableIntStateOf(0) }
    val cleared = remember { mutableStateOf(false) }
    // Saves, deletes and Clear all bump changes, which reads the list again.
    LaunchedEffect(changes.intValue) {
        entries.value = withContext(Dispatchers.IO) { MemoryStore.loadAll(context) }
        count.intValue = entries.value.size
        loading.value = false
    }
    Dialog(onDismissRequest = onBack, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Column(Modifier.padding(16.dp)) {
            MemoryManageContent(context, {}, loading, entries, selectedIndex, editText, changes, onBack).Content()
            Row(Modifier.fillMaxWidth().padding(top = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                Text(stringResource(R.string.memory_count, count.intValue), color = AppColors.textSecondary(), fontSize = 12.sp, modifier = Modifier.weight(1f))
                TextButton(onClick = {
                    CacheSizeAction(1, context, count, cleared)()
                    changes.intValue++
                }, enabled = count.intValue > 0) { Text(stringResource(R.string.memory_clear_all), color = AppColors.error()) }
            }
            Spacer(Modifier.padding(4.dp))
        }
    }
}
