/*
 * Provides two composable slot contents that share a StoreHomeState: a pair of dialog buttons
 * placed in a row, and a panel body shown inside an animated-visibility scope.
 */
package app.store

import android.content.Context
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.nav.NavigationAction
import app.text.AppColors
import app.ui.DialogTextButton

/**
 * BrewPhoneApp 对话框底部的两个操作按钮。
 */
@Composable
fun RowScope.BrewDialogActionButtons(
    context: Context,
    state: StoreHomeState,
    dialogVisible: MutableState<Boolean>
) {
    // Cancel only clears the shared visibility flag. Confirm passes that same flag to confirmBrew.
    DialogTextButton(
        text = context.getString(R.string.dialog_cancel),
        onClick = { dialogVisible.value = false }
    )
    DialogTextButton(
        text = context.getString(R.string.brew_run),
        onClick = { state.confirmBrew(dialogVisible) },
        color = AppColors.accent()
    )
}

/**
 * MainInterface 中由 AnimatedVisibility 展示的主面板。
 */
@Composable
fun AnimatedVisibilityScope.MainPanelOverlay(
    uiState: MainUiState,
    onAction: (Boolean) -> Unit,
    state: StoreHomeState
) {
    // backAction must hold a NavigationAction, or the cast throws. Dismissing the panel reports
    // false through onAction.
    MainPanel(
        uiState.page,
        { onAction(false) },
        state.backAction as NavigationAction,
        { state.closePanel() }
    )
}
