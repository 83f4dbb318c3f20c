package app.store

/** 分组名称与能力开关的提交结果。 */
data class GroupEditResult(
    val name: String,
    val prompt: String,
    val disabledTools: Set<String>,
    val disabledMcpServers: Set<String>,
    val disabledSkills: Set<String>,
)
