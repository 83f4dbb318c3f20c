/*
 * Renders the body of a dialog for the activity's error log: a hint line, the log text in a
 * scrolling column, and a full-width button. The button label reads the activity's saved flag. The
 * caller passes its ColumnScope so the log column can take a weight.
 */
package app.glasses

import app.R
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.text.AppColors
import app.text.AppText
import com.belvidex.phone.app.MainActivity

internal class BrewDialogContent(
    private val activity: MainActivity,
) {
    @Composable
    operator fun invoke(c: ColumnScope) {
        Text(
            text = activity.getString(R.string.error_log_hint),
            color = AppColors.subtleText,
            fontSize = 12.sp,
        )

        Spacer(Modifier.height(12.dp))

        // Scrollable error log that takes the remaining height without forcing it
        Column(
            modifier = with(c) {
                // weight is only defined inside ColumnScope, hence the with(c); fill = false lets
                // a short log keep its own height while a long one is capped at the space left and
                // scrolls.
                Modifier.verticalScroll(rememberScrollState()).weight(1.0f, false)
            }.fillMaxWidth(),
        ) {
            Text(
                text = activity.errorLogContent,
                color = AppColors.primaryText.copy(alpha = 0.7f),
                fontSize = 11.sp,
            )
        }

        Spacer(Modifier.height(16.dp))
        // The label flips once the activity reports the log as saved, so a second visit shows the
        // saved state instead of the save prompt.
        val label = if (activity.errorLogSaved) R.string.error_log_saved else R.string.error_log_save
        val text = activity.getString(label)
        // Keyed on activity, so recompositions reuse one click handler until the activity instance
        // changes.
        val onClick = remember(activity) { MainActivityActions2(activity, 6) }
        AppText.ActionButton(
            text,
            onClick,
            Modifier.fillMaxWidth().height(44.dp),
        )
    }
}
