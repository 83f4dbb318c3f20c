@file:JvmName("ChatScreenKt")
@file:JvmMultifileClass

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

fun setFlagState(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

fun readBooleanState(state: MutableState<Boolean>): Boolean {
    return state.value
}

fun readToggleState(state: MutableState<Boolean>): Boolean {
    return state.value
}

fun readEnabledState(state: MutableState<Boolean>): Boolean {
    return state.value
}

fun loadDeviceName(application: LabApplication, providerName: MutableState<String?>) {
    var str: String? = null
    val cxrLink = try {
        application.cxrL
    } catch (e: Exception) {
        null
    }
    // Any exception from cxrL is treated as having no link, which leaves the provider name null.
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
    // The name stays null when there is no config, the API key is blank, or baseUrl matches no
    // catalog provider.
    providerName.value = str
}

fun resendMessage(
    chatMessage: ChatMessage,
    context: Context,
    listState: LazyListState,
    loading: MutableState<Boolean>,
    scrollToBottom: MutableState<Boolean>,
    application: LabApplication,
    coroutineScope: CoroutineScope
) {
    if (isLoading(loading) || ChatStore.isBusy()) {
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
    val newTurn = turn + 1
    val targetId = userMessage.id
    // ChatStore.messages is changed only on the main thread. Off the main thread the turn update
    // is posted to mainHandler, so it can land after sendMessage below has started.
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
    // The resent user message is re-tagged with turn + 1, but sendMessage gets the turn read
    // before that increment.
    sendMessage(application, context, coroutineScope, loading, listState, scrollToBottom, userMessage.content, turn, null, null)
}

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
    // Attachments and quotes are ignored while editing. That case falls through to the edit branch
    // below.
    if (editing == null && (pickedText.value != null || pickedImage.value != null || quotedMessage.value != null)) {
        // Sending with an attachment or a quoted message
        if (!isLoading(loading) && !ChatStore.isBusy()) {
            val image = pickedImage.value
            val textFile = pickedText.value
            val quoted = quotedMessage.value
            var messageText = input.value.trim()
            // Blank input takes a fallback label from the first attachment kind present: image
            // first, then text file, then quote.
            if (messageText.isBlank()) {
                messageText = if (image != null) {
                    context.getString(2131624426)
                } else if (textFile != null) {
                    context.getString(2131624421)
                } else if (quoted != null) {
                    context.getString(2131624633)
                } else {
                    ""
                }
            }
            if (!messageText.isBlank()) {
                val turn = AgentSession.getCurrentTurn()
                if (image != null) {
                    ChatStore.addImageMessage(true, image.path, messageText, turn + 1)
                } else {
                    val filePath = textFile?.path
                    if (textFile != null && filePath != null) {
                        ChatStore.addFileMessage(true, filePath, textFile.name, textFile.content.length, messageText, turn + 1)
                    } else {
                        showSnackbarMessage(coroutineScope, listState, scrollToBottom, true, messageText, false, turn + 1)
                    }
                }
                val builder = StringBuilder()
                if (textFile != null) {
                    builder.append(context.getString(2131624418, textFile.name) + "\n" + textFile.content)
                }
                if (quoted != null) {
                    if (builder.length > 0) {
                        builder.append("\n\n")
                    }
                    builder.append(context.getString(2131624630))
                    builder.append("\n")
                    builder.append(quoted.content)
                }
                val context2 = builder.toString()
                val extraContext = if (context2.isBlank()) null else context2
                // The last attachments are kept before the picked ones are cleared.
                lastPickedText.value = textFile
                lastPickedImage.value = image
                pickedImage.value = null
                attachmentPreview.value = null
                pickedText.value = null
                quotedMessage.value = null
                input.value = ""
                sendMessage(
                    application, context, coroutineScope, loading, listState, scrollToBottom,
                    if (image != null) {
                        // Only the text sent to the agent carries the image path. The stored
                        // message at addImageMessage keeps the plain messageText.
                        messageText + "\n\uff08\u521a\u53d1\u9001\u56fe\u7247\u7684\u672c\u5730\u8def\u5f84\uff1a" + image.path +
                            "\uff1b\u8981\u628a\u8fd9\u5f20\u56fe\u7528\u4e8e HUD \u7b49\u573a\u666f\u65f6\uff0c\u76f4\u63a5\u628a\u8fd9\u4e2a\u8def\u5f84\u4f20\u7ed9\u63a5\u53d7\u672c\u5730\u8def\u5f84\u7684\u5de5\u5177\uff0c\u5982 hud_image\uff09"
                    } else {
                        messageText
                    },
                    turn, extraContext, image?.imageData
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
        // Only the newest live session gets the input. If every session has ended, the text falls
        // through to normal chat handling.
        ShellSessionManager._sessions.value.lastOrNull { it.isAlive() }
    } else {
        null
    }
    // This check comes before the loading/busy check, so terminal input still goes through while a
    // chat reply is running.
    if (shellSession != null) {
        showSnackbarMessage(coroutineScope, listState, scrollToBottom, true, text)
        shellSession.writeLine(text)
        input.value = ""
        return
    }
    if (isLoading(loading) || ChatStore.isBusy()) {
        return
    }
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
    if (text == context.getString(R.string.session_resend)) {
        input.value = context.getString(R.string.edit_resend)
        // This recursion ends only because edit_resend and session_resend differ. If they were
        // equal, it would loop.
        handleSendAction(
            context, editingMessage, pickedText, pickedImage, quotedMessage, loading, input, coroutineScope,
            listState, scrollToBottom, lastPickedText, lastPickedImage, attachmentPreview, application,
            terminalMode, showRestoreDialog, editingText
        )
        return
    }
    if (editing != null) {
        // Editing an earlier message drops it and everything after it, then sends the new text
        editingMessage.value = null
        editingText.value = ""
        input.value = ""
        // The edit state is cleared even when busy, so an edit submitted during loading is
        // dropped.
        if (!loading.value && !ChatStore.isBusy()) {
            val editedText = text.trim()
            if (!editedText.isBlank()) {
                val turn = AgentSession.getCurrentTurn()
                val messageId = editing.id
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    val messages = ChatStore.messages
                    val index = messages.indexOfFirst { it.id == messageId }
                    if (index >= 0 && !ChatStore.isBusy()) {
                        // If the pending message is among those about to be removed, its id is
                        // reset so it doesn't point at a deleted message.
                        if (ChatStore.pendingId != 0L && messages.drop(index).any { it.id == ChatStore.pendingId }) {
                            ChatStore.pendingId = 0L
                        }
                        // The turn is read before truncation. Only a positive turn triggers a
                        // rollback.
                        val removedTurn = messages[index].turn
                        // Removing from the end leaves exactly the first `index` messages.
                        while (messages.size > index) {
                            messages.removeAt(messages.size - 1)
                        }
                        if (removedTurn != null && removedTurn > 0) {
                            AgentSession.rollbackToTurn(removedTurn)
                        }
                        ChatStore.clearStalePending()
                        ChatStore.saveMessages()
                    }
                } else {
                    ChatStore.mainHandler.post(ChatStoreTask(messageId, 2))
                }
                showSnackbarMessage(coroutineScope, listState, scrollToBottom, true, editedText, false, 1 + turn)
                sendMessage(application, context, coroutineScope, loading, listState, scrollToBottom, editedText, turn, null, null)
            }
        }
        return
    }
    // Whitespace is stripped and case folded before matching, e.g. "Run Code" becomes "runcode".
    val pattern = Pattern.compile("\\s+")
    val compact = pattern.matcher(text).replaceAll("")
    val lowerCase = compact.lowercase(Locale.ROOT)
    if (CodeBlockCard.runCommandPattern.matches(lowerCase) || CodeBlockCard.runKeywords.contains(lowerCase)) {
        // Run the most recent runnable code block from the conversation
        var codeBlock: CodeBlock? = null
        // The search goes newest message first and, within a message, last block first. Status
        // messages and messages carrying a runId are skipped.
        search@ for (message in ChatStore.messages.asReversed()) {
            if (!message.isStatus && message.runId == null) {
                for (block in HudTimelineRetry.parseBlocks(message.content).asReversed()) {
                    // Only blocks whose language appears in LanguageAliases count as runnable.
                    if (block is CodeBlock && LanguageAliases.aliases.containsKey(block.iso3Code)) {
                        codeBlock = block
                        break@search
                    }
                }
            }
        }
        if (codeBlock != null) {
            val language = codeBlock.iso3Code
            val codeLanguage = LanguageAliases.aliases[language]
            if (codeLanguage != null) {
                showSnackbarMessage(coroutineScope, listState, scrollToBottom, true, text)
                input.value = ""
                val languageLabel = language.uppercase(Locale.ROOT)
                val code = codeBlock.code
                val script = CodeBlockCard.wrapRunScript(context, codeLanguage, code)
                // The GUI pattern is tested only on code shorter than 100000 characters. GUI code
                // in a language other than HTML is not run at all.
                val isGui = code.length < 100000 && CodeBlockCard.guiPattern.containsMatchIn(code)
                if (isGui && codeLanguage != CodeLanguage.HTML) {
                    Toast.makeText(context, R.string.msg_html_product_run, Toast.LENGTH_LONG).show()
                    return
                }
                // This reads as (short code matching previewPattern) or HTML. HTML always goes
                // through runCode.
                if (code.length < 100000 && CodeBlockCard.previewPattern.containsMatchIn(code) || codeLanguage == CodeLanguage.HTML) {
                    CodeBlockCard.runCode(context, coroutineScope, script, PermissionResultCallback(context, 2))
                    return
                }
                coroutineScope.launch(kotlinx.coroutines.Dispatchers.IO, block = RunScriptTask(null, context, terminalMode, script, languageLabel, coroutineScope))
                return
            }
        }
    }
    // Reached when the text is not a run command or no runnable block was found. It is then sent
    // as ordinary chat.
    val turn = AgentSession.getCurrentTurn()
    showSnackbarMessage(coroutineScope, listState, scrollToBottom, true, text, false, 1 + turn)
    input.value = ""
    sendMessage(application, context, coroutineScope, loading, listState, scrollToBottom, text, turn, null, null)
}
