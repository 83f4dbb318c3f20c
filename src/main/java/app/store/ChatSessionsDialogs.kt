/*
 * Builds the chat sessions picker and its follow-up dialogs in Compose. ChatSessionsDialog lists a
 * snapshot of ungrouped sessions first, then each group's header and sessions. Row and header
 * buttons only set a piece of state. That state opens a rename, close, move, group-edit or
 * group-delete dialog composed beside the list, and the store is changed through ChatStore or a
 * SessionGroupDraft when that dialog is confirmed. Clearing the state closes the dialog, and
 * because that state is also a key of the snapshot, the list is rebuilt with the change.
 */
@file:JvmName("ChatSessionsDialogs")

package app.store

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.PushPin
import androidx.compose.material.icons.filled.SwapHoriz
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.R
import app.mcp.registry.McpRegistry
import app.plugins.PluginInfo
import app.plugins.PluginRegistry
import app.text.AppColors
import app.agent.ToolDispatcher
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

@Composable
fun ChatSessionsDialog(
  onDismiss: () -> Unit,
  onSelect: ((String) -> Unit)?,
  onClose: ((String) -> Unit)?,
  enabled: Boolean,
) {
  // Read each time this function composes rather than remembered, so the highlighted row reflects
  // whatever ChatStore returns at that recomposition.
  val currentId = ChatStore.currentSessionId()
  val context = LocalContext.current
  // Each non-null value, or true for creatingGroup, opens its follow-up dialog further down.
  // Setting it back to null or false closes that dialog.
  var renamingSession by remember { mutableStateOf<ChatSessionMeta?>(null) }
  var closingSession by remember { mutableStateOf<ChatSessionMeta?>(null) }
  var movingSession by remember { mutableStateOf<ChatSessionMeta?>(null) }
  var creatingGroup by remember { mutableStateOf(false) }
  var editingGroup by remember { mutableStateOf<ChatGroupMeta?>(null) }
  var deletingGroup by remember { mutableStateOf<ChatGroupMeta?>(null) }
  // Bumped only by pin and delete, which change the store without opening a follow-up dialog and
  // so would not otherwise change any snapshot key.
  var refresh by remember { mutableStateOf(0) }

  // usePlatformDefaultWidth = false lets the 0.94 width fraction below measure against the window
  // rather than the platform's default dialog width.
  Dialog(
    onDismissRequest = onDismiss,
    properties = DialogProperties(usePlatformDefaultWidth = false),
  ) {
    // Taken when the dialog content first composes and taken again after each change made from
    // this dialog. Rows show this snapshot, not live settings.
    val snapshot = remember(
      refresh, renamingSession, closingSession, movingSession, creatingGroup, editingGroup, deletingGroup,
    ) { sessionsSnapshot() }
    Column(
      modifier = Modifier
        .fillMaxWidth(0.94f)
        .clip(RoundedCornerShape(16.dp))
        .background(AppColors.sessionRowBg())
        .padding(12.dp),
    ) {
      // The title and, with no session at all, the empty notice of the session list's class form.
      Text(stringResource(R.string.title_sessions), color = AppColors.title(), fontSize = 16.sp, fontWeight = FontWeight.Bold)
      if (snapshot.ungrouped.isEmpty() && snapshot.groups.isEmpty()) Text(stringResource(R.string.title_nosessions), color = AppColors.secondaryText(), fontSize = 13.sp)
      // The 520 dp cap makes a long list scroll inside the dialog instead of growing past it.
      LazyColumn(
        modifier = Modifier.heightIn(max = 520.dp).fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(6.dp),
      ) {
        // The ungrouped header always comes first, even with no ungrouped sessions. It passes no
        // group, so only its add button is shown.
        item {
          GroupHeaderRow(
            group = null,
            onAdd = { creatingGroup = true },
            onEdit = null,
            onDelete = null,
          )
        }
        // Rows are keyed by session id, so Compose keeps each row tied to its session when a new
        // snapshot reorders or drops rows.
        items(snapshot.ungrouped, key = { it.id }) { session ->
          SessionRow(
            session = session,
            selected = session.id == currentId,
            enabled = enabled,
            onClick = {
              onSelect?.invoke(session.id)
              onDismiss()
            },
            onMove = { movingSession = session },
            onClose = { closingSession = session },
            onRename = { renamingSession = session },
            onPin = {
              ChatStore.togglePinned(session.id)
              refresh++
            },
            onDelete = onClose?.let { close ->
              {
                // Delete is offered only when the caller passed onClose. Refresh is bumped
                // afterwards because no follow-up state changes here.
                close(session.id)
                refresh++
              }
            },
          )
        }
        // Each group adds a header item, whose key carries a group- prefix, followed by its
        // sessions, in the order the snapshot lists the groups.
        snapshot.groups.forEach { grouped ->
          item(key = "group-${grouped.group.id}") {
            // Every header's add button opens the same create dialog. A group made from here is
            // not tied to the header it was added from.
            GroupHeaderRow(
              group = grouped.group,
              onAdd = { creatingGroup = true },
              onEdit = { editingGroup = grouped.group },
              onDelete = { deletingGroup = grouped.group },
            )
          }
          // Same callbacks as the ungrouped rows. A click selects and then dismisses, even when
          // onSelect is null.
          items(grouped.sessions, key = { it.id }) { session ->
            SessionRow(
              session = session,
              selected = session.id == currentId,
              enabled = enabled,
              onClick = {
                onSelect?.invoke(session.id)
                onDismiss()
              },
              onMove = { movingSession = session },
              onClose = { closingSession = session },
              onRename = { renamingSession = session },
              onPin = {
                ChatStore.togglePinned(session.id)
                refresh++
              },
              onDelete = onClose?.let { close ->
                {
                  close(session.id)
                  refresh++
                }
              },
            )
          }
        }
        // Added after every group with a fixed key, so it is always the last item in the list.
        item(key = "aiui-demo") { aiui.AiuiDemoRow(context) }
      }
    }
  }

  // Rename does not bump refresh. Clearing renamingSession changes a snapshot key, which is enough
  // to show the new title.
  renamingSession?.let { session ->
    RenameSessionDialog(
      title = session.title,
      onConfirm = { title ->
        ChatStore.renameSession(session.id, title)
        renamingSession = null
      },
      onDismiss = { renamingSession = null },
    )
  }

  // The text falls back to the session id when the title is blank, so there is always something to
  // confirm against. Confirm follows the same enabled flag as the row's close button.
  closingSession?.let { session ->
    AlertDialog(
      onDismissRequest = { closingSession = null },
      confirmButton = {
        TextButton(
          enabled = enabled,
          onClick = {
            ChatStore.closeSession(session.id)
            closingSession = null
          },
        ) { Text(stringResource(R.string.ok)) }
      },
      dismissButton = {
        TextButton(onClick = { closingSession = null }) { Text(stringResource(R.string.cancel)) }
      },
      title = { Text(stringResource(R.string.close_session)) },
      text = { Text(session.title.ifBlank { session.id }, fontSize = 12.sp) },
    )
  }

  if (creatingGroup) {
    // A new group starts with an empty name and preamble and nothing selected. The draft's create
    // call is what stores it.
    GroupEditorDialog(
      initialName = "",
      initialPreamble = "",
      initialTools = emptySet(),
      initialMcp = emptySet(),
      initialPlugins = emptySet(),
      onSave = { edited ->
        edited.create(context)
        creatingGroup = false
      },
      onDismiss = { creatingGroup = false },
    )
  }

  // The editor works with enabled sets, while the group holds disabled names, so each initial set
  // is all offered options minus the disabled ones. For example, tools {a, b, c} with b disabled
  // start as {a, c}. The draft is then applied to this group's id.
  editingGroup?.let { group ->
    GroupEditorDialog(
      initialName = group.name,
      initialPreamble = group.systemPrompt,
      initialTools = GroupOptions.tools() - group.disabledTools,
      initialMcp = GroupOptions.mcpServers() - group.disabledMcpServers,
      initialPlugins = GroupOptions.skills(context) - group.disabledSkills,
      onSave = { edited ->
        edited.update(context, group.id)
        editingGroup = null
      },
      onDismiss = { editingGroup = null },
    )
  }

  // Unlike closing a session, confirming here is not gated on enabled.
  deletingGroup?.let { group ->
    AlertDialog(
      onDismissRequest = { deletingGroup = null },
      confirmButton = {
        TextButton(
          onClick = {
            ChatStore.deleteGroup(group.id)
            deletingGroup = null
          },
        ) { Text(stringResource(R.string.ok)) }
      },
      dismissButton = {
        TextButton(onClick = { deletingGroup = null }) { Text(stringResource(R.string.cancel)) }
      },
      title = { Text(stringResource(R.string.delete_group)) },
      text = { Text(group.name, fontSize = 12.sp) },
    )
  }

  // A null group id means ungrouped. The dialog closes only when moveSessionToGroup returns true;
  // on false, movingSession stays set and the dialog remains open.
  movingSession?.let { session ->
    MoveSessionDialog(
      currentGroupId = session.groupId,
      onMove = { groupId ->
        if (ChatStore.moveSessionToGroup(session.id, groupId)) movingSession = null
      },
      onDismiss = { movingSession = null },
    )
  }
}

