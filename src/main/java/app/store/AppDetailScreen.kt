package app.store

import android.graphics.drawable.BitmapDrawable
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.brew.ApkInfo
import app.cache.Dispatcher
import app.cache.IconCache
import app.startup.InstallState
import app.text.AppColors
import com.belvidex.phone.app.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * An app's sheet over the store: header, hero, the install buttons per device with any download
 * in progress (with its cancel), the description, screenshots (a tap opens them full screen), details and links.
 */
@Composable
fun DetailSheet(
    app: ApkInfo,
    busy: Boolean,
    phoneStates: SnapshotStateMap<String, InstallState>,
    iconCache: IconCache,
    dispatcher: Dispatcher,
    glassesStates: SnapshotStateMap<String, InstallState>,
    progress: SnapshotStateMap<String, Int>,
    onDismiss: () -> Unit,
    onInstall: (ApkInfo, String) -> Unit,
    onUninstall: (ApkInfo, String) -> Unit,
    onLaunch: (ApkInfo, String) -> Unit,
    onCancel: (String) -> Any?,
) {
    val handlers = remember(onInstall, onUninstall, onLaunch) { MainScreenState({}, {}, onInstall, onUninstall, onLaunch) }
    Column(
        Modifier.fillMaxSize().background(AppColors.background()).verticalScroll(rememberScrollState()).padding(16.dp),
    ) {
        StoreHomeLayout.SheetHeader(onDismiss)
        DetailHeroHeader(app, iconCache, dispatcher)
        val phone = app.find("phone")?.packageName?.let { phoneStates[it] } ?: InstallState.NOT_INSTALLED
        val glasses = app.find("glasses")?.packageName?.let { glassesStates[it] } ?: InstallState.UNKNOWN
        StoreHomeLayout(app, !busy, phone, glasses, { action -> handlers.run(app, action) }, Modifier.padding(top = 16.dp))
        for (artifact in app.artifacts) {
            val key = app.packageName + ":" + artifact.target
            progress[key]?.let { percent ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    InstallStateUi.ProgressLine(percent, Modifier.weight(1f).padding(top = 10.dp, end = 8.dp))
                    TextButton(onClick = { onCancel(key) }, modifier = Modifier.padding(top = 10.dp)) {
                        Text(LocalContext.current.getString(R.string.download_cancel))
                    }
                }
            }
        }
        ApkInfoSections.Header(app, Modifier.padding(top = 18.dp))
        ActionRow.Content(app, iconCache, dispatcher)
        ApkInfoSections.Details(app, Modifier.padding(top = 18.dp))
        ApkInfoSections.Actions(app, Modifier.padding(top = 12.dp))
    }
}

/** The sheet's hero: the app's icon, name, version and summary (StoreComponents.AppDetailHeader). */
@Composable
fun DetailHeroHeader(app: ApkInfo, iconCache: IconCache, dispatcher: Dispatcher) {
    val icon = produceState<android.graphics.Bitmap?>(null, app.iconPath) {
        value = withContext(Dispatchers.IO) { (iconCache.loadIcon(app.packageName, app.iconPath) as? BitmapDrawable)?.bitmap }
    }.value
    StoreComponents.AppDetailHeader(
        name = app.name,
        enabled = false,
        icon = icon,
        description = app.summary,
        onInstall = {},
        onOpen = {},
        rating = null,
        size = app.artifacts.sumOf { it.sizeBytes ?: 0L }.toInt(),
        version = app.version,
    )
}
