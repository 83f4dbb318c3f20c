/*
 * Callback that, once a CXRLink is available, attaches it to the session through attachLink with
 * the stored timeout, retry count and mode, passing true as the last argument.
 */
package app.chat

import app.network.QualerixPhotoSession
import com.qualerix.cxr.link.CXRLink

class CxrLinkCallback(
    private val owner: QualerixPhotoSession,
    private val timeoutMs: Int,
    private val retryCount: Int,
    private val mode: Int,
    private val onSuccess: Function1<Any?, Any?>?,
    private val onFailure: Function1<Any?, Any?>?,
) : Function1<CXRLink, Unit> {
    override fun invoke(l: CXRLink) {
        // The wrapping lambdas use safe calls, so a null onSuccess or onFailure is simply skipped.
        owner.attachLink(l, timeoutMs, retryCount, mode, { onSuccess?.invoke(it) }, { onFailure?.invoke(it) }, true)
    }
}