/**
 * Holds the edits in local state and hands them to onSave as a draft on confirm; nothing is stored
 * here. The initial values seed remembered state only once, so changing them while the dialog
 * stays open has no effect.
 */
@Composable
fun GroupEditorDialog(
  initialName: String,
  initialPreamble: String,
  initialTools: Set<String>,
  initialMcp: Set<String>,
  initialPlugins: Set<String>,
  onSave: (SessionGroupDraft) -> Unit,
  onDismiss: () -> Unit,
) {
  var name by remember { mutableStateOf(initialName) }
  var preamble by remember { mutableStateOf(initialPreamble) }
  // Selections are immutable sets replaced on each toggle, so every change is a new value the
  // state can observe.
  var selectedTools by remember { mutableStateOf(initialTools) }
  var selectedMcp by remember { mutableStateOf(initialMcp) }
  var selectedPlugins by remember { mutableStateOf(initialPlugins) }
  // The query filters only the built-in tools list; servers and plugins are always shown in full.
  var query by remember { mutableStateOf("") }
  val context = LocalContext.current
  // MCP tools are listed through their servers, hidden tools are never offered
  val tools = remember {
    // Remembered without keys, so this list, like the server list below, is read once when the
    // dialog first composes and is not refreshed while it stays open.
    ToolDispatcher.registry().tools.filter { !it.hidden }
  }
  val mcpServers = remember { McpRegistry.listConnections() }
  // Starts as an empty list and is filled when PluginRegistry.installed returns, so the plugins
  // section stays empty until then.
  val plugins = produceState(initialValue = emptyList<PluginInfo>()) {
    value = PluginRegistry.installed(context)
  }
  // Filtering only changes which tools are shown. Checked tools hidden by the query stay in
  // selectedTools and still go into the draft. The trimmed query is matched case-insensitively
  // against the internal name or the display name; for example, " web " matches a tool named
  // web_fetch.
  val visibleTools = remember(tools, query) {
    val needle = query.trim()
    if (needle.isEmpty()) {
      tools
    } else {
      tools.filter {
        it.name.contains(needle, ignoreCase = true) ||
          it.displayName(context).contains(needle, ignoreCase = true)
      }
    }
  }

  // Shared text field with full width and app colors. The defaults give a one-line field, and the
  // preamble passes singleLine false with 3 to 6 lines.
  @Composable
  fun field(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    singleLine: Boolean = true,
    minLines: Int = 1,
    maxLines: Int = 1,
  ) {
    OutlinedTextField(
      value = value,
      onValueChange = onValueChange,
      modifier = Modifier.fillMaxWidth(),
      textStyle = TextStyle(color = AppColors.textPrimary(), fontSize = 13.sp),
      label = { Text(label) },
      singleLine = singleLine,
      maxLines = maxLines,
      minLines = minLines,
      colors = OutlinedTextFieldDefaults.colors(
        focusedTextColor = AppColors.textPrimary(),
        unfocusedTextColor = AppColors.textPrimary(),
        cursorColor = AppColors.primary(),
        focusedBorderColor = AppColors.primary(),
        unfocusedBorderColor = AppColors.border(),
      ),
    )
  }

  @Composable
  fun sectionTitle(text: String) {
    Text(
      text = text,
      modifier = Modifier.padding(top = 6.dp),
      color = AppColors.textSecondary(),
      fontSize = 12.sp,
      fontWeight = FontWeight.Medium,
    )
  }

  // Confirm passes the current values as they are, including a blank name, and does not close the
  // dialog itself. The caller's onSave clears its own state to close it.
  AlertDialog(
    onDismissRequest = onDismiss,
    confirmButton = {
      TextButton(
        onClick = {
          onSave(
            SessionGroupDraft(
              name = name,
              preamble = preamble,
              builtinToolNames = selectedTools,
              mcpServerIds = selectedMcp,
              pluginPackages = selectedPlugins,
            ),
          )
        },
      ) { Text(stringResource(R.string.ok)) }
    },
    dismissButton = {
      TextButton(onClick = onDismiss) { Text(stringResource(R.string.cancel)) }
    },
    title = { Text(stringResource(R.string.edit_group)) },
    text = {
      Column(
        modifier = Modifier
          .fillMaxWidth()
          .heightIn(max = 520.dp)
          .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(6.dp),
      ) {
        field(name, { name = it }, stringResource(R.string.group_name))
        field(
          preamble,
          { preamble = it },
          stringResource(R.string.group_preamble),
          singleLine = false,
          minLines = 3,
          maxLines = 6,
        )
        sectionTitle(stringResource(R.string.builtin_tools))
        field(query, { query = it }, stringResource(R.string.search))
        // Checked state is looked up by tool name, so a tool keeps its check mark when the query
        // hides it and shows it again.
        visibleTools.forEach { tool ->
          NarrowOption(
            title = tool.displayName(context),
            subtitle = tool.name,
            checked = tool.name in selectedTools,
            onCheckedChange = { checked ->
              selectedTools = if (checked) selectedTools + tool.name else selectedTools - tool.name
            },
          )
        }
        sectionTitle(stringResource(R.string.mcp_servers))
        // Servers are selected by config id, while the name is only shown.
        mcpServers.forEach { server ->
          NarrowOption(
            title = server.config.name,
            subtitle = server.config.id,
            checked = server.config.id in selectedMcp,
            onCheckedChange = { checked ->
              selectedMcp = if (checked) selectedMcp + server.config.id else selectedMcp - server.config.id
            },
          )
        }
        sectionTitle(stringResource(R.string.plugins))
        // Plugins are selected by package name, which also appears as the subtitle.
        plugins.value.forEach { plugin ->
          NarrowOption(
            title = plugin.label,
            subtitle = plugin.packageName,
            checked = plugin.packageName in selectedPlugins,
            onCheckedChange = { checked ->
              selectedPlugins =
                if (checked) selectedPlugins + plugin.packageName else selectedPlugins - plugin.packageName
            },
          )
        }
      }
    },
  )
}

