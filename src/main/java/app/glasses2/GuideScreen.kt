package app.glasses2

import android.content.Context
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.brew.SetupStep
import app.glasses.MainActionFunction
import app.glasses.MainActivityActions2
import app.glasses.ReceiverDelegate
import app.store.StoreComponents
import app.text.AppColors
import app.text.GuideStep
import com.belvidex.phone.app.MainActivity
import com.belvidex.phone.app.R

/**
 * The setup guide: the progress over the steps, the card of the current [step] and its controls
 * (host app choice, index source, authorization, permissions, link app), and "back to step 1".
 */
@Composable
internal fun guideScreen(
    step: SetupStep,
    hostApp: GuideStep,
    loading: Boolean,
    enabled: Boolean,
    linkInstalled: Boolean?,
    onSelectHostApp: ReceiverDelegate,
    onChooseSource: MainActionFunction,
    onStepAction: MainActivityActions2,
    onInstallLink: (Any?) -> Any?,
    onRestart: () -> Any?,
    onFinish: () -> Any?,
) {
    val context = LocalContext.current
    Column(
        Modifier.fillMaxSize().background(AppColors.background()).verticalScroll(rememberScrollState()).padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        Text(context.getString(R.string.guide_title), color = AppColors.textPrimary(), fontSize = 24.sp, fontWeight = FontWeight.Bold)
        guideProgressIndicator(step)
        GuideStepCard(step, context)
        when (step) {
            SetupStep.SELECT_HOST_APP -> selectHostAppStep(hostApp, onSelectHostApp, context)
            SetupStep.SELECT_MIRROR_SOURCE -> mainActionStep(onChooseSource, context)
            SetupStep.AUTHORIZE -> authorizeStep(enabled, loading, hostApp, onStepAction, context)
            SetupStep.PERMISSIONS -> permissionsStep(onStepAction, context)
            SetupStep.INSTALL_LINK -> Button(onClick = { onInstallLink { installed: Any? -> if (installed == true) onStepAction() } }, enabled = enabled && linkInstalled != true) {
                Text(context.getString(R.string.guide_install_link))
            }
            SetupStep.READY -> Button(onClick = { onFinish() }) { Text(context.getString(R.string.guide_done)) }
        }
        Spacer(Modifier.height(8.dp))
        if (step != SetupStep.SELECT_HOST_APP) {
            TextButton(onClick = { onRestart() }) { Text(context.getString(R.string.guide_restart), color = AppColors.textSecondary()) }
        }
    }
}

/** How far the guide is: one part per step done. */
@Composable
fun guideProgressIndicator(step: SetupStep) {
    LinearProgressIndicator(
        progress = { step.ordinal / (SetupStep.entries.size - 1f) },
        modifier = Modifier.fillMaxWidth().height(6.dp),
        color = AppColors.accent(),
        trackColor = AppColors.track(),
    )
}

/** The current step's title and what it asks for. */
@Composable
fun GuideStepCard(step: SetupStep, context: Context) {
    val (title, text) = when (step) {
        SetupStep.SELECT_HOST_APP -> R.string.guide_step_host_app to R.string.guide_step_host_app_desc
        SetupStep.SELECT_MIRROR_SOURCE -> R.string.guide_step_source to R.string.guide_step_source_desc
        SetupStep.AUTHORIZE -> R.string.guide_step_authorize to R.string.guide_step_authorize_desc
        SetupStep.PERMISSIONS -> R.string.guide_step_permissions to R.string.guide_step_permissions_desc
        SetupStep.INSTALL_LINK -> R.string.guide_step_install_link to R.string.guide_step_install_link_desc
        SetupStep.READY -> R.string.guide_step_ready to R.string.guide_step_ready_desc
    }
    Column(Modifier.fillMaxWidth().background(AppColors.surface(), AppColors.cardShape).padding(16.dp)) {
        Text(context.getString(R.string.guide_step_of, step.ordinal + 1, SetupStep.entries.size) + " · " + context.getString(title),
            color = AppColors.accent(), fontSize = 13.sp, fontWeight = FontWeight.Bold)
        Text(context.getString(text), Modifier.padding(top = 6.dp), color = AppColors.textSecondary(), fontSize = 13.sp)
    }
}

/** The host app choice: a card per host app; a tap passes it to [onSelect]. */
@Composable
internal fun selectHostAppStep(selected: GuideStep, onSelect: ReceiverDelegate, context: Context) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        for (host in GuideStep.entries) {
            StoreComponents.SelectableCard(true, AppColors.accent(), context.getString(hostLabel(host)), { onSelect(host) }, host == selected) {
                Text(host.packageName, color = AppColors.textSecondary(), fontSize = 11.sp)
            }
        }
    }
}

private fun hostLabel(host: GuideStep) = when (host) {
    GuideStep.ASSISTANT -> R.string.guide_host_assistant
    GuideStep.LAUNCHER -> R.string.guide_host_launcher
}

/** The step's one action: here, choosing where the store index comes from. */
@Composable
fun mainActionStep(action: MainActionFunction, context: Context) {
    Button(onClick = { action() }, colors = ButtonDefaults.buttonColors(containerColor = AppColors.accent())) {
        Text(context.getString(R.string.guide_choose_source))
    }
}

/** Asks for the runtime permissions the glasses link needs; once all are granted, runs [action], else opens the permission screen. */
@Composable
fun permissionsStep(action: () -> Any?, context: Context) {
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { granted ->
        if (granted.isNotEmpty() && granted.values.all { it }) action()
        // A refusal: the permission screen lists what is missing, asks again or opens its settings page.
        else context.startActivity(android.content.Intent(context, com.belvidex.phone.permission.PermissionRequestActivity::class.java))
    }
    Button(onClick = { launcher.launch(MainActivity.GUIDE_PERMISSIONS) }) {
        Text(context.getString(R.string.guide_grant_permission))
    }
}

/**
 * Authorization of this app by [host] on the glasses: the button asks the glasses link for it
 * ([MainActivity.authorizeGlasses]), which reports back, while [enabled] and not [active] (waiting).
 */
@Composable
internal fun authorizeStep(enabled: Boolean, active: Boolean, host: GuideStep, actions: MainActivityActions2, context: Context) {
    Button(onClick = { actions.activity.authorizeGlasses() }, enabled = enabled && !active) {
        Text(context.getString(R.string.guide_authorize, context.getString(hostLabel(host))))
    }
}
