/*
 * Holds one reusable RowScope content composable that shows the time_confirm string resource in
 * bold text, usable in any row slot.
 */
package app.store

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight

object BoldLabelLambda {
    val instance: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.time_confirm),
            fontWeight = FontWeight.Bold
        )
    }
}
