/*
 * Builds the session records screen as one full-height column: a header row, a stats panel with a
 * filter field, then an empty message or a lazy list, and last a detail panel for the selected
 * node. The stats are counted from the unfiltered sessions graph. The list and the selection
 * lookup use filteredSessions. Filter text, sort order and selection are MutableState objects
 * owned by the caller, so reading their values here recomposes the screen when they change.
 */
package app.store

import agent.timeline.Graph
import agent.timeline.Node
import agent.timeline.NodeKind
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.glasses.DialogActionRunner
import app.text.AppColors

/**
 * expanded is passed to the detail panel as its snapshotMode.
 */
@Composable
fun SessionRecordsContent(
    sessions: Graph,
    filteredSessions: Graph,
    listState: LazyListState,
    actions: TestChatSession,
    context: Context,
    sessionSummary: ChatSessionMeta,
    onBack: () -> Unit,
    filterText: MutableState<String>,
    sortOrder: MutableState<String>,
    selectedId: MutableState<Long?>,
    expanded: Boolean,
    onSelect: (Node) -> Unit,
    onDelete: (Node) -> Unit,
    onExport: (Node) -> Unit,
) {
    // systemBarsPadding keeps the content clear of the system bars. The weight(1f) children below
    // share the height the header and stats panels leave.
    Column(
        modifier =
            Modifier
                .fillMaxSize()
                .background(AppColors.screenBackground())
                .systemBarsPadding(),
    ) {
        Row(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .background(AppColors.panelBackground())
                    .padding(start = 16.dp, top = 10.dp, end = 6.dp, bottom = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) gives the title column the free width, which keeps both buttons at the
            // row's end.
            Column(
                modifier = Modifier.weight(1f),
            ) {
                Text(
                    stringResource(R.string.sessions_dialog_title),
                    color = AppColors.primaryText(),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                )
                Text(
                    sessionSummary.title,
                    color = AppColors.secondaryText(),
                    fontSize = 11.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            // The runner is rebuilt only when context or sessionSummary changes, so recompositions
            // reuse the same click handler.
            val onSummaryAction =
                remember(context, sessionSummary) { DialogActionRunner(this@Row, context, sessionSummary, 15) }
            TextButton(
                onClick = onSummaryAction,
                content = ChatLambdaHolder.textButtonContent,
            )
            IconButton(
                onClick = onBack,
                content = ChatLambdaHolder.iconButtonContent,
            )
        }
        Column(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .background(AppColors.panelBackground())
                    .padding(start = 16.dp, end = 16.dp, bottom = 10.dp),
            verticalArrangement = Arrangement.Top,
        ) {
            // Only distinct non-null turn values are counted, so turns 1, 1, 2 and null give 2.
            val turnCount = sessions.nodes.mapNotNull { it.turn }.distinct().size
            // Only TOOL_CALL nodes count here, while the third summary number is the total node
            // count of every kind.
            val toolCount = sessions.nodes.count { it.kind == NodeKind.TOOL_CALL }
            Text(
                stringResource(R.string.sessions_label_summary, turnCount, toolCount, sessions.nodes.size),
                color = AppColors.mutedText(),
                fontSize = 11.sp,
            )
            // With both cutCount and shadowedCount at zero, this window line is left out.
            if (sessions.cutCount > 0 || sessions.shadowedCount > 0) {
                Text(
                    stringResource(R.string.sessions_label_summary_window, sessions.cutCount, sessions.shadowedCount),
                    color = AppColors.mutedText(),
                    fontSize = 11.sp,
                    modifier = Modifier.padding(top = 2.dp),
                )
            }
            // This line appears only when unresolved tool calls exist, and it uses the accent
            // colour instead of the muted one.
            if (sessions.unresolvedToolCalls().isNotEmpty()) {
                Text(
                    stringResource(R.string.sessions_label_summary_pending, sessions.unresolvedToolCalls().size),
                    color = AppColors.accentText(),
                    fontSize = 11.sp,
                    modifier = Modifier.padding(top = 2.dp),
                )
            }
            // The change handler is remembered without keys, so a single instance lasts for the
            // composable's lifetime, bound to the filterText state object from the first
            // composition.
            SessionRecordsParts.FilterField(
                modifier = Modifier.padding(top = 8.dp),
                filterText = filterText.value,
                onFilterChange = remember { StateUpdateLambda(21, filterText as MutableState<Any?>) },
            )
        }
        // The unfiltered graph is checked first. An empty session shows the plain empty text, and
        // a non-empty session whose filter matches nothing shows a message that includes the
        // filter text.
        if (sessions.nodes.isEmpty()) {
            SessionRecordsParts.EmptyMessage(
                text = stringResource(R.string.sessions_empty),
                modifier = Modifier.weight(1f),
            )
        } else if (filteredSessions.nodes.isEmpty()) {
            SessionRecordsParts.EmptyMessage(
                text = stringResource(R.string.sessions_empty_filtered, filterText.value),
                modifier = Modifier.weight(1f),
            )
        } else {
            // The item content is rebuilt only when filteredSessions or actions change. sortOrder
            // and selectedId are passed as state holders, so changes to them do not rebuild it.
            LazyColumn(
                state = listState,
                modifier =
                    Modifier
                        .weight(1f)
                        .fillMaxWidth(),
                contentPadding = PaddingValues(horizontal = 10.dp, vertical = 10.dp),
                verticalArrangement = Arrangement.spacedBy(2.dp),
                content =
                    remember(filteredSessions, actions) {
                        ProviderSaveAction(
                            filteredSessions,
                            actions,
                            sortOrder,
                            selectedId,
                            4,
                        )
                    },
            )
        }
        // Selection is looked up by seq in the filtered graph. A null id, or a node hidden by the
        // filter, gives null, and the detail panel is then skipped.
        val graph = filteredSessions
        val selected = selectedId.value?.let { id -> graph.nodes.firstOrNull { it.seq == id } }
        if (selected != null) {
            // Each handler is keyed on the selected node and its callback, so choosing another
            // node builds fresh handlers.
            val onSelectAction =
                remember(onSelect, selected) { DialogActionRunner(onSelect, selected, selectedId, 16) }
            val onDeleteAction =
                remember(selected, onDelete, context) {
                    SelectItemAction(selected, onDelete, context, selectedId, 0)
                }
            val onExportAction =
                remember(selected, onExport, context) { SelectItemAction(selected, onExport, context, selectedId, 1) }
            SessionRecordsParts.NodeDetail(
                item = selected,
                snapshotMode = expanded,
                onSelect = onSelectAction,
                onDelete = onDeleteAction,
                onExport = onExportAction,
            )
        }
    }
}
