package app.mirror

import com.belvidex.phone.mirror.PhoneMirrorService

/**
 * Restarts the phone mirror's stream on its current target and size (kind 0: back on Wi-Fi after
 * the tunnel; kind 1: after the connection broke).
 */
class MirrorRestartTask(private val service: PhoneMirrorService, private val kind: Int) : Runnable {
    override fun run() {
        if (kind == 1) service.reconnectAttempts++
        service.restartStream()
    }
}
