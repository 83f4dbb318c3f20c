/*
 * Suspending block that waits 15 seconds and then posts a TimeoutRunnable onto the
 * CloudVoiceClient's handler, carrying the shared ref, the callback, the session and both flags.
 */
package app.chat

import app.network.QualerixPhotoSession
import app.glasses2.CloudVoiceClient
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class DelayedPostCoroutine(
    private val owner: QualerixPhotoSession,
    private val ref: Ref.BooleanRef,
    private val callback: Function1<Any?, Any?>?,
    private val enabled: Boolean,
) : suspend (CoroutineScope) -> Unit {
    private val flag: Boolean = false
    override suspend fun invoke(p1: CoroutineScope) {
        // delay suspends without blocking a thread, so cancelling the coroutine during the wait
        // skips the post altogether.
        delay(15000L)
        (this.owner.client as CloudVoiceClient).handler.post(TimeoutRunnable(this.ref, this.callback, this.owner, this.flag, this.enabled))
    }
}
