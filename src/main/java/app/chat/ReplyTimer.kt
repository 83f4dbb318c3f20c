package app.chat

import android.util.Log

/** Times a reply round to the glasses: [start] when it is sent, [completed] or [cancel] when it ends. */
class ReplyTimer {
    @Volatile private var startedAt = 0L

    fun start() {
        startedAt = System.currentTimeMillis()
    }

    /** The round ended with its reply shown; logs how long it took. */
    fun completed() {
        val started = startedAt
        startedAt = 0L
        if (started > 0L) Log.i("AiConversationService", "reply round took ${System.currentTimeMillis() - started} ms")
    }

    fun cancel() {
        startedAt = 0L
    }
}
