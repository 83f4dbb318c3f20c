package app.agent

/** A produced file reference: its [path] and a short [label]. */
internal data class Produced(val path: String, val label: String)
