package app.chat

import app.network.QualerixPhotoSession
import kotlin.jvm.internal.Ref

class DeferredRunnable(
    private val callback: Function1<Any?, Any?>?,
    private val retries: Int,
    private val tag: String?,
    private val ref: Ref.BooleanRef,
    private val owner: QualerixPhotoSession,
    private val persist: Boolean,
) : Runnable {
    private val flag: Boolean = false
    override fun run() {
        // flag is always false. ImageLoadTask (kind 0) carries the retries, callback and tag into
        // deliver with the shared ref.
        val state = ImageLoadTask(retries, callback, tag)
        QualerixPhotoSession.deliver(ref, owner, flag, persist, state)
    }
}
