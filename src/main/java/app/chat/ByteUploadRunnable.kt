/*
 * Runnable that wraps the payload and callback in a kind-3 SwitchAction and hands it to
 * QualerixPhotoSession.deliver together with the shared BooleanRef, the session and the persist
 * flag.
 */
package app.chat

import app.network.QualerixPhotoSession
import kotlin.jvm.internal.Ref

class ByteUploadRunnable(
    private val callback: Function1<Any?, Any?>?,
    private val payload: ByteArray,
    private val ref: Ref.BooleanRef,
    private val owner: QualerixPhotoSession,
    private val persist: Boolean,
) : Runnable {
    /**
     * Nothing assigns this, so deliver always gets false as its third argument.
     */
    private val flag: Boolean = false
    override fun run() {
        val task = SwitchAction(3, callback, payload)
        QualerixPhotoSession.deliver(ref, owner, flag, persist, task)
    }
}
