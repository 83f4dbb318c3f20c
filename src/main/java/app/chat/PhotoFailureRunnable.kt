package app.chat

import app.network.QualerixPhotoSession
import kotlin.jvm.internal.Ref

/** The glasses refused a photo request: it ends, and [onError] learns "takePhoto failed". */
class PhotoFailureRunnable(
    private val onError: (Any?) -> Unit,
    private val requestedByUser: Ref.BooleanRef,
    private val session: QualerixPhotoSession,
    private val needsForcedDisconnect: Boolean,
) : Runnable {
    override fun run() {
        QualerixPhotoSession.deliver(requestedByUser, session, needsForcedDisconnect, true, NotifyAction(onError, 0))
    }
}
