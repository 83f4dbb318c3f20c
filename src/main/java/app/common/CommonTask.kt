package app.common

import app.chat.LongLivedChannelHolder
import app.tunnel.ConnectResult
import kotlinx.coroutines.runBlocking
import java.util.concurrent.atomic.AtomicReference

/**
 * Background work chosen by [kind]; kind 4 (the screen mirror's route thread) finds how the
 * glasses' ADB is reached from [ip] (the mirror's address when the glasses told none) and puts it
 * in [result].
 */
class CommonTask(
    private val result: AtomicReference<ConnectResult?>,
    private val holder: LongLivedChannelHolder,
    private val ip: String,
    private val kind: Int,
) : Runnable {
    override fun run() {
        val app = holder.app
        result.set(runBlocking { app.routeManager.connect(ip.ifBlank { app.screenMirrorIp }, app.adbPort) })
    }
}
