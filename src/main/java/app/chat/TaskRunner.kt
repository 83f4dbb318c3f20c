/*
 * Runnable that does one of five jobs chosen by kind: send a file over the glasses connection,
 * finish a file-manager paste, load chat state into the store, run an agent tool call and post the
 * result back, or evaluate JavaScript for a waiting thread. The meaning of owner, callback, data
 * and text changes with kind, so a mismatched type fails at the cast when run.
 */
package app.chat

import app.R
import app.agent.CallResult
import app.agent.ToolDispatcher
import aiui.AiuiSession
import app.compose.BackgroundTask
import app.connection.ConnectionHolder
import app.filemanager.ui.ClipboardOperation
import app.glasses.FileManagerController
import app.glasses2.CxrLink
import app.logging.Logger as AppLog
import app.store.ChatGroupMeta
import app.store.ChatMessage
import app.store.ChatSessionMeta
import app.store.ChatStore as AppSettings
import app.store.SortComparator
import app.store.KeyedComparator
import android.util.Log
import com.belvidex.phone.browser.BrowserActivity
import java.io.File
import java.io.Serializable
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicReference
import kotlin.jvm.internal.Ref

/**
 * 按 [kind] 分派的几种后台任务运行体。
 */
class TaskRunner(
    val owner: Any?,
    val callback: Any?,
    val data: Any?,
    val text: Any?,
    val kind: Int,
) : Runnable {
    /**
     * Takes text before callback and passes them on in the primary order, so both constructors
     * build the same object.
     */
    constructor(owner: Any?, text: String?, callback: Any?, data: Serializable?, kind: Int) :
        this(owner, callback, data, text, kind)

    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (kind) {
            0 -> {
                val b = owner as ConnectionHolder
                val c1 = callback as ((Boolean) -> Unit)?
                if (!b.isReady()) {
                    (b.link as CxrLink).showMessage("眼镜 CXR 服务未就绪（约需 20 秒重启），请稍后重试")
                    c1?.invoke(false)
                    return
                }
                b.sendFile(data as File, text as String, c1)
            }

            1 -> {
                val b = owner as FileManagerController
                b.activity.setShowHidden(false)
                val c1 = callback as Ref.IntRef
                val d = data as Set<*>
                val activity = b.activity
                // Shows just the count when every selected item was pasted, otherwise the count
                // then the total, e.g. 3 of 5 gives the count text followed by /5.
                val string = if (c1.element == d.size) {
                    activity.getString(R.string.fm_pasted_count, c1.element)
                } else {
                    activity.getString(R.string.fm_pasted_count, c1.element) + "/" + d.size
                }
                activity.setStatusMessage(string)
                // Only a cut empties the clipboard, so cut items cannot be pasted twice; after a
                // copy the clipboard keeps its content.
                if ((text as ClipboardOperation?) == ClipboardOperation.CUT) {
                    activity.clipboard.value = null
                }
                b.refreshFiles()
            }

            2 -> {
                val sessionId = (callback as Ref.ObjectRef<*>).element as String
                val groups = text as List<ChatGroupMeta>
                val sorted = groups.sortedWith(KeyedComparator(SortComparator(0), 0))
                AppSettings.currentId.value = sessionId
                val sessions = AppSettings.sessions
                // Each store list is cleared and refilled, so the loaded sessions, groups and
                // messages replace earlier content instead of merging with it.
                sessions.clear()
                val b = owner as List<ChatSessionMeta>
                sessions.addAll(b)
                val groupList = AppSettings.groups
                groupList.clear()
                groupList.addAll(sorted)
                val messages = AppSettings.messages
                messages.clear()
                val d1 = data as List<ChatMessage>
                messages.addAll(d1)
                AppSettings.onMessagesLoaded(d1)
                // The active session id is saved only when an app context is already set.
                AppSettings.appContext?.let { AppSettings.setActiveSessionId(it, sessionId) }
                AppLog.info(
                    "ChatStateHolder",
                    "bootstrap: session=" + sessionId + ", sessions=" + b.size + ", messages=" + d1.size
                )
            }

            3 -> {
                val b = owner as AiuiSession
                val e = text as String
                val c1 = callback as String
                val d = data as String
                // Any throwable becomes a failed result carrying its message, or the class name
                // when the message is null, so a result is posted either way.
                val payload = try {
                    ToolDispatcher.dispatch(b.context.applicationContext, e, c1, d).let { CallResult(it.ok, e, it.output, it.error) }
                } catch (e1: Throwable) {
                    Log.e("AiuiWebHost", "tool call failed: $e", e1)
                    CallResult(false, e, null, e1.message ?: e1.javaClass.simpleName)
                }
                b.handler.post(BackgroundTask(b, d, payload, 14))
            }

            else -> {
                val b = owner as BrowserActivity
                val e = text as String
                val c1 = callback as CountDownLatch
                val ref = data as AtomicReference<String?>
                try {
                    b.webView.evaluateJavascript(e) { result ->
                        ref.set(if (result == null || result == "null") null else result.removeSurrounding("\""))
                        c1.countDown()
                    }
                } catch (e1: Exception) { // 出错时同样释放等待方
                    Log.w("BrowserSession", "evaluateJavascript 失败: ${e1.message}")
                    c1.countDown()
                }
            }
        }
    }
}
