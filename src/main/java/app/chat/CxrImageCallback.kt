package app.chat

import app.glasses2.CxrLink
import app.network.QualerixPhotoSession
import com.qualerix.cxr.link.callbacks.IImageStreamCbk
import kotlin.jvm.internal.Ref

/**
 * The glasses' answer to one photo request of [session]: the JPEG goes to [onPhoto], an error to
 * [onError], each on the main thread after the request was ended ([QualerixPhotoSession.deliver]);
 * whatever comes after the first answer (or the timeout) is dropped through [requestedByUser].
 */
class CxrImageCallback(
    private val session: QualerixPhotoSession,
    private val onPhoto: (Any?) -> Unit,
    private val requestedByUser: Ref.BooleanRef,
    private val needsForcedDisconnect: Boolean,
    private val onError: (Any?) -> Unit,
) : IImageStreamCbk {
    override fun onImageReceived(data: ByteArray) {
        (session.owner as CxrLink).handler.post {
            QualerixPhotoSession.deliver(requestedByUser, session, needsForcedDisconnect, true) { onPhoto(data) }
        }
    }

    override fun onImageError(errorCode: Int, message: String?) {
        (session.owner as CxrLink).handler.post {
            QualerixPhotoSession.deliver(requestedByUser, session, needsForcedDisconnect, true) { onError("photo error $errorCode: $message") }
        }
    }
}
