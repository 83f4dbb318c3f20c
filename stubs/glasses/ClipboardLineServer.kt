// Stand-in for the glasses' clipboard keyboard service on TCP port 7656 (a service on the glasses,
// which can't be had here): on each connection it reads one line, keeps it as the glasses'
// clipboard, and answers "OK". The app reaches it through its glasses-address setting pointed at
// this machine.
package glasses

import java.net.InetAddress
import java.net.ServerSocket
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread

object ClipboardLineServer {
    /** Every line received, oldest first; the last one is the glasses' clipboard. */
    val lines = CopyOnWriteArrayList<String>()
    private var server: ServerSocket? = null

    /** Listens on 127.0.0.1:[port] (once); returns the port, or 0 if another one holds it. */
    @Synchronized
    fun start(port: Int = 7656): Int {
        server?.let { return it.localPort }
        val s = runCatching { ServerSocket(port, 8, InetAddress.getLoopbackAddress()) }.getOrElse {
            println("[glasses :$port] not started: ${it.message}")
            return 0
        }
        server = s
        thread(isDaemon = true, name = "glasses-7656") {
            while (true) {
                val socket = runCatching { s.accept() }.getOrNull() ?: break
                socket.use {
                    val line = it.getInputStream().bufferedReader().readLine() ?: return@use
                    lines.add(line)
                    println("[glasses :$port] clipboard: $line")
                    it.getOutputStream().write("OK\n".toByteArray())
                }
            }
        }
        return s.localPort
    }
}
