/*
 * Provides the bold manage label in text-button colour; the RowScope invoke operator lets a Row
 * body call ManageLabelText() directly.
 */
package app.store

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import app.text.AppColors

object ManageLabelText {
    @Composable
    operator fun RowScope.invoke() {
        Text(
            stringResource(R.string.mgmt_manage),
            color = AppColors.textButtonColor(), fontWeight = FontWeight.Bold
        )
    }
}
