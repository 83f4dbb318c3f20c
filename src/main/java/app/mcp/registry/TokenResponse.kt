/*
 * Three-field token result; refreshToken is nullable, so its absence must be handled.
 */
package app.mcp.registry

data class TokenResponse(
    val accessToken: String,
    val refreshToken: String?,
    val expiresInMs: Long
)
