package app.store

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Checklist
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.FormatQuote
import androidx.compose.material.icons.filled.OpenInNew
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.RestorePage
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.ThumbDown
import androidx.compose.material.icons.filled.ThumbUp
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.outlined.Notes
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import app.agent.AgentStep
import app.agent.SkillMeta
import app.model.ProviderConfig
import app.model.ProviderInfo2
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import app.agent.ToolDispatcher
import app.notify.NotificationAccess
import app.actions.ToolEntry
import app.text.AppColors
import com.belvidex.phone.R
import com.belvidex.phone.app.LabApplication
import kotlinx.coroutines.CoroutineScope

// ── toolbar ─────────────────────────────────────────────────────────────────────────────────

/**
 * A chip of the chat's toolbar: [content] (an icon) named [label], tinted with [tint] while
 * [active]; a spinner replaces the icon while [loading].
 */
@Composable
fun ToolbarChip(
    active: Boolean,
    tint: Color,
    label: String,
    onClick: () -> Unit,
    loading: Boolean,
    content: @Composable () -> Unit,
) {
    val color = if (active) tint else AppColors.textSecondary
    Row(
        Modifier
            .clip(RoundedCornerShape(16.dp))
            .background(if (active) tint.copy(alpha = 0.14f) else AppColors.surface)
            .border(1.dp, if (active) tint.copy(alpha = 0.5f) else AppColors.border, RoundedCornerShape(16.dp))
            .clickable(onClick = onClick)
            .semantics { contentDescription = label }
            .padding(horizontal = 8.dp, vertical = 5.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(Modifier.size(16.dp), contentAlignment = Alignment.Center) {
            if (loading) CircularProgressIndicator(Modifier.size(14.dp), color = color, strokeWidth = 2.dp)
            else CompositionLocalProvider(LocalContentColor provides color) { content() }
        }
    }
}

/** A toolbar chip named [label] that stays pressed while [checked]; it takes no taps unless [enabled]. */
@Composable
fun ToolbarToggleChip(
    checked: Boolean,
    tint: Color,
    label: String,
    onClick: () -> Unit,
    enabled: Boolean,
    content: @Composable () -> Unit,
) {
    val color = when {
        !enabled -> AppColors.disabled
        checked -> tint
        else -> AppColors.textSecondary
    }
    Row(
        Modifier
            .clip(RoundedCornerShape(16.dp))
            .background(if (checked) tint.copy(alpha = 0.14f) else AppColors.surface)
            .border(1.dp, if (checked) tint.copy(alpha = 0.5f) else AppColors.border, RoundedCornerShape(16.dp))
            .clickable(enabled = enabled, onClick = onClick)
            .semantics { contentDescription = label }
            .padding(horizontal = 8.dp, vertical = 5.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(Modifier.size(16.dp), contentAlignment = Alignment.Center) {
            CompositionLocalProvider(LocalContentColor provides color) { content() }
        }
    }
}

// ── plan ────────────────────────────────────────────────────────────────────────────────────

private fun AgentStep.doneCount(): Int = planSteps.count { it.status == "done" || it.status == "completed" }

/** The agent's latest plan as a chip ("Plan 2/5"); nothing while there is no plan. */
@Composable
fun PlanChip(step: AgentStep?, onClick: () -> Unit) {
    if (step == null || step.planSteps.isEmpty()) return
    ToolbarChip(true, AppColors.accent, stringResource(R.string.results_plan_title) + " ${step.doneCount()}/${step.planSteps.size}", onClick, false) {
        Icon(Icons.Filled.Checklist, null)
    }
    Text(" ${step.doneCount()}/${step.planSteps.size}", color = AppColors.accent, fontSize = 11.sp)
    Spacer(Modifier.width(8.dp))
}

/** The plan's steps in a sheet ([PlanSheetContent]). */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PlanDetailDialog(step: AgentStep?, onDismiss: () -> Unit) {
    val plans = step?.planSteps.orEmpty()
    val expanded = remember { mutableStateOf(true) }
    ModalBottomSheet(onDismissRequest = onDismiss, containerColor = AppColors.surface) {
        val done = step?.doneCount() ?: 0
        PlanSheetContent(plans, expanded, done, plans.isNotEmpty() && done == plans.size)(this)
    }
}

/** One step of the plan sheet: its mark (done, running, waiting) and title. */
@Composable
fun PlanItemRow(entry: app.agent.PlanEntry, allSelected: Boolean) {
    val (mark, tint) = when (entry.status) {
        "done", "completed" -> "✓" to AppColors.success
        "in_progress", "running" -> "▸" to AppColors.accent
        else -> "○" to if (allSelected) AppColors.success else AppColors.textSecondary
    }
    Row(Modifier.fillMaxWidth().padding(vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(mark, color = tint, fontSize = 13.sp)
        Spacer(Modifier.width(8.dp))
        Text(entry.title, color = AppColors.textPrimary, fontSize = 13.sp)
    }
}

// ── notices ─────────────────────────────────────────────────────────────────────────────────

/** The chat's notice ([ChatStore.notice]) above the input, closed with its ×. */
@Composable
fun ChatNoticeBar() {
    val notice = ChatStore.notice.value ?: return
    Row(
        Modifier
            .fillMaxWidth()
            .padding(start = 12.dp, top = 8.dp, end = 12.dp)
            .clip(RoundedCornerShape(10.dp))
            .background(if (notice.error) AppColors.danger.copy(alpha = 0.12f) else AppColors.surface)
            .border(1.dp, if (notice.error) AppColors.danger else AppColors.border, RoundedCornerShape(10.dp))
            .padding(start = 10.dp, end = 2.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(notice.text, Modifier.weight(1f), color = if (notice.error) AppColors.danger else AppColors.textPrimary, fontSize = 12.sp)
        IconButton(onClick = { ChatStore.notice.value = null }, modifier = Modifier.size(32.dp)) {
            Icon(Icons.Filled.Close, stringResource(R.string.chat_preview_close), Modifier.size(14.dp), tint = AppColors.textSecondary)
        }
    }
}

// ── think mode ──────────────────────────────────────────────────────────────────────────────

/** One choice of the think-mode panel. */
@Composable
internal fun thinkPickOption(icon: ImageVector, label: String, desc: String, iconTint: Color, selected: Boolean, onClick: () -> Any?) {
    Row(
        Modifier
            .fillMaxWidth()
            .background(if (selected) AppColors.selectedBg() else Color.Transparent)
            .clickable { onClick() }
            .padding(horizontal = 20.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(icon, null, Modifier.size(22.dp), tint = iconTint)
        Spacer(Modifier.width(14.dp))
        Column(Modifier.weight(1f)) {
            Text(label, color = AppColors.textPrimary, fontSize = 14.sp, fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal)
            Text(desc, color = AppColors.textSecondary, fontSize = 12.sp)
        }
    }
}

/**
 * Picks the think mode (auto, deep, off) in a sheet ([ThinkPickPanel]); the pick is kept in
 * `chat_prefs` by [AiModeCallback] (`ai_think_mode`, and `ai_thinking` for deep), where the chat's
 * requests read it.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ThinkModeDialog(mode: String, onPick: (String) -> Unit, onDismiss: () -> Unit) {
    val context = LocalContext.current
    val pick = remember {
        AiModeCallback(context.getSharedPreferences("chat_prefs", Context.MODE_PRIVATE), mutableStateOf(mode), mutableStateOf(true))
    }
    ModalBottomSheet(onDismissRequest = onDismiss, containerColor = AppColors.surface) {
        ThinkPickPanel(mode) { picked ->
            pick(picked)
            onPick(picked)
        }
    }
}

// ── model ───────────────────────────────────────────────────────────────────────────────────

/**
 * The saved providers with their balances and models ([CacheListLoader]) in a sheet
 * ([ProviderPickSheet]); a tapped model becomes the chat's connection.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ModelPickSheet(app: LabApplication, onDismiss: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val selected = remember { mutableStateOf(app.cxrL.aiBridge.currentConfig()) }
    val providers = remember { mutableStateOf<List<Pair<ProviderInfo2, ProviderConfig>>>(emptyList()) }
    val balances = remember { mutableStateOf<Map<String, String>>(emptyMap()) }
    val models = remember { mutableStateOf<Map<String, List<String>>>(emptyMap()) }
    LaunchedEffect(Unit) { CacheListLoader(app.cxrL, context, selected, providers, scope, balances, models).load() }
    ModalBottomSheet(onDismissRequest = onDismiss, containerColor = AppColors.surface) {
        ProviderPickSheet(providers, balances, models, app.cxrL, { _, _ -> }, selected, onDismiss)
    }
}

// ── previews ────────────────────────────────────────────────────────────────────────────────

/**
 * With [text] (a message's whole text, [rawText] its reply text): the text in full, to read and
 * select. Else the attachments waiting above the input: the text file [docName] ([docLength]
 * characters, cut when [docTruncated]) and the image [image], each with its ×; images are sent at
 * most [maxImageSize] pixels on their longest side.
 */
@Composable
fun ContentPreviewDialog(
    docName: String?,
    docTruncated: Boolean,
    image: Bitmap?,
    imageLabel: String?,
    onRemoveDoc: () -> Unit,
    onRemoveImage: () -> Unit,
    docLength: Int?,
    maxImageSize: Int,
    text: String?,
    rawText: String?,
    onDismiss: () -> Unit,
) {
    if (text != null) {
        var raw by remember { mutableStateOf(false) }
        Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
            Column(
                Modifier
                    .fillMaxWidth(0.94f)
                    .heightIn(max = 560.dp)
                    .clip(RoundedCornerShape(16.dp))
                    .background(AppColors.surface)
                    .padding(14.dp),
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(stringResource(R.string.chat_preview), Modifier.weight(1f), color = AppColors.textPrimary, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
                    if (rawText != null && rawText != text) {
                        TextButton(onClick = { raw = !raw }) { Text(stringResource(if (raw) R.string.chat_preview_whole else R.string.chat_preview_reply)) }
                    }
                    IconButton(onClick = onDismiss) { Icon(Icons.Filled.Close, stringResource(R.string.chat_preview_close)) }
                }
                SelectionContainer(Modifier.weight(1f, fill = false).verticalScroll(rememberScrollState())) {
                    Text(if (raw) rawText.orEmpty() else text, color = AppColors.textPrimary, fontSize = 14.sp, lineHeight = 20.sp)
                }
            }
        }
        return
    }
    Row(
        Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, top = 8.dp, end = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (docName != null) {
            AttachmentChip(
                leading = { Icon(Icons.Filled.Description, null, Modifier.size(16.dp), tint = AppColors.accent) },
                title = docName,
                detail = stringResource(if (docTruncated) R.string.chat_attachment_chars_cut else R.string.chat_attachment_chars, docLength ?: 0),
                onRemove = onRemoveDoc,
            )
        }
        if (image != null) {
            AttachmentChip(
                leading = { Image(image.asImageBitmap(), imageLabel, Modifier.size(28.dp).clip(RoundedCornerShape(4.dp))) },
                title = imageLabel ?: "",
                detail = stringResource(R.string.chat_attachment_image_size, maxImageSize),
                onRemove = onRemoveImage,
            )
        }
    }
}

@Composable
private fun AttachmentChip(leading: @Composable () -> Unit, title: String, detail: String, onRemove: () -> Unit) {
    Row(
        Modifier
            .clip(RoundedCornerShape(10.dp))
            .background(AppColors.surface)
            .border(1.dp, AppColors.border, RoundedCornerShape(10.dp))
            .padding(start = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        leading()
        Spacer(Modifier.width(6.dp))
        Column(Modifier.width(IntrinsicWidth)) {
            Text(title, color = AppColors.textPrimary, fontSize = 12.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text(detail, color = AppColors.textSecondary, fontSize = 10.sp, maxLines = 1)
        }
        IconButton(onClick = onRemove, modifier = Modifier.size(30.dp)) {
            Icon(Icons.Filled.Close, stringResource(R.string.chat_attachment_remove), Modifier.size(14.dp), tint = AppColors.textSecondary)
        }
    }
}

private val IntrinsicWidth = 132.dp

// ── attach ──────────────────────────────────────────────────────────────────────────────────

/** One row of the attach sheet: [icon] in [tint], [title] and [desc]. */
@Composable
fun AttachOption(icon: ImageVector, title: String, desc: String, tint: Color, onClick: () -> Unit) {
    Row(
        Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 20.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            Modifier.size(36.dp).clip(RoundedCornerShape(10.dp)).background(tint.copy(alpha = 0.15f)),
            contentAlignment = Alignment.Center,
        ) { Icon(icon, null, Modifier.size(20.dp), tint = tint) }
        Spacer(Modifier.width(14.dp))
        Column {
            Text(title, color = AppColors.textPrimary, fontSize = 14.sp)
            Text(desc, color = AppColors.textSecondary, fontSize = 12.sp)
        }
    }
}

/**
 * The attach sheet ([ChatAttachSheetContent]): a file, a gallery image, a camera photo, and with
 * [onRestore] the attachments of the last message sent.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AttachMenu(onFile: () -> Unit, onGallery: () -> Unit, onCamera: () -> Unit, onRestore: (() -> Unit)?, onDismiss: () -> Unit) {
    ModalBottomSheet(onDismissRequest = onDismiss, containerColor = AppColors.surface) {
        ChatAttachSheetContent(onFile, onGallery, onCamera, null)
        if (onRestore != null) {
            AttachOption(Icons.Filled.RestorePage, stringResource(R.string.chat_attach_restore), stringResource(R.string.chat_attach_restore_desc), AppColors.refreshAccent(), onRestore)
        }
        Spacer(Modifier.height(12.dp))
    }
}

// ── sessions ────────────────────────────────────────────────────────────────────────────────

/**
 * What can be done with [session] (picked in the session list): open it ([onOpen]; not while it is
 * [current]), share it, set its own system prompt ([onChanged] after).
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SessionActionSheet(
    session: ChatSessionMeta,
    current: Boolean,
    onShare: (ChatSessionMeta) -> Unit,
    onOpen: (ChatSessionMeta) -> Unit,
    onChanged: (ChatSessionMeta) -> Unit,
    onDismiss: () -> Unit,
) {
    var editingPrompt by remember { mutableStateOf(false) }
    ModalBottomSheet(onDismissRequest = onDismiss, containerColor = AppColors.surface) {
        Text(session.title, Modifier.padding(start = 20.dp, bottom = 8.dp), color = AppColors.textPrimary, fontSize = 15.sp, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
        if (!current) ActionItem(Icons.Filled.OpenInNew, stringResource(R.string.chat_session_open)) { onOpen(session) }
        ActionItem(Icons.Filled.Share, stringResource(R.string.chat_session_share)) {
            onShare(session)
            onDismiss()
        }
        ActionItem(Icons.Outlined.Notes, stringResource(R.string.session_prompt)) { editingPrompt = true }
        Spacer(Modifier.height(12.dp))
    }
    if (editingPrompt) {
        SessionPromptDialog(
            session.systemPrompt.ifBlank { null },
            { prompt ->
                ChatStore.setSessionPrompt(session.id, prompt)
                editingPrompt = false
                onChanged(session)
            },
            { editingPrompt = false },
        )
    }
}

// ── message actions ─────────────────────────────────────────────────────────────────────────

/** Whether [message] can be edited and sent again: a user's own text, not while a turn runs. */
fun canEditMessage(message: ChatMessage): Boolean = message.isUser && !message.isStatus && !ChatStore.isBusy()

/**
 * What can be done with a long-pressed message ([ChatMessageActionsDialog]): quote, copy, edit
 * (own messages) or retry (replies), delete; below them a preview and, for replies, a thumbs up or
 * down. A quote waits above the input ([ChatStore.quoted]) and goes with the next send.
 */
@Composable
fun MessageActionSheet(
    message: ChatMessage,
    canEdit: Boolean,
    onPreview: () -> Unit,
    onCopy: () -> Unit,
    onEdit: () -> Unit,
    onRetry: () -> Unit,
    onDelete: () -> Unit,
    onDismiss: () -> Unit,
) {
    ChatMessageActionsDialog(
        message, message.canRegenerate && !message.isStatus,
        {
            ChatStore.quoted.value = message
            onDismiss()
        },
        onCopy, onEdit, onRetry, onDelete, onDismiss,
    ) {
        Row(
            Modifier.fillMaxWidth().padding(top = 6.dp).clip(RoundedCornerShape(16.dp)).background(AppColors.surface),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(onClick = onPreview) { Icon(Icons.Filled.Visibility, stringResource(R.string.chat_preview), tint = AppColors.textSecondary) }
            if (!message.isUser && !message.isStatus) {
                for ((value, icon) in listOf(1 to Icons.Filled.ThumbUp, -1 to Icons.Filled.ThumbDown)) {
                    IconButton(onClick = {
                        ChatStore.persistMessage(message.copy(feedback = if (message.feedback == value) null else value))
                        onDismiss()
                    }) {
                        Icon(icon, stringResource(if (value > 0) R.string.chat_feedback_good else R.string.chat_feedback_bad),
                            tint = if (message.feedback == value) AppColors.accent else AppColors.textSecondary)
                    }
                }
            }
        }
    }
}

/** The quoted message waiting above the input ([ChatStore.quoted]), removed with its ×. */
@Composable
fun QuoteBar() {
    val quoted = ChatStore.quoted.value ?: return
    Row(
        Modifier
            .fillMaxWidth()
            .padding(start = 12.dp, top = 8.dp, end = 12.dp)
            .clip(RoundedCornerShape(10.dp))
            .background(AppColors.surface)
            .border(1.dp, AppColors.border, RoundedCornerShape(10.dp))
            .padding(start = 10.dp, end = 2.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(Icons.Filled.FormatQuote, null, Modifier.size(14.dp), tint = AppColors.accent)
        Spacer(Modifier.width(7.dp))
        Column(Modifier.weight(1f)) {
            Text(stringResource(R.string.chat_quoted_header), color = AppColors.textSecondary, fontSize = 11.sp)
            Text(quoted.content, color = AppColors.textPrimary, fontSize = 12.sp, maxLines = 2, overflow = TextOverflow.Ellipsis)
        }
        IconButton(onClick = { ChatStore.quoted.value = null }, modifier = Modifier.size(32.dp)) {
            Icon(Icons.Filled.Close, stringResource(R.string.chat_attachment_remove), Modifier.size(14.dp), tint = AppColors.textSecondary)
        }
    }
}

// ── notification access ─────────────────────────────────────────────────────────────────────

/** Tells what notification access gives the agent and opens its system page. */
@Composable
fun NotificationAccessDialog(onDismiss: () -> Unit) {
    val context = LocalContext.current
    val access = NotificationAccess.get(context)
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.notification_access)) },
        text = { Text(stringResource(if (access.isGranted()) R.string.chat_notification_on else R.string.chat_notification_off)) },
        confirmButton = {
            TextButton(onClick = {
                access.openSettings(context)
                onDismiss()
            }) { Text(stringResource(R.string.chat_notification_open)) }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(android.R.string.cancel)) } },
    )
}

