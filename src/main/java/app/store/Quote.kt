package app.store

/**
 * Block quote made of text lines.
 */
data class Quote(val lines: List<String>) : DiagramSpec
