package app.mirror

import android.util.Log
import app.logging.Logger
import com.belvidex.phone.mirror.PhoneMirrorService

/**
 * Uncaught-exception handler with two uses. For the mirror service's thread it logs the crash
 * and stops mirroring. As the process-wide handler it records the stack trace in [Logger] and
 * passes the crash on to the previously installed handler, if there is one.
 */
internal class CrashHandler private constructor(
    private val mode: Int,
    private val target: Any?,
) : Thread.UncaughtExceptionHandler {
    /**
     * Used for the mirror service's thread; this mode stops mirroring and never passes the crash
     * on.
     */
    constructor(service: PhoneMirrorService) : this(0, service)

    constructor(previous: Thread.UncaughtExceptionHandler?) : this(1, previous)

    override fun uncaughtException(
        t: Thread,
        e: Throwable,
    ) {
        when (mode) {
            0 -> {
                val service = target as PhoneMirrorService
                Log.e("PhoneMirrorService", "Mirror thread crashed unexpectedly: ${e.message}")
                // A failure while stopping is swallowed.
                runCatching { service.stopMirroring() }
            }
            else -> {
                val stackTrace = Log.getStackTraceString(e)
                // The thread name goes before the trace; when there is no previous handler,
                // handling ends after logging.
                Logger.log("FATAL", "CRASH", "${t.name}: $stackTrace")
                (target as Thread.UncaughtExceptionHandler?)?.uncaughtException(t, e)
            }
        }
    }
}
