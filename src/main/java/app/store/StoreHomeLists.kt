package app.store

/**
 * Entries are typed Any?, so readers must cast and handle nulls.
 */
data class StoreHomeLists(
    val featuredApps: List<Any?>,
    val visibleApps: List<Any?>,
    val categories: List<Any?>,
)
