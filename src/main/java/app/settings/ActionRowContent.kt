package app.settings

import android.content.Context
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.text.AppColors
import app.text.DialogTextButton
import kotlinx.coroutines.CoroutineScope

/**
 * Action row of the brew dialog: a dismiss button, a 12dp gap and a highlighted
 * confirm button that starts the brew run in [scope].
 */
@Composable
internal fun RowScope.BrewActionButtons(
    context: Context,
    scope: CoroutineScope,
    dialogVisible: MutableState<Boolean>,
    commandState: MutableState<InstallStep>,
    argsState: MutableState<String?>,
    outputState: MutableState<String?>,
    errorState: MutableState<StatusSnapshot>,
) {
    // The resource ids are literal numbers rather than R constants, so renaming or removing these
    // strings will not fail the build.
    val dismissText = context.getString(R.string.dialog_cancel)
    // Remembered without keys, so the lambda from the first composition is reused and keeps
    // writing to the first dialogVisible passed in.
    val onDismiss = remember { { dialogVisible.value = false } }
    DialogTextButton(dismissText, onDismiss)
    Spacer(Modifier.width(12.dp))
    val confirmText = context.getString(R.string.dialog_confirm)
    // Keyed only on scope and context, so new state objects alone do not rebuild this lambda.
    val onConfirm = remember(scope, context) {
        { confirmBrew(scope, dialogVisible, context, commandState, argsState, outputState, errorState) }
    }
    DialogTextButton(confirmText, onConfirm, color = AppColors.accent)
}
