package app.store

/**
 * Data class: two diagrams with identical code compare equal.
 */
data class Diagram(val code: String) : DiagramSpec
