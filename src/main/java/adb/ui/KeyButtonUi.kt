package adb.ui

import com.belvidex.phone.app.LabApplication
import com.belvidex.phone.app.MainActivity
import app.chat.LambdaAdapter
import android.content.Context
import android.content.SharedPreferences
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.store.StoreScreenContent
import app.text.AppColors
import app.timer.AdbClient
import kotlinx.coroutines.CoroutineScope

/**
 * The key-button tool of the ADB tools panel: which app (and activity) the glasses' key opens on
 * a short and on a long press, picked from the glasses' apps, kept in preferences at each pick and
 * sent to the glasses.
 */
object KeyButtonUi {
    /** Compose's stability flag that compiled callers read; the object holds no state. */
    @JvmField
    val buttonState = 0

    val accentColor: Color get() = AppColors.warning()

    fun saveConfig(prefs: SharedPreferences, config: KeyButtonConfig) {
        prefs.edit().putString("short_pkg", config.shortPressPkg).putString("short_activity", config.shortPressActivity)
            .putString("long_pkg", config.longPressPkg).putString("long_activity", config.longPressActivity).apply()
    }

    fun loadConfig(prefs: SharedPreferences) = KeyButtonConfig(
        prefs.getString("short_pkg", "") ?: "", prefs.getString("short_activity", "") ?: "",
        prefs.getString("long_pkg", "") ?: "", prefs.getString("long_activity", "") ?: "",
    )

    /**
     * The key-button dialog: connects (unless [connected] with a [client] already), loads the
     * glasses' apps, then shows the mapping list ([StoreScreenContent] kind 2).
     */
    @Composable
    fun show(
        onKey: (AdbClient, Int) -> Unit,
        provider: suspend (AdbClient, Int, Int) -> Unit,
        client: AdbClient?,
        connected: Boolean,
        scope: CoroutineScope,
        connect: ((AdbClient?) -> Unit) -> Unit,
        dismiss: () -> Unit,
    ) {
        val context = LocalContext.current
        val prefs = remember { context.getSharedPreferences("key_button", Context.MODE_PRIVATE) }
        val adb = remember { mutableStateOf<AdbClient?>(null) }
        val loading = remember { mutableStateOf(false) }
        val loaded = remember { mutableStateOf(false) }
        val notConnected = remember { mutableStateOf(false) }
        val packages = remember { mutableStateOf<List<String>>(emptyList()) }
        val config = remember { mutableStateOf(loadConfig(prefs)) }
        val status = remember { mutableStateOf("") }
        val statusColor = remember { mutableStateOf(AppColors.muted()) }
        @Suppress("UNCHECKED_CAST")
        LaunchedEffect(Unit, ToggleStateCoroutine(connected, client, connect as (Any?) -> Unit, loading, adb, null) as suspend CoroutineScope.() -> Unit)
        LaunchedEffect(adb.value) {
            if (adb.value != null) {
                LoadPackagesCoroutine(loaded, loading, adb, packages)
                loaded.value = true
            }
        }
        // Send pushes the mapping through the glasses link as the store's onLaunchOnGlasses does (LambdaAdapter 1, cxrConnect).
        val send = remember {
            val activity = context as? MainActivity
            if (activity == null || !(context.applicationContext as LabApplication).hasCxrL()) null else LambdaAdapter(activity, 1)
        }
        app.text.AppText.dialog(dismiss, context.getString(R.string.btn_keys), accentColor) {
            @Suppress("UNCHECKED_CAST")
            LazyColumn(Modifier.fillMaxWidth().heightIn(max = 560.dp)) {
                StoreScreenContent(context, prefs, loading, notConnected, packages as MutableState<List<*>>, adb, config, status, statusColor, send).invoke(this)
            }
        }
    }

    /** A package picker: the selected package (or [emptyLabel]) opening a list of [packages]. */
    @Composable
    fun packageSection(packages: List<String>, selected: String, onSelect: (String) -> Unit, color: Color, emptyLabel: String?) {
        val expanded = remember { mutableStateOf(false) }
        Box {
            Text(
                selected.ifBlank { emptyLabel ?: "" },
                color = if (selected.isBlank()) AppColors.textMuted() else AppColors.textPrimary(), fontSize = 13.sp,
                modifier = Modifier.fillMaxWidth().border(1.dp, color, AppColors.shape).clickable { expanded.value = true }.padding(10.dp),
            )
            DropdownMenu(expanded = expanded.value, onDismissRequest = { expanded.value = false }) {
                PackageDropdownContent(emptyLabel, selected, onSelect, color, packages, expanded)
            }
        }
    }
}
