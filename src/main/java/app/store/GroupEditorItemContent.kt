/*
 * Renders one lazy-list item for editing a favorites group: a name field, a description field and
 * helper texts, stacked 8 dp apart. Each field reads its value from one of the two MutableState
 * holders passed in and writes every edit straight back to it. The caller that owns those states
 * therefore sees each keystroke and triggers recomposition.
 */
package app.store

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.text.AppColors

internal data class GroupEditorItemContent(
    private val titleState: MutableState<String>,
    private val subtitleState: MutableState<String>,
) {

    @Composable
    operator fun invoke(scope: LazyItemScope) {
        Column(
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            groupEditorField(
                value = titleState.value,
                onValueChange = { titleState.value = it },
                label = stringResource(R.string.favorites_group_name_hint),
            )
            // The description field grows from two to four lines, while the name field keeps
            // groupEditorField's default line limits.
            groupEditorField(
                value = subtitleState.value,
                onValueChange = { subtitleState.value = it },
                label = stringResource(R.string.favorites_group_name_description_hint),
                minLines = 2,
                maxLines = 4,
            )
            Text(
                text = stringResource(R.string.favorites_group_name_description_helper),
                color = AppColors.secondaryTextColor(),
                fontSize = 11.sp,
            )
            // The theme colour section adds only a heading and a helper text here, and neither is
            // bound to either state holder.
            groupSectionTitle(text = stringResource(R.string.favorites_group_theme_colors))
            Text(
                text = stringResource(R.string.favorites_group_theme_color_helper),
                color = AppColors.secondaryTextColor(),
                fontSize = 11.sp,
            )
        }
    }
}
