/*
 * Drives the chat screen: ChatModule composes the message list, welcome suggestions, status chips,
 * input box and dialogs, while handleSendAction, resendMessage and sendMessage turn typed input
 * into store updates and a call through the application's cxrL link. Shared state lives in
 * ChatStore (messages, sessions, terminal mode, pending id) and in MutableState holders that the
 * composable creates and that the plain functions read and write directly. A plain send adds the
 * user message tagged with turn + 1 and clears the input. sendMessage then raises the loading
 * flag, calls sendTextToAi on Dispatchers.IO, and returns to the main thread to lower the flag and
 * set canRegenerate and canDelete to false on that message. Changes to ChatStore.messages run on
 * the main looper; from another thread the same work is posted to ChatStore.mainHandler.
 */
@file:JvmName("ChatScreenKt")

package app.store

import android.content.Context
import android.os.Looper
import android.widget.Toast
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import app.agent.AgentSession
import app.ffmpeg.ShellSessionManager
import app.model.ModelCatalog
import app.permission.PermissionResultCallback
import com.belvidex.phone.R
import com.belvidex.phone.app.LabApplication
import java.util.Locale
import java.util.regex.Pattern
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import android.Manifest
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Bolt
import androidx.compose.material.icons.filled.Build
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.Lightbulb
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.NotificationsActive
import androidx.compose.material.icons.filled.NotificationsOff
import androidx.compose.material.icons.filled.Tune
import androidx.compose.material.icons.outlined.Terminal
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.agent.AgentApproval
import app.agent.PhoneRingController
import app.agent.SkillMeta
import app.agent.AgentStep
import app.agent.StepKind
import app.camera.CaptureSettings
import app.common.agentIconIndex
import app.device.DeviceInfo
import app.local.LocalModelDialog
import app.notify.NotificationAccess
import app.task.TaskCenter
import app.text.AppColors
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.flow.first
import android.content.ClipData
import android.content.ClipboardManager
import android.util.Log
import androidx.compose.ui.hapticfeedback.HapticFeedback
import aiui.AppState
import aiui.AiuiDemoCard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

