package app.logging

import android.util.Log

/** The app's log lines, under a tag, at the level each call names. */
object Logger {
    @JvmStatic
    fun d(tag: String, message: String) {
        Log.d(tag, message)
    }

    @JvmStatic
    fun i(tag: String, message: String) {
        Log.i(tag, message)
    }

    @JvmStatic
    fun info(tag: String, message: String) {
        Log.i(tag, message)
    }

    @JvmStatic
    fun w(tag: String, message: String) {
        Log.w(tag, message)
    }

    @JvmStatic
    @JvmOverloads
    fun warn(tag: String, message: String, error: Throwable? = null) {
        Log.w(tag, message, error)
    }

    @JvmStatic
    @JvmOverloads
    fun e(tag: String, message: String, error: Throwable? = null) {
        Log.e(tag, message, error)
    }

    @JvmStatic
    @JvmOverloads
    fun error(tag: String, message: String, error: Throwable? = null) {
        Log.e(tag, message, error)
    }

    /** An info line. */
    @JvmStatic
    fun log(tag: String, message: String) {
        Log.i(tag, message)
    }

    /** A line at [level] ("VERBOSE", "DEBUG", "INFO", "WARN", "ERROR"; anything else, such as "FATAL", is an error). */
    @JvmStatic
    fun log(level: String, tag: String, message: String) {
        val priority = when (level.uppercase()) {
            "VERBOSE" -> Log.VERBOSE
            "DEBUG" -> Log.DEBUG
            "INFO" -> Log.INFO
            "WARN" -> Log.WARN
            else -> Log.ERROR
        }
        Log.println(priority, tag, message)
    }
}

/** Warnings built from parts, as compiled callers pass them. */
object LogUtils {
    /** [prefix] followed by [value], as a warning under [tag]. */
    @JvmStatic
    fun logWithPrefix(prefix: String, value: String?, tag: String) {
        Log.w(tag, prefix + value)
    }

    /** The three parts joined, as a warning under [tag]. */
    @JvmStatic
    fun logJoined(first: String, second: String?, third: String, tag: String) {
        Log.w(tag, first + second + third)
    }
}
