/*
 * Lists every ThemeMode as an option row with its localized label and description and marks the
 * one equal to selected. A tap passes that row's mode to onSelect; this class never changes
 * selected, so the caller must rebuild it with the new mode for the mark to move.
 */
package app.settings

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.ThemeManager
import app.theme.ThemeMode
import app.text.AppColors
import app.text.AppText

// 主题选择内容
class ThemeDialogContent(
    private val selected: ThemeMode,
    private val context: android.content.Context,
    private val onSelect: (ThemeMode) -> Unit,
) {
    @Composable
    fun ColumnScope.Content() {
        ThemeManager.preferences
        // Rows follow the declaration order of the enum, each with an 8dp gap below it.
        for (mode in ThemeMode.entries) {
            AppText.OptionRow(
                context.getString(mode.labelRes),
                context.getString(mode.descRes),
                mode == selected,
                { onSelect(mode) },
                Modifier.padding(bottom = 8.dp),
                AppColors.accent()
            )
        }
    }
}
