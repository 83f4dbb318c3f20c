/*
 * Packs many small UI callbacks into one zero-argument function object. The constructor keeps
 * three untyped slots and a kind code, and invoke casts the slots to the types that kind expects
 * and runs the matching branch. Branches update Compose MutableState holders, launch coroutines on
 * Dispatchers.IO, write files, show toasts, or call into ChatStore, the agent toolkit and a
 * WebView. Every branch except kind 8 falls through to return Unit; kind 8 returns a scene result
 * or a message string. A caller must pass slot values of exactly the types its kind casts to, or
 * invoke throws ClassCastException.
 */
package app.glasses

import app.R
import agent.timeline.Node
import aiui.AiuiSession
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.util.Log
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.lifecycle.lifecycleScope
import app.agent.AgentSession
import app.agent.AgentToolkit
import app.agent.KnowledgeDocInfo
import app.agent.KnowledgeDocText
import app.agent.ToolDispatcher
import app.briefing.NotificationDigest
import app.embedding.EmbeddingSnapshot
import app.glasses2.AmbientRule
import app.glasses2.Theme
import app.actions.GlassHudToolProvider
import app.model.ModelOption
import app.store.ChatMessage
import app.store.ChatSessionMeta
import app.store.ChatStore
import app.store.ApiKeyEmbeddingTask
import app.store.HudEntryTask
import app.store.HudSyncTask
import app.store.ProjectIoTask
import app.store.ProjectPath
import app.store.SessionExport
import app.store.StoreActions
import app.store.copyToClipboard
import app.timer.SelectionModel
import app.brew.ApkInfo
import app.brew.BrewSelfUpdateState
import com.belvidex.phone.app.LabApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import androidx.activity.result.ActivityResultLauncher
import org.json.JSONObject