// ── tools ───────────────────────────────────────────────────────────────────────────────────

/** The agent's tools, each switched on or off for the chat ([ToolDispatcher.setFlag]). */
@Composable
fun ToolsDialog(onDismiss: () -> Unit) {
    val context = LocalContext.current
    val tools = remember { ToolDispatcher.registry().toolsByName.values.filter { !it.hidden }.sortedBy { it.name } }
    var revision by remember { mutableStateOf(0) }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.chat_chip_tools)) },
        text = {
            LazyColumn(Modifier.heightIn(max = 420.dp)) {
                items(tools, key = { it.name }) { tool ->
                    val enabled = revision >= 0 && ToolDispatcher.isEnabled(context, tool.name) != false
                    Row(Modifier.fillMaxWidth().padding(vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                        Column(Modifier.weight(1f)) {
                            Text(tool.displayName(context), color = AppColors.textPrimary, fontSize = 13.sp)
                            Text(tool.name, color = AppColors.textSecondary, fontSize = 10.sp)
                        }
                        Switch(checked = enabled, onCheckedChange = {
                            ToolDispatcher.setFlag(context, tool.name, it)
                            revision++
                        })
                    }
                }
            }
        },
        confirmButton = { TextButton(onClick = onDismiss) { Text(stringResource(android.R.string.ok)) } },
    )
}

