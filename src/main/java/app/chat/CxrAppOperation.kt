/*
 * Bundles the settings for one operation on an app package: a timeout and its message, failure
 * messages, optional bind text, and callbacks. onBindFailure defaults to onFailure.
 */
package app.chat

import com.qualerix.cxr.link.CXRLink

data class CxrAppOperation(
    val packageName: String,
    val timeoutMillis: Long,
    val timeoutMessage: String,
    val configureFailureMessage: String,
    val bindFailureMessage: String,
    val bindMessage: String? = null,
    val showConnectionStatus: Boolean = false,
    val onReady: (CXRLink) -> Any?,
    val onFailure: () -> Unit,
    val onBindFailure: () -> Unit = onFailure
)