/** 无参回调：按 kind 选择要执行的动作 */
class DialogActionRunner(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val kind: Int,
) : () -> Any? {
    /**
     * Casts to generic types such as MutableState<Boolean?> cannot check the type argument at
     * runtime. A holder of the wrong element type therefore passes the cast and fails only later,
     * when its value is used.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                // Kind 0 takes the install holder, the URI string and the APK info. The send runs
                // in the activity's lifecycleScope on the IO dispatcher, so it is cancelled when
                // that lifecycle is destroyed.
                val installActivity = first as InstallStateHolder
                val uri = second as String
                val version = third as ApkInfo
                installActivity.activity.lifecycleScope.launch(
                    Dispatchers.IO,
                    block = ArtifactSendCoroutine(installActivity, uri, version, null) as suspend CoroutineScope.() -> Unit
                )
            }
            // Kind 1 toggles keep-alive, then reads the flag back from the application object into
            // the state. The UI therefore shows whatever value the toggle left, rather than
            // assuming it flipped.
            1 -> {
                (first as StoreActions).onToggleKeepAlive.invoke()
                (third as MutableState<Boolean?>).value = (second as LabApplication).keepAliveEnabled
            }
            2 -> {
                (first as CoroutineScope).launch(
                    Dispatchers.IO,
                    block = ProjectIoTask(second as ProjectPath, third as Context, null)
                )
            }
            3 -> {
                // Kind 3 strips the HUD image from a chat message. ChatStore.messages is edited
                // here only on the main thread; on any other thread, the message id is posted to
                // the main handler as a HudEntryTask instead. In both cases a HudSyncTask is then
                // launched on the IO dispatcher.
                val messageId = (first as ChatMessage).id
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    val messages = ChatStore.messages
                    // This is a linear search by id. An id that is no longer in the list leaves
                    // foundIndex at -1, and nothing is changed.
                    var foundIndex = -1
                    for (i in messages.indices) {
                        if (messages[i].id == messageId) {
                            foundIndex = i
                            break
                        }
                    }
                    if (foundIndex >= 0) {
                        val targetMessage = messages[foundIndex]
                        val url = targetMessage.imageUrl
                        if (url != null && url.startsWith("hud://")) {
                            val content = targetMessage.content
                            val isPlaceholder = content.isBlank() || content == "HUD 预览"
                            // An assistant message with no trace, whose text is blank or only the
                            // placeholder, has nothing left once the image goes, so it is removed
                            // outright. If it was the active message, activeMessageId is reset to
                            // 0 first, so it never refers to a removed entry.
                            if (!targetMessage.isUser && targetMessage.trace.isEmpty() && isPlaceholder) {
                                if (targetMessage.id == ChatStore.activeMessageId) {
                                    ChatStore.activeMessageId = 0L
                                }
                                messages.removeAt(foundIndex)
                            } else {
                                // Otherwise the message stays. Placeholder text becomes empty, any
                                // other text is kept, and the copy without imageUrl replaces the
                                // original at the same index and is persisted.
                                val cleaned = targetMessage.copy(
                                    content = if (content == "HUD 预览") "" else content,
                                    imageUrl = null
                                )
                                messages[foundIndex] = cleaned
                                ChatStore.persistMessage(cleaned)
                            }
                            // Both the removal path and the replacement path notify listeners and
                            // then save the whole list.
                            ChatStore.onMessagesChanged()
                            ChatStore.saveMessages()
                        }
                    }
                } else {
                    ChatStore.mainHandler.post(HudEntryTask(messageId, 1))
                }
                (second as CoroutineScope).launch(Dispatchers.IO, block = HudSyncTask(third as Context, null))
            }
            4 -> {
                // Kind 4 copies the error text only when it is non-null. The duration 0 passed to
                // makeText is Toast.LENGTH_SHORT.
                val err = (first as MutableState<String?>).value
                if (err != null) {
                    val clipboard = second as ClipboardManager
                    val annotated = AnnotatedString(err)
                    @Suppress("DEPRECATION")
                    clipboard.setText(annotated)
                    val ctx = third as Context
                    Toast.makeText(ctx, R.string.copied_toast, 0).show()
                }
            }
            // Kind 5 stores the message in the second state and resets the third state to null.
            5 -> {
                (second as MutableState<ChatMessage?>).value = first as ChatMessage
                (third as MutableState<Any?>).value = null
            }
            6 -> {
                copyToClipboard(second as Context, (first as ChatMessage).content)
                (third as MutableState<Any?>).value = null
            }
            // Kind 7 writes a list of lines to a session file. An empty list deletes the file
            // instead of leaving an empty one. Otherwise, missing parent directories are created
            // and every line ends with a newline, so ["a","b"] is written as "a\nb\n".
            7 -> {
                val context = first as Context
                val filePath = second as String
                val target = ChatStore.sessionFile(context, filePath)
                val data = third as List<String>
                if (data.isEmpty()) {
                    target.delete()
                } else {
                    val dir = target.parentFile
                    dir?.mkdirs()
                    val text = data.joinToString("\n", postfix = "\n")
                    target.writeText(text)
                }
            }
            // When applyScene returns non-null, that value is returned unchanged and the selected
            // theme id is not stored. Only a null result records the id and returns the localized
            // confirmation.
            8 -> {
                val context = first as Context
                val selected = second as Theme
                val scene = GlassHudToolProvider.applyScene(context, selected.dsl, selected.themeId)
                if (scene != null) return scene
                (third as MutableState<String?>).value = selected.themeId
                return context.getString(R.string.hud_theme_applied, selected.themeName)
            }
            9 -> {
                (second as MutableState<AmbientRule?>).value = first as AmbientRule
                (third as MutableState<Boolean>).value = false
            }
            // Kind 10 creates a new "time" rule whose id is "r" followed by the current
            // millisecond clock. Its third field is the first list entry, or an empty string for
            // an empty list.
            10 -> {
                val rule = AmbientRule(
                    "r${System.currentTimeMillis()}",
                    "time",
                    (first as List<String>).firstOrNull() ?: ""
                )
                (second as MutableState<AmbientRule?>).value = rule
                (third as MutableState<Boolean>).value = true
            }
            // Kind 11 publishes the doc list, then reads the embedding settings, with empty
            // strings and false as defaults. A background indexing run starts only when the config
            // is configured and fewer docs are indexed than exist, for example 3 of 5. That launch
            // passes no dispatcher, so it uses the scope's own context.
            11 -> {
                val context = first as Context
                val docs = AgentToolkit.SHARED.listDocs(context)
                (third as MutableState<Any?>).value = docs
                val prefs = context.applicationContext.getSharedPreferences("kb_embedding_prefs", Context.MODE_PRIVATE)
                val config = EmbeddingSnapshot(
                    model = prefs.getString("model", "") ?: "",
                    baseUrl = prefs.getString("base_url", "") ?: "",
                    enabled = prefs.getBoolean("enabled", false)
                )
                if (config.isConfigured()) {
                    val stats = AgentToolkit.SHARED.getEmbeddingStats(context)
                    if (stats.indexedCount < stats.totalCount) {
                        (second as CoroutineScope).launch { ApiKeyEmbeddingTask(context, config).run() }
                    }
                }
            }
            12 -> {
                (second as MutableState<String?>).value = (first as KnowledgeDocText).text
                (third as MutableState<Boolean>).value = true
            }
            13 -> {
                val info = first as KnowledgeDocInfo
                (second as MutableState<Long?>).value = info.id
                (third as MutableState<String?>).value = info.name
            }
            // Kind 14 saves the enabled package set with apply, which writes to disk
            // asynchronously. It then logs the set's size and passes that same count to the
            // callback.
            14 -> {
                val summarizer = NotificationDigest.getInstance(first as Context)
                val state = third as MutableState<Set<String>>
                val enabled = state.value
                summarizer.prefs.edit().putStringSet("pkg_whitelist", enabled).apply()
                Log.i("NotificationDigest", "whitelist -> ${enabled.size} app(s)")
                val count = state.value.size
                (second as (Int) -> Any?)(count)
            }
            // Kind 15 runs the export and save inside runCatching, so any exception becomes a long
            // toast with the error message, or "?" when the message is null. On success, the name
            // returned by saveMarkdown is shown; 1 is Toast.LENGTH_LONG.
            15 -> {
                val context = second as Context
                val session = third as ChatSessionMeta
                val result = runCatching {
                    val title = session.title
                    val markdown = AgentSession.exportSessionMarkdown(context, session.id, title)
                    SessionExport.saveMarkdown(context, title, markdown)
                }
                result.exceptionOrNull()?.let { error ->
                    val msg = error.message ?: "?"
                    Toast.makeText(context, context.getString(R.string.session_export_failed, msg), 1).show()
                } ?: run {
                    val savedName = result.getOrNull()
                    val text = context.getString(R.string.session_exported, savedName)
                    Toast.makeText(context, text, 1).show()
                }
            }
            // Kind 16 passes the node's detail to the callback, or its title when the detail is
            // empty or whitespace, then clears the third state.
            16 -> {
                val node = second as Node
                val detail = node.detail
                (first as (String) -> Any?)(if (detail.isNotBlank()) detail else node.title)
                (third as MutableState<Any?>).value = null
            }
            // Kind 17 writes every entry of the flag map through ToolDispatcher. The first
            // callback runs only after all entries have been written.
            17 -> {
                val iterator = (second as MutableState<Map<String, Boolean>>).value.iterator()
                while (iterator.hasNext()) {
                    val entry = iterator.next()
                    ToolDispatcher.setFlag(third as Context, entry.key, entry.value)
                }
                (first as () -> Any?).invoke()
            }
            // Kind 18 wraps startActivity, so a failure such as having no app to handle the URL
            // only logs a warning instead of crashing.
            18 -> {
                val context = second as Context
                val release = third as BrewSelfUpdateState
                runCatching {
                    context.startActivity(Intent("android.intent.action.VIEW", Uri.parse(release.releaseUrl)))
                }.getOrElse { error ->
                    Log.w("UpdateDialog", "Failed to open release page", error)
                }
            }
            // Kind 19 copies the second state into the third before launching, so the third holds
            // that value when the launcher starts, with null as input.
            19 -> {
                (third as MutableState<String?>).value = (second as MutableState<String?>).value
                (first as ActivityResultLauncher<Any?>).launch(null)
            }
            // Kind 20 stores model.current after select rather than the option passed in, so the
            // state reflects whatever the model actually kept.
            20 -> {
                val model = first as SelectionModel
                model.select(second as ModelOption)
                (third as MutableState<Any?>).value = model.current
            }
            else -> {
                // Every kind not matched above, negatives included, is treated as a key event for
                // an AiuiSession. Nothing runs once the session is released.
                val jsAction = first as AiuiSession
                if (!jsAction.released) {
                    // Both strings are JSON-quoted, so quotes and backslashes in them cannot break
                    // the script. With "a" and "b", the script is window.__aiuiHost &&
                    // window.__aiuiHost.key("a","b"); the && makes it a no-op when the page has no
                    // __aiuiHost.
                    val jsString = JSONObject.quote(second as String)
                    val result = "window.__aiuiHost && window.__aiuiHost.key(" + jsString + "," +
                        JSONObject.quote(third as String) + ")"
                    // Any exception thrown by evaluateJavascript is discarded by runCatching.
                    runCatching { jsAction.webView.evaluateJavascript(result, null) }
                }
            }
        }
        return Unit
    }
}
