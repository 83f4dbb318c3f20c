/*
 * Renders a bold add-button label, "+ " before a string resource, in the app text color; as a
 * RowScope extension it is called inside a Row.
 */
package app.store

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight

internal object PlusLabelContent {

    @Composable
    fun RowScope.invoke() {
        Text(
            text = "+ " + stringResource(R.string.hud_add_btn),
            color = app.text.AppColors.textColor(),
            fontWeight = FontWeight.Bold
        )
    }
}
