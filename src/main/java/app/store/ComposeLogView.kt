package app.store

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material.icons.automirrored.filled.VolumeUp
import androidx.compose.material3.IconButton
import androidx.compose.runtime.MutableState
import app.glasses2.CxrLink
import androidx.compose.material.icons.outlined.Description
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.agent.AgentStep
import app.agent.StepKind
import app.agent.TaskStatus
import app.text.AppColors
import com.belvidex.phone.R

/** Files the media card plays rather than shows as a file. */
private val mediaExtensions = setOf("mp4", "webm", "mkv", "mov", "3gp", "mp3", "m4a", "aac", "wav", "ogg", "flac")

/** The id of the reply being read aloud ([ChatSendAction]); null when none. */
val speakingMessageId = mutableStateOf<Any?>(null)

/** Clears [state] when it still names this message (a reading that ended). */
fun ChatMessage.clearMatchingId(state: MutableState<Any?>) {
    if (state.value == id) state.value = null
}

/** Stops the read-aloud's voice on the phone; the glasses' speech has no stop. */
fun CxrLink.stop() = VoicePlayer.stop()

/**
 * One message of the chat ([ChatModuleContent] hands it its actions). A user's text sits right in
 * an accent bubble; a reply sits left with its think, tool and plan cards (open when
 * [expandTrace]), its Markdown, images, media and the files its tools produced, and its token use.
 * A status line is centred. [highlighted] marks the message the list jumped to; a long press calls
 * [onLongPress]. A reply can be read aloud ([onReadAloud]; [speaking] while it is), a user's
 * message edited ([onEdit]), and a failed reply sent again ([onRetry]).
 */
