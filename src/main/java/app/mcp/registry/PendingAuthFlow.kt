/*
 * Immutable value that keeps one server's in-progress authorization data together: server id and
 * name, verifier, state, client id, token endpoint and resource, all required non-null strings.
 */
package app.mcp.registry

data class PendingAuthFlow(
    val serverId: String,
    val serverName: String,
    val verifier: String,
    val state: String,
    val clientId: String,
    val tokenEndpoint: String,
    val resource: String
) {
    override fun toString(): String =
        "PendingFlow(serverId=$serverId, serverName=$serverName, verifier=$verifier, state=$state, " +
            "clientId=$clientId, tokenEndpoint=$tokenEndpoint, resource=$resource)"
}
