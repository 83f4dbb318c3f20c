/*
 * Draws a full-screen skills management panel in Compose from state holders and callbacks supplied
 * by its owner, and turns taps into writes on those holders or calls to outside handlers. The
 * class keeps no state of its own: it reads checkedState and skills to draw, and writes
 * confirmState, selectedState, sortState and removeState so that their owner can react. Content
 * lays out a fixed header, a switch card, three action buttons and a count, then a scrolling list
 * that takes the remaining height. Per-skill actions are bound to each row's own SkillMeta when
 * the list is built.
 */
package app.store

import android.content.Context
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.agent.BundledSkills
import app.agent.SkillMeta
import app.text.AppColors
import kotlinx.coroutines.CoroutineScope

/**
 * Every parameter is held by reference for the life of the object; values written into the
 * MutableState holders reach any other code reading the same holders, and reading checkedState and
 * skills inside Content makes it recompose when they change.
 */
class SkillsManageContent(
    private val onRefresh: () -> Unit,
    private val context: Context,
    private val checkedState: MutableState<Boolean>,
    private val controller: ActivityResultLauncher<String>,
    private val confirmState: MutableState<Boolean>,
    private val selectedState: MutableState<Boolean>,
    private val sortState: MutableState<Boolean>,
    private val skills: MutableState<List<SkillMeta>>,
    private val repository: CoroutineScope,
    private val removeState: MutableState<SkillMeta?>,
    private val actionState: MutableState<Boolean>,
) {

    @Composable
    fun Content() {
        // Remembered across recompositions, so the list keeps its scroll offset when skills or the
        // switch state change.
        val bottomSheetScrollState = rememberScrollState()

        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(AppColors.background())
                .padding(20.dp),
            verticalArrangement = Arrangement.Top,
        ) {
            Row(
                modifier = Modifier,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    stringResource(R.string.config_skills_manage_title),
                    modifier   = Modifier.weight(1f),
                    fontSize   = 18.sp,
                    fontWeight = FontWeight.Bold,
                    color      = AppColors.textPrimary(),
                )
                // Refresh only calls onRefresh; nothing here changes skills, so the list redraws
                // only once something writes a new list into that holder.
                TextButton(onClick = onRefresh) {
                    Text(stringResource(R.string.config_skills_refresh), fontSize = 12.sp, color = AppColors.accent())
                }
            }
            // Clipped to one line with an ellipsis so a long description cannot push the cards
            // below it down.
            Text(
                stringResource(R.string.config_skills_manage_desc),
                fontSize = 12.sp, color = AppColors.textSecondary(),
                overflow = TextOverflow.Ellipsis, maxLines = 1,
            )

            Spacer(Modifier.height(12.dp))
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(12.dp))
                    .background(AppColors.surface())
                    .border(1.dp, AppColors.outline(), RoundedCornerShape(12.dp))
                    .padding(horizontal = 14.dp, vertical = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        stringResource(R.string.config_skills_switch_title),
                        fontSize = 14.sp, fontWeight = FontWeight.Medium, color = AppColors.textPrimary(),
                    )
                    Spacer(Modifier.height(2.dp))
                    Text(stringResource(R.string.config_skills_switch_desc), fontSize = 11.sp, color = AppColors.textSecondary())
                }
                // Shows checkedState.value; the toggle does not write it here but hands the
                // requested value, with the holder and context, to onSkillsSwitchChanged, so the
                // switch moves only if something updates checkedState.
                Switch(
                    checked         = checkedState.value,
                    onCheckedChange = { onSkillsSwitchChanged(context, checkedState, it) },
                    colors = SwitchDefaults.colors(
                        checkedThumbColor   = AppColors.background(),
                        checkedTrackColor   = AppColors.accent(),
                        uncheckedThumbColor = AppColors.textSecondary(),
                        uncheckedTrackColor = AppColors.trackUnchecked(),
                    ),
                )
            }

            Spacer(Modifier.height(12.dp))
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // New raises both confirmState and selectedState in one click; the same pair is
                // also passed to onEditSkill for each row, so the owner sees both flags change
                // together.
                entryButton(
                    this, stringResource(R.string.config_skills_action_new),
                    onClick = {
                        confirmState.value = true
                        selectedState.value = true
                    },
                )
                entryButton(
                    this, stringResource(R.string.config_skills_action_import),
                    onClick = { controller.launch("*/*") },
                )
                // Sort only sets sortState to true; nothing in this class sets it back to false.
                entryButton(
                    this, stringResource(R.string.config_skills_action_sort),
                    onClick = { sortState.value = true },
                )
            }
            Spacer(Modifier.height(12.dp))
            // The count is skills.value.size formatted into the string resource, for example 0
            // when the list is empty, shown alongside the placeholder below.
            Text(
                stringResource(R.string.config_skills_count, skills.value.size),
                fontSize = 12.sp, color = AppColors.textSecondary(),
            )
            Spacer(Modifier.height(8.dp))
            // weight(1f) gives this column the height left after the header rows, which bounds it
            // so verticalScroll scrolls inside it instead of stretching the outer column.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .verticalScroll(bottomSheetScrollState),
            ) {
                // On an empty list the placeholder shows and the forEach below draws nothing; on a
                // non-empty list only the rows appear.
                if (skills.value.isEmpty()) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 40.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(
                            stringResource(R.string.config_skills_none),
                            color = AppColors.textSecondary(), fontSize = 13.sp,
                            textAlign = TextAlign.Center,
                        )
                    }
                }
                // Each lambda captures its own skill, so toggling, editing or deleting acts on
                // that row's SkillMeta; delete only stores the skill in removeState and leaves the
                // removal to whoever watches that holder.
                skills.value.forEach { skill ->
                    skillRow(
                        name = skill.name,
                        desc = skill.description,
                        enabled = skill.enabled,
                        onToggle = {
                            onToggleSkill(skill, context, skills)
                        },
                        onEdit = { onEditSkill(skill, context, confirmState, selectedState) },
                        onDelete = { removeState.value = skill },
                        // Only bundled skills get the extra action.
                        disabledHint = if (BundledSkills.names.contains(skill.name)) {
                            { onUpdateSkill(repository, actionState, context, skill, skills) }
                        } else {
                            // Skills whose name is not in BundledSkills.names pass null, so their
                            // row gets no handler for the hint; the match is by exact name.
                            null
                        },
                    )
                }
            }
        }
    }
}
