package app.chat

import android.content.Context
import android.os.Environment
import android.widget.Toast
import androidx.compose.runtime.MutableState
import app.settings.FetchDeviceInfo
import app.store.ChatStore
import app.store.FileKind
import app.store.HudEntryTask
import com.belvidex.phone.app.LabApplication
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Click actions selected by [kind]; 3 is the developer screen's route switch: marks [loading],
 * reconnects the glasses route and shows the result in [result]. 4 is the chat's code card Save:
 * the code goes to Download/Lab as a file of its kind. 6 is the chat's "/" menu Clear chat.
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
                val context = first as Context
                val file = third as FileKind
                (second as CoroutineScope).launch {
                    val saved = withContext(Dispatchers.IO) {
                        runCatching {
                            val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Lab").apply { mkdirs() }
                            File(dir, file.namePrefix + "_" + System.currentTimeMillis() + file.ext).apply { writeText(fourth as String) }
                        }
                    }
                    val text = saved.fold({ context.getString(com.belvidex.phone.R.string.session_exported, it.absolutePath) }, { context.getString(2131624457, it.message) })
                    Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
                }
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
