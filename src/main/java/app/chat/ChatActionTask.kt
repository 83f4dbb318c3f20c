package app.chat

import android.content.Context
import androidx.compose.runtime.MutableState
import app.settings.FetchDeviceInfo
import app.store.ChatStore
import app.store.ExportLogsAction
import app.store.FileKind
import app.store.HudEntryTask
import com.belvidex.phone.app.LabApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Click actions selected by [kind]; 3 is the developer screen's route switch: marks [loading],
 * reconnects the glasses route and shows the result in [result]. 4 is the chat's code card Save:
 * [ExportLogsAction] puts the code into Downloads as a file of its kind. 6 is the chat's "/" menu Clear chat.
 */
class ChatActionTask constructor(
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val fourth: Any?,
    private val kind: Int,
) : () -> Unit {
    constructor(scope: CoroutineScope, loading: MutableState<Boolean>, app: LabApplication, result: MutableState<String>, kind: Int) :
        this(scope as Any?, loading, app, result, kind)

    constructor(context: Context, scope: CoroutineScope, file: FileKind, code: String) : this(context as Any?, scope, file, code, 4)

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (kind) {
            3 -> {
                val loading = second as MutableState<Boolean>
                loading.value = true
                (first as CoroutineScope).launch { FetchDeviceInfo(third as LabApplication, fourth as MutableState<String?>, loading) }
            }
            4 -> {
                val task = ExportLogsAction(third as FileKind, first as Context, fourth as String)
                (second as CoroutineScope).launch(Dispatchers.IO) { task.run() }
            }
            6 -> {
                // The chat's "/" menu, Clear chat: the input and the edit's text empty, the menu
                // closes, and the chat's messages go with the agent's turns, as deleting from the
                // first message does (HudEntryTask 2).
                (second as MutableState<String>).value = ""
                (third as MutableState<String>).value = ""
                (fourth as MutableState<Boolean>).value = false
                ChatStore.messages.firstOrNull()?.let { HudEntryTask(it.id, 2).run() }
            }
            else -> error("ChatActionTask kind $kind")
        }
    }
}