object ComposeLogView {
    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    @JvmStatic
    fun Content(message: ChatMessage, onLongPress: () -> Unit, onReadAloud: (() -> Unit)?, speaking: Boolean, onEdit: (() -> Unit)?, expandTrace: Boolean, onRetry: (() -> Unit)?, highlighted: Boolean) {
        if (message.isStatus) {
            Text(
                message.content,
                Modifier.fillMaxWidth().padding(horizontal = 24.dp),
                color = AppColors.textSecondary,
                fontSize = 11.sp,
                textAlign = androidx.compose.ui.text.style.TextAlign.Center,
            )
            return
        }
        val shape = RoundedCornerShape(
            topStart = 16.dp, topEnd = 16.dp,
            bottomStart = if (message.isUser) 16.dp else 4.dp, bottomEnd = if (message.isUser) 4.dp else 16.dp,
        )
        Row(Modifier.fillMaxWidth(), horizontalArrangement = if (message.isUser) Arrangement.End else Arrangement.Start) {
            Column(
                Modifier
                    .widthIn(max = if (message.isUser) 300.dp else 360.dp)
                    .clip(shape)
                    .background(
                        when {
                            message.isUser -> AppColors.accent.copy(alpha = 0.16f)
                            message.failed -> AppColors.danger.copy(alpha = 0.08f)
                            else -> AppColors.surface
                        }
                    )
                    .border(1.dp, if (highlighted) AppColors.accent else if (message.failed) AppColors.danger else AppColors.border, shape)
                    .combinedClickable(onClick = {}, onLongClick = onLongPress)
                    .padding(horizontal = 12.dp, vertical = 9.dp),
            ) {
                if (!message.isUser) {
                    for (step in message.trace) {
                        StepCard(step, expandTrace)
                        Spacer(Modifier.height(6.dp))
                    }
                }
                message.imageUrl?.let { url ->
                    ChatImageCard(url)
                    Spacer(Modifier.height(6.dp))
                }
                val filePath = message.filePath
                if (filePath != null) {
                    val name = message.fileName ?: filePath.substringAfterLast('/')
                    if (name.substringAfterLast('.', "").lowercase() in mediaExtensions) ChatMediaCard(filePath, name)
                    else FileChip(name, message.fileChars)
                    Spacer(Modifier.height(6.dp))
                }
                if (message.content.isNotBlank()) {
                    if (message.isUser) {
                        Text(message.content, color = AppColors.textPrimary, fontSize = 15.sp, lineHeight = 21.sp)
                    } else {
                        val blocks = remember(message.content) { ChatMarkdown.parseBlocks(message.content) }
                        ChatMarkdownContent(Modifier, blocks, if (message.failed) AppColors.danger else AppColors.textPrimary)
                    }
                }
                val artifacts = message.trace.flatMap { it.artifacts }
                if (artifacts.isNotEmpty()) {
                    Spacer(Modifier.height(6.dp))
                    ArtifactChips(artifacts)
                }
                if (onRetry != null) {
                    TextButton(onClick = onRetry) {
                        Icon(Icons.Filled.Refresh, null, Modifier.size(16.dp))
                        Spacer(Modifier.width(4.dp))
                        Text(stringResource(R.string.message_retry))
                    }
                }
                val usage = message.usage
                Row(Modifier.padding(top = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text(message.time, color = AppColors.textSecondary, fontSize = 10.sp)
                    if (onReadAloud != null && message.content.isNotBlank()) {
                        IconButton(onClick = onReadAloud, modifier = Modifier.size(24.dp)) {
                            Icon(if (speaking) Icons.Filled.Stop else Icons.AutoMirrored.Filled.VolumeUp,
                                stringResource(if (speaking) R.string.chat_read_stop else R.string.chat_read_aloud), Modifier.size(14.dp), tint = AppColors.textSecondary)
                        }
                    }
                    if (onEdit != null) {
                        IconButton(onClick = onEdit, modifier = Modifier.size(24.dp)) {
                            Icon(Icons.Filled.Edit, stringResource(R.string.message_edit), Modifier.size(14.dp), tint = AppColors.textSecondary)
                        }
                    }
                    if (usage != null && !message.isUser) {
                        val tokens = (usage.inputTokens ?: 0) + (usage.outputTokens ?: 0)
                        Text(
                            "  ·  " + stringResource(R.string.chat_usage_line, tokens, (usage.elapsedMs ?: 0L) / 1000.0),
                            color = AppColors.textSecondary, fontSize = 10.sp,
                        )
                    }
                }
            }
        }
    }
}

/** A think, tool or plan card of a reply: its title and state; tapped, its detail and output. */
@Composable
private fun StepCard(step: AgentStep, expandTrace: Boolean) {
    var open by remember(step.key) { mutableStateOf(expandTrace) }
    val body = listOf(step.detail, step.fullText, step.command.orEmpty(), step.output.orEmpty()).filter { it.isNotBlank() }.distinct()
    val tint = when (step.state) {
        TaskStatus.FAILED, TaskStatus.CANCELLED -> AppColors.danger
        TaskStatus.AWAITING_CONFIRM -> AppColors.warning
        TaskStatus.RUNNING -> AppColors.accent
        else -> AppColors.success
    }
    Column(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(10.dp))
            .background(AppColors.highlight.copy(alpha = 0.35f))
            .clickable(enabled = body.isNotEmpty()) { open = !open }
            .padding(horizontal = 10.dp, vertical = 6.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            if (step.state == TaskStatus.RUNNING) CircularProgressIndicator(Modifier.size(12.dp), color = tint, strokeWidth = 1.5.dp)
            else Text(if (step.state == TaskStatus.OK) "✓" else "•", color = tint, fontSize = 12.sp)
            Spacer(Modifier.width(6.dp))
            Text(
                when (step.kind) {
                    StepKind.THINKING -> "💭 "
                    StepKind.PLAN -> "📋 "
                    else -> "🔧 "
                } + step.title,
                Modifier.weight(1f),
                color = AppColors.textPrimary,
                fontSize = 12.sp,
                fontWeight = FontWeight.Medium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            if (body.isNotEmpty()) Icon(if (open) Icons.Filled.ExpandLess else Icons.Filled.ExpandMore, null, Modifier.size(16.dp), tint = AppColors.textSecondary)
        }
        if (open) {
            for (part in body) {
                Text(part, Modifier.padding(top = 4.dp), color = AppColors.textSecondary, fontSize = 11.sp, fontFamily = FontFamily.Monospace, maxLines = 40, overflow = TextOverflow.Ellipsis)
            }
        }
    }
}

/** A file the message carries: its name and size in characters. */
@Composable
private fun FileChip(name: String, chars: Int?) {
    Row(
        Modifier.clip(RoundedCornerShape(8.dp)).background(AppColors.highlight.copy(alpha = 0.35f)).padding(horizontal = 8.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(Icons.Outlined.Description, null, Modifier.size(16.dp), tint = AppColors.accent)
        Spacer(Modifier.width(6.dp))
        Text(name, color = AppColors.textPrimary, fontSize = 12.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
        if (chars != null) Text("  $chars", color = AppColors.textSecondary, fontSize = 11.sp)
    }
}