fun setFlagState(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * readBooleanState, readToggleState and readEnabledState have the same body; each returns the
 * holder's current value and reads it inside composition like any other state read.
 */
fun readBooleanState(state: MutableState<Boolean>): Boolean {
    return state.value
}

fun readToggleState(state: MutableState<Boolean>): Boolean {
    return state.value
}

fun readEnabledState(state: MutableState<Boolean>): Boolean {
    return state.value
}

/**
 * Despite the function's name, the value it writes is the display name of the model provider whose
 * catalog entry matches the saved config's baseUrl. providerName ends up null in four cases:
 * reading application.cxrL throws, no config loads, the key is blank, or ModelCatalog.findProvider
 * finds no match.
 */
fun loadDeviceName(application: LabApplication, providerName: MutableState<String?>) {
    var str: String? = null
    // Reading application.cxrL can throw. The catch turns that into null so the function still
    // writes a result instead of failing.
    val cxrLink = try {
        application.cxrL
    } catch (e: Exception) {
        null
    }
    var config = if (cxrLink != null) cxrLink.config.load() else null
    if (config != null) {
        // A config without an API key does not count as a configured provider
        if (config.apiKey.isBlank()) {
            config = null
        }
        if (config != null) {
            val provider = ModelCatalog.findProvider(config.baseUrl)
            if (provider != null) {
                str = provider.name
            }
        }
    }
    providerName.value = str
}

/**
 * Resends the reply to an earlier user message. It finds the nearest non-status user message
 * before chatMessage, marks chatMessage as pending, retags that user message with the next turn,
 * and sends its text again.
 */
fun resendMessage(
    chatMessage: ChatMessage,
    context: Context,
    listState: LazyListState,
    loading: MutableState<Boolean>,
    scrollToBottom: MutableState<Boolean>,
    application: LabApplication,
    coroutineScope: CoroutineScope
) {
    // loading.isLoading is the extension accessor defined at the end of the file, so this is the
    // same busy flag that sendMessage sets. A resend is ignored while a send is running or the
    // store reports busy.
    if (loading.isLoading || ChatStore.isBusy()) {
        return
    }
    val messages = ChatStore.messages
    val messageId = chatMessage.id
    val index = messages.indexOfFirst { it.id == messageId }
    if (index < 0) {
        return
    }
    // The user message that led to the one being resent
    val userMessage = messages.take(index).lastOrNull { it.isUser && !it.isStatus } ?: return
    val turn = AgentSession.getCurrentTurn()
    ChatStore.markPending(messageId)
    // The user message is moved to turn + 1 because sendMessage receives the old turn as
    // targetIndex and looks the sent message up by targetIndex + 1. Both sides must use the same
    // offset for that lookup to find it.
    val newTurn = turn + 1
    val targetId = userMessage.id
    // ChatStore.messages is changed only on the main looper. On the main thread the copy with the
    // new turn replaces the entry in place and is persisted. Otherwise SetMessageTurnTask carries
    // the same turn and id to the main handler.
    if (Looper.myLooper() == Looper.getMainLooper()) {
        val currentMessages = ChatStore.messages
        val targetIndex = currentMessages.indexOfFirst { it.id == targetId }
        if (targetIndex >= 0) {
            val updated = currentMessages[targetIndex].copy(turn = newTurn)
            currentMessages[targetIndex] = updated
            ChatStore.persistMessage(updated)
        }
    } else {
        ChatStore.mainHandler.post(SetMessageTurnTask(newTurn, targetId))
    }
    sendMessage(application, context, coroutineScope, loading, listState, scrollToBottom, userMessage.content, turn, null, null)
}

/**
 * Routes one press of send. The branches run in this order: attachment or quote send, terminal
 * shell input, the new, restore and resend session commands, finishing an edit, running the latest
 * code block, and finally a plain chat message. Each branch returns, so at most one of them acts.
 */
fun handleSendAction(
    context: Context,
    editingMessage: MutableState<ChatMessage?>,
    pickedText: MutableState<PickedText?>,
    pickedImage: MutableState<PickedImage?>,
    quotedMessage: MutableState<ChatMessage?>,
    loading: MutableState<Boolean>,
    input: MutableState<String>,
    coroutineScope: CoroutineScope,
    listState: LazyListState,
    scrollToBottom: MutableState<Boolean>,
    lastPickedText: MutableState<PickedText?>,
    lastPickedImage: MutableState<PickedImage?>,
    attachmentPreview: MutableState<Any?>,
    application: LabApplication,
    terminalMode: MutableState<Boolean>,
    showRestoreDialog: MutableState<Boolean>,
    editingText: MutableState<String>
) {
    val editing = editingMessage.value
    // The attachment branch runs only when no edit is in progress. An edit with an attachment
    // still set therefore goes through the edit branch below, and the attachment is left
    // untouched.
    if (editing == null && (pickedText.value != null || pickedImage.value != null || quotedMessage.value != null)) {
        // Sending with an attachment or a quoted message
        if (!loading.isLoading && !ChatStore.isBusy()) {
            val image = pickedImage.value
            val textFile = pickedText.value
            val quoted = quotedMessage.value
            var messageText = input.value.trim()
            // A blank input with an attachment falls back to a default prompt. An image takes
            // precedence over a file, and a file over a quote. If none of the three is set, the
            // text stays empty and nothing is sent.
            if (messageText.isBlank()) {
                messageText = if (image != null) {
                    context.getString(R.string.chat_default_image_prompt)
                } else if (textFile != null) {
                    context.getString(R.string.chat_default_file_prompt)
                } else if (quoted != null) {
                    context.getString(R.string.chat_default_quote_prompt)
                } else {
                    ""
                }
            }
            if (!messageText.isBlank()) {
                val turn = AgentSession.getCurrentTurn()
                // An image becomes an image message. A file with a savedPath becomes a file
                // message that records the text length. A quote alone, or a file without a
                // savedPath, goes through showSnackbarMessage, which hands turn + 1 on to
                // ChatStore.addMessage and scrolls to the end.
                if (image != null) {
                    ChatStore.addImageMessage(true, image.fileUrl, messageText, turn + 1)
                } else {
                    val filePath = textFile?.savedPath
                    if (textFile != null && filePath != null) {
                        ChatStore.addFileMessage(true, filePath, textFile.name, textFile.text.length, messageText, turn + 1)
                    } else {
                        showSnackbarMessage(coroutineScope, listState, scrollToBottom, true, messageText, false, turn + 1)
                    }
                }
                // This builds the hidden context that travels with the message. The file comes
                // first as its header plus a newline and the file text. A quote follows, after a
                // blank line when a file came first, as the quote header, a newline and the quoted
                // content. With neither, the string is blank and extraContext becomes null.
                val builder = StringBuilder()
                if (textFile != null) {
                    builder.append(context.getString(R.string.chat_attached_file_header, textFile.name) + "\n" + textFile.text)
                }
                if (quoted != null) {
                    if (builder.length > 0) {
                        builder.append("\n\n")
                    }
                    builder.append(context.getString(R.string.chat_quoted_header))
                    builder.append("\n")
                    builder.append(quoted.content)
                }
                val context2 = builder.toString()
                val extraContext = if (context2.isBlank()) null else context2
                // The sent attachments are kept in the last* holders so the attach menu can offer
                // them again. The live attachment, preview, quote and input are cleared before
                // sendMessage runs, so a second press cannot send them twice.
                lastPickedText.value = textFile
                lastPickedImage.value = image
                pickedImage.value = null
                attachmentPreview.value = null
                pickedText.value = null
                quotedMessage.value = null
                input.value = ""
                // extraContext arrives in sendMessage as sessionId, and the image's base64Jpeg
                // arrives as contextId, which goes out as replyId. For an image, the sent text is
                // messageText followed by a fixed suffix that embeds image.fileUrl. The text shown
                // in the chat stays messageText alone.
                sendMessage(
                    application, context, coroutineScope, loading, listState, scrollToBottom,
                    if (image != null) {
                        messageText + "\n\uff08\u521a\u53d1\u9001\u56fe\u7247\u7684\u672c\u5730\u8def\u5f84\uff1a" + image.fileUrl +
                            "\uff1b\u8981\u628a\u8fd9\u5f20\u56fe\u7528\u4e8e HUD \u7b49\u573a\u666f\u65f6\uff0c\u76f4\u63a5\u628a\u8fd9\u4e2a\u8def\u5f84\u4f20\u7ed9\u63a5\u53d7\u672c\u5730\u8def\u5f84\u7684\u5de5\u5177\uff0c\u5982 hud_image\uff09"
                    } else {
                        messageText
                    },
                    turn, extraContext, image?.base64Jpeg
                )
            }
        }
        return
    }
    val text = input.value.trim()
    if (text.length == 0) {
        return
    }
    // In terminal mode the input goes to the newest live shell session
    val shellSession = if (terminalMode.value) {
        ShellSessionManager.sessions.value.lastOrNull { it.isAlive() }
    } else {
        null
    }
    if (shellSession != null) {
        showSnackbarMessage(coroutineScope, listState, scrollToBottom, true, text)
        shellSession.writeLine(text)
        input.value = ""
        return
    }
    if (loading.isLoading || ChatStore.isBusy()) {
        return
    }
    // The session command strings are compared with the exact trimmed input, so surrounding text
    // turns them into an ordinary chat message.
    if (text == context.getString(R.string.session_new)) {
        input.value = ""
        ChatStore.clearMessages()
        return
    }
    if (text == context.getString(R.string.session_restore)) {
        input.value = ""
        if (!ChatStore.messages.isEmpty()) {
            showRestoreDialog.value = true
        } else {
            Toast.makeText(context, context.getString(R.string.msg_no_history), Toast.LENGTH_SHORT).show()
        }
        return
    }
    // The resend command replaces the input with the edit_resend text and runs this function
    // again, so that text passes through every check above once more.
    if (text == context.getString(R.string.session_resend)) {
        input.value = context.getString(R.string.edit_resend)
        handleSendAction(
            context, editingMessage, pickedText, pickedImage, quotedMessage, loading, input, coroutineScope,
            listState, scrollToBottom, lastPickedText, lastPickedImage, attachmentPreview, application,
            terminalMode, showRestoreDialog, editingText
        )
        return
    }
    // The edit state is cleared even when the store is busy, so the banner closes. When the store
    // is busy, the edited text is dropped rather than queued.
    if (editing != null) {
        // Editing an earlier message drops it and everything after it, then sends the new text
        editingMessage.value = null
        editingText.value = ""
        input.value = ""
        if (!loading.value && !ChatStore.isBusy()) {
            val editedText = text.trim()
            if (!editedText.isBlank()) {
                val turn = AgentSession.getCurrentTurn()
                val messageId = editing.id
                // The list is cut from the end down to the edited message, so the indices still to
                // be removed stay valid. For example, editing index 2 of 6 messages removes 5, 4,
                // 3 and then 2, leaving 2 messages. pendingId is reset first if it points into the
                // removed range. The agent session forgets turns from the removed message's turn
                // onward, but only when that turn is above 0.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    val messages = ChatStore.messages
                    val index = messages.indexOfFirst { it.id == messageId }
                    if (index >= 0 && !ChatStore.isBusy()) {
                        if (ChatStore.pendingId != 0L && messages.drop(index).any { it.id == ChatStore.pendingId }) {
                            ChatStore.pendingId = 0L
                        }
                        val removedTurn = messages[index].turn
                        while (messages.size > index) {
                            messages.removeAt(messages.size - 1)
                        }
                        if (removedTurn != null && removedTurn > 0) {
                            AgentSession.dropFromTurn(removedTurn)
                        }
                        ChatStore.clearStalePending()
                        ChatStore.saveMessages()
                    }
                } else {
                    // Off the main thread the truncation is not done here. HudEntryTask is posted
                    // with the message id and 2 instead, and the edited text is sent right after,
                    // without waiting for the posted task.
                    ChatStore.mainHandler.post(HudEntryTask(messageId, 2))
                }
                showSnackbarMessage(coroutineScope, listState, scrollToBottom, true, editedText, false, 1 + turn)
                sendMessage(application, context, coroutineScope, loading, listState, scrollToBottom, editedText, turn, null, null)
            }
        }
        return
    }
    // The run-intent check ignores all whitespace and letter case. For example, " Run It " becomes
    // "runit" before it is tested against runIntentPattern and runIntentWords.
    val pattern = Pattern.compile("\\s+")
    val compact = pattern.matcher(text).replaceAll("")
    val lowerCase = compact.lowercase(Locale.ROOT)
    if (runIntentPattern.matches(lowerCase) || runIntentWords.contains(lowerCase)) {
        // Run the most recent runnable code block from the conversation
        var codeBlock: CodeBlock? = null
        // The search goes from the newest message backward. Status messages and messages that
        // carry a runId are skipped. Within a message, the last code block whose language has an
        // alias wins, and the labelled break stops both loops at the first hit.
        search@ for (message in ChatStore.messages.asReversed()) {
            if (!message.isStatus && message.runId == null) {
                for (block in ChatMarkdown.parseBlocks(message.content).asReversed()) {
                    if (block is CodeBlock && LanguageAliases.aliases.containsKey(block.lang)) {
                        codeBlock = block
                        break@search
                    }
                }
            }
        }
        if (codeBlock != null) {
            val language = codeBlock.lang
            val codeLanguage = LanguageAliases.aliases[language]
            if (codeLanguage != null) {
                showSnackbarMessage(coroutineScope, listState, scrollToBottom, true, text)
                input.value = ""
                val languageLabel = language.uppercase(Locale.ROOT)
                val code = codeBlock.code
                val script = NanoDecoder(context, codeLanguage, code)
                // Both regex scans are limited to code shorter than 100000 characters, so very
                // long blocks count as neither GUI nor preview. A GUI match in any language other
                // than HTML shows a toast and stops there.
                val isGui = code.length < 100000 && guiPattern.containsMatchIn(code)
                if (isGui && codeLanguage != CodeLanguage.HTML) {
                    Toast.makeText(context, R.string.msg_html_product_run, Toast.LENGTH_LONG).show()
                    return
                }
                // Kotlin groups this as (short code and previewPattern match) or HTML. HTML
                // therefore always goes to runCode, whatever its length. Other languages run as a
                // script on Dispatchers.IO through RunScriptTask, labelled with the upper-cased
                // language name.
                if (code.length < 100000 && previewPattern.containsMatchIn(code) || codeLanguage == CodeLanguage.HTML) {
                    runCode(context, coroutineScope, script, PermissionResultCallback(context, 2))
                    return
                }
                coroutineScope.launch(kotlinx.coroutines.Dispatchers.IO, block = RunScriptTask(null, context, terminalMode, script, languageLabel, coroutineScope))
                return
            }
        }
    }
    // A plain message is recorded with turn + 1 before sending. sendMessage receives the unchanged
    // turn and relies on that + 1 to find the message again after the send.
    val turn = AgentSession.getCurrentTurn()
    showSnackbarMessage(coroutineScope, listState, scrollToBottom, true, text, false, 1 + turn)
    input.value = ""
    sendMessage(application, context, coroutineScope, loading, listState, scrollToBottom, text, turn, null, null)
}

