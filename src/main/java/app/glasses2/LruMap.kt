package app.glasses2

/**
 * Access-ordered [java.util.LinkedHashMap] that drops its eldest entry once it holds
 * more than 6 (kind 0), 96 (kind 1) or 256 (any other kind) entries.
 */
class LruMap<K, V>(
    initialCapacity: Int,
    loadFactor: Float,
    accessOrder: Boolean,
    val kind: Int
) : LinkedHashMap<K, V>(initialCapacity, loadFactor, accessOrder) {
    /**
     * LinkedHashMap calls this after each insert, so the map settles at the cap; kind 0 keeps at
     * most 6 entries.
     */
    override fun removeEldestEntry(eldest: MutableMap.MutableEntry<K, V>?): Boolean =
        when (kind) {
            0 -> size > 6
            1 -> size > 96
            else -> size > 256
        }
}
