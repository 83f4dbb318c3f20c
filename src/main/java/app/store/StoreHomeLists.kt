package app.store

import app.brew.ApkInfo

/**
 * The store page's lists: featured apps, the apps the search and category leave, and categories.
 */
data class StoreHomeLists(
    val featuredApps: List<ApkInfo>,
    val visibleApps: List<ApkInfo>,
    val categories: List<String>,
)