@Composable
fun ChatModule(
    app: LabApplication,
) {
    // The chat_prefs SharedPreferences file holds the stored key read below and the user's edited
    // suggestion texts. Both values are read once, inside remember.
    val context = LocalContext.current
    val prefs = remember { context.getSharedPreferences("chat_prefs", Context.MODE_PRIVATE) }
    val deepseekKey = remember { prefs.getString("deepseek_key", "") ?: "" }

    val messages = ChatStore.messages
    // The header title comes from the session whose id equals ChatStore.currentId. If no session
    // matches, or its title is null, the untitled string is shown.
    val currentSession = ChatStore.sessions.firstOrNull { it.id == ChatStore.currentId.value }
    val currentSessionTitle = currentSession?.title ?: stringResource(R.string.chat_session_untitled)
    val inputState = remember { mutableStateOf("") }
    var input by inputState
    val loadingState = remember { mutableStateOf(false) }
    var isLoading by loadingState
    var thinkMode by remember { mutableStateOf(ChatUiHelpers.readThinkMode(prefs)) }
    var showModelDropdown by remember { mutableStateOf(false) }
    var showToolsDialog by remember { mutableStateOf(false) }
    var showNotificationDialog by remember { mutableStateOf(false) }
    var showSettings by remember { mutableStateOf(false) }
    // This holder starts from app.chatExpandTraceEnabled and is read again when the settings
    // dialog closes, so changes made there reach the message list.
    val expandTraceState = remember { mutableStateOf(app.chatExpandTraceEnabled) }
    var expandTrace by expandTraceState
    var showLocalModelDialog by remember { mutableStateOf(false) }
    // The sessions dialog's visibility is the store's restoreRequested state. The store can
    // therefore open the dialog, and dismissing it here writes false back to the store.
    var showSessionDrawer by ChatStore.restoreRequested
    var sessionActionTarget by remember { mutableStateOf<ChatSessionMeta?>(null) }
    var renameTarget by remember { mutableStateOf<ChatSessionMeta?>(null) }
    val messageActionState = remember { mutableStateOf<ChatMessage?>(null) }
    var messageActionTarget by messageActionState
    val haptic = LocalHapticFeedback.current
    val editingState = remember { mutableStateOf<ChatMessage?>(null) }
    var editingMessage by editingState
    val editInputState = remember { mutableStateOf("") }
    var editInput by editInputState
    val editFocusRequester = remember { FocusRequester() }
    var showAgentDialog by remember { mutableStateOf(false) }
    var showThinkModeDialog by remember { mutableStateOf(false) }
    var settingsShowAgents by remember { mutableStateOf(false) }
    var showAttachMenu by remember { mutableStateOf(false) }
    var attachedDoc by remember { mutableStateOf<PickedText?>(null) }
    var attachedImage by remember { mutableStateOf<PickedImage?>(null) }
    var imagePreview by remember { mutableStateOf<Bitmap?>(null) }
    var isPreparingAttachment by remember { mutableStateOf(false) }
    var lastSentDoc by remember { mutableStateOf<PickedText?>(null) }
    var lastSentImage by remember { mutableStateOf<PickedImage?>(null) }
    var previewMessage by remember { mutableStateOf<ChatMessage?>(null) }
    var selectedAgent by remember { mutableStateOf<String?>(null) }

    // Starting an edit moves focus to the input box, which shares editFocusRequester. Cancelling
    // an edit does not move focus.
    LaunchedEffect(editingMessage) {
        if (editingMessage != null) editFocusRequester.requestFocus()
    }
    var showStatusDetail by remember { mutableStateOf(false) }
    var showStatusHelp by remember { mutableStateOf(false) }
    var showPlanDetail by remember { mutableStateOf(false) }

    // Most recent PLAN step, searching messages from newest to oldest
    var initialParsedPlanSteps: AgentStep? = null
    for (message in ChatStore.messages.asReversed()) {
        val step = message.trace.lastOrNull { it.kind == StepKind.PLAN }
        if (step != null) {
            initialParsedPlanSteps = step
            break
        }
    }
    var activeParsedPlanSteps by remember { mutableStateOf<String?>(null) }
    // The key joins the plan steps with "|". A new or changed plan closes any open plan dialog
    // once, while an unchanged plan leaves the user's choice alone.
    val planKey = initialParsedPlanSteps?.planSteps?.joinToString("|") { it.toString() }
    LaunchedEffect(planKey) {
        if (planKey != null && planKey != activeParsedPlanSteps) {
            activeParsedPlanSteps = planKey
            showPlanDetail = false
        }
    }
    // When no message has a PLAN step any more, for example after the messages are cleared, the
    // plan dialog is closed.
    LaunchedEffect(initialParsedPlanSteps) {
        if (initialParsedPlanSteps == null) showPlanDetail = false
    }
    // The loading flag is set when a message is sent. This effect suspends until
    // ChatStore.isGenerating() turns false and then clears the flag, which brings back the send
    // icon after the reply ends.
    LaunchedEffect(isLoading) {
        if (isLoading) {
            snapshotFlow { ChatStore.isGenerating() }.first { !it }
            isLoading = false
        }
    }

    val localOnlyState = remember { mutableStateOf(app.chatLocalOnlyEnabled) }
    var localOnlyMode by localOnlyState

    // shellActive is the store's terminalMode. It is set true whenever a live shell session exists
    // and false when none does. The user can still switch it by hand in the shell bar below until
    // the live session changes.
    val shellSessions by ShellSessionManager.sessions.collectAsState()
    val activeShellSession = shellSessions.lastOrNull { it.isAlive() }
    var shellActive by ChatStore.terminalMode
    LaunchedEffect(activeShellSession) {
        shellActive = activeShellSession != null
    }

    // Computed again on every recomposition. If reading app.cxrL throws, or the link is not ready,
    // the screen treats the glasses as disconnected.
    val glassesConnected = runCatching { app.cxrL }.getOrNull()?.isReady() ?: false

    val listState = rememberLazyListState()
    val scope = rememberCoroutineScope()
    var stopTracking by remember { mutableStateOf<Boolean?>(null) }
    // The sum of message, trace title, detail and output lengths changes while a reply streams,
    // even if the message count does not. Because of that, the follow-bottom effect below fires
    // for each chunk, not only for new messages.
    val totalContentSize = messages.sumOf { message ->
        message.fullText().length + message.trace.sumOf { it.title.length + it.detail.length + it.output.orEmpty().length }
    }
    val atBottomState = remember { mutableStateOf(true) }
    var isAtBottom by atBottomState
    LaunchedEffect(Unit) {
        // isAtBottom is true whenever the list cannot scroll further. Scrolling up by hand turns
        // it false, which pauses auto-follow and shows the jump-down button.
        snapshotFlow { !listState.canScrollForward }.collect { isAtBottom = it }
    }
    var canScrollForward by remember { mutableStateOf(false) }
    LaunchedEffect(Unit) {
        snapshotFlow { listState.canScrollForward }.collect { canScrollForward = it }
    }
    // The list follows new or growing content only while the user is already pinned to the bottom
    // and stopTracking is not true. If the user has scrolled up, streaming output leaves their
    // position alone. The isNotEmpty check skips the scroll while no message list is shown.
    LaunchedEffect(ChatStore.currentId.value, messages.size, totalContentSize) {
        if (isAtBottom && stopTracking != true && messages.isNotEmpty()) {
            // The list has messages.size + 1 items, because one card always follows the messages.
            // Index messages.size is that last card. For example, with 5 messages, item 5 is
            // scrolled into view.
            listState.scrollToItem(messages.size)
        }
    }
    var lastMessageCount by remember { mutableStateOf(-1) }
    var lastAutoScrollKey by remember { mutableStateOf(0L) }
    LaunchedEffect(messages.size) {
        if (messages.size > lastMessageCount) lastAutoScrollKey = System.currentTimeMillis()
        lastMessageCount = messages.size
    }
    DisposableEffect(Unit) {
        onDispose { }
    }

    // Attachment loading runs in the composition's scope. isPreparingAttachment disables the
    // attach chip until the picked content has been read.
    val documentLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) {
            scope.launch {
                isPreparingAttachment = true
                attachedDoc = uri.openText(context)
                isPreparingAttachment = false
            }
        }
    }
    // The TakePicture result only reports whether the picture was saved. The target Uri is
    // therefore kept in cameraUri when the camera is launched and read back here.
    var cameraUri by remember { mutableStateOf<Uri?>(null) }
    val cameraLauncher = rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { saved ->
        val uri = cameraUri
        if (saved && uri != null) {
            scope.launch {
                isPreparingAttachment = true
                val image = uri.openUri(context)
                attachedImage = image
                imagePreview = image?.readFileHead()
                isPreparingAttachment = false
            }
        }
    }
    val galleryLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) {
            scope.launch {
                isPreparingAttachment = true
                val image = uri.openUri(context)
                attachedImage = image
                // A picked image that cannot be read is told, as BitmapLoader did.
                if (image == null) Toast.makeText(context, R.string.error_saving, Toast.LENGTH_SHORT).show()
                imagePreview = image?.readFileHead()
                isPreparingAttachment = false
            }
        }
    }
    var contextUsedState by remember { mutableStateOf(0) }
    // The agent status snapshot is taken again only when the message count, the loading flag or
    // contextUsedState changes. If it throws, status is null and the context chip is hidden.
    val status = remember(messages.size, isLoading, contextUsedState) {
        runCatching { AgentSession.snapshotStatus(context) }.getOrNull()
    }
    // Closing settings reloads the trace setting and bumps contextUsedState, so the status
    // snapshot reflects any change made in the dialog.
    LaunchedEffect(showSettings) {
        if (!showSettings) {
            expandTrace = app.chatExpandTraceEnabled
            contextUsedState++
        }
    }
    // A non-empty key stored in chat_prefs is handed to the application once, when the screen
    // first composes.
    LaunchedEffect(Unit) {
        if (deepseekKey.isNotEmpty()) app.setDeepseekKey(deepseekKey)
    }
    DisposableEffect(Unit) {
        onDispose { }
    }
    var showPermissionPrompt by remember { mutableStateOf(false) }
    var permissionRequested by remember { mutableStateOf(false) }
    val permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {
        permissionRequested = true
        showPermissionPrompt = false
    }
    // The notification prompt is offered on first composition when access is not granted.
    // permissionRequested stops it from coming back after the user has answered it.
    LaunchedEffect(Unit) {
        if (!permissionRequested && !NotificationAccess.get(context).isGranted()) showPermissionPrompt = true
    }
    LaunchedEffect(Unit) {
        selectedAgent = app.chatAgentName
    }
    // Leaving the composition closes the model sheet, so it does not reopen when the screen
    // returns.
    DisposableEffect(Unit) {
        onDispose { showModelDropdown = false }
    }
    val globalClickCount = remember { AtomicInteger(0) }
    LaunchedEffect(Unit) {
        globalClickCount.set(0)
    }

    Column(
        Modifier
            .fillMaxSize()
            .background(AppColors.background)
            .imePadding()
            .navigationBarsPadding()
    ) {
        // The reconnect action only does something while the glasses are disconnected. The other
        // header actions open settings, the local model dialog or the sessions dialog, or run
        // ClearSessionsAction with localOnlyState.
        ChatHeader(
            { showSettings = true },
            { ClearSessionsAction(app, localOnlyState, 1).invoke() },
            { showLocalModelDialog = true },
            { if (!glassesConnected) scope.launch { app.reconnectGlasses() } },
            glassesConnected,
            localOnlyMode,
            currentSessionTitle,
            { showSessionDrawer = true },
        )
        val hasActiveTask = TaskCenter.current.value != null
        var scrollAnchor by remember { mutableStateOf<ChatMessage?>(null) }
        // When a task appears while the list is already at its end, the list animates to its last
        // item so the task stays in view. maxOf keeps the index at 0 for an empty list.
        LaunchedEffect(hasActiveTask) {
            if (hasActiveTask && isAtBottom && !canScrollForward) {
                listState.animateScrollToItem(maxOf(listState.layoutInfo.totalItemsCount - 1, 0))
            }
        }

        if (messages.isEmpty() && !hasActiveTask) {
            val suggestions = listOf(
                stringResource(R.string.chat_suggestion_1),
                stringResource(R.string.chat_suggestion_2),
                stringResource(R.string.chat_suggestion_3),
                stringResource(R.string.chat_suggestion_4),
                stringResource(R.string.chat_suggestion_5),
                stringResource(R.string.chat_suggestion_6),
            )
            // Each slot holds the saved override from chat_prefs under chat_suggest_<index>, or
            // null. A null slot falls back to the built-in string of the same position.
            val suggestionStates = remember {
                mutableStateOf<List<String?>>(List(suggestions.size) { prefs.getString("chat_suggest_$it", null) })
            }
            val suggestionEditState = remember { mutableStateOf<Int?>(null) }
            val displaySuggestions = List(suggestions.size) { i ->
                suggestionStates.value[i] ?: suggestions[i]
            }
            Column(
                Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .padding(horizontal = 32.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Box(
                    Modifier
                        .size(56.dp)
                        .clip(RoundedCornerShape(28.dp))
                        .background(AppColors.accent),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(Icons.Filled.Bolt, null, Modifier.size(30.dp), tint = AppColors.background)
                }
                Spacer(Modifier.height(14.dp))
                Text(
                    stringResource(R.string.chat_welcome_title),
                    color = AppColors.textPrimary,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                Spacer(Modifier.height(6.dp))
                Text(
                    stringResource(R.string.chat_welcome_subtitle),
                    color = AppColors.textSecondary,
                    fontSize = 13.sp,
                    textAlign = TextAlign.Center,
                )
                Spacer(Modifier.height(20.dp))
                // Suggestion cards in rows of 2
                displaySuggestions.chunked(2).forEachIndexed { rowIndex, rowItems ->
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        rowItems.forEachIndexed { colIndex, suggestion ->
                            val index = colIndex + rowIndex * 2
                            ChatUiHelpers.WelcomeSuggestion(
                                suggestion,
                                !isLoading,
                                {
                                    haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                                    // A tap fills the input box without sending it. A long press
                                    // opens the edit dialog for that slot.
                                    input = suggestion
                                },
                                {
                                    haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                                    suggestionEditState.value = index
                                },
                            )
                        }
                    }
                    Spacer(Modifier.height(8.dp))
                }
                val editingIndex = suggestionEditState.value
                if (editingIndex != null) {
                    // The edit field starts from the text currently shown for that slot, and it
                    // resets each time a different slot is opened.
                    val editText = remember(editingIndex) { mutableStateOf(displaySuggestions[editingIndex]) }
                    AlertDialog(
                        onDismissRequest = { suggestionEditState.value = null },
                        confirmButton = {
                            TextButton(onClick = {
                                prefs.edit().putString("chat_suggest_$editingIndex", editText.value).apply()
                                suggestionStates.value = suggestionStates.value.toMutableList().also {
                                    it[editingIndex] = editText.value
                                }
                                haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                                suggestionEditState.value = null
                            }) {
                                Text(stringResource(android.R.string.ok))
                            }
                        },
                        dismissButton = {
                            TextButton(onClick = { suggestionEditState.value = null }) {
                                Text(stringResource(android.R.string.cancel))
                            }
                        },
                        title = { Text(stringResource(android.R.string.dialog_alert_title)) },
                        text = {
                            OutlinedTextField(value = editText.value, onValueChange = { editText.value = it })
                        },
                    )
                }
            }
        } else {
            Box(
                Modifier
                    .weight(1f)
                    .fillMaxWidth()
            ) {
                LazyColumn(
                    Modifier.fillMaxSize(),
                    state = listState,
                    contentPadding = PaddingValues(horizontal = 16.dp, vertical = 12.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    items(messages) { message ->
                        Column {
                            // Every message row receives the shared state holders, so actions
                            // inside a row can start an edit, fill the input, or open the message
                            // action sheet through messageActionState.
                            ChatModuleContent(message, this, app, scope, listState, context, message == scrollAnchor, messageActionState, speakingMessageId,
                                loadingState, editingState, inputState, editInputState, expandTraceState, atBottomState).invoke(currentComposer, 0)
                        }
                    }
                    // The list's last item: the AIUI mini-app card, shown while AppState holds one.
                    item { AiuiDemoCard() }
                }
                androidx.compose.animation.AnimatedVisibility(
                    !isAtBottom,
                    Modifier
                        .align(Alignment.BottomEnd)
                        .padding(end = 4.dp, bottom = 4.dp),
                    enter = fadeIn(tween(150)) + scaleIn(tween(150), 0.8f),
                    exit = fadeOut(tween(150)) + scaleOut(tween(150), 0.8f),
                ) {
                    // isAtBottom is set before the animation starts, so the follow-bottom effect
                    // resumes at once rather than waiting for the scroll to finish.
                    IconButton(onClick = {
                        haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                        isAtBottom = true
                        scope.launch {
                            listState.animateScrollToItem(maxOf(listState.layoutInfo.totalItemsCount - 1, 0))
                        }
                    }) {
                        Icon(Icons.Filled.KeyboardArrowDown, stringResource(R.string.chat_scroll_to_bottom))
                    }
                }
            }
        }

        Row(
            Modifier
                .fillMaxWidth()
                .padding(start = 12.dp, top = 4.dp, end = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            PlanChip(initialParsedPlanSteps, { showPlanDetail = true })
            val visibleStatus = status?.takeIf { it.available }
            if (visibleStatus != null) {
                ContextChip(visibleStatus, { showStatusDetail = true })
            }
        }

        // The shell bar appears only while a live session exists. When collapsed it is clickable
        // to enter terminal mode; when expanded it offers a leave action that sets terminal mode
        // back to false.
        if (activeShellSession != null) {
            val expanded = shellActive
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(start = 12.dp, top = 8.dp, end = 12.dp)
                    .clip(RoundedCornerShape(10.dp))
                    .background(if (expanded) AppColors.highlight.copy(alpha = 0.12f) else AppColors.surface)
                    .border(1.dp, if (expanded) AppColors.highlight else AppColors.border, RoundedCornerShape(10.dp))
                    .padding(horizontal = 10.dp, vertical = 6.dp)
                    .then(if (!expanded) Modifier.clickable { shellActive = true } else Modifier),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    Icons.Outlined.Terminal,
                    null,
                    Modifier.size(14.dp),
                    tint = if (expanded) AppColors.highlight else AppColors.accent,
                )
                Spacer(Modifier.width(7.dp))
                val shellName = activeShellSession.name
                val label = if (expanded) {
                    stringResource(R.string.chat_shell_active, shellName)
                } else {
                    stringResource(R.string.chat_shell_running, shellName)
                }
                Text(label, Modifier.weight(1f), color = AppColors.textTertiary, fontSize = 11.sp)
                if (expanded) {
                    Text(
                        stringResource(R.string.chat_shell_leave),
                        Modifier
                            .clip(RoundedCornerShape(6.dp))
                            .clickable { shellActive = false }
                            .padding(horizontal = 6.dp, vertical = 3.dp),
                        color = AppColors.highlight,
                        fontSize = 11.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                }
            }
        }

        if (editingMessage != null) {
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(start = 12.dp, top = 8.dp, end = 12.dp)
                    .clip(RoundedCornerShape(10.dp))
                    .background(AppColors.surface)
                    .border(1.dp, AppColors.border, RoundedCornerShape(10.dp))
                    .padding(start = 10.dp, top = 5.dp, end = 4.dp, bottom = 5.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(Icons.Filled.Edit, null, Modifier.size(14.dp), tint = AppColors.accent)
                Spacer(Modifier.width(7.dp))
                Column(Modifier.weight(1f)) {
                    Text(
                        stringResource(R.string.chat_editing_title),
                        color = AppColors.textPrimary,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Medium,
                    )
                    Text(
                        stringResource(R.string.chat_editing_hint),
                        color = AppColors.textSecondary,
                        fontSize = 11.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                    )
                }
                // Cancelling an edit puts back whatever was typed before the edit began. That text
                // was saved in editInput when the edit started.
                TextButton(onClick = {
                    editingMessage = null
                    input = editInput
                    editInput = ""
                }) {
                    Text(stringResource(android.R.string.cancel))
                }
            }
        }
        ChatNoticeBar()
        QuoteBar()

        if (showAgentDialog) {
            AgentPickerDialog(
                app,
                { agent, _ ->
                    selectedAgent = agent
                    showAgentDialog = false
                },
                {
                    showAgentDialog = false
                    settingsShowAgents = true
                    showSettings = true
                },
                { showAgentDialog = false },
            )
        }
        if (showThinkModeDialog) {
            ThinkModeDialog(
                thinkMode,
                { mode ->
                    thinkMode = mode
                    showThinkModeDialog = false
                },
                { showThinkModeDialog = false },
            )
        }
        val viewedMessage = previewMessage
        if (viewedMessage != null) {
            ContentPreviewDialog(
                null, false, null, null,
                { }, { },
                null, 0,
                viewedMessage.fullText(), viewedMessage.content,
                { previewMessage = null },
            )
        }
        // The attachment dialog reads the largest image size from the device's capture settings.
        // If reading the device info through app.cxrL throws, a default DeviceInfo() is used
        // instead.
        if (attachedDoc != null || imagePreview != null) {
            val deviceInfo = try {
                app.cxrL.device.info()
            } catch (e: Exception) {
                DeviceInfo()
            }
            val maxImageSize = CaptureSettings.resolve(deviceInfo, context).maxSize
            val docName = attachedDoc?.name
            val docTruncated = attachedDoc?.truncated == true
            val docLength = attachedDoc?.text?.length
            val imageLabel = if (attachedImage != null) context.getString(R.string.chat_attached_image_label) else null
            ContentPreviewDialog(
                docName, docTruncated, imagePreview, imageLabel,
                { attachedDoc = null },
                {
                    attachedImage = null
                    imagePreview = null
                },
                docLength, maxImageSize,
                null, null,
                { },
            )
        }

        Column(
            Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, top = 10.dp, end = 16.dp, bottom = 16.dp)
                .clip(AppColors.inputShape)
                .background(AppColors.surface)
                .border(1.dp, AppColors.border, AppColors.inputShape)
                .padding(start = 16.dp, top = 8.dp, end = 8.dp, bottom = 8.dp)
        ) {
            var mentionMenuDismissed by remember { mutableStateOf(false) }
            var mentionCandidates by remember { mutableStateOf<List<String>>(emptyList()) }
            // The effect is keyed on whether the input ends with "@", not on the input itself.
            // Candidates therefore load once each time that becomes true, not on every keystroke.
            LaunchedEffect(input.endsWith("@")) {
                if (input.endsWith("@")) mentionCandidates = loadMentionCandidates(context, input)
            }
            val commandMenuOpen = remember { mutableStateOf(true) }
            val commandCandidates = remember { mutableStateOf<List<SkillMeta>>(emptyList()) }
            // Command mode means a single token starting with "/". For example, "/sum" opens the
            // command menu, while "/sum x" or text containing a newline does not.
            val isCommandMode = input.startsWith("/") && !input.contains(" ") && !input.contains("\n")
            LaunchedEffect(isCommandMode, context) {
                if (isCommandMode) commandCandidates.value = loadCommandCandidates(context)
            }
            Box(Modifier.fillMaxWidth()) {
                BasicTextField(
                    value = input,
                    onValueChange = {
                        input = it
                        mentionMenuDismissed = false
                        commandMenuOpen.value = true
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(min = 38.dp)
                        .focusRequester(editFocusRequester),
                    textStyle = TextStyle(color = AppColors.textPrimary, fontSize = 18.sp, lineHeight = 25.sp),
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Send),
                    keyboardActions = KeyboardActions(onSend = {
                        if (input.isNotBlank() || attachedDoc != null || attachedImage != null) {
                            // The keyboard's send action passes the edited message on to
                            // sendChatMessage. The round button instead refuses while an edit is
                            // open. Both paths then clear the input, the edit and the attachments,
                            // and raise the loading flag.
                            sendChatMessage(app, context, scope, listState, input, attachedDoc, attachedImage, editingMessage)
                            lastSentDoc = attachedDoc
                            lastSentImage = attachedImage
                            input = ""
                            editInput = ""
                            editingMessage = null
                            attachedDoc = null
                            attachedImage = null
                            imagePreview = null
                            isAtBottom = true
                            isLoading = true
                        }
                    }),
                    maxLines = 4,
                    cursorBrush = SolidColor(AppColors.accent),
                    decorationBox = { innerTextField -> innerTextField() },
                )
                DropdownMenu(
                    expanded = input.endsWith("@") && !isCommandMode && !mentionMenuDismissed &&
                        mentionCandidates.isNotEmpty(),
                    onDismissRequest = { mentionMenuDismissed = true },
                    modifier = Modifier.widthIn(max = 280.dp),
                ) {
                    mentionCandidates.forEach { candidate ->
                        DropdownMenuItem(
                            text = { Text(candidate) },
                            onClick = {
                                haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                                input += "$candidate "
                                mentionMenuDismissed = true
                            },
                        )
                    }
                }
                DropdownMenu(
                    expanded = isCommandMode && commandMenuOpen.value,
                    onDismissRequest = { commandMenuOpen.value = false },
                    modifier = Modifier.widthIn(max = 280.dp),
                ) {
                    CommandMenu(app, scope, listState, inputState, commandMenuOpen, commandCandidates, haptic)
                }
            }
            Spacer(Modifier.height(8.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                // selectedAgent maps to an icon index and a tint. An index of 0, or no agent,
                // shows an empty label in the chip.
                val agentIndex = selectedAgent?.let { agentIconIndex(it) } ?: 0
                val agentTint = selectedAgent?.let { agentColor(it) } ?: AppColors.textSecondary
                ToolbarChip(
                    showAgentDialog,
                    agentTint,
                    stringResource(R.string.chat_chip_model),
                    {
                        showAgentDialog = !showAgentDialog
                        showThinkModeDialog = false
                    },
                    false,
                ) {
                    Text(if (agentIndex > 0) "$agentIndex" else "", color = agentTint, fontSize = 11.sp)
                }
                Spacer(Modifier.width(8.dp))
                ToolbarChip(
                    thinkMode == "deep",
                    AppColors.accent,
                    stringResource(R.string.chat_chip_think),
                    {
                        showThinkModeDialog = !showThinkModeDialog
                        showAgentDialog = false
                    },
                    false,
                ) {
                    Icon(Icons.Filled.Lightbulb, null)
                }
                Spacer(Modifier.width(8.dp))
                ToolbarChip(
                    false,
                    AppColors.accent,
                    stringResource(R.string.chat_chip_settings),
                    {
                        // This chip toggles the model sheet. Closing it through the chip also
                        // jumps the list to its first item.
                        showModelDropdown = !showModelDropdown
                        if (!showModelDropdown) scope.launch { listState.scrollToItem(0) }
                    },
                    false,
                ) {
                    Icon(Icons.Filled.Tune, null)
                }
                Spacer(Modifier.width(8.dp))
                ToolbarChip(
                    false,
                    AppColors.accent,
                    stringResource(R.string.chat_chip_tools),
                    { showToolsDialog = true },
                    false,
                ) {
                    Icon(Icons.Filled.Build, null)
                }
                Spacer(Modifier.width(8.dp))
                // Notification access is checked again on every recomposition. The chip is
                // highlighted while access is missing.
                val notificationsGranted = NotificationAccess.get(context).isGranted()
                ToolbarChip(
                    !notificationsGranted,
                    AppColors.accent,
                    stringResource(R.string.notification_access),
                    { showNotificationDialog = true },
                    false,
                ) {
                    Icon(if (notificationsGranted) Icons.Filled.Notifications else Icons.Filled.NotificationsOff, null)
                }
                Spacer(Modifier.weight(1f))
                ToolbarToggleChip(
                    showAttachMenu,
                    AppColors.danger,
                    stringResource(R.string.chat_chip_attach),
                    { showAttachMenu = !showAttachMenu },
                    !isLoading && !isPreparingAttachment,
                ) {
                    Icon(if (showAttachMenu) Icons.Filled.Close else Icons.Filled.Add, null)
                }
                Spacer(Modifier.width(8.dp))
                val approvalPending = AgentApproval.waiting.value
                // canSend includes isLoading and approvalPending, so the round button stays
                // enabled to stop a running reply or to open the pending approval, even with an
                // empty input.
                val canSend = isLoading || approvalPending || input.isNotBlank() ||
                    attachedDoc != null || attachedImage != null
                Box(
                    Modifier
                        .size(38.dp)
                        .clip(RoundedCornerShape(19.dp))
                        .background(
                            when {
                                // The colour follows the same priority as the click handler: stop,
                                // then approval, then a highlight for shell input, then send, then
                                // disabled.
                                isLoading -> AppColors.danger
                                approvalPending -> AppColors.danger
                                canSend && shellActive && activeShellSession != null -> AppColors.highlight
                                canSend -> AppColors.accent
                                else -> AppColors.disabled
                            }
                        )
                        .clickable(enabled = canSend) {
                            haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                            when {
                                isLoading -> {
                                    // Stopping clears the loading flag here at once, without
                                    // waiting for the isGenerating effect above.
                                    app.stopChat()
                                    isLoading = false
                                }
                                approvalPending -> AgentApproval.open(context)
                                // While a message is edited this button refuses (the keyboard's
                                // send finishes the edit, or it is cancelled); it also stops the
                                // phone ringing.
                                editingMessage != null -> {
                                    PhoneRingController.stopRinging()
                                    Toast.makeText(context, R.string.chat_finish_edit_first, Toast.LENGTH_SHORT).show()
                                }
                                else -> {
                                    sendChatMessage(app, context, scope, listState, input, attachedDoc, attachedImage, editingMessage)
                                    lastSentDoc = attachedDoc
                                    lastSentImage = attachedImage
                                    input = ""
                                    editInput = ""
                                    editingMessage = null
                                    attachedDoc = null
                                    attachedImage = null
                                    imagePreview = null
                                    isAtBottom = true
                                    isLoading = true
                                }
                            }
                        },
                    contentAlignment = Alignment.Center,
                ) {
                    if (isLoading) {
                        Icon(
                            Icons.Filled.Clear,
                            stringResource(R.string.chat_stop),
                            Modifier.size(18.dp),
                            tint = AppColors.background,
                        )
                    } else if (approvalPending) {
                        Icon(
                            Icons.Filled.NotificationsActive,
                            stringResource(R.string.chat_stop),
                            Modifier.size(18.dp),
                            tint = AppColors.background,
                        )
                    } else {
                        Icon(
                            Icons.AutoMirrored.Filled.Send,
                            stringResource(R.string.chat_send),
                            Modifier.size(18.dp),
                            tint = if (canSend) AppColors.background else AppColors.textSecondary,
                        )
                    }
                }
            }
        }
    }

    if (showAttachMenu) {
        // Restoring the last attachment is offered only if something was sent before. The image
        // preview is read again from the saved image in a coroutine.
        val restoreLastAttachment: (() -> Unit)? = if (lastSentDoc != null || lastSentImage != null) {
            {
                showAttachMenu = false
                scope.launch {
                    attachedDoc = lastSentDoc
                    attachedImage = lastSentImage
                    imagePreview = lastSentImage?.readFileHead()
                }
            }
        } else {
            null
        }
        AttachMenu(
            {
                showAttachMenu = false
                documentLauncher.launch("*/*")
            },
            {
                showAttachMenu = false
                galleryLauncher.launch("image/*")
            },
            {
                showAttachMenu = false
                // createCaptureUri is stored before the launch so the camera result callback can
                // find the file the camera wrote to.
                val uri = createCaptureUri(context)
                cameraUri = uri
                cameraLauncher.launch(uri)
            },
            restoreLastAttachment,
            { showAttachMenu = false },
        )
    }
    if (showSettings) {
        ChatSettingsDialog(
            app,
            {
                showSettings = false
                settingsShowAgents = false
            },
            settingsShowAgents,
        )
    }
    if (showLocalModelDialog) {
        LocalModelDialog(
            {
                showLocalModelDialog = false
                // Confirming the local model dialog writes the current local-only flag back to the
                // application.
                app.chatLocalOnlyEnabled = localOnlyMode
            },
            { showLocalModelDialog = false },
        )
    }
    if (showModelDropdown) {
        ModelPickSheet(app) { showModelDropdown = false }
    }
    if (showToolsDialog) {
        ToolsDialog({ showToolsDialog = false })
    }
    if (showNotificationDialog) {
        NotificationAccessDialog({ showNotificationDialog = false })
    }
    if (showSessionDrawer) {
        ChatSessionsDialog(
            { showSessionDrawer = false },
            { id -> sessionActionTarget = ChatStore.sessions.firstOrNull { it.id == id } },
            { id -> ChatStore.closeSession(id) },
            !(isLoading || ChatStore.isGenerating()),
        )
    }
    val actionSession = sessionActionTarget
    if (actionSession != null) {
        SessionActionSheet(
            actionSession,
            actionSession.id == ChatStore.currentId.value,
            { session -> ChatStore.share(context, session) },
            { session ->
                if (!isLoading) {
                    ChatStore.switchTo(session.id)
                    sessionActionTarget = null
                    showSessionDrawer = false
                    editingMessage = null
                    input = ""
                    editInput = ""
                }
            },
            { _ -> contextUsedState++ },
            { sessionActionTarget = null },
        )
    }
    val renamingSession = renameTarget
    if (renamingSession != null) {
        RenameSessionDialog(
            ChatStore.titleOf(renamingSession.id),
            { newTitle ->
                ChatStore.renameSession(renamingSession.id, newTitle)
                renameTarget = null
            },
            { renameTarget = null },
        )
    }
    val actionMessage = messageActionTarget
    if (actionMessage != null) {
        MessageActionSheet(
            actionMessage,
            canEditMessage(actionMessage),
            {
                previewMessage = actionMessage
                messageActionTarget = null
            },
            {
                copyToClipboard(context, actionMessage.fullText())
                messageActionTarget = null
            },
            {
                // Starting an edit saves the current input in editInput and replaces the input
                // with the message's full text. It is ignored while loading.
                if (!isLoading) {
                    editInput = input
                    editingMessage = actionMessage
                    input = actionMessage.fullText()
                }
                messageActionTarget = null
            },
            {
                if (!isLoading) {
                    isAtBottom = true
                    // The retry runs first, and then the list animates to its last item.
                    // isAtBottom is set beforehand so streaming output keeps following.
                    scope.launch {
                        app.retryMessage(context, actionMessage)
                        listState.animateScrollToItem(maxOf(listState.layoutInfo.totalItemsCount - 1, 0))
                    }
                }
                messageActionTarget = null
            },
            {
                ChatStore.deleteMessage(actionMessage.id)
                messageActionTarget = null
            },
            { messageActionTarget = null },
        )
    }
    val detailStatus = status
    if (showStatusDetail && detailStatus != null) {
        ContextUsageSheet(
            detailStatus,
            {
                // A manual compaction bumps contextUsedState so the status snapshot, and with it
                // the context chip, is taken again.
                AgentSession.compactNow(CompactionTrigger.MANUAL)
                contextUsedState++
            },
            {
                ChatStore.clearMessages()
                showStatusDetail = false
            },
            { showStatusHelp = true },
            { showStatusDetail = false },
            onAdvancedSettings = { showSettings = true },
            onPickModel = { showModelDropdown = true },
        )
    }
    if (showStatusHelp) {
        SessionTraceDialog({ showStatusHelp = false })
    }
    if (showPlanDetail) {
        PlanDetailDialog(initialParsedPlanSteps, { showPlanDetail = false })
    }
    if (showPermissionPrompt) {
        AlertDialog(
            onDismissRequest = { showPermissionPrompt = false },
            confirmButton = {
                TextButton(onClick = {
                    showPermissionPrompt = false
                    permissionRequested = true
                    if (Build.VERSION.SDK_INT >= 33) {
                        permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                    } else {
                        NotificationAccess.get(context).openSettings(context)
                    }
                }) {
                    Text(stringResource(android.R.string.ok))
                }
            },
            dismissButton = {
                TextButton(onClick = { showPermissionPrompt = false }) {
                    Text(stringResource(android.R.string.cancel))
                }
            },
            title = { Text(stringResource(android.R.string.dialog_alert_title)) },
            text = { Text(stringResource(R.string.notification_access)) },
        )
    }
}

/**
 * Adds a message to ChatStore and then scrolls the passed list state to index messages.size. In
 * ChatModule's list that index is the trailing card, which keeps the newest message in view.
 * showTop is set true after the scroll.
 */
fun showSnackbarMessage(scope: CoroutineScope, listState: LazyListState, showTop: MutableState<Boolean>, visible: Boolean, message: String, showAction: Boolean = false, iconRes: Int? = null, persistent: Boolean = false) {
    ChatStore.addMessage(
        visible,
        message,
        showAction,
        iconRes,
        persistent
    )
    // scrollToItem suspends, so it needs the scope. It brings the end of the list into view and
    // keeps bottom following on.
    scope.launch {
        listState.scrollToItem(ChatStore.messages.size)
        showTop.value = true
    }
}

// Message count without the first entry, plus one while an error is shown; never negative.
fun getPendingCount(): Int = maxOf(ChatStore.messages.size - 1 + if (AppState.currentError.value != null) 1 else 0, 0)

/**
 * Blank text is ignored. A failure from the clipboard service or the toast is logged as a warning
 * and not rethrown.
 */
fun copyToClipboard(context: Context, text: String) {
    if (text.isBlank()) return
    runCatching {
        val manager = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        manager?.setPrimaryClip(ClipData.newPlainText("chat", text))
        Toast.makeText(context, context.getString(R.string.chat_copied), Toast.LENGTH_SHORT).show()
    }.onFailure { error ->
        Log.w("ChatScreen", "copy failed", error)
    }
}

/**
 * Sends one text through the application's cxrL link. faceStatusSetter serves as the in-flight
 * flag: it is set true before the call and false once it returns. faceIndexSetter is the coroutine
 * scope, and faceSessionSetter with faceEmotionSetter go to showSnackbarMessage for error
 * messages. targetIndex is the turn before the send.
 */
fun sendMessage(
    chatApplication: LabApplication,
    messageSender: Context,
    faceIndexSetter: CoroutineScope,
    faceStatusSetter: MutableState<Boolean>,
    faceSessionSetter: LazyListState,
    faceEmotionSetter: MutableState<Boolean>,
    segment: String,
    targetIndex: Int,
    sessionId: String?,
    contextId: String?
) {
    // A send that starts while the flag is set or the store is busy returns at once, without any
    // message. Callers have already added the user message by then.
    if (faceStatusSetter.value || ChatStore.isBusy()) {
        return
    }
    faceStatusSetter.value = true
    val glasses = try {
        chatApplication.cxrL
    } catch (error: Exception) {
        Log.e("ChatScreen", "cxrL not initialized", error)
        null
    }
    // Without a link the flag is lowered right away, and an error message is added with visible
    // false and persistent true.
    if (glasses == null) {
        faceStatusSetter.value = false
        showSnackbarMessage(faceIndexSetter, faceSessionSetter, faceEmotionSetter, false, messageSender.getString(R.string.glasses_not_connected), persistent = true)
        return
    }
    // The blocking call runs on Dispatchers.IO. runCatching turns any exception into started =
    // false and logs it. The fixed values 0, 0, 1 and 1 go into the start and end arguments, and a
    // blank contextId becomes a null replyId.
    faceIndexSetter.launch(Dispatchers.IO) {
        val started = runCatching {
            glasses.sendTextToAi(
                text = segment,
                sessionId = sessionId,
                startX = 0,
                startY = 0,
                endX = 1,
                endY = 1,
                replyId = contextId?.ifBlank { null },
                imageCount = 0,
                sourceTag = null
            )
        }.onFailure { error ->
            Log.w("ChatScreen", "send failed", error)
        }.isSuccess

        // The state and message updates go back to the main thread because ChatStore.messages and
        // the flag are read by the composition.
        withContext(Dispatchers.Main) {
            faceStatusSetter.value = false
            if (!started) {
                showSnackbarMessage(faceIndexSetter, faceSessionSetter, faceEmotionSetter, false, messageSender.getString(R.string.chat_send_failed), persistent = true)
                return@withContext
            }
            // The message list can change while the send runs, so the sent user message is looked
            // up by its turn (targetIndex + 1). If it is no longer present, this is skipped silently.
            val sentIndex = ChatStore.messages.indexOfLast { it.isUser && it.turn == targetIndex + 1 }
            if (sentIndex >= 0) {
                ChatStore.messages[sentIndex] = ChatStore.messages[sentIndex].copy(
                    canRegenerate = false,
                    canDelete = false
                )
            }
        }
    }
}

/**
 * A one-line shorthand for a long-press haptic on any HapticFeedback.
 */
fun HapticFeedback.performLongPressHaptic() = performHapticFeedback(HapticFeedbackType.LongPress)

// True when this is the newest non-status message and it was not sent by the user.
fun ChatMessage.isLatestMessage(): Boolean = ChatStore.messages.lastOrNull { !it.isStatus }?.let { it.id == id && !isUser } == true

// Accessors for the screen's state holders.
var MutableState<Boolean>.isPanelOpen: Boolean
    get() = this.value
    set(value) { this.value = value }

/**
 * The getters below return the holder's value unchanged. The names describe how callers use them,
 * not any extra behaviour.
 */
val MutableState<Boolean>.isCopyEnabled: Boolean
    get() = this.value

var MutableState<Boolean>.isRecording: Boolean
    get() = this.value
    set(value) { this.value = value }

val MutableState<Boolean>.isScrolledToEnd: Boolean
    get() = this.value

val MutableState<Boolean>.isInputEnabled: Boolean
    get() = this.value

val MutableState<Int?>.retryCount: Int?
    get() = this.value

val MutableState<Boolean>.isFirstLaunch: Boolean
    get() = this.value

var MutableState<Boolean>.isOffline: Boolean
    get() = this.value
    set(value) { this.value = value }

val MutableState<ChatSessionMeta?>.pendingMessage: ChatSessionMeta?
    get() = this.value

val MutableState<ChatSessionMeta?>.selectedMessage: ChatSessionMeta?
    get() = this.value

val MutableState<String?>.inputText: String?
    get() = this.value

val MutableState<ChatMessage?>.imageTranscript: ChatMessage?
    get() = this.value

val MutableState<Boolean>.isMenuOpen: Boolean
    get() = this.value

var MutableState<Boolean>.isLoading: Boolean
    @JvmName("isLoading") get() = this.value
    set(value) { this.value = value }
