/*
 * Renders the theme manage button's label in bold, tinted with the app's accent color.
 */
package app.store

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import app.text.AppColors

/** Label of the theme manage button. */
 internal object ThemeManageButtonLambda {
    @Composable
    fun RowScope.Invoke() {
        Text(stringResource(R.string.chat_theme_manage), color = AppColors.accent(), fontWeight = FontWeight.Bold)
    }
}