/**
 * A null group marks the ungrouped header and shows its localized label. Add always shows; edit
 * and delete appear only when there is both a group and the matching callback.
 */
@Composable
fun GroupHeaderRow(
  group: ChatGroupMeta?,
  onAdd: () -> Unit,
  onEdit: (() -> Unit)?,
  onDelete: (() -> Unit)?,
) {
  Row(
    modifier = Modifier
      .fillMaxWidth()
      .padding(horizontal = 4.dp),
    verticalAlignment = Alignment.CenterVertically,
  ) {
    Text(
      text = group?.name ?: stringResource(R.string.ungrouped),
      modifier = Modifier.weight(1f),
      color = AppColors.textSecondary(),
      fontSize = 12.sp,
      fontWeight = FontWeight.Medium,
      maxLines = 1,
      overflow = TextOverflow.Ellipsis,
    )
    IconButton(onClick = onAdd, modifier = Modifier.size(30.dp)) {
      Icon(Icons.Filled.Add, stringResource(R.string.group_new_cd), modifier = Modifier.size(16.dp))
    }
    if (group != null && onEdit != null) {
      IconButton(onClick = onEdit, modifier = Modifier.size(30.dp)) {
        Icon(Icons.Filled.Edit, stringResource(R.string.edit_group), modifier = Modifier.size(16.dp))
      }
    }
    if (group != null && onDelete != null) {
      IconButton(onClick = onDelete, modifier = Modifier.size(30.dp)) {
        Icon(Icons.Filled.Delete, stringResource(R.string.delete_group), modifier = Modifier.size(16.dp))
      }
    }
  }
}

