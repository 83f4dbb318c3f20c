/*
 * Renders one label whose meaning depends on kind, and it reads the shared state with an unchecked
 * cast. The state's value must be a Boolean for kind 0 and a Set for every other kind, or the cast
 * throws.
 */
package app.store

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource

/** 按 kind 绘制按钮文字或分组标题；标题中带上已选集合的数量。 */

class ChatComposables2(private val kind: Int, private val state: MutableState<*>) {
    @Composable
    operator fun invoke(scope: Any) {
        when (kind) {
            0 -> Text(
                stringResource(
                    if (state.value as Boolean) R.string.memory_selection_all_cleared
                    else R.string.memory_selection_all_selected,
                ),
            )
            // Kind 1 yields the my-skills title, and any other kind yields the custom-skills
            // title.
            1 -> groupSectionTitle(stringResource(R.string.skill_library_my_skills_title, (state.value as Set<*>).size))
            else -> groupSectionTitle(stringResource(R.string.skill_library_custom_skills_title, (state.value as Set<*>).size))
        }
    }
}
