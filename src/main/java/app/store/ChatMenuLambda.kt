/*
 * Renders the body of a command menu inside a column: a muted title, then one item for each
 * built-in action and each skill that matches the typed query. Three fixed actions (new chat,
 * clear chat, summarize) are built on each composition with remembered click handlers. They are
 * filtered together with the skills in items and drawn as dropdown items. Most constructor values
 * are only passed on to those handlers; only searchQuery and items are read here directly.
 */
package app.store

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Build
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.outlined.Summarize
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.text.AppColors
import app.agent.SkillMeta
import app.chat.ChatActionTask
import app.chat.SwitchAction
import app.glasses2.ChatScreenAction
import com.belvidex.phone.app.LabApplication

class ChatMenuLambda(
    val context: Context,
    val viewModel: kotlinx.coroutines.CoroutineScope,
    val listState: LazyListState,
    val app: LabApplication,
    val searchQuery: MutableState<String>,
    val draft: MutableState<Boolean>,
    val chatItems: MutableState<String>,
    val dialogState: MutableState<Any>,
    val pinState: MutableState<Any>,
    val sortOrder: MutableState<Any>,
    val filterState: MutableState<Any>,
    val selection: MutableState<Any>,
    val expanded: MutableState<Any>,
    val showDialog: MutableState<Any>,
    val selectedTab: MutableState<Any>,
    val pendingAction: MutableState<Any>,
    val errorMessage: MutableState<Any>,
    val confirmState: MutableState<Any>,
    val items: MutableState<List<SkillMeta>>,
    val hapticFeedback: HapticFeedback
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        Text(
            text = stringResource(R.string.command_menu_title),
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 6.dp),
            color = AppColors.textMuted(),
            fontSize = 11.sp
        )
        // The first character of the query is dropped before matching, so "xab" filters by "ab",
        // and a one-character query gives an empty filter that shows everything.
        val filterQuery = searchQuery.value.drop(1)
        val addLabel = stringResource(R.string.command_new_chat)
        val addIcon = Icons.Filled.Add
        // Remembered without keys, so the same handler object is kept across recompositions at
        // this call site.
        val addEntry = ActionItem(addLabel, addIcon, remember { ChatModuleVideo(searchQuery, draft, 5) })
        val clearLabel = stringResource(R.string.command_clear_chat)
        val clearIcon = Icons.Filled.Clear
        // The handler is rebuilt only when context changes; the state holders it receives are not
        // remember keys.
        val clearEntry = ActionItem(
            clearLabel,
            clearIcon,
            remember(context) { ChatActionTask(context, chatItems, searchQuery, draft, 6) }
        )
        val summarizeLabel = stringResource(R.string.command_summarize)
        val summarizeIcon = Icons.Outlined.Summarize
        // Keyed on context, viewModel, listState and app only, so the many MutableState holders
        // passed alongside are captured from the first build and not re-checked.
        val summarizeEntry = ActionItem(
            summarizeLabel,
            summarizeIcon,
            remember(context, viewModel, listState, app) {
                StreamState(
                    context,
                    searchQuery,
                    dialogState,
                    pinState,
                    sortOrder,
                    filterState,
                    selection,
                    viewModel,
                    listState,
                    expanded,
                    showDialog,
                    selectedTab,
                    pendingAction,
                    app,
                    errorMessage,
                    chatItems,
                    confirmState,
                    draft
                )
            }
        )
        // This order sets the display order: new chat, clear chat, summarize, all shown before any
        // skill.
        val allEntries: List<ActionItem> = listOf(addEntry, clearEntry, summarizeEntry)
        // A blank filter shows every action and skill; otherwise only the matching ones
        val filteredActions = if (filterQuery.isBlank()) {
            allEntries
        } else {
            // Matching is a case-insensitive substring test on the visible label, so which actions
            // match depends on the current locale's strings.
            allEntries.filter { it.label.contains(filterQuery, true) }
        }
        val skills = if (filterQuery.isBlank()) {
            items.value
        } else {
            items.value.filter {
                // A skill matches on its name or its description, so it can appear even when its
                // name does not contain the filter text.
                it.name.contains(filterQuery, true) || it.description.contains(filterQuery, true)
            }
        }
        // Shown only when both lists are empty; a match in either list hides it.
        if (filteredActions.isEmpty() && skills.isEmpty()) {
            Text(
                text = stringResource(R.string.command_none_match),
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                color = AppColors.textMuted(),
                fontSize = 13.sp
            )
        }
        for (entry in filteredActions) {
            // Each click handler is remembered per entry and haptic feedback object, then cast to
            // a plain function for the onClick slot.
            DropdownMenuItem(
                text = { Text(entry.label) },
                onClick = remember(hapticFeedback, entry) { SwitchAction(20, entry, hapticFeedback) } as () -> Unit,
                leadingIcon = { Icon(entry.icon, contentDescription = null) }
            )
        }
        for (skill in skills) {
            // Every skill shows the build icon; the handler is rebuilt when the skill at this loop
            // position changes.
            DropdownMenuItem(
                text = { Text(skill.name) },
                onClick = remember(hapticFeedback, context, skill) {
                    ChatScreenAction(context, skill, hapticFeedback, searchQuery, draft, 6)
                },
                leadingIcon = { Icon(Icons.Filled.Build, contentDescription = null) }
            )
        }
    }
}
