/*
 * Outcome of an authorization request, with an optional token, error code and message.
 */
package com.qualerix.cxr.session

data class AuthResult(
  val isSuccess: Boolean,
  val token: String? = null,
  val errorCode: SessionErrorCode? = null,
  val message: String? = null
)
