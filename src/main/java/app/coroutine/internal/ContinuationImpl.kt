/*
 * Holds a coroutine context, taken from the completion or passed in directly. It also caches the
 * continuation that the context's interceptor wraps around this one, and hands that wrapper back
 * to the interceptor on release.
 */
package app.coroutine.internal

import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext

abstract class ContinuationImpl : AiuiDisposeCallback {
    constructor(completion: Continuation<Any?>?) : super(completion) {
        this._context = completion?.context
    }
    constructor(context: CoroutineContext?, completion: Continuation<Any?>?) : super(completion) {
        this._context = context
    }

    /**
     * Null when the completion is null and no context is given. Reading context then throws
     * through the non-null assertion.
     */
    private val _context: CoroutineContext?

    override val context: CoroutineContext
        get() = _context!!

    @Transient
    private var intercepted: Continuation<Any?>?  = null

    /**
     * The first call asks the interceptor to wrap this continuation, or uses this itself when no
     * interceptor exists, and caches the result for later calls.
     */
    fun intercepted(): Continuation<Any?> =
        intercepted
            ?: (context[ContinuationInterceptor]?.interceptContinuation(this) ?: this)
                .also { intercepted = it }

    override fun releaseIntercepted() {
        val intercepted = intercepted
        // Releases only a real wrapper: a cached this was never produced by the interceptor.
        if (intercepted != null && intercepted !== this) {
            context[ContinuationInterceptor]!!.releaseInterceptedContinuation(intercepted)
        }
        this.intercepted = Debug;
    }
}
