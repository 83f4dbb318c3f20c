package app.agent

/** 一次工具调用的结果。 */
data class CallResult(
    val ok: Boolean,
    val name: String,
    val result: String? = null,
    val error: String? = null,
)
