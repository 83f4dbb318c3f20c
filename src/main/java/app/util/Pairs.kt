package app.util

/** The pairs laid out flat, first then second of each: [(a, 1), (b, 2)] → [a, 1, b, 2]. */
fun <T> List<Pair<T, T>>.flattenPairs(): List<T> = flatMap { listOf(it.first, it.second) }
