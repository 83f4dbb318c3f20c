/*
 * Immutable token record tied to a client id; refreshToken may be null, and the expiry is held as
 * a Long.
 */
package app.mcp.registry

data class StoredTokens(
    val accessToken: String,
    val refreshToken: String?,
    val expiresAtMs: Long,
    val clientId: String
) {
    override fun toString(): String =
        "Tokens(accessToken=$accessToken, refreshToken=$refreshToken, expiresAtMs=$expiresAtMs, clientId=$clientId)"
}
