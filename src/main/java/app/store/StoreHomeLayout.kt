package app.store

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.brew.ApkInfo
import app.glasses.LabActions
import app.cache.Dispatcher
import app.cache.IconCache
import app.startup.InstallState
import app.text.AppColors
import com.belvidex.phone.app.R

/** The opened app's sheet: its body, header and the install buttons per device. */
object StoreHomeLayout {
    /** The sheet of [apk] (see AppDetailScreenKt.DetailSheet). */
    @Composable
    fun render(
        apk: ApkInfo,
        busy: Boolean,
        phoneStates: SnapshotStateMap<String, InstallState>,
        iconCache: IconCache,
        dispatcher: Dispatcher,
        glassesStates: SnapshotStateMap<String, InstallState>,
        progress: SnapshotStateMap<String, Int>,
        onClose: () -> Unit,
        onInstall: (ApkInfo, String) -> Unit,
        onUninstall: (ApkInfo, String) -> Unit,
        onLaunch: (ApkInfo, String) -> Unit,
        onCancel: (String) -> Any?,
    ) = DetailSheet(apk, busy, phoneStates, iconCache, dispatcher, glassesStates, progress, onClose, onInstall, onUninstall, onLaunch, onCancel)

    /** The sheet's top bar: a back arrow that calls [onDismiss]. */
    @Composable
    fun SheetHeader(onDismiss: () -> Unit) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Icon(Icons.AutoMirrored.Outlined.ArrowBack, LocalContext.current.getString(R.string.dialog_cancel),
                Modifier.clickable(onClick = onDismiss).padding(6.dp), tint = AppColors.textPrimary())
        }
    }

    /**
     * The install buttons of [apk]: a row per device it has a build for, with the build's state
     * there ([installState] on the phone, [uninstallState] on the glasses) and what can be done:
     * Install, or Update, Open and Uninstall.
     */
    @Composable
    operator fun invoke(
        apk: ApkInfo,
        enabled: Boolean,
        installState: InstallState,
        uninstallState: InstallState,
        actions: (LabActions) -> Unit,
        modifier: Modifier = Modifier,
    ) {
        val context = LocalContext.current
        Column(modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            for (artifact in apk.artifacts) {
                val glasses = artifact.target == "glasses"
                val state = if (glasses) uninstallState else installState
                val installed = state == InstallState.INSTALLED || state == InstallState.INSTALLED_UNKNOWN_VERSION || state == InstallState.UPDATE_AVAILABLE
                Text(context.getString(if (glasses) R.string.store_target_glasses else R.string.store_target_phone),
                    color = AppColors.textSecondary(), fontSize = 12.sp, fontWeight = FontWeight.Bold)
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    if (!installed || state == InstallState.UPDATE_AVAILABLE) {
                        StoreActionButton(
                            context.getString(if (installed) R.string.store_action_update else R.string.store_action_install),
                            Modifier.weight(1f).height(42.dp),
                            icon = AppDetailComposables.lambda4,
                            enabled = enabled,
                        ) { actions(if (glasses) LabActions.INSTALL_GLASSES else LabActions.INSTALL_PHONE) }
                    }
                    if (installed) {
                        StoreActionButton(
                            context.getString(R.string.store_action_open),
                            Modifier.weight(1f).height(42.dp),
                            icon = if (glasses) AppDetailComposables.lambda6 else AppDetailComposables.lambda2,
                            primary = false,
                            enabled = enabled,
                        ) { actions(if (glasses) LabActions.LAUNCH_GLASSES else LabActions.LAUNCH_PHONE) }
                        StoreActionButton(
                            context.getString(R.string.store_action_uninstall),
                            Modifier.weight(1f).height(42.dp),
                            icon = AppDetailComposables.lambda1,
                            primary = false,
                            enabled = enabled,
                        ) { actions(if (glasses) LabActions.UNINSTALL_GLASSES else LabActions.UNINSTALL_PHONE) }
                    }
                }
            }
        }
    }
}
