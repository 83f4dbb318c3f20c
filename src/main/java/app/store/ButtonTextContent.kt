/*
 * Renders a button label in bold, taken from the statistics empty-state string resource. The
 * RowScope parameter is not read.
 */
package app.store

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight

private object ButtonTextContent {
    @Composable
    operator fun invoke(scope: RowScope) {
        Text(
            text = stringResource(R.string.statistics_empty_button),
            fontWeight = FontWeight.Bold,
            
        )
    }
}
