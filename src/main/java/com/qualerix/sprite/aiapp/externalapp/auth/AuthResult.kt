/*
 * Outcome of parseAuthorizationResult: success with a token, failure, or cancellation.
 */
package com.qualerix.sprite.aiapp.externalapp.auth

sealed class AuthResult {
    data class AuthSuccess(val token: String) : AuthResult()
    object AuthFail : AuthResult()
    object AuthCancel : AuthResult()
}