/** The tool's name as the user reads it. */
fun ToolEntry.displayName(context: Context): String =
    dynamicName ?: displayNameRes.takeIf { it != 0 }?.let { runCatching { context.getString(it) }.getOrNull() } ?: name

// ── agents ──────────────────────────────────────────────────────────────────────────────────

/** The colour an agent's chip takes: one of the accent colours, by its name. */
fun agentColor(name: String): Color {
    val palette = listOf(AppColors.accentFirst, AppColors.accentSecond, AppColors.accentThird, AppColors.accentFourth,
        AppColors.accentFifth, AppColors.accentSixth, AppColors.accentSeventh, AppColors.accentEighth)
    return palette[Math.floorMod(name.hashCode(), palette.size)]
}

// ── input menus ─────────────────────────────────────────────────────────────────────────────

/**
 * What `@` offers: the knowledge base's documents ([appListLoader], which toasts when there are
 * none), by name; nothing unless [input] starts with `@`.
 */
suspend fun loadMentionCandidates(context: Context, input: String): List<String> {
    val docs = mutableStateOf<List<*>>(emptyList<Any>())
    appListLoader(context, mutableStateOf(input), docs)
    return docs.value.map { (it as app.agent.KnowledgeDocInfo).name }
}

/** The skills `/` offers: those switched on. */
fun loadCommandCandidates(context: Context): List<SkillMeta> = app.agent.SkillRepository.loadSkills(context).filter { it.enabled }

