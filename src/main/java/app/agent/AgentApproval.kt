package app.agent

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 * A tool confirmation waiting on the phone: the chat's send button turns into "open the approval"
 * while [waiting], and [open] brings the confirmation screen back.
 */
object AgentApproval {
    val waiting: MutableState<Boolean> = mutableStateOf(false)

    @Volatile
    private var intent: Intent? = null

    /** Called by the confirmer: [pending] is the open confirmation's intent, or null once answered. */
    fun set(pending: Intent?) {
        intent = pending
        waiting.value = pending != null
    }

    fun open(context: Context) {
        intent?.let { context.startActivity(Intent(it).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
    }
}
