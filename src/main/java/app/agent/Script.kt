package app.agent

/**
 * 脚本的元数据。
 */
data class Script(
    val name: String,
    val description: String?,
    val language: String?,
    val content: String?,
    val createdAt: Long,
)
