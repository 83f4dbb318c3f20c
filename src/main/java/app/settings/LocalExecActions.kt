package app.settings

import android.content.Context
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Folder
import androidx.compose.material.icons.outlined.Visibility
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.text.AppColors
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope

fun startInstallPython(scope: CoroutineScope, installKind: MutableState<InstallStep>, ctx: Context, errorMsg: MutableState<String?>, installLog: MutableState<String?>, prootInstall: MutableState<AddonProgress?>, snapshot: MutableState<StatusSnapshot>) {
    InstallStepAction(scope, installKind, ctx, errorMsg, installLog, prootInstall, snapshot, 0).invoke()
}

fun startInstallUv(scope: CoroutineScope, installKind: MutableState<InstallStep>, ctx: Context, errorMsg: MutableState<String?>, installLog: MutableState<String?>, prootInstall: MutableState<AddonProgress?>, snapshot: MutableState<StatusSnapshot>) {
    InstallStepAction(scope, installKind, ctx, errorMsg, installLog, prootInstall, snapshot, 1).invoke()
}

fun startInstallRemi(scope: CoroutineScope, installKind: MutableState<InstallStep>, ctx: Context, errorMsg: MutableState<String?>, installLog: MutableState<String?>, prootInstall: MutableState<AddonProgress?>, snapshot: MutableState<StatusSnapshot>) {
    InstallStepAction(scope, installKind, ctx, errorMsg, installLog, prootInstall, snapshot, 2).invoke()
}

fun startInstallGit(scope: CoroutineScope, installKind: MutableState<InstallStep>, ctx: Context, errorMsg: MutableState<String?>, installLog: MutableState<String?>, prootInstall: MutableState<AddonProgress?>, snapshot: MutableState<StatusSnapshot>) {
    InstallStepAction(scope, installKind, ctx, errorMsg, installLog, prootInstall, snapshot, 3).invoke()
}

fun startInstallJava(scope: CoroutineScope, installKind: MutableState<InstallStep>, ctx: Context, errorMsg: MutableState<String?>, installLog: MutableState<String?>, prootInstall: MutableState<AddonProgress?>, snapshot: MutableState<StatusSnapshot>) {
    InstallStepAction(scope, installKind, ctx, errorMsg, installLog, prootInstall, snapshot, 4).invoke()
}

fun startInstallNode(scope: CoroutineScope, installKind: MutableState<InstallStep>, uvConfigured: AtomicBoolean, ctx: Context, errorMsg: MutableState<String?>, installLog: MutableState<String?>, prootInstall: MutableState<AddonProgress?>, snapshot: MutableState<StatusSnapshot>) {
    RuntimeInstallAction(scope, installKind, uvConfigured, ctx, errorMsg, installLog, prootInstall, snapshot, 0).invoke()
}

fun startInstallFfmpeg(scope: CoroutineScope, installKind: MutableState<InstallStep>, uvConfigured: AtomicBoolean, ctx: Context, errorMsg: MutableState<String?>, installLog: MutableState<String?>, prootInstall: MutableState<AddonProgress?>, snapshot: MutableState<StatusSnapshot>) {
    RuntimeInstallAction(scope, installKind, uvConfigured, ctx, errorMsg, installLog, prootInstall, snapshot, 1).invoke()
}

/** The shared-folder card: where /mnt/lab points, and that a tap grants all-files access. */
@Composable
fun SharedFolderPanel(ctx: Context, snapshot: MutableState<StatusSnapshot>, installKind: MutableState<InstallStep>) {
    CardHeader(
        Icons.Outlined.Folder,
        if (snapshot.value.sharePublic) AppColors.success() else AppColors.notice(),
        ctx.getString(R.string.env_share_title),
        ctx.getString(if (snapshot.value.sharePublic) R.string.env_share_public else R.string.env_share_private),
    )
    if (installKind.value != InstallStep.NONE) {
        Spacer(Modifier.height(6.dp))
        Text(ctx.getString(R.string.echo_text_entry_loading), color = AppColors.textMuted(), fontSize = 11.sp)
    }
}

/** The accessibility card: whether the app's accessibility service is on; a tap opens its settings. */
@Composable
fun AccessibilityPanel(ctx: Context, snapshot: MutableState<StatusSnapshot>) {
    CardHeader(
        Icons.Outlined.Visibility,
        if (snapshot.value.accessOn) AppColors.success() else AppColors.notice(),
        ctx.getString(R.string.permissions_accessibility),
        ctx.getString(if (snapshot.value.accessOn) R.string.env_access_on else R.string.env_access_off),
    )
}

/** An icon in [tint] at the add-on cards' size. */
@Composable
fun TintedIcon(icon: ImageVector, tint: Color) {
    Icon(icon, contentDescription = null, modifier = Modifier.size(24.dp), tint = tint)
}

/** Confirms the removal dialog: closes it and removes the environment ([UninstallFlowTask]). */
fun confirmBrew(
    scope: CoroutineScope,
    dialogVisible: MutableState<Boolean>,
    context: Context,
    installState: MutableState<InstallStep>,
    messageState: MutableState<String?>,
    outputState: MutableState<String?>,
    infoState: MutableState<StatusSnapshot>,
) {
    InstallStepAction(scope, dialogVisible, context, installState, messageState, outputState, infoState, 5).invoke()
}
