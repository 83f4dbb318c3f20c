/*
 * Immutable description of an agent (a display name, an id, a version string, a page name and an
 * on-glasses flag), with value equality over all five fields.
 */
package app.agent

import app.text.ComposeHelpers

class AgentDef(
    private val name: String,
    val agentId: String,
    val nativeVersion: String,
    val pageName: String,
    val aixOnGlasses: Boolean,
) {

    fun getName(): String {
        return name
    }

    /**
     * Two definitions are equal only when all five fields match, and the flag is compared last.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is AgentDef) {
            return false
        }
        val def = other
        if (name != def.name) {
            return false
        }
        if (agentId != def.agentId) {
            return false
        }
        if (nativeVersion != def.nativeVersion) {
            return false
        }
        if (pageName != def.pageName) {
            return false
        }
        return aixOnGlasses == def.aixOnGlasses
    }

    /**
     * Folds the four strings with multiplier 31 and then adds the flag's hash, so equal
     * definitions always get equal hashes.
     */
    override fun hashCode(): Int {
        val fieldsHash = (
            (
                (name.hashCode() * 31 + agentId.hashCode()) * 31 + nativeVersion.hashCode()
            ) * 31 + pageName.hashCode()
        ) * 31
        return aixOnGlasses.hashCode() + fieldsHash
    }

    /**
     * The flag and the closing parenthesis are passed to ComposeHelpers to finish the builder.
     */
    override fun toString(): String {
        return ComposeHelpers.appendBooleanAndString(
            StringBuilder("AiuiAgentDef(name=").append(name).append(", agentId=").append(agentId)
                .append(", nativeVersion=").append(nativeVersion).append(", pageName=").append(pageName)
                .append(", aixOnGlasses="), aixOnGlasses, ")"
        )
    }
}
