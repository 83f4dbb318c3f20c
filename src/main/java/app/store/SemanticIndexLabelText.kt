/*
 * Shows the bold 13sp index-section heading inside a Row; an instance is constructed with a count
 * and then invoked.
 */
package app.store

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import app.text.AppColors

class SemanticIndexLabelText(val count: Int) {
    @Composable
    operator fun RowScope.invoke() {
        // Any count above zero picks the count variant of the string; zero or a negative count
        // uses the plain one.
        Text(
            stringResource(if (count > 0) R.string.data_page_index_section_count else R.string.data_page_index_section),
            fontSize = 13.sp, color = AppColors.textButtonColor(), fontWeight = FontWeight.Bold
        )
    }
}
