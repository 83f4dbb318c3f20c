package app.routing

/**
 * One stage: raw text, parsed argv, whether argv is complete, its resolution and a reason.
 */
data class Stage(
    val raw: String,
    val argv: List<String> = emptyList(),
    val argvComplete: Boolean = true,
    val resolution: Resolution,
    val reason: String,
)
