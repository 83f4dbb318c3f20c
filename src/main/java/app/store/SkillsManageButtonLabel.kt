/*
 * Draws bold, accent-colored text from the skills_manage_button string; as a RowScope extension it
 * can only be called inside a row-scoped slot such as a button's content.
 */
package app.store

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import app.text.AppColors

@Composable
fun RowScope.SkillsManageButtonLabel() {
    Text(
        text = stringResource(R.string.skills_manage_button),
        color = AppColors.accentColor(),
        fontWeight = FontWeight.Bold
    )
}
