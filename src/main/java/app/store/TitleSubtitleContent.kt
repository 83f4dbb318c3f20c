/*
 * Shows a skill's name and, when present, its description as two stacked single-line texts. Each
 * line is cut with an ellipsis rather than wrapping.
 */
package app.store

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import app.agent.SkillMeta
import app.text.AppColors as ThemeColors

@Composable
internal fun TitleSubtitleContent(state: SkillMeta) {
    Column(verticalArrangement = Arrangement.Top) {
        Text(
            text = state.name,
            color = ThemeColors.textPrimary,
            fontSize = 13.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
        // A description that is empty or only whitespace is left out, so only the name line shows.
        if (!state.description.isBlank()) {
            Text(
                text = state.description,
                color = ThemeColors.textSecondary,
                fontSize = 11.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}
