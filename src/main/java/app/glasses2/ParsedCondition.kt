package app.glasses2

/** 场景文本解析后的一条条件 */
internal data class ParsedCondition(
    val key: String,
    val label: String?,
    val weight: Float,
    val default: String?,
)
