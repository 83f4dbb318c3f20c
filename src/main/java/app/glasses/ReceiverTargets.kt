package app.glasses

import android.content.Intent
import android.util.Log

// The receivers of ReceiverDelegate's kinds 8-10 and its last kind.

/** Where a routed text goes: the log (tag "Router"); true once logged. */
object Router {
    fun route(text: String): Boolean = Log.i("Router", text) >= 0
}

/** Takes an error a task reports. */
fun interface ErrorHandler {
    fun report(error: Throwable?)
}

/** Takes an Intent handed on to it. */
fun interface IntentHandler {
    fun handle(intent: Intent)
}
