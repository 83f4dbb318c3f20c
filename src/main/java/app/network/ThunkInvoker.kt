/*
 * Runs a zero-argument thunk that kind chooses, applied to captured. A kind without a case returns
 * captured unchanged.
 */
package app.network

import androidx.lifecycle.S_2
import androidx.lifecycle.c0_2
import app.network2.ConnectionHolder
import java.security.cert.X509Certificate
import javax.net.ssl.SSLPeerUnverifiedException
import kotlin.jvm.internal.Lambda

class ThunkInvoker(
    @JvmField val captured: Any?,
    @JvmField val kind: Int,
) : Lambda<Any?>(0), Function0<Any?> {
    override fun invoke(): Any? {
        return when (kind) {
            4 -> S_2.h(captured as c0_2)
            0 -> captured as List<*>
            // Requires a non-null handshake and casts each peer certificate to X509Certificate.
            2 -> (captured as ConnectionHolder).handshake!!.peerCertificates().map { it as X509Certificate }
            3 -> (captured as Iterable<*>).iterator()
            // An unverified peer gives an empty list instead of an exception.
            1 -> try {
                (captured as () -> Any?).invoke() as List<*>
            } catch (e: SSLPeerUnverifiedException) {
                emptyList<X509Certificate>()
            }
            else -> captured
        }
    }
}
