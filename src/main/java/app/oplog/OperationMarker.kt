package app.oplog

import app.logging.Logger

/** Marks in the app's log that an operation started, so exported logs show when it ran. */
object OperationMarker {
    fun mark(operation: String) {
        Logger.i("OpLog", "[mark] $operation")
    }
}