/**
 * The radio button has no click handler of its own, so the row's clickable handles every tap and
 * the button only reflects selected.
 */
@Composable
fun MoveOption(
  label: String,
  selected: Boolean,
  onClick: () -> Unit,
) {
  Row(
    modifier = Modifier
      .fillMaxWidth()
      .clip(RoundedCornerShape(8.dp))
      .clickable(onClick = onClick)
      .padding(vertical = 6.dp),
    verticalAlignment = Alignment.CenterVertically,
  ) {
    RadioButton(selected = selected, onClick = null)
    Spacer(Modifier.width(6.dp))
    Text(
      label,
      color = AppColors.textPrimary(),
      fontSize = 14.sp,
      maxLines = 1,
      overflow = TextOverflow.Ellipsis,
    )
  }
}

@Composable
fun MoveSessionDialog(
  currentGroupId: String?,
  onMove: (String?) -> Unit,
  onDismiss: () -> Unit,
) {
  // Copied and sorted on each composition by lowercased name, so "alpha" lists before "Beta"
  // regardless of case.
  val groups = ChatStore.groups.toList().sortedBy { it.name.lowercase() }
  // Starts at the session's current group. The pick reaches onMove only through confirm.
  var selectedGroupId by remember { mutableStateOf(currentGroupId) }
  AlertDialog(
    onDismissRequest = onDismiss,
    confirmButton = {
      TextButton(onClick = { onMove(selectedGroupId) }) { Text(stringResource(R.string.ok)) }
    },
    dismissButton = {
      TextButton(onClick = onDismiss) { Text(stringResource(R.string.cancel)) }
    },
    title = { Text(stringResource(R.string.move_session)) },
    text = {
      Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(2.dp),
      ) {
        // Ungrouped counts as selected for a null or blank id, so a session with an empty group id
        // shows as ungrouped.
        MoveOption(
          label = stringResource(R.string.ungrouped),
          selected = selectedGroupId.isNullOrBlank(),
          onClick = { selectedGroupId = null },
        )
        groups.forEach { group ->
          MoveOption(
            label = group.name,
            selected = group.id == selectedGroupId,
            onClick = { selectedGroupId = group.id },
          )
        }
      }
    },
  )
}

