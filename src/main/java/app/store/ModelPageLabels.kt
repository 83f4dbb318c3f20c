package app.store

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import app.text.AppColors

/** The local model page's button labels. */
object ModelPageLabels {
    @JvmField val unsupportedButton: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.local_runtime_get_termux), fontWeight = FontWeight.Bold) }
    @JvmField val downloadingLink: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.local_runtime_termux_notifications), color = AppColors.accent()) }
    @JvmField val permissionButton: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.local_runtime_app_settings), fontWeight = FontWeight.Bold) }
    @JvmField val issueAction: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.local_runtime_retry), color = AppColors.accent()) }
    @JvmField val issueSecondaryAction: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.local_runtime_copy_command), color = AppColors.accent()) }
}

/** The remove dialog's confirm label. */
object LocalModelPageSingletons {
    @JvmField val buttonLabel: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.local_model_remove), color = AppColors.warning(), fontWeight = FontWeight.Bold) }
}

/** Download, or Installed once the runtime is there. */
@Composable
fun RowScope.DownloadButtonLabel(installed: MutableState<Boolean>) {
    Text(stringResource(if (installed.value) R.string.local_runtime_installed else R.string.label_download), fontWeight = FontWeight.Bold)
}

@Composable
fun RowScope.CancelButtonLabel(cancelling: MutableState<Boolean>) {
    Text(stringResource(if (cancelling.value) R.string.local_runtime_cancelling else R.string.local_runtime_cancel))
}
