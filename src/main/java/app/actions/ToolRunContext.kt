package app.actions

import android.content.Context

/**
 * The tool call that runs on the current thread, as the long-running tools see it: the live
 * output that its caller follows ([currentProgress], null while nobody follows one) and the note
 * its result ends with ([resultSuffix]).
 */
object ToolRunContext {
    @JvmField val currentProgress = ThreadLocal<ToolProgress?>()

    /** How many lines the live output had to leave out; empty when it kept them all or there is none. */
    fun resultSuffix(context: Context): String {
        val dropped = currentProgress.get()?.dropped ?: 0
        return if (dropped > 0) "\n" + context.getString(R.string.tool_output_cut, dropped) else ""
    }
}

/** Live output of one tool call: the first [limit] lines are kept, the rest only counted. */
class ToolProgress(private val limit: Int = 500) : (String) -> Unit {
    private val lines = ArrayList<String>()

    @Volatile var dropped = 0
        private set

    /** Adds [line] unless the output is full; false when it was left out. */
    @Synchronized
    fun tryAppend(line: String): Boolean {
        if (lines.size >= limit) {
            dropped++
            return false
        }
        lines.add(line)
        return true
    }

    @Synchronized
    fun text(): String = lines.joinToString("\n")

    override fun invoke(line: String) {
        tryAppend(line)
    }
}
