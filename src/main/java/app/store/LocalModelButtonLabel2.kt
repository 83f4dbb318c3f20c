/*
 * Supplies a button's bold label, chosen by whether the local option is selected. Recomposition
 * follows isSelected, because the label reads that state.
 */
package app.store

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight

/* |- Buttons ---------------------------------------------------- */

class LocalModelButtonLabel2(
    private val isSelected: MutableState<Boolean>
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        // When selected it shows the local-selection text; otherwise it shows the press-and-hold
        // hint.
        Text(
            if (isSelected.value) stringResource(R.string.show_select_local) else stringResource(R.string.press_hold_select_local),
            fontWeight = FontWeight.Bold
        )
    }
}
