package app.routing

import android.content.Context
import android.content.Intent
import com.belvidex.phone.ai.approval.ToolConfirmActivity

/** Asks the user to allow one tool call, on some device, blocking until an answer or timeout. */
interface ToolConfirmer {
    val name: String
    fun isAvailable(): Boolean
    fun requestConfirm(timeoutMs: Long, toolName: String, prompt: String): ConfirmResult
}

/** The user's answer: [allowed], [cancelled] (the whole task), [acknowledged] (seen without a choice). */
data class ConfirmResult(val allowed: Boolean, val cancelled: Boolean, val acknowledged: Boolean) {
    companion object {
        /** Nobody could be asked (no screen, no permission, timeout). */
        @JvmField
        val UNAVAILABLE = ConfirmResult(false, false, false)

        /** The wait was aborted; no answer. */
        @JvmField
        val NONE = ConfirmResult(false, true, false)
    }
}

/** The intent that opens [ToolConfirmActivity] for one request. */
object ConfirmIntentFactory {
    const val EXTRA_ID = "confirm_id"
    const val EXTRA_TOOL = "tool"
    const val EXTRA_PROMPT = "prompt"
    const val EXTRA_TIMEOUT = "timeout_ms"

    fun buildConfirmIntent(context: Context, id: String, tool: String, prompt: String, timeoutMs: Long): Intent =
        Intent(context, ToolConfirmActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .putExtra(EXTRA_ID, id).putExtra(EXTRA_TOOL, tool).putExtra(EXTRA_PROMPT, prompt).putExtra(EXTRA_TIMEOUT, timeoutMs)
}