/**
 * Keeps no state of its own. A tap anywhere on the row reports the inverse of checked, the
 * checkbox reports its new value, and the caller must feed the result back through checked.
 */
@Composable
fun NarrowOption(
  title: String,
  subtitle: String?,
  checked: Boolean,
  onCheckedChange: (Boolean) -> Unit,
) {
  Row(
    modifier = Modifier
      .fillMaxWidth()
      .clip(RoundedCornerShape(8.dp))
      .clickable { onCheckedChange(!checked) }
      .padding(vertical = 4.dp),
    verticalAlignment = Alignment.CenterVertically,
  ) {
    Checkbox(
      checked = checked,
      onCheckedChange = { onCheckedChange(it) },
      modifier = Modifier.size(32.dp),
    )
    Spacer(Modifier.width(4.dp))
    Column(Modifier.weight(1f)) {
      Text(
        title,
        color = AppColors.textPrimary(),
        fontSize = 13.sp,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
      )
      // A null or blank subtitle leaves only the title line.
      subtitle?.takeIf { it.isNotBlank() }?.let { text ->
        Text(
          text,
          color = AppColors.onSurfaceVariant(),
          fontSize = 10.sp,
          maxLines = 1,
          overflow = TextOverflow.Ellipsis,
        )
      }
    }
    // The enabled label appears only beside checked options.
    if (checked) {
      Text(stringResource(R.string.enabled), color = AppColors.accent(), fontSize = 10.sp)
    }
  }
}

