package app.glasses2

/** 流水線步驟（語意層 frame）*/
data class ProcessStepFrame(
    val key: String,
    val label: String,
    val detail: String?,
    val state: String,
    val kind: String
)
