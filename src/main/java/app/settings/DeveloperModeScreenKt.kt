/*
 * Composes the developer-mode settings list as a scrolling column of header and action rows, and
 * most rows forward taps to callbacks in StoreActions. Two remembered flags switch the whole
 * screen to the help dialog or the app-submit form through early returns, and each overlay clears
 * its own flag to come back. The route row keeps its text and a loading flag in remembered state
 * and hands both to ChatActionTask as its click handler. Its description, tint and enabled state
 * are all derived from those two values.
 */
@file:JvmName("DeveloperModeScreenKt")

package app.settings

import app.chat.ChatActionTask
import app.store.StoreActions
import app.text.AppColors
import com.belvidex.phone.R
import com.belvidex.phone.app.LabApplication
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import navigation.BackNavigation

/**
 * 开发者模式页面
 */
@Composable
fun DeveloperModeScreen(
    onBack: () -> Unit,
    actions: StoreActions
) {
    val context = LocalContext.current
    val showCustomHelpDialog = remember { mutableStateOf(false) }

    // Custom help dialog overlay
    if (showCustomHelpDialog.value) {
        // While the flag is set, the function returns right after the dialog, so the list and the
        // back handler below are not composed; dismissing clears the flag, and the next
        // recomposition restores the list.
        DeveloperHelpDialog(onDismiss = { showCustomHelpDialog.value = false })
        return
    }

    // The submit form replaces the list while open; its back returns here.
    val showSubmitForm = remember { mutableStateOf(false) }
    if (showSubmitForm.value) {
        // Same early-return pattern: the form's onBack only clears the flag, so going back from
        // the form lands on this list rather than calling the screen's onBack.
        AppSubmitScreen(onBack = { showSubmitForm.value = false })
        return
    }

    // Reached only when neither overlay is showing, so the screen's onBack is wired up just for
    // the list view.
    BackNavigation.HandleBack(
        onBack = onBack
    )

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(AppColors.screenBackground())
            .statusBarsPadding()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.Top
    ) {
        val exportLogTitle = context.getString(R.string.dev_export_log)
        val exportLogDesc = context.getString(R.string.dev_export_log_desc)
        BrewImage.Header(
            title = exportLogTitle,
            description = exportLogDesc,
            iconTint = AppColors.primaryTint()
        )

        Spacer(modifier = Modifier.height(24.dp))

        val glassesStatusTitle = context.getString(R.string.dev_device_status_title)
        val glassesStatusDesc = context.getString(R.string.dev_device_status_desc)
        BrewImage.ActionItem(
            title = glassesStatusTitle,
            description = glassesStatusDesc,
            iconTint = AppColors.neutralTint(),
            onClick = actions.onSettingsOpenGlassesStatus
        )

        Spacer(modifier = Modifier.height(12.dp))

        // The cast throws ClassCastException if the application object is not a LabApplication.
        val devRouteApp = context.applicationContext as LabApplication
        val devRouteScope = rememberCoroutineScope()
        // Read once when first composed; after that the text changes only through writes to this
        // state, which ChatActionTask receives.
        val latestRouteState = remember {
            mutableStateOf(devRouteApp.routeManager.currentRoute?.toString() ?: context.getString(R.string.dev_route_not_selected))
        }
        val devRouteLoading = remember { mutableStateOf(false) }
        val routeTitle = context.getString(R.string.dev_switch_route_title)
        // While loading, the description shows the loading string in place of the route text.
        val routeDescription = if (devRouteLoading.value) {
            context.getString(R.string.dev_switch_route_loading)
        } else {
            latestRouteState.value
        }
        // The match is case-sensitive, so a route text of "WiFi Direct" gets the active tint while
        // "wifi" gets the neutral one.
        val routeTint = if (latestRouteState.value.contains("WiFi", ignoreCase = false)) {
            AppColors.activeTint()
        } else {
            AppColors.neutralTint()
        }
        // The row is disabled for as long as devRouteLoading is true.
        BrewImage.ActionItem(
            title = routeTitle,
            description = routeDescription,
            iconTint = routeTint,
            enabled = !devRouteLoading.value,
            onClick = ChatActionTask(devRouteScope, devRouteLoading, devRouteApp, latestRouteState, 3)
        )

        Spacer(modifier = Modifier.height(12.dp))

        // Developer help entry
        val helpTitle = context.getString(R.string.help_title)
        val helpDescription = context.getString(R.string.dev_help_desc)
        // Setting the flag triggers the early return at the top on the next recomposition.
        BrewImage.ActionItem(
            title = helpTitle,
            description = helpDescription,
            iconTint = AppColors.helpTint(),
            onClick = { showCustomHelpDialog.value = true }
        )

        Spacer(modifier = Modifier.height(12.dp))

        val devExportTitle = context.getString(R.string.settings_export_diag)
        val devExportDesc = context.getString(R.string.settings_export_diag_desc)
        BrewImage.ActionItem(
            title = devExportTitle,
            description = devExportDesc,
            iconTint = AppColors.accentTint(),
            onClick = actions.onExportCompatDiagnostics
        )

        Spacer(modifier = Modifier.height(12.dp))

        val exportLogActionTitle = context.getString(R.string.dev_export_log_action)
        val exportLogActionDesc = context.getString(R.string.dev_export_log_action_desc)
        BrewImage.ActionItem(
            title = exportLogActionTitle,
            description = exportLogActionDesc,
            iconTint = AppColors.primaryTint(),
            onClick = actions.onExportLog
        )

        Spacer(modifier = Modifier.height(12.dp))

        BrewImage.ActionItem(
            title = context.getString(R.string.submit_app_title),
            description = context.getString(R.string.submit_app_desc),
            iconTint = AppColors.accentTint(),
            onClick = { showSubmitForm.value = true }
        )

        Spacer(modifier = Modifier.height(48.dp))
    }
}
