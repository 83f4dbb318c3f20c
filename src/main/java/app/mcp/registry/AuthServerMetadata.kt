/*
 * Immutable description of an authorization server's token and authorization endpoints and its
 * supported scopes; registrationEndpoint is nullable, so callers must handle its absence.
 */
package app.mcp.registry

data class AuthServerMetadata(
    val authorizationEndpoint: String,
    val tokenEndpoint: String,
    val registrationEndpoint: String?,
    val scopesSupported: List<String>
) {
    override fun toString(): String =
        "Metadata(authorizationEndpoint=$authorizationEndpoint, tokenEndpoint=$tokenEndpoint, " +
            "registrationEndpoint=$registrationEndpoint, scopesSupported=$scopesSupported)"
}
