/*
 * Wraps a result code with optional data and message; success means OK.
 */
package com.qualerix.cxr.session

/** 会话/拍照等业务返回的统一结果包装。 */
data class SessionResult<T>(
    val code: SessionErrorCode,
    val data: T? = null,
    val message: String? = null,
) {
    val isSuccess: Boolean get() = code == SessionErrorCode.OK
}
