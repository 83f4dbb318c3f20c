package app.agent

/**
 * One AIUI agent the phone knows of: uploaded as an `.aix`, generated from a project by the agent,
 * or an official one installed by id. For a generated agent [label] is its start page and
 * [localPath] its project folder; [purgeTarget] is the local package that purging removes.
 * [isConfigurable]: its package can be deleted from the glasses.
 */
data class AgentInfo(
    val agentId: String,
    val name: String,
    val source: String = "official",
    val label: String? = null,
    val localPath: String? = null,
    val purgeTarget: String? = null,
    val projectName: String? = null,
    val active: Boolean = false,
    val updatedAt: Long = 0L,
    val isConfigurable: Boolean = true,
    val autoRepair: Boolean = false,
)
