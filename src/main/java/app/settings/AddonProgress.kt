package app.settings

/**
 * ProgressCallback fills this with an empty detail; label may be null.
 */
data class AddonProgress(val percent: Int, val label: String?, val detail: String)