/**
 * The `/` menu ([ChatMenuLambda]): new chat, clear chat, summarize, then the enabled [skills];
 * [open] closes it. Summarize sends as the input does ([handleSendAction]), without attachments:
 * the input's other states are the menu's own, empty, and the shared ones [ChatStore]'s.
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun ColumnScope.CommandMenu(
    app: LabApplication,
    scope: CoroutineScope,
    listState: LazyListState,
    input: MutableState<String>,
    open: MutableState<Boolean>,
    skills: MutableState<List<SkillMeta>>,
    haptic: androidx.compose.ui.hapticfeedback.HapticFeedback,
) {
    val context = LocalContext.current
    val none = remember { List(7) { mutableStateOf<Any?>(null) as MutableState<Any> } }
    val scrolled = remember { mutableStateOf<Any>(false) }
    val editingText = remember { mutableStateOf("") }
    ChatMenuLambda(
        context, scope, listState, app, input, open, editingText,
        none[0], none[1], none[2], ChatStore.quoted as MutableState<Any>, ChatStore.sending as MutableState<Any>,
        scrolled, none[3], none[4], none[5], ChatStore.terminalMode as MutableState<Any>, ChatStore.restoreRequested as MutableState<Any>,
        skills, haptic,
    )(this)
}

// ── send ────────────────────────────────────────────────────────────────────────────────────

/**
 * Sends what the input holds: [input] with the picked [attachedDoc] and [attachedImage], or the
 * edit of [editingMessage] ([handleSendAction], which also takes the chat's commands).
 */
fun sendChatMessage(
    app: LabApplication,
    context: Context,
    scope: CoroutineScope,
    listState: LazyListState,
    input: String,
    attachedDoc: PickedText?,
    attachedImage: PickedImage?,
    editingMessage: ChatMessage?,
) {
    handleSendAction(
        context, mutableStateOf(editingMessage), mutableStateOf(attachedDoc), mutableStateOf(attachedImage), ChatStore.quoted,
        ChatStore.sending, mutableStateOf(input), scope, listState, mutableStateOf(false),
        mutableStateOf<PickedText?>(null), mutableStateOf<PickedImage?>(null), mutableStateOf<Any?>(null), app,
        ChatStore.terminalMode, ChatStore.restoreRequested, mutableStateOf(""),
    )
}
