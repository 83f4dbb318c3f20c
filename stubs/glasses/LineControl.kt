// The glasses stand-in's line control: a TCP server on 127.0.0.1 (port from -Dglasses.port, else
// a free one, printed at start) taking one line of glasses-side input at a time (Glasses.command:
// say, photo, see, confirm, wifi, proxy, state) and answering with what the glasses show.
package standin.glasses

import android.os.Handler
import android.os.Looper
import java.net.InetAddress
import java.net.ServerSocket
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

object LineControl {
    @Volatile private var server: ServerSocket? = null
    val port: Int get() = server?.localPort ?: -1

    fun start() {
        if (server != null) return
        val s = ServerSocket(Integer.getInteger("glasses.port", 0), 5, InetAddress.getByName("127.0.0.1"))
        server = s
        println("[glasses] line control on 127.0.0.1:${s.localPort}")
        Thread({
            while (!s.isClosed) {
                val client = runCatching { s.accept() }.getOrNull() ?: break
                Thread({
                    client.use { c ->
                        val out = c.getOutputStream().bufferedWriter()
                        c.getInputStream().bufferedReader().lineSequence().forEach { line ->
                            val answer = CompletableFuture<String>()
                            Handler(Looper.getMainLooper()).post { answer.complete(runCatching { Glasses.command(line, null) }.getOrElse { "error: ${it.message}" }) }
                            out.write((runCatching { answer.get(10, TimeUnit.SECONDS) }.getOrElse { "busy" }) + "\n")
                            out.flush()
                        }
                    }
                }, "glasses-line").apply { isDaemon = true }.start()
            }
        }, "glasses-control").apply { isDaemon = true }.start()
    }
}
