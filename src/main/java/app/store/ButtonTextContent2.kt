/*
 * Supplies a bold button label read from a string resource, written as a RowScope extension so it
 * can sit inside a button's row content.
 */
package app.store

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight

object ButtonTextContent2 {
    @Composable
    fun RowScope.ButtonTextContent2() {
        Text(
            text = stringResource(R.string.glasses2_upload_image),
            fontWeight = FontWeight.Bold,
        )
    }
}
