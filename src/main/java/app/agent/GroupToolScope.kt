package app.agent

/**
 * A chat group's switches for the agent: the tools it turns off and the skills ([disabledSkills])
 * left out of its prompt.
 */
class GroupToolScope(val groupId: String, disabledTools: HashSet<String>, val disabledSkills: Set<String> = emptySet()) {

    /**
     * Stores the caller's HashSet behind a read-only Set type, not a copy, so later changes by the
     * caller still show.
     */
    val disabledTools: Set<String> = disabledTools

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is GroupToolScope) {
            return false
        }
        if (groupId != other.groupId) {
            return false
        }
        // Set equality ignores element order.
        if (disabledTools != other.disabledTools) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        val groupHash = groupId.hashCode() * 31
        return disabledTools.hashCode() + groupHash
    }

    override fun toString(): String {
        return "GroupToolScope(groupId=" + groupId + ", disabledTools=" + disabledTools + ")"
    }
}
