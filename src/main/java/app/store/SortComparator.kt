/*
 * Orders items by a rule picked by mode: 0 and 2 sort ascending by timestamp, 3 by the pair's
 * first string ignoring case, and any other mode sorts descending by versionCode.
 */
package app.store

import app.brew.ApkInfo
import java.util.Comparator

class SortComparator(
    private val mode: Int
) : Comparator<Any?> {

    /**
     * Each branch casts both arguments, so items that do not match the mode's type fail with a
     * ClassCastException.
     */
    override fun compare(p0: Any?, p1: Any?): Int = when (mode) {
        0 -> compareValues((p0 as ChatGroupMeta).createdAt, (p1 as ChatGroupMeta).createdAt)
        // Newest session first.
        1 -> compareValues((p1 as ChatSessionMeta).updatedAt, (p0 as ChatSessionMeta).updatedAt)
        2 -> compareValues((p0 as PersistedSession).updatedAt, (p1 as PersistedSession).updatedAt)
        3 -> {
            // Both keys are lowercased, so "Apple" and "apple" compare as equal.
            val s = ((p0 as Pair<*, *>).first as String).lowercase()
            val first = (p1 as Pair<*, *>).first as String
            compareValues(s, first.lowercase())
        }
        // Highest version first; a missing version counts as 0.
        else -> compareValues((p1 as ApkInfo).versionCode ?: 0, (p0 as ApkInfo).versionCode ?: 0)
    }

}
