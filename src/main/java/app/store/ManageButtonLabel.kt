/*
 * Supplies a button's bold, localised manage label as a RowScope extension invoked like a
 * function, so it can sit inside Row-based content.
 */
package app.store

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight

object ManageButtonLabel {
    @Composable
    operator fun RowScope.invoke() {
        Text(
            text = stringResource(R.string.manage_button),
            fontWeight = FontWeight.Bold,
        )
    }
}