/**
 * The OK button and the keyboard Done action both confirm the current text, which is not trimmed
 * or checked here.
 */
@Composable
fun RenameSessionDialog(
  title: String,
  onConfirm: (String) -> Unit,
  onDismiss: () -> Unit,
) {
  var text by remember { mutableStateOf(title) }
  AlertDialog(
    onDismissRequest = onDismiss,
    confirmButton = {
      TextButton(onClick = { onConfirm(text) }) { Text(stringResource(R.string.ok)) }
    },
    dismissButton = {
      TextButton(onClick = onDismiss) { Text(stringResource(R.string.cancel)) }
    },
    title = { Text(stringResource(R.string.rename_session)) },
    text = {
      OutlinedTextField(
        value = text,
        onValueChange = { text = it },
        modifier = Modifier.fillMaxWidth(),
        singleLine = true,
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
        keyboardActions = KeyboardActions(onDone = { onConfirm(text) }),
      )
    },
  )
}

/**
 * A null prompt is shown and confirmed as an empty string through orEmpty.
 */
@Composable
fun SessionPromptDialog(
  prompt: String?,
  onConfirm: (String) -> Unit,
  onDismiss: () -> Unit,
) {
  var text by remember { mutableStateOf(prompt) }
  AlertDialog(
    onDismissRequest = onDismiss,
    confirmButton = {
      TextButton(onClick = { onConfirm(text.orEmpty()) }) { Text(stringResource(R.string.ok)) }
    },
    dismissButton = {
      Row {
        // Clear confirms an empty prompt at once rather than just emptying the field for a later
        // OK.
        TextButton(
          onClick = {
            text = ""
            onConfirm("")
          },
        ) { Text(stringResource(R.string.clear)) }
        TextButton(onClick = onDismiss) { Text(stringResource(R.string.cancel)) }
      }
    },
    title = { Text(stringResource(R.string.session_prompt)) },
    text = {
      OutlinedTextField(
        value = text.orEmpty(),
        onValueChange = { text = it },
        modifier = Modifier.fillMaxWidth(),
        minLines = 4,
        maxLines = 10,
        // The note under the field of the prompt field's other form (SessionPromptFieldContent).
        supportingText = { Text(stringResource(R.string.session_prompt_link_hint)) },
      )
    },
  )
}

/**
 * Only the row click, close and delete follow enabled; move, rename and pin stay active
 * regardless.
 */
