package app.mcp.registry

/** A server's sign-in state while a token is stored: usable, or past its expiry. */
enum class AuthStatus { AUTHORIZED, EXPIRED }
