/*
 * Supplies the content of the import button's row, switching its bold label between the importing
 * and idle strings whenever the shared importing state changes.
 */
package app.store

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight

public class ImportButtonLabel(val importing: MutableState<Boolean>) {
    @Composable
    public operator fun RowScope.invoke() {
        Text(
            text = stringResource(if (importing.value) R.string.store_importing else R.string.store_import_btn),
            fontWeight = FontWeight.Bold
        )
    }
}
