/*
 * Shows the store item layout inside an animated visibility block. It wraps the action callback so
 * that choosing any action first closes the sheet and then passes the action on with this item's
 * ApkInfo.
 */
package app.store

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.brew.ApkInfo
import app.startup.InstallState
import app.glasses.LabActions

@Composable
private fun AnimatedVisibilityScope.DetailSheetVisibilityContent(
                    apk: ApkInfo,
                    enabled: Boolean,
                    installState: InstallState,
                    uninstallState: InstallState,
                    sheetState: MutableState<Boolean>,
                    onAction: (ApkInfo, LabActions) -> Unit
                ) {
    // The wrapper is remembered per sheetState, onAction and apk, so StoreHomeLayout gets the same
    // lambda across recompositions until one of them changes. It sets the sheet to hidden before
    // onAction runs.
    val actions = remember(sheetState, onAction, apk) {
        { action: LabActions -> sheetState.value = false; onAction(apk, action) }
    }
    StoreHomeLayout(
        apk = apk,
        enabled = enabled,
        installState = installState,
        uninstallState = uninstallState,
        actions = actions,
        modifier = Modifier.padding(top = 8.dp)
    )
}
