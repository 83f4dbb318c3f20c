/*
 * Compares with the delegate first. Only on a tie are both sides cast to the type fixed by mode
 * and compared by a key, so a value of the wrong type for the mode throws ClassCastException.
 */
package app.store

import app.agent.Scored
import app.timer.FileItem
import java.util.Comparator
import java.util.Locale

/** Orders by [delegate] and breaks ties by a key chosen by [mode]. */
internal class KeyedComparator(private val delegate: Comparator<Any?>, private val mode: Int) : Comparator<Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun compare(a: Any?, b: Any?): Int {
        val primary = delegate.compare(a, b)
        if (primary != 0) return primary
        when (mode) {
            0 -> return compareValues((a as ChatGroupMeta).id, (b as ChatGroupMeta).id)
            // Arguments are swapped here, so tied sessions fall into descending id order.
            1 -> return compareValues((b as ChatSessionMeta).id, (a as ChatSessionMeta).id)
            2 -> return compareValues(
                (a as FileItem).name.lowercase(Locale.ROOT), (b as FileItem).name.lowercase(Locale.ROOT)
            )
            // Descending by the Triple's second value; because compareValues ranks null lowest,
            // nulls end up last.
            3 -> return compareValues(
                (b as Triple<*, *, *>).second as Comparable<*>?, (a as Triple<*, *, *>).second as Comparable<*>?
            )
            else -> return compareValues((a as Scored).id, (b as Scored).id)
        }
    }
}
