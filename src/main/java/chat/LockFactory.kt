package chat

import com.qualerix.cxr.CXRSocketProtocol

/**
 * The socket protocol's read task (kind 14): runs [CXRSocketProtocol.runReadLoop] on the thread
 * that runs it.
 */
class LockFactory(private val protocol: CXRSocketProtocol, private val kind: Int) : Runnable {
    override fun run() {
        if (kind == 14) CXRSocketProtocol.runReadLoop(protocol)
    }
}
