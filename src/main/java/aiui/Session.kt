/*
 * Describes one session by its aix file, app name, agent id and optional launch parameters, with
 * data-class equality and its own hash and string form.
 */
package aiui

import java.io.File

internal data class Session(val aix: File, val appName: String, val agentId: String, val launchParams: String?) {
    // Hash follows the field order appName, agentId, aix, launchParams.
    override fun hashCode(): Int {
        var result = appName.hashCode()
        result = result * 31 + agentId.hashCode()
        result = result * 31 + aix.hashCode()
        // A null launchParams adds 0 to the hash.
        return result * 31 + (launchParams?.hashCode() ?: 0)
    }

    override fun toString(): String = buildString { append("Session(appName="); append(appName); append(", agentId="); append(agentId); append(", aix="); append(aix); append(", launchParams="); append(launchParams); append(")") }
}
