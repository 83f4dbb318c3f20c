/*
 * Button content lambda that shows the localized clear-chat confirmation label in bold and the app
 * accent color; the RowScope receiver matches what Material buttons pass to their content.
 */
package app.store

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import app.text.AppColors

internal val ConfirmClearChatButtonText: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(R.string.chat_clear_confirm),
        color = AppColors.accentColor(),
        fontWeight = FontWeight.Bold,
    )
}
