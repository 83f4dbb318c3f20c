/*
 * Shows the theme-manage select option string in bold inside a row, with no size or color set, so
 * both come from the surrounding defaults.
 */
package app.store

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight

@Composable
internal fun RowScope.ThemeManageOptionBold() {
    Text(
        text = stringResource(R.string.theme_manage_select_option),
        fontWeight = FontWeight.Bold
    )
}
