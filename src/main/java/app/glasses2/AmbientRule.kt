package app.glasses2

// Rule(id, kind, themeName, startMin, endMin, cond)
internal data class Rule(
        val id: String, val kind: String, val themeName: String,
        val startMin: Int = 0, val endMin: Int = 0, val cond: String = "",
    )
