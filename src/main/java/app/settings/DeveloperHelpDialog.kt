package app.settings

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.sp
import app.text.AppColors
import app.text.AppText

/** The developer screen's help: what each of its tools does. */
@Composable
fun DeveloperHelpDialog(onDismiss: () -> Unit) {
    val ctx = LocalContext.current
    AppText.dialog(onDismiss = onDismiss, title = ctx.getString(R.string.help_title), dismissLabel = ctx.getString(R.string.dev_records_close)) {
        Text(ctx.getString(R.string.dev_help_body), color = AppColors.textSecondary(), fontSize = 13.sp)
    }
}
