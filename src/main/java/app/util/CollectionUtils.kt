package app.util

/** List helpers that compiled code names on one object. */
object CollectionUtils {
    /** The list's first element, or null when it is empty. */
    @JvmStatic
    fun firstValue(list: List<*>): Any? = list.firstOrNull()
}