@Composable
fun SessionRow(
  session: ChatSessionMeta,
  selected: Boolean,
  enabled: Boolean,
  onClick: () -> Unit,
  onMove: () -> Unit,
  onClose: () -> Unit,
  onRename: () -> Unit,
  onPin: () -> Unit,
  onDelete: (() -> Unit)?,
) {
  Row(
    modifier = Modifier
      .fillMaxWidth()
      .clip(RoundedCornerShape(12.dp))
      .background(if (selected) AppColors.selectedBg() else AppColors.sessionRowBg())
      .border(
        1.dp,
        if (selected) AppColors.primary().copy(alpha = 0.55f) else AppColors.border(),
        RoundedCornerShape(12.dp),
      )
      .clickable(enabled = enabled) { onClick() }
      .padding(start = 12.dp, top = 10.dp, end = 4.dp, bottom = 10.dp),
    verticalAlignment = Alignment.CenterVertically,
  ) {
    Column(modifier = Modifier.weight(1f)) {
      Row(verticalAlignment = Alignment.CenterVertically) {
        if (selected) {
          Box(
            Modifier
              .size(6.dp)
              .clip(RoundedCornerShape(3.dp))
              .background(AppColors.indicator()),
          )
          Spacer(Modifier.width(6.dp))
        }
        Text(
          text = session.title,
          modifier = Modifier.weight(1f, fill = false),
          color = AppColors.textPrimary(),
          fontSize = 14.sp,
          fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium,
          maxLines = 1,
          overflow = TextOverflow.Ellipsis,
        )
      }
      // A blank preview leaves out the second line entirely.
      session.preview.takeIf { it.isNotBlank() }?.let { preview ->
        Text(
          text = preview,
          modifier = Modifier.padding(top = 3.dp),
          color = AppColors.onSurfaceVariant(),
          fontSize = 11.sp,
          maxLines = 1,
          overflow = TextOverflow.Ellipsis,
        )
      }
      val count = stringResource(R.string.message_count, session.messageCount)
      val updatedAt = session.updatedAt
      // An updatedAt of zero or less yields an empty time, so the footer shows the count and the
      // separator with nothing after it.
      val time = if (updatedAt <= 0L) {
        ""
      } else {
        val then = Calendar.getInstance()
        then.timeInMillis = updatedAt
        val now = Calendar.getInstance()
        // Time only for today, month and day within this year, full date otherwise
        val pattern = if (then.get(Calendar.YEAR) == now.get(Calendar.YEAR) &&
          then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)
        ) {
          "HH:mm"
        } else if (then.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
          "M\u6708d\u65e5"
        } else {
          "yyyy\u5e74M\u6708d\u65e5"
        }
        // Both calendars use the default time zone, so "today" is judged by device time. The year
        // is compared with DAY_OF_YEAR so the same day number in another year is not treated as
        // today; a match gives a time such as 09:05.
        SimpleDateFormat(pattern, Locale.getDefault()).format(Date(updatedAt))
      }
      Text(
        text = "$count \u00b7 $time",
        modifier = Modifier.padding(top = 3.dp),
        color = AppColors.textSecondary(),
        fontSize = 10.sp,
      )
    }
    IconButton(onClick = onMove, modifier = Modifier.size(38.dp)) {
      Icon(
        Icons.Filled.SwapHoriz,
        contentDescription = stringResource(R.string.move_session),
      )
    }
    IconButton(onClick = onClose, modifier = Modifier.size(38.dp), enabled = enabled) {
      Icon(
        Icons.Filled.Close,
        contentDescription = stringResource(R.string.close_session),
      )
    }
    IconButton(onClick = onRename, modifier = Modifier.size(38.dp)) {
      Icon(
        Icons.Filled.Edit,
        contentDescription = stringResource(R.string.rename_session),
      )
    }
    // The pin tint is the only sign of the pinned state. The icon has no content description.
    IconButton(onClick = onPin, modifier = Modifier.size(38.dp)) {
      Icon(
        Icons.Filled.PushPin,
        contentDescription = null,
        tint = if (session.pinned) AppColors.accent() else AppColors.onSurfaceVariant(),
      )
    }
    // Shown only when the dialog received onClose and passed a delete action down.
    if (onDelete != null) {
      IconButton(onClick = onDelete, modifier = Modifier.size(38.dp), enabled = enabled) {
        Icon(Icons.Filled.Delete, contentDescription = null)
      }
    }
  }
}
